/*
 * Pairs one type name with the linked list of GoodsBean entries listed under it.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class TypeGoodsListBean
{
    public String typeName;
    
    public LinkedList<GoodsBean> goodsList;
}
