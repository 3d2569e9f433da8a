/*
 * Plain data holder for one market entry: id, name, address, int tag, picture path.
 */
package com.belrovia.client.bean;

public class SuperMarketBean
{
    public String id;
    
    public String name;
    
    public String address;
    
    public int tag;
    
    public String picPath;
}
