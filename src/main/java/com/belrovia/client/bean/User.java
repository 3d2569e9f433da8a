/*
 * Plain public fields for a user profile: identity, display and score values, codes such as
 * authCode and loginCode, and the username and password as plain strings.
 */
package com.belrovia.client.bean;

public class User
{
    public String id;
    
    public int sex;
    
    public String address;
    
    public String name;
    
    public String picPath;
    
    public String idcardNo;
    
    public int defaultPic;
    
    public String nickName;
    
    public String spreadCode;
    
    public String score;
    
    public String authCode;
    
    public String loginCode;
    
    public String username; //用户名
    
    public String password; //密码
}
