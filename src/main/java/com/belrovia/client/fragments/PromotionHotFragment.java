/*
 * Shows a city's special promotions in a paged pull-to-refresh list. Each load goes through
 * queryList, which fills a reusable request with the city and page and hands it to
 * SpecialPromotionsControl. The answer comes back to getSpecialPromotions, which replaces or
 * extends the list according to isDrop, then turns pulling up for the next page on or off. A
 * full-screen loading view with a rocket animation is the list's empty view while nothing is
 * loaded, and setData lets outside code switch the city and reload from page one.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.ListPormotionSpecailPromotionAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.controls.SpecialPromotionsControl;
import com.belrovia.client.interfaces.ResultSpecialPromotionsInterface;
import com.belrovia.client.request.RequestNearBean;
import com.belrovia.client.result.ResultSpecialPromotionsBean;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

public class PromotionHotFragment extends BaseFragment implements ResultSpecialPromotionsInterface {

	@ViewInject(R.id.pulltorefresh_lv) PullToRefreshListView pulltorefresh_lv;

	SpecialPromotionsControl specialPromotionsControl;
	ListPormotionSpecailPromotionAdapter specailPromotionAdapter;
	RequestNearBean request;
	/**
	 * Handed to the adapter through setList; replaced on a first load or refresh and extended on a
	 * next-page load.
	 */
	LinkedList<SpecialPromotionBean> specialPromotionList;
	
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	

	public String cityId;
	/**
	 * Page last requested, starting at 1; raised before a next-page request and lowered again if
	 * that request fails.
	 */
	int currentPageNo = 1;
	/**
	 * Kind of the pending load: 0 first load, 1 refresh from page one, 2 next page;
	 * getSpecialPromotions reads it to decide how to merge the answer.
	 */
	private int isDrop = 0;
	/**
	 * Page size sent with every request, and also the count that turns pull-up on, since a full
	 * page suggests more may follow.
	 */
	final int PAGESIZE = 10;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.marketandsupermarket_newshop_pullrefresh_lv,
				null);
		ViewUtils.inject(this, v);
		pulltorefresh_lv.getRefreshableView().setHeaderDividersEnabled(false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the adapter already built in initView; on a recreated view it rebinds whatever
		// list was kept.
		specailPromotionAdapter.setList(specialPromotionList, this);
		XmlDB mXmL = XmlDB.getInstance(getActivity().getApplicationContext());
		// The stored city wins, and an empty value falls back to the application's city id.
		cityId = mXmL.getKeyStringValue("cityid", getString(R.string.default_city_id));
		MyApplication app = (MyApplication) getActivity().getApplication();
		if (cityId == null || cityId.length() == 0) {
			cityId = app.cityId;
		}
		// Loads only when a city is known and nothing is kept from before, so returning to this
		// view does not fetch again.
		if (cityId != null && (specialPromotionList == null || specialPromotionList.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		specialPromotionsControl = new SpecialPromotionsControl(this);
	}

	@Override
	protected void initView() {
		
		// Kept across view recreations until onDestroyView drops it.
		if (specailPromotionAdapter == null) {
			specailPromotionAdapter = new ListPormotionSpecailPromotionAdapter(getActivity());
		}
		// Starts with pull-down only; pull-up is enabled once a full page arrives.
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
		// Tapping the refresh image in the empty view reloads from page one, the same as pulling
		// down.
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setHeaderDividersEnabled(false);
		actualListView.setAdapter(specailPromotionAdapter);
		if (getActivity() != null) {
			MyApplication application = (MyApplication) getActivity().getApplication();
			if (application != null) {
				// Logs a statistics event with the sixth entry of the id and name arrays, only
				// when the activity and its application are available.
				BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[5], getResources().getStringArray(R.array.bd_statistic_name_arr)[5]);
			}
		}
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases only view-bound objects; the list, control and request live on until
		// destoryRes.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		if (specailPromotionAdapter != null) {
			specailPromotionAdapter.destory();
			specailPromotionAdapter = null;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (specialPromotionList != null) {
			specialPromotionList.clear();
			specialPromotionList = null;
		}
		if (specialPromotionsControl != null) {
			specialPromotionsControl.destory();
			specialPromotionsControl = null;
		}
		// With the request gone, the next queryList builds a new one and sets the page size again.
		request = null;
		cityId = null;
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
			// A pull-up asks for the following page, e.g. page 2 after the first load, and marks
			// the answer to be appended.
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

	
	void queryList() {
		// Built once, so the page size is set only here, while city and page are written on every
		// call.
		if (request == null) {
			request = new RequestNearBean();
			request.pg.pageSize = PAGESIZE;
		}
		request.cityId =cityId;
		
		request.pg.currentPage = currentPageNo;
		specialPromotionsControl.requestSpecialPromotions(request);
		// With nothing shown yet, hides the empty view's content and starts the rocket animation
		// until the answer arrives.
		if (specialPromotionList == null || specialPromotionList.size() == 0) {
			
			if (empty_include != null) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
				
			}
		}
	}

	@Override
	public void getSpecialPromotions(ResultSpecialPromotionsBean data) {
		// Answers that arrive after onDestroyView has cleared the list view are ignored.
		if (pulltorefresh_lv != null) {
			if (data != null) {
				if (data.status == 1) {
					// First load and refresh both take the returned list as the new list; a
					// refresh empties the old one first.
					if (isDrop == 0) {
						specialPromotionList = data.returnListObject;
						if(specailPromotionAdapter != null){
							specailPromotionAdapter.setList(specialPromotionList,PromotionHotFragment.this);
						}
					} else if (isDrop == 1) {
						if(specialPromotionList != null){
							specialPromotionList.clear();
							specialPromotionList = null;
						}
						specialPromotionList = data.returnListObject;
						if(specailPromotionAdapter != null){
							specailPromotionAdapter.setList(specialPromotionList,PromotionHotFragment.this);
						}
						
					} else {
						// Next page: returned items are appended, and an empty page leaves the
						// list unchanged.
						if (specialPromotionList == null) {
							specialPromotionList = new LinkedList<SpecialPromotionBean>();
						}
						if (data.returnListObject != null
								&& data.returnListObject.size() > 0) {
							specialPromotionList.addAll(data.returnListObject);
							specailPromotionAdapter.notifyDataSetChanged();
							if(pulltorefresh_lv!=null){
								pulltorefresh_lv.onRefreshComplete();
							}
						}
					}
					// 如果取的项目少于分页的数目，只允许下拉刷新，不允许上拉刷新
					if (pulltorefresh_lv != null) {
						// With PAGESIZE 10, a page of 10 items switches to BOTH so the user can
						// pull up for more; 7 items, none, or a null list fall back to pull-down
						// only.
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
					// steps the page back, e.g. from 3 to 2, so the next pull-up asks for page 3
					// again.
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {
						currentPageNo -= 1;
					}
				}
			} else {
				// A missing answer is handled the same way, with a generic error message.
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			}
			// After any answer the refresh indicator ends and the empty view's content comes back
			// with the animation stopped.
			if (pulltorefresh_lv != null) {
				pulltorefresh_lv.onRefreshComplete();
				if (empty_include != null) {
					empty_include.setVisibility(View.VISIBLE);
					rocketAnimation.stop();
				}
			}

		}
	}

	/**
	 * Switches city: empties the current list in place, rebinds it and requests page one as a
	 * refresh, so the answer replaces the list.
	 */
	public void setData(String cityId){
		this.cityId = cityId;
		currentPageNo = 1;
		isDrop = 1;
		if(specialPromotionList!=null){
			specialPromotionList.clear();
		}
		if(specailPromotionAdapter!=null){
			specailPromotionAdapter.setList(specialPromotionList,PromotionHotFragment.this);
		}
		queryList();
	}
}
