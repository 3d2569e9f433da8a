package com.belrovia.client.bean;

public class JobBean {
	public String id;
	public String phone;
	/**
	 * -1 marks a distance that was not given, since 0 would read as a real distance.
	 */
	public int distance = -1;
	public String description;
	
	public String shopName;//职位名称（店名）
	public String shopId;
	public String jdTitle;
	
	// new job
	public String salaryFrom;
	public String salaryTo;
	public int salaryType;//0面谈 1周薪 2月薪 
	public int recruitmentType;// 招聘职位类型  0: 普通  1: 企业  2: 高校
	public int isWrap; //0标示提供宿舍1表示不提供
	/**
	 * Adds 3 for "none", a value CollectListBean's comment does not list.
	 */
	public int isProvideFood;//0标示提供餐饮1标示提供午餐2标示提供晚餐3不提供
	public int isCommission;// 是否有佣金   0表示没有佣金， 1表示有佣金
	public String numberOfPeoPle;
	public String optionUserId;
	public String lastUpdateUser;
	public int type;//0 手动职位  1  自动职位
	public int isCollection;
	//markte information
	public SuperMarketBean marketInfo;
	
	public String shopPicPath;
	public String shopAddress;//商铺地址
}
