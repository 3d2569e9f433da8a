/*
 * Shows new-goods activities for a city in a paged pull-to-refresh list. queryList fills a
 * reusable request with the city, the page and, when an auth code is stored, the stored user id,
 * then asks ActivitiesControl. The answer comes back to getActivities, which replaces or extends
 * the list according to isDrop and allows pulling up only after a full page. A loading view with a
 * rocket animation is the list's empty view, and setData, the refresh image or a matching activity
 * result reload from page one.
 */
package com.belrovia.client.fragments;

import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.NewGoodsListAdapter;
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

public class PromotionNewGoodsFragment extends BaseFragment implements ResultActivityiesInterface {

	@ViewInject(R.id.pulltorefresh_lv) PullToRefreshListView pulltorefresh_lv;

	
	/**
	 * List handed to the adapter; replaced on a first load or refresh and extended on next-page
	 * loads.
	 */
	LinkedList<ActivityBean> activities;
	RequestActivitiesBean request;
	ActivitiesControl activitiesControl;
	NewGoodsListAdapter activityListAdapter;
	
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	

	String cityId;
	String authCode;

	/**
	 * Page last requested; raised before a next-page request and lowered again if that request
	 * fails.
	 */
	int currentPageNo = 1;
	/**
	 * 0 first load, 1 refresh from page one, 2 next page; getActivities uses it to merge the
	 * answer.
	 */
	int isDrop = 0;
	/**
	 * Page size sent with each request, and the count of returned items that turns pull-up on.
	 */
	final int PAGESIZE = 10;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.marketandsupermarket_newshop_pullrefresh_lv,
				null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the adapter created in initView; rebinds any list kept from an earlier view.
		activityListAdapter.setList(activities);
		XmlDB mXmL = XmlDB.getInstance(getActivity().getApplicationContext());
		// The city is read again here, with the application's city id as the fallback when the
		// stored value is empty.
		cityId = mXmL.getKeyStringValue("cityid", getString(R.string.default_city_id));
		MyApplication app = (MyApplication) getActivity().getApplication();
		if (cityId == null || cityId.length() == 0) {
			cityId = app.cityId;
		}
		// Loads only when a city is known and nothing is kept, so returning to the view reuses the
		// old list.
		if (cityId != null && (activities == null || activities.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		// Drops only view-bound objects; the list, control and request are released in destoryRes.
		if (activityListAdapter != null) {
			activityListAdapter.destoryRes();
			activityListAdapter = null;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (activitiesControl != null) {
			activitiesControl.destory();
			activitiesControl = null;
		}
		cityId = null;
		if (activities != null) {
			activities.clear();
			activities = null;
		}
		request = null;
	}


	@Override
	protected void initView() {
		super.initView();
		XmlDB mXmL = XmlDB.getInstance(getActivity().getApplicationContext());
		// Reads the stored city early; onViewCreated reads it again and adds the fallback.
		cityId = mXmL.getKeyStringValue("cityid", getString(R.string.default_city_id));
		if (activityListAdapter == null) {
			activityListAdapter = new NewGoodsListAdapter(this);
		}
		// Pull-up stays off until a full page arrives.
		pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		// get empty data view
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);

		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		// The refresh image in the empty view reloads from page one.
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(activityListAdapter);
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1009 together with result code 2001 triggers a reload; every other
		// result is ignored.
		case 1009:
			if (resultCode == 2001) {

				currentPageNo = 1;
				isDrop = 1;
				queryList();

			}
			break;
		default:
			break;
		}
	}

	// 下拉刷新、上拉加载
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// A pull-down restarts at page one and marks the answer to replace the list.
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// A pull-up requests the following page, e.g. 2 after the first load, and marks the
			// answer to be appended.
			isDrop = 2;
			currentPageNo += 1;
			queryList();
		}

	};

	View.OnClickListener refreshListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};

	private void queryList(){
		// Created once with the page size; city, user and page are written on every call.
		if (request == null) {
			request = new RequestActivitiesBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = PAGESIZE;
		}
		String authCode = XmlDB.getInstance(getActivity().getApplicationContext())
				.getKeyStringValue("authCode", null);
		// The user id is sent only when a non-empty auth code is stored; otherwise it is cleared
		// so an id from an earlier call is not reused.
		if (authCode!=null && authCode.length() > 0) {
			request.optionUserId = XmlDB.getInstance(getActivity().getApplicationContext()).getKeyStringValue("userid", null);
		}else{
			request.optionUserId = null;
		}
		request.cityId = cityId;
		request.pg.currentPage = currentPageNo;
		// Created lazily, and created again after destoryRes has dropped it.
		if (activitiesControl == null) {
			activitiesControl = new ActivitiesControl(this);
		}
		// With nothing shown yet, hides the empty view's content and starts the animation before
		// the request goes out.
		if (activities == null || activities.size() == 0) {
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
			
		}
		activitiesControl.requestNewGoods(request);
	}
	@Override
	public void getActivities(ResultActivitiesBean data) {
		// Answers arriving after onDestroyView has cleared the list view are ignored.
		if (pulltorefresh_lv != null) {
			if (data != null) {
				if (data.status == 1) {
					if (isDrop == 0) {
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else if (isDrop == 1) {
						if(activities != null){
							activities.clear();
							activities = null;
						}
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else {
						// Next page: returned items are appended, and an empty page leaves the
						// list as it is.
						if (activities == null) {
							activities = new LinkedList<ActivityBean>();
						}
						if (data.returnListObject != null
								&& data.returnListObject.size() > 0) {
							activities.addAll(data.returnListObject);
							activityListAdapter.notifyDataSetChanged();
							if(pulltorefresh_lv!=null){
								pulltorefresh_lv.onRefreshComplete();
							}
						}
					}
					// 如果取的项目少于分页的数目，只允许下拉刷新，不允许上拉刷新
					if (pulltorefresh_lv != null) {
						// With PAGESIZE 10, ten returned items switch to BOTH; nine or fewer, or a
						// null list, leave only pull-down.
						if (data.returnListObject != null
								&& data.returnListObject.size() >= PAGESIZE) {
							if (pulltorefresh_lv.getMode() != Mode.BOTH) {
								pulltorefresh_lv.setMode(Mode.BOTH);
							}
						} else if (pulltorefresh_lv.getMode() != Mode.PULL_FROM_START) {
							pulltorefresh_lv.setMode(Mode.PULL_FROM_START);
						}
					}
				} else {
					// On a reported failure the server's message is shown, and a next-page load
					// steps the page back, e.g. from 4 to 3, so the next pull-up retries page 4.
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {
						currentPageNo -= 1;
					}
				}
			} else {
				// A missing answer gets the generic error message and the same page rollback.
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			}
			// After any answer the refresh indicator ends and the empty view's content comes back
			// with the animation stopped.
			pulltorefresh_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}

		}
	}
	/**
	 * 改变城市动态刷新
	 * @param cityId
	 */
	public void setData(String cityId){
		// isDrop 1 makes the answer replace the list; the old list is emptied in place and rebound
		// before the request goes out.
		this.cityId = cityId;
		currentPageNo = 1;
		isDrop = 1;
		if(activities != null){
			activities.clear();
		}
		if(activityListAdapter!=null){
			activityListAdapter.setList(activities);;
		}
		queryList();
	}


}
