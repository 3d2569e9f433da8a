package com.belrovia.client.bean;

import java.util.LinkedList;

public class MarketBean {
	public LinkedList<SpecialPromotionBean> specialGoodsList;//特价商品
	public LinkedList<ActivityBean> activityList;//商圈活动
	/**
	 * A market nests sub-markets of the same type, so walking this list is recursive.
	 */
	public LinkedList<MarketBean> subMarketList;//附属商圈
	public LinkedList<JobBean> recruitmentList;//招聘
	public LinkedList<WaiterBean> waiterList;//小二
	public LinkedList<CommentBean>	discussList;//评论列表
	public int discussCount; 
	public int  tag;	//0未收藏,1收藏
	/**
	 * -1 marks a distance that was not given.
	 */
	public int distance = -1;
	public String name;//商圈名称
	public String phone;//商圈电话
	public String id;//商圈ID
	public double latitude;//纬度
	public double longitude;//经度
	public int floorStart;//起始楼层
	public int floorEnd;//结束楼层
	public int isCollection;
	public int floorNum;//楼层数量
	public String parkInfo;//停车信息
	public String address;//商圈地址
	public String picPath;//商圈缩略图
	public String openStartTime; //开业时间 
	public String openEndTime; // 闭业时间
}
