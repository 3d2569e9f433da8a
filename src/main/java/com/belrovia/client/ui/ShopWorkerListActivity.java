/*
 * Shows a paged, pull-to-refresh list of staff entries for the shop id and type passed in the
 * launching intent. onCreate reads those extras, sets up the list with its loading and empty view,
 * attaches the refresh listeners and queries the first page. queryList fills one reused request
 * and hands it to the control, which answers through getShopWorkerCommentData. The isDrop and
 * currentPageNo fields carry the refresh kind and page number across that round trip, so the
 * callback knows whether to replace or append rows and whether to step the page back after a
 * failure.
 */
package com.belrovia.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.ShopWorkerListAdapter;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.controls.ShopWorkerListControl;
import com.belrovia.client.interfaces.ResultShopWorkerCommentListInterface;
import com.belrovia.client.request.RequestShopWorkerCommentBean;
import com.belrovia.client.result.ResultShopWorkerListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class ShopWorkerListActivity extends BaseActivity  implements ResultShopWorkerCommentListInterface{
	@ViewInject(R.id.shopworker_lv)
	PullToRefreshListView shopworker_lv;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	/**
	 * Rows received so far: replaced on the first load and on pull-down, appended to on pull-up.
	 * When it is null or empty, queryList starts the loading animation.
	 */
	LinkedList<WaiterBean> waiterList;
	/**
	 * One-based page sent with each query. It is raised before a pull-up query and lowered again
	 * when that query fails, so the next pull-up asks for the same page.
	 */
	int currentPageNo=1;
	
	ShopWorkerListAdapter shopWorkerCommentListAdapter;
	ShopWorkerListControl shopWorkerCommentListControl;
	
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	LinearLayout empty_include;
	
	RequestShopWorkerCommentBean request;
	
	String targetId;
	String targetType;
	
	@OnClick({R.id.title_back_btn})
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopworkercomment_list);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// Without a shop id no request is sent; the user only sees an error toast.
		if(targetId!=null){
			queryList();
		}else{
			ToastUtil.showToast(this, "数据错误", false);
		}
	}
	@Override
	protected void initParams() {
		super.initParams();
		if(getIntent()!=null){
			targetId = getIntent().getStringExtra("shopid");
			targetType = getIntent().getStringExtra("type");
		}
		shopWorkerCommentListAdapter = new ShopWorkerListAdapter(this);
	}
	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("店员评价");
		shopworker_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = shopworker_lv.getRefreshableView();
		actualListView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
		
		// The inflated layout becomes the list's empty view, holding both the loading animation
		// and the empty panel with its refresh button. It gets MATCH_PARENT layout params because
		// it is inflated without a parent.
		View v = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) v.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) v.findViewById(R.id.empty_include);
		v.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView)v.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(v);
		actualListView.setAdapter(shopWorkerCommentListAdapter);
	}
	@Override
	protected void initListener() {
		super.initListener();
		shopworker_lv.setOnRefreshListener(refreshListener);
	}
	
	/**
	 * 0:Refresh 1:TopRefresh 2:FootRefresh
	 */
	private int isDrop = 0;
	
	/**
	 * A tap on the empty view's refresh image acts like a pull-down: back to page 1, with the
	 * result replacing the rows.
	 */
	OnClickListener refreshListListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull header with the current date and time before the query starts.
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(label);
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(label);
			// Sets append mode and moves to the next page, e.g. from 2 to 3, before querying.
			isDrop = 2;
			currentPageNo++;
			queryList();
		}

	};
	
	/**
	 * The request is built once with a page size of 20 and then reused; each call overwrites its
	 * target and page. While no rows are shown, the empty panel is hidden and the loading
	 * animation runs until the callback ends.
	 */
	void queryList(){
		if(shopWorkerCommentListControl == null){
			shopWorkerCommentListControl = new ShopWorkerListControl(this);
		}
		if(request == null){
			request = new RequestShopWorkerCommentBean();
			request.pg.pageSize = 20;
		}
		request.targetId = targetId;
		request.targetType = targetType;
		request.pg.currentPage = currentPageNo;
		
		if(request!=null){
			shopWorkerCommentListControl.requestShopWorkerList(request);
			if(waiterList == null||waiterList.size() == 0){
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
			}
		}
	}
	@Override
	public void getShopWorkerCommentData(ResultShopWorkerListBean data) {
		if(data!=null){
			if(data.status==1){
				// isDrop is 0 only before any refresh gesture, so this branch handles the first
				// load from onCreate.
				if(isDrop==0){
					// 第一次刷新
					waiterList = data.returnListObject;
					shopWorkerCommentListAdapter.setList(waiterList,targetId,targetType);
				}else if(isDrop ==1){
					// 下拉刷新
					if(waiterList !=null){
						waiterList.clear();
						waiterList = null;
					}
					waiterList = data.returnListObject;
					shopWorkerCommentListAdapter.setList(waiterList,targetId,targetType);
				}else{
					// 上拉刷新
					if(waiterList==null){
						waiterList = new LinkedList<WaiterBean>();
					}
					// An empty page leaves the rows unchanged and shows a toast instead.
					if(data.returnListObject!=null&&data.returnListObject.size()>0){
						waiterList.addAll(data.returnListObject);
						shopWorkerCommentListAdapter.notifyDataSetChanged();
						
						if(shopworker_lv!=null)shopworker_lv.onRefreshComplete();
					}else{
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				
				// 处理加载更多显示与隐藏
				if(data.returnListObject!=null&&data.returnListObject.size()>=20){
					if(shopworker_lv.getMode() != Mode.BOTH)
						shopworker_lv.setMode(Mode.BOTH);
				}else{
					if(shopworker_lv.getMode() != Mode.PULL_FROM_START)
						shopworker_lv.setMode(Mode.PULL_FROM_START);
				}

			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
				// A failed pull-up steps the page back, e.g. from 3 to 2, so that page is asked
				// for again.
				if(isDrop==2)currentPageNo--;
			}else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
				if(isDrop==2)currentPageNo--;
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
			if(isDrop==2)currentPageNo--;
		}
		// Whatever the outcome, the refresh indicator is closed, the loading animation stops and
		// the empty panel is made visible again. As part of the list's empty view, it is only seen
		// while the list has no rows.
		if(shopworker_lv!=null){
			shopworker_lv.onRefreshComplete();
			if(empty_include!=null){
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}

		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if(shopworker_lv!=null){
			shopworker_lv.setAdapter(null);
			shopworker_lv = null;
		}
		if(shopWorkerCommentListAdapter!=null){
			shopWorkerCommentListAdapter.destory();
			shopWorkerCommentListAdapter = null;
		}
		if(shopWorkerCommentListControl!=null){
			shopWorkerCommentListControl.destory();
			shopWorkerCommentListControl = null;
		}
		request = null;
		if(waiterList!=null){
			waiterList.clear();
			waiterList = null;
		}
		targetId = null;
		targetType = null;
	}

}
