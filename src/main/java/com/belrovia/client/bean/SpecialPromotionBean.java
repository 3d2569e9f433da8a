/*
 * Holds one promotion record as plain public fields with no behavior: text details such as prices
 * and dates kept as strings, int flags, a linked list of picture paths and a nested DealCodeBean.
 * Prices stay strings, so any arithmetic must parse them first.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class SpecialPromotionBean
{
    public String id;
    
    public String createTime;
    
    public String name;
    
    public String picPath;
    
    public String sort;
    
    public String remark;
    
    public String address;
    
    public String goodsName;
    
    public String goodsNum;
    
    public String oldPrice;
    
    public String nowPrice;
    
    public String startDate;
    
    public String endDate;
    
    public String phone;
    
    public int isUseDealCode;
    
    public int status;
    
    public int goodsNumType;
    
    public String searchValue;
    
    public LinkedList<String> pics;
    
    public DealCodeBean dealCode;
    
    public String picW;
    
    public String picH;
    
    public int isCollection;
}
