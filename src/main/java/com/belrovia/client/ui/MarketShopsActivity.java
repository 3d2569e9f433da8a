/*
 * Shows the shops of one market in a pull-to-refresh list that can be filtered by floor, sorted
 * and searched by shop name. The market id, name and floor range come from the launching Intent,
 * and the floor range is turned into the floor spinner's labels. Every trigger (pull, spinner
 * change, search, the empty-view refresh icon) sets currentPageNo and isDrop and then calls
 * queryList, which fills one reused request and hands it to ShopsControl. The result returns
 * through getShops, which reads isDrop to choose between replacing and appending.
 */
package com.belrovia.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.ShopsAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.ShopsControl;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.request.RequestMarketShopsBean;
import com.belrovia.client.result.ResultShopsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class MarketShopsActivity extends BaseActivity implements ResultShopsInterface {
	/**商场下店铺的列表*/
	@ViewInject(R.id.marketshops_lv)PullToRefreshListView marketshops_lv;
	/**店铺列表数据的实体类*/
	LinkedList<ShopBean> shopList = null;
	/**当前页*/
	private int currentPageNo = 1;
	/**刷新状态*/
	private int isDrop = 0;
	/**加载店铺列表请求的数据实体类*/
	RequestMarketShopsBean request;
	/**返回店铺列表数据的处理类*/
	ShopsControl shopsControl;
	
	ShopsAdapter shopsAdapter;
	
	/**店铺列表点击刷新按钮*/
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(conncetState){
				currentPageNo = 1;
				// Resetting to page 1 with isDrop 1 makes getShops replace the list rather than
				// append to it.
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(MarketShopsActivity.this, R.string.check_net, false);
			}
		}
	};
	
	/**动画*/
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	
	/**店铺列表刷新监听*/
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// The label shows the current date and time as the last update.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(MarketShopsActivity.this, R.string.check_net, false);
				// With no network no request is sent, so the pull indicator must be closed here or
				// it would keep spinning.
				refreshView.onRefreshComplete();
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if(conncetState){
				// The page is advanced before the request; getShops steps it back if the request
				// fails, so the next pull asks for the same page again.
				isDrop = 2;
				currentPageNo = currentPageNo + 1;
				queryList();
			}else{
				ToastUtil.showToast(MarketShopsActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
			
		}
	};
	
	/**当前商场的id*/
	String marketId;
	/**当前商场的名称*/
	String marketName;

	/**空布局*/
	LinearLayout empty_include;
	
	/**楼层下拉框*/
	@ViewInject(R.id.marketshops_floor_spinner)Spinner marketshops_floor_spinner;
	/**当前楼层位置*/
	int floorIndex;
	/**楼层数据*/
	SpinnerStringRedAdapter floorAdapter;
	
	/**楼层的起始位置*/
	int floorStart;
	/**楼层的结束位置*/
	int floorEnd;
	/**店铺排序方式的下拉框*/
	@ViewInject(R.id.marketshops_sort_spinner)Spinner marketshops_sort_spinner;
	/**当前排序方式*/
	int sortIndex;
	/**排序方式数据*/
	SpinnerStringRedAdapter sortAdapter;
	
	/**楼层的数据*/
	String[] floorArr = null;
	/**排序方式的数据*/
	String[] sortArr = null;
	/**楼层和排序方式下拉框变化监听*/
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			switch(parent.getId()){
			case R.id.marketshops_floor_spinner:
				// Re-selecting the current position does nothing, so the spinner's report of the
				// already active item does not send a duplicate query.
				if(position!=floorIndex){
					floorIndex = position;
					floorAdapter.setCurIndex(floorIndex);
					currentPageNo = 1;
					isDrop = 1;
					// The list is emptied before the query so that queryList sees it empty and
					// starts the loading animation.
					if(shopList!=null){
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					queryList();
				}
				break;
			case R.id.marketshops_sort_spinner:
				if(position!=sortIndex){
					sortIndex =position;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(shopList!=null){
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					queryList();
				}
				break;
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**搜索框*/
	@ViewInject(R.id.search_content_et)EditText search_content_et;
	/**搜索关键字*/
	String searchStr = null;
	/**清空搜索内容按钮*/
	@ViewInject(R.id.search_clear_iv)ImageView search_clear_iv;
	/**搜索按钮*/
	@ViewInject(R.id.search_btn)Button search_btn;
	@ViewInject(R.id.title_name_tv)TextView title_name_tv;
	/**搜索框内容变化监听*/
	TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = s.toString().trim();
			if(content.length()>0){
				if(search_clear_iv.getVisibility()!=View.VISIBLE){
					search_clear_iv.setVisibility(View.VISIBLE);
				}
				if(search_btn.getVisibility()!=View.VISIBLE){
					search_btn.setVisibility(View.VISIBLE);
				}
			}else{
				if(search_clear_iv.getVisibility()!=View.GONE){
					search_clear_iv.setVisibility(View.GONE);
				}
				if(search_btn.getVisibility()!=View.GONE){
					search_btn.setVisibility(View.GONE);
				}
				// Clearing the search box reloads page 1 with no name filter.
				isDrop = 1;
				currentPageNo = 1;
				queryList();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@OnClick(value = { R.id.title_back_btn,R.id.search_clear_iv,R.id.search_btn})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.search_clear_iv:
			// Setting empty text fires searchWatcher, which hides the buttons and reloads the list
			// unfiltered.
			search_content_et.setText("");
			break;
		case R.id.search_btn:
			currentPageNo = 1;
			isDrop = 1;
			queryList();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketshops);
		ViewUtils.inject(this);
		
		// initParams must run first: it builds floorArr and the adapters that initView attaches to
		// the list and spinners.
		initParams();
		initView();
		initListener();
		
		// Without a market id the first load is skipped.
		if(marketId!=null){
			queryList();
		}
	}
	
	@Override
	protected void initParams() {
		shopsAdapter = new ShopsAdapter(this,1);
		if(getIntent()!=null){
			marketId = getIntent().getStringExtra("id");
			marketName = getIntent().getStringExtra("name");
			// A missing floor range leaves both values 0, so getFloor builds no labels and
			// floorArr stays null.
			floorStart = getIntent().getIntExtra("floorStart", 0);
			floorEnd = getIntent().getIntExtra("floorEnd", 0);
		}else{
			ToastUtil.showToast(MarketShopsActivity.this, "加载数据出错！", false);
		}
		getFloor();
		floorAdapter = new SpinnerStringRedAdapter(this);
		floorAdapter.setList(floorArr);
		
		sortAdapter = new SpinnerStringRedAdapter(this);
		sortArr = res.getStringArray(R.array.market_shops_sort_arr);
		sortAdapter.setList(sortArr);
		
		shopsControl = new ShopsControl(this);
	}
	
	@Override
	protected void initView() {
		search_content_et.setHint("请输入店铺名");
		title_name_tv.setText((marketName==null)?"":marketName);
		// Only pull-down is allowed at first; getShops enables pull-up once a full page arrives.
		marketshops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = marketshops_lv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(
				MarketShopsActivity.this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout)emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// 设置empty图片
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(shopsAdapter);
		marketshops_floor_spinner.setAdapter(floorAdapter);
		marketshops_sort_spinner.setAdapter(sortAdapter);
		marketshops_floor_spinner.setSelection(floorIndex);
		floorAdapter.setCurIndex(floorIndex);
	}
	
	@Override
	protected void initListener() {
		marketshops_lv.setOnRefreshListener(refreshListener);
		marketshops_floor_spinner.setOnItemSelectedListener(selectListener);
		marketshops_sort_spinner.setOnItemSelectedListener(selectListener);
		search_content_et.addTextChangedListener(searchWatcher);
	}
	
	/**
	 * 加载数据
	 */
	void queryList(){
		// Every query path goes through this check, so nothing is sent without a market id.
		if(marketId==null){
			ToastUtil.showToast(MarketShopsActivity.this, "数据错误！", false);
		}else{
			// The request is built once, so marketId and the page size of 20 are set only then;
			// page, floor, sort and name are refreshed on every call.
			if(request==null){
				request = new RequestMarketShopsBean();
				request.marketId = marketId;
				request.pg.pageSize = 20;
			}
			request.pg.currentPage = currentPageNo;
			if(floorIndex==0){
				request.floor = null;
			}else{
				// Labels are turned back into floor numbers. "B1楼" has "B" at 0 and "楼" at 2, so
				// substring(1, 2) gives "1" and the floor becomes "-1". "3楼" has no "B", so
				// substring(0, 1) gives "3". Index 0 is "全部" and sends no floor.
				int start = floorArr[floorIndex].indexOf("B");
				int end = floorArr[floorIndex].indexOf("楼");
				if(start!=-1){
					request.floor = "-"+floorArr[floorIndex].substring(start+1, end);
				}else{
					request.floor = floorArr[floorIndex].substring(0, end);
				}
			}
			// Only sort index 0 sends no order; every other index sends the same value.
			request.orderBy = (sortIndex==0)?null:"5";
			searchStr = search_content_et.getText().toString().trim();
			request.shopName = (searchStr.length()==0)?null:searchStr;
			if(conncetState){
				// The loading animation runs only when there is no data to show, so paging and
				// refreshing over a filled list do not cover it. empty_include is hidden during
				// loading and shown again in getShops.
				if(shopList==null||shopList.size()==0){
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage
							.getBackground();
					rocketAnimation.start();
				}
				shopsControl.requestMarketShops(request);
			}else{
				ToastUtil.showToast(MarketShopsActivity.this, R.string.net_error, false);
			}
		}
	}
	
	/**
	 * 返回店铺列表数据
	 */
	@Override
	public void getShops(ResultShopsBean shopsBean) {
		// Each outcome ends at the common steps below the branches, which close the pull
		// indicator, show the empty notice and stop the animation.
		if(shopsBean != null){
			if(shopsBean.status == 1){
				if(isDrop == 0){
					shopList = shopsBean.returnListObject;
					shopsAdapter.setList(shopList);
				}else if(isDrop == 1){
					if(shopList != null){
						shopList.clear();
						shopList = null;
					}
					shopList = shopsBean.returnListObject;
					shopsAdapter.setList(shopList);
				}else{
					if(shopList == null){
						shopList = new LinkedList<ShopBean>();
					}
					// An empty next page adds nothing and leaves the list as it was.
					if(shopsBean.returnListObject != null
							&& shopsBean.returnListObject.size() > 0){
						shopList.addAll(shopsBean.returnListObject);
						shopsAdapter.notifyDataSetChanged();
						marketshops_lv.onRefreshComplete();
					}
				}

				if (marketshops_lv != null) {
					// 20 matches the page size set in queryList. A full page means more may
					// follow, so pull-up is enabled. A short page disables it, so the user cannot
					// request past the end.
					if (shopsBean.returnListObject != null
							&& shopsBean.returnListObject.size() >= 20) {
						if (marketshops_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
							marketshops_lv
									.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						if (marketshops_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
							marketshops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}
			}else if(shopsBean.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(shopsBean.errorMsg);
				// Undoes the increment from onPullUpToRefresh so that no page is skipped on the
				// next attempt.
				if(isDrop == 2){
					currentPageNo--;
				}
			}else{
				ToastUtil.showToast(MarketShopsActivity.this, shopsBean.errorMsg, false);
				if(isDrop == 2){
					currentPageNo--;
				}
			}
		}else{
			ToastUtil.showToast(MarketShopsActivity.this, R.string.request_error, false);
			if(isDrop == 2){
				currentPageNo--;
			}
		}
		marketshops_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}

	/**
	 * 销毁资源
	 */
	@Override
	public void destoryRes() {
		super.destoryRes();
		if (marketshops_lv != null) {
			marketshops_lv.setAdapter(null);
			marketshops_lv = null;
		}
		if (shopsAdapter != null) {
			shopsAdapter.destory();
			shopsAdapter = null;
		}
		request = null;
		if (shopList != null) {
			shopList.clear();
			shopList = null;
		}
		if(shopsControl!=null){
			shopsControl.destory();
			shopsControl = null;
		}
		if(floorAdapter!=null){
			floorAdapter.destory();
			floorAdapter = null;
		}
		floorArr = null;
		if(sortAdapter!=null){
			sortAdapter.destory();
			sortAdapter = null;
		}
		sortArr = null;
		selectListener = null;
		searchStr = null;
		if(search_content_et!=null){
			search_content_et.removeTextChangedListener(searchWatcher);
		}
	}
	
	/**
	 * 根据起止楼层生成楼层列表，地下楼层以B开头，首项为"全部"
	 */
	public void getFloor(){
		// Labels run from the lowest basement upward, with "全部" inserted first. Start -3 and end
		// -1 give B3楼, B2楼, B1楼. Start -2 and end 3 give B2楼, B1楼, 1楼, 2楼, 3楼. Start 1 and end 5
		// give 1楼 to 5楼. There is no floor 0 in the mixed case.
		if(floorStart!=0||floorEnd!=0){
			LinkedList<String> strList = new LinkedList<String>();
			if(floorEnd<1){
				// i counts down from the basement depth -floorStart and stops above -floorEnd - 1.
				// With end -1 that bound is 0, so B1 is the last label.
				for(int i=-floorStart;i>-floorEnd-1;i--){
					strList.add("B"+i+"楼");
				}
			}else if(floorStart<0&&floorEnd>=1){
				for(int i=-floorStart;i>0;i--){
					strList.add("B"+i+"楼");
				}
				for(int i=1;i<floorEnd+1;i++){
					strList.add(i+"楼");
				}
			}else{
				for(int i=floorStart;i<floorEnd+1;i++){
					strList.add(i+"楼");
				}
			}
			strList.addFirst("全部");
			floorArr = strList.toArray(new String[strList.size()]);
			if(strList!=null){
				strList.clear();
			}
		}
	}
}
