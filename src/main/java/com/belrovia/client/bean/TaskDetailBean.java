/*
 * Plain public-field holder for a task's details: counts, dates kept as strings, sharing texts and
 * addresses for general and friend-directed sharing, int flags, a picture list and a nested
 * DealCodeBean. It has no behavior, so any check on the flags or dates happens in the code that
 * reads it.
 */
package com.belrovia.client.bean;

import java.util.LinkedList;

public class TaskDetailBean
{
    public String id;
    
    public String title;
    
    public String shareContent;
    
    public int friendCount;
    
    public int friendInviteCount;
    
    public String surplusCount;
    
    public String startDate;
    
    public String endDate;
    
    public String picPath;
    
    public String remark;
    
    public String url; //WEB邀请地址
    
    public String shareContentToFriend;
    
    public String urlToFriend;
    
    public String shareTitleToFriend;
    
    public int isHasTask;
    
    public int isShare;
    
    public LinkedList<String> pics;
    
    public DealCodeBean dealCode;
    
    public String spreadCode; //APP扫码邀请好友码
    
    public String hareTitle;
    
    public int isExpire;
    
    public String expirePicPath;
    
    public int codeType;
}
