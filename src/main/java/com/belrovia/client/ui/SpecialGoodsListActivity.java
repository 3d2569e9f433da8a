/*
 * Lists one market's special-price goods page by page in a pull-to-refresh list. queryList
 * requests page currentPageNo, 20 items at a time, through SpecialGoodsListControl.
 * getSpecialGoodsList applies the response according to isDrop: it replaces the list on first load
 * or pull-down and appends it on pull-up. currentPageNo and isDrop are state shared between the
 * listeners and the callback, so each listener sets both before calling queryList. Pull-up is
 * enabled only after a full page arrives.
 */
package com.belrovia.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.adapters.SpecilaGoodsListAdapter;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.controls.SpecialGoodsListControl;
import com.belrovia.client.interfaces.ResultSpecialGoodsListInterface;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultSpecialGoodsListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SpecialGoodsListActivity extends BaseActivity implements ResultSpecialGoodsListInterface{
	@ViewInject(R.id.title_name_tv)TextView title_name_tv;
	@ViewInject(R.id.pulltorefresh_lv)PullToRefreshListView pulltorefresh_lv;
	
	SpecialGoodsListControl specialGoodsListControl;
	
	SpecilaGoodsListAdapter specilaGoodsListAdapter;
	

	String marketId;
	LinkedList<SpecialPromotionBean> goodslist;
	RequestGoodsListBean request;
	/**
	 * Page index starting at 1. Pull-up increments it before the request, and the callback
	 * decrements it when that request fails, so a failed page is requested again next time.
	 */
	int currentPageNo = 1;
	/**
	 * isDrop is 0 only until the first pull or refresh tap, and nothing sets it back to 0.
	 */
	int isDrop = 0;//0第一次 1松手刷新 2上拉加载
	/**
	 * This view is found inside the inflated empty view rather than injected, because it belongs
	 * to that view.
	 */
	LinearLayout empty_include;
	
	/**
	 * The animation is assigned in queryList only while the list is empty, and the callback stops
	 * it.
	 */
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	
	
	@OnClick(R.id.title_back_btn)
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-down restarts at page 1 and pull-up advances one page. Without a connection,
	 * onRefreshComplete is called directly, because no callback will arrive to stop the indicator.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(SpecialGoodsListActivity.this, R.string.check_net,false);
				refreshView.onRefreshComplete();
			}
			
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			if (conncetState) {
				isDrop = 2;
				currentPageNo++;
				queryList();
			} else {
				ToastUtil.showToast(SpecialGoodsListActivity.this, R.string.check_net,false);
				refreshView.onRefreshComplete();
			}
			
		}
	};
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(SpecialGoodsListActivity.this, R.string.check_net, false);
			}
		}
	};
	
	/**
	 * initView needs the adapter that initParams creates, and initListener attaches to the list
	 * that inject has bound.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialgoods_list);
		ViewUtils.inject(this);
		
		initParams();
		initView();
		initListener();
	
		if(marketId!=null){
			queryList();
		}else{
			ToastUtil.showToast(this, "数据错误", false);
		}
	}
	@Override
	protected void initParams() {
		super.initParams();
	
		if(getIntent()!=null){
			marketId = getIntent().getStringExtra("id");
		}
		
		
		// The control receives this activity, whose getSpecialGoodsList handles the result.
		specialGoodsListControl=new SpecialGoodsListControl(this);
		specilaGoodsListAdapter=new SpecilaGoodsListAdapter(this);
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		title_name_tv.setText("超值商品区");
		
		// The list starts with pull-down only, and getSpecialGoodsList switches it to BOTH once a
		// full page arrives.
		pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		// The empty view holds the loading animation and a refresh image. It is shown whenever the
		// adapter has no rows.
		View emptyLoadingView = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
	    rocketImage=(ImageView)emptyLoadingView.findViewById(R.id.imageView1);  
	    rocketImage.setBackgroundResource(R.anim.load_animation);  
	    empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
	    
		// -1 is MATCH_PARENT, so the empty view fills the list area.
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		  ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		  empty_refresh_iv.setOnClickListener(refreshListListener);
		
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(specilaGoodsListAdapter);
		
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
	}
	
	/**
	 * Does nothing without a marketId. The bean is created once with pageSize 20, and the callback
	 * uses the same 20 to decide whether more pages exist.
	 */
	public void queryList() {
		
        if(marketId!=null){
        	if(request==null){
        		request = new RequestGoodsListBean();
        		request.pg.pageSize = 20;
        	}
        	request.marketId = marketId;
        	request.pg.currentPage = currentPageNo;
        
        	if (conncetState) {
        		specialGoodsListControl.requestGoodsListBean(request);
        		// When nothing is shown yet, the refresh image is hidden and the loading animation
        		// started. The callback reverses both.
        		if(goodslist==null||goodslist.size()==0){
        			empty_include.setVisibility(View.GONE);
        			rocketAnimation=(AnimationDrawable)rocketImage.getBackground();  
        			rocketAnimation.start();
        		}
        	} else {
        		ToastUtil.showToast(this, "网络错误!", false);
        	}
        }
	}
	
	
	@Override
	public void getSpecialGoodsList(ResultSpecialGoodsListBean data) {
		if (data != null) {
			if (data.status == 1) {
				if (isDrop == 0) {//第一次
					goodslist = data.returnListObject;
					specilaGoodsListAdapter.setList(goodslist);
				} else if (isDrop == 1) {//松手刷新
					// The old list is emptied before the new one is handed to the adapter.
					if(goodslist != null){
						goodslist.clear();
						goodslist = null;
					}
					goodslist = data.returnListObject;
					specilaGoodsListAdapter.setList(goodslist);
				} else {//上拉
					// Appends the page in place and notifies the adapter. An empty page only shows
					// a toast and keeps currentPageNo advanced.
					if (goodslist == null) {
	            		goodslist = new LinkedList<SpecialPromotionBean>();
	    			}
	            		
					if(data.returnListObject!=null&&data.returnListObject.size()>0){
						goodslist.addAll(data.returnListObject);
						specilaGoodsListAdapter.notifyDataSetChanged();
						
						if(pulltorefresh_lv!=null){
							pulltorefresh_lv.onRefreshComplete();
						}
					}else{
						ToastUtil.showToast(SpecialGoodsListActivity.this, "暂无更多数据", false);
					}
				}
				
				// A page with fewer than 20 items is treated as the last one. For example, 7 items
				// set PULL_FROM_START and turn off pull-up, while exactly 20 items set BOTH.
				if (data.returnListObject == null|| data.returnListObject.size() < 20) {
					if(pulltorefresh_lv.getMode()!= PullToRefreshBase.Mode.PULL_FROM_START)
						pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					if(pulltorefresh_lv.getMode()!= PullToRefreshBase.Mode.BOTH)
						pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
				this.showReLoginDialog(data.errorMsg);
				// Undoes the page advance of a failed pull-up, so the same page is requested next
				// time.
				if (isDrop == 2) {
					currentPageNo--;
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				if (isDrop == 2) {//上拉失败
					currentPageNo--;
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error,false);
			if (isDrop == 2) {//上拉错误
				currentPageNo--;
			}
		}
		// Runs for every outcome: it ends the refresh indicator, shows the refresh image again and
		// stops the animation.
		pulltorefresh_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}
}
