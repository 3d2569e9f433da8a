/*
 * Shows a paged list of promotion activities for a city, 10 per page. initView builds the adapter
 * and loading view, and onViewCreated resolves the city id from storage, then from the
 * application, and loads when no rows are held. queryList fills a reusable request with city, page
 * and the user id when one is logged in. ActivitiesControl answers through getActivities, which
 * replaces or appends rows by isDrop and sets the pull mode by page size. setData switches city
 * and reloads. onDestroyView frees the view-side objects and destoryRes the data-side ones.
 */
package com.belrovia.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.ActivityListAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.controls.ActivitiesControl;
import com.belrovia.client.interfaces.ResultActivityiesInterface;
import com.belrovia.client.request.RequestActivitiesBean;
import com.belrovia.client.result.ResultActivitiesBean;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

public class PromotionActivityFragment extends BaseFragment implements
		ResultActivityiesInterface{
	
	
	/**
	 * Set to null in onDestroyView; getActivities ignores replies once it is null.
	 */
	@ViewInject(R.id.pulltorefresh_lv)//促销爆款列表
	PullToRefreshListView  pulltorefresh_lv;	
	
	LinearLayout empty_include;
	ImageView    rocketImage;
	AnimationDrawable rocketAnimation;
	
	
	/**
	 * Destroyed and cleared in onDestroyView, then created again by initView.
	 */
	ActivityListAdapter  activityListAdapter; 
	
	/**
	 * One-based page number; a failed pull-up decrements it, undoing the increment made before the
	 * request.
	 */
	int  currentPageNo=1;
	/**刷新类型：0 初始化刷新 1 下拉刷新 2 上拉刷新*/
	int isDrop=0;
	
	String  cityId;
	
	
	LinkedList<ActivityBean> activities;
	
	
	ActivitiesControl activitiesControl;
	RequestActivitiesBean request;
	
	String authCode;
	
	/**
	 * Used both as the request page size and as the full-page threshold in getActivities.
	 */
	final int PAGESIZE=10;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(
				R.layout.marketandsupermarket_newshop_pullrefresh_lv, null);
		ViewUtils.inject(this, v);
		return v;
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
		// Hands the held rows, possibly null, to the adapter, which must already exist from
		// initView.
		activityListAdapter.setList(activities);
		
		XmlDB xmlDb=XmlDB.getInstance(getActivity().getApplicationContext());
		cityId=xmlDb.getKeyStringValue("cityid",getString(R.string.default_city_id));
		MyApplication app=(MyApplication)getActivity().getApplication();
		// An empty stored city id falls back to the one held by the application.
		if(cityId==null||cityId.length()==0)
		{
			cityId=app.cityId;
		}		
		// The first load needs a city and no held rows; isDrop 0 makes the result replace the
		// list.
		if(cityId!=null&&(activities==null	|| activities.size()==0))
		{
			
				isDrop=0;
				currentPageNo=1;
				queryList();
			
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		// Detaching the adapter and dropping the reference makes later replies in getActivities
		// return without touching the view.
		if(pulltorefresh_lv!=null){
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv=null;
		}
		if(activityListAdapter!=null)
		{
			activityListAdapter.destory();
			activityListAdapter=null;
		}
		
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		if(activitiesControl!=null)
		{
			activitiesControl.destory();
			activitiesControl=null;
		}
		cityId=null;
		if(activities!=null){
			activities.clear();
			activities=null;
		}
		request=null;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		XmlDB xmlDb=XmlDB.getInstance(getActivity().getApplicationContext());
		cityId=xmlDb.getKeyStringValue("cityid",getString(R.string.default_city_id));
		
		if(activityListAdapter==null)
		{
			activityListAdapter=new ActivityListAdapter(getActivity());
		}
		
		
		pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();	
	
		//设置正在加载的loading
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include= (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv=(ImageView)emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);		
		
		actualListView.setAdapter(activityListAdapter);

	}
	
	
	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener( refreshListener  );
	}
	

	/**请求促销活动列表**/
	private void queryList() {
		if(request==null)
		{
			request= new RequestActivitiesBean();
			request.pg.currentPage=1;
			request.pg.pageSize=PAGESIZE;
		}
		String authCode=XmlDB.getInstance(getActivity().getApplicationContext()).
				getKeyStringValue("authCode", null);
		if (authCode!=null&&authCode.length()>0) {
			request.optionUserId=XmlDB.getInstance(getActivity().getApplicationContext()).getKeyStringValue("userid", null);
		}else {
			request.optionUserId = null;
		}
		request.cityId=cityId;	
		request.pg.currentPage=currentPageNo;
		// Created lazily, since destoryRes may have cleared it.
		if(activitiesControl==null)
		{
			activitiesControl= new ActivitiesControl(this);
			
		}
		// There is no null check here, so initView must have built the loading view before any
		// call made while no rows are held.
		if(activities==null||activities.size()==0){
				empty_include.setVisibility(View.GONE);
				
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
			}

		activitiesControl.requestHotActivities(request);
	}

	
	/**
	 * The refresh icon in the empty view reloads page 1, replacing the rows.
	 */
	View.OnClickListener refreshListListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentPageNo=1;
			isDrop=1;
			queryList();
		}
	};
	
	
	/**
	 * Pull-down stamps the last-updated label and restarts at page 1 with isDrop 1. Pull-up asks
	 * for the next page with isDrop 2.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener= new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
	
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
				getActivity().getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
			currentPageNo=1;
			isDrop=1;
			queryList();
		}
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
				getActivity().getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				label);
				isDrop=2;
				currentPageNo++;
				queryList();
		}
	};

	
	
	@Override
	public void getActivities(ResultActivitiesBean data) {
		if(pulltorefresh_lv!=null){
			if(data!=null){
				if(data.status==1){	
					if(isDrop==0){
						activities=data.returnListObject;
						activityListAdapter.setList(activities);
					}else if(isDrop==1){
						if(activities!=null){
							activities.clear();
							activities=null;
						}
						activities=data.returnListObject;
						activityListAdapter.setList(activities);
					}else{
						if(activities==null){
							activities= new LinkedList<>();
						}
						if(data.returnListObject!=null && data.returnListObject.size()>0){
							activities.addAll(data.returnListObject);
							activityListAdapter.notifyDataSetChanged();
							if(pulltorefresh_lv!=null)
								pulltorefresh_lv.onRefreshComplete() ;
						}
					}
					
					if(pulltorefresh_lv!=null){
						// 10 or more rows keep pull-up available, while a shorter page such as 4
						// rows allows only pull-down.
						if(data.returnListObject!=null&&data.returnListObject.size()>=PAGESIZE){
							if(pulltorefresh_lv.getMode()!=PullToRefreshBase.Mode.BOTH){
								pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}else{
							if(pulltorefresh_lv.getMode()!=PullToRefreshBase.Mode.PULL_FROM_START)
								pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}					
				}else{					
					ToastUtil.showToast( getActivity(), data.errorMsg, false);
					if(isDrop==2){
						currentPageNo--;
					}
				}
			}else{
				ToastUtil.showToast( getActivity(), R.string.request_error, false);
				if(isDrop==2){
					currentPageNo--;
				}
	
			}
			// Runs on every outcome: ends the refresh indicator and stops the loading animation.
			if(pulltorefresh_lv!=null){
				pulltorefresh_lv.onRefreshComplete() ;
				if(empty_include!=null){
					empty_include.setVisibility(View.VISIBLE);
					rocketAnimation.stop();
				}
			}	
		}
	}

	
	/**
	 * The rows are cleared in place and pushed to the adapter so the list empties at once, then
	 * page 1 for the new city is requested. Because queryList then touches the loading view, the
	 * view must already be built.
	 */
	public void setData(String cityId) {
		this.cityId=cityId;
		currentPageNo=1;
		isDrop=1;
		if(activities!=null){
			activities.clear();
		}
		if(activityListAdapter!=null){
			activityListAdapter.setList(activities);
		}
		queryList();
	}
}
