/*
 * Shows a paged list of new shops and promotions for the current city in a pull-to-refresh list.
 * queryList fills one reusable request with the city, the page number and, when an auth code is
 * stored, the user id, then hands it to ActivitiesControl. The answer arrives later in
 * getActivities. Each trigger must set the shared fields currentPageNo and isDrop before calling
 * queryList, because getActivities reads isDrop to decide between replacing and appending rows. It
 * also rolls currentPageNo back when a load-more fails. Whether pull-up paging is offered is
 * decided from the size of each returned page.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.NewShopsListAdapter;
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

/**
 * 活动/新店速递
 */
public class PromotionNewShopsFragment extends BaseFragment implements ResultActivityiesInterface{

	/**
	 * 活动/新店的model
	 */
	LinkedList<ActivityBean> activities;
	/**
	 * 活动/新店的控制类
	 */
	ActivitiesControl activitiesControl;
	/**
	 * 活动/新店的适配器
	 */
	NewShopsListAdapter activityListAdapter;
	/**
	 * 当前查询的分页码
	 */
	int currentPageNo = 1;
	/**
	 * 查询方式,0-初始话，1-reload,2-loadmore
	 */
	int isDrop = 0;
	/**
	 * 查询请求bean
	 */
	RequestActivitiesBean request;
	/**
	 * 分页参数
	 */
	final int PAGESIZE = 10;
	/**
	 * 所在城市ID
	 */
	String cityId;
	/**
	 * 数据为空的提示界面
	 */
	LinearLayout empty_include;
	/**
	 * ListView的控件
	 */
	@ViewInject(R.id.pulltorefresh_lv)
	PullToRefreshListView pulltorefresh_lv;

	/**
	 * 加载数据的动画
	 */
	AnimationDrawable rocketAnimation;
	/**
	 * 动画控件
	 */
	ImageView rocketImage;
	String authCode;

	/**
	 * 空视图事件监控
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Restarts at the first page in reload mode, so the answer replaces whatever rows are
			// shown.
			currentPageNo = 1;
			isDrop = 1;
			queryList();

		}
	};

	/**
	 * 下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull header with the current date and time as the last update.
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down always restarts at page 1 in reload mode.
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page is advanced before the request. If the request fails, getActivities
			// decrements it again: a failed load of page 3 leaves currentPageNo at 2, so the next
			// pull-up asks for page 3 again.
			isDrop = 2;
			currentPageNo++;
			queryList();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. ViewUtils.inject then fills the @ViewInject field
		// pulltorefresh_lv from this view.
		View v = inflater.inflate(R.layout.marketandsupermarket_newshop_pullrefresh_lv, null);

		// 注入控件
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 更新列表
		activityListAdapter.setList(activities);

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		// The stored city id falls back to the default string resource. If that still yields null
		// or an empty string, the application's cityId is used.
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		MyApplication app = (MyApplication) getActivity().getApplication();
		if (cityId == null || cityId.length() == 0) {
			cityId = app.cityId;
		}
		// 初始化数据并且判断是否有缓存
		if (cityId != null && (activities == null || activities.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling pulltorefresh_lv makes getActivities drop any response that arrives after the
		// view is gone.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.setAdapter(null);
			pulltorefresh_lv = null;
		}
		if (activityListAdapter != null) {
			activityListAdapter.destoryRes();
			activityListAdapter = null;
		}
	}

	@Override
	public void destoryRes() {
		// Releases the controller, the rows and the request. A later queryList builds a new
		// controller and request.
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

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));

		// 初始化适配器
		if(activityListAdapter == null) {
			// The adapter is created once and survives view recreation until onDestroyView
			// releases it.
			activityListAdapter = new NewShopsListAdapter(this);
		}
		// 初始化listview
		pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();

		// The empty view holds the loading animation and a refresh button. empty_include is the
		// part hidden while a load is running.
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(activityListAdapter);
	}

	@Override
	protected void initListener() {
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode){
			case 1009:
				// 返回结果成功时刷新列表
				if(resultCode == 2001){
					currentPageNo = 1;
					isDrop = 1;
					queryList();
				}
				break;

			default:
				break;
		}
	}

	private void queryList() {
		// The request is built once with a page size of 10. Later calls only overwrite the city,
		// page and user id.
		if(request == null) {
			request = new RequestActivitiesBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = PAGESIZE;
		}
		String authCode = XmlDB.getInstance(
				getActivity().getApplicationContext()).getKeyStringValue(
				"authCode", null);

		// The user id is sent only when a non-empty auth code is stored. Otherwise it is cleared,
		// so a logged-out query carries no id left over from an earlier call.
		if(authCode != null&&authCode.length() > 0){
			request.optionUserId = XmlDB.getInstance(getActivity().getApplicationContext()).getKeyStringValue("userid", null);
		}
		else{
			request.optionUserId = null;
		}

		request.cityId = cityId;
		request.pg.currentPage = currentPageNo;
		if(activitiesControl == null) {
			activitiesControl = new ActivitiesControl(this);
		}
		// The loading animation runs only while no rows are shown; with rows present, the pull
		// header shows progress instead.
		if(activities == null || activities.size() == 0) {
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}

		activitiesControl.requestNewShops(request);
	}

	@Override
	public void getActivities(ResultActivitiesBean data) {
		// A null list view means the view was destroyed, so the response is ignored entirely.
		if(pulltorefresh_lv != null) {
			if (data != null) {
				if (data.status == 1) {
					// Initial load and reload both take the returned list as the new list; reload
					// first clears the old one.
					if (isDrop == 0) { // 初始化
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else if (isDrop == 1) { // reload
						if (activities != null) {
							activities.clear();
							activities = null;
						}
						activities = data.returnListObject;
						activityListAdapter.setList(activities);
					} else { // loadmore
						// Load-more appends to the existing rows, and an empty or null page adds
						// nothing.
						if (activities == null) {
							activities = new LinkedList<ActivityBean>();
						}
						if (data.returnListObject != null && data.returnListObject.size() > 0) {
							activities.addAll(data.returnListObject);
							activityListAdapter.notifyDataSetChanged();
							if (pulltorefresh_lv != null) {
								pulltorefresh_lv.onRefreshComplete();
							}
						}
					}

					// 根据返回条数决定是否允许加载更多
					if (pulltorefresh_lv != null) {
						// A full page of 10 or more enables pull-up. A shorter page, for example 7
						// rows or an empty load-more page, is treated as the last one, so only
						// pull-down remains.
						if (data.returnListObject != null && data.returnListObject.size() >= PAGESIZE) {
							if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
								pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
								pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {
						currentPageNo--;
					}
				}
			} else {
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
			// Runs for every outcome so the header stops spinning. empty_include is shown again so
			// an empty list offers the refresh button.
			pulltorefresh_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
	}

    /**
     * 更新数据
     * @param cityId
     */
    public void setData(String cityId){
        // Switching city clears the list in place and hands it to the adapter, so the old city's
        // rows vanish at once before page 1 is reloaded.
        this.cityId = cityId;
        currentPageNo = 1;
        isDrop = 1;
        if(activities != null ){
            activities.clear();
        }
        if(activityListAdapter != null){
            activityListAdapter.setList(activities);
        }
        queryList();
    }
}
