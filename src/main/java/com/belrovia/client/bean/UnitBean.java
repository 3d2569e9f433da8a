/*
 * Holds only an id and a display name, with no behavior.
 */
package com.belrovia.client.bean;

/**
 * 商品单位
 */
public class UnitBean
{
    public String id;
    
    public String name;
}
