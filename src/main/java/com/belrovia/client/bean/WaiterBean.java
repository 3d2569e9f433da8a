/*
 * Serializable holder of a staff member's profile, rating counts and target details. Every field
 * is a String, so counts such as tGoodNum and tBadNum must be parsed before any arithmetic.
 */
package com.belrovia.client.bean;

import java.io.Serializable;

public class WaiterBean implements Serializable
{
    public String id;
    
    public String age;
    
    public String name;
    
    public String picPath;
    
    public String remark;
    
    public String sex;
    
    public String tBadNum;
    
    public String tGoodNum;
    
    public String targetAddress;
    
    public String targetId;
    
    public String targetName;
    
    public String targetType;
    
    public String shareContent;
    
}
