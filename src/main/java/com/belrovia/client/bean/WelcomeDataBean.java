/*
 * Bundles the lists of a welcome payload, each a LinkedList of a bean type. ActivityBean serves
 * three of them (general activities, new shops, new goods), so only the field tells those lists
 * apart.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class WelcomeDataBean
{
    public LinkedList<ActivityImgList> activityImgList; // 海报
    
    public LinkedList<JobBean> recruitmentList; //招聘信息
    
    public LinkedList<MarketBean> marketInfoList; //集市信息
    
    public LinkedList<SpecialPromotionBean> preferentialList; //（特价）
    
    public LinkedList<ActivityBean> activityList; // 活动列表
    
    public LinkedList<BankBean> bankInfoList; // 办银行
    
    public LinkedList<ActivityBean> cActivityNewShopInfoList;// 新店开业
    
    public LinkedList<ActivityBean> cActivityNewGoodsInfoList; // 新品上市
    
}
