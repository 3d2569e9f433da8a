/*
 * Shows a paged list of shops near the user, filtered by distance or district, by category and by
 * sort order, each chosen from a spinner. onCreate runs initParams, initView and initListener in
 * that order, then loadAreaData, which fills the area and category spinners from local databases
 * and starts the first query. queryList builds one reused RequestShopListBean from shared fields
 * (currentPageNo, areaIndex, sortIndex, bigCategoryId, lat, lon) and passes it to ShopsControl.
 * Results come back through getShops, which replaces or extends shopList according to isDrop. Pull
 * gestures, spinner changes, search and the empty-view button all set isDrop and currentPageNo
 * before calling queryList.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.adapters.ShopsAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.ShopsControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.db.TypeDB;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.request.RequestShopListBean;
import com.belrovia.client.result.ResultShopsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 根据商户类别来展示商户的列表信息
 */
public class ShopsActivity extends BaseActivity implements ResultShopsInterface {

	// 页面的Layout控件对象
	@ViewInject(R.id.shops_lv)
	PullToRefreshListView shops_lv;

	@ViewInject(R.id.shops_area_spinner)
	Spinner shops_area_spinner;
	@ViewInject(R.id.shops_sort_spinner)
	Spinner shops_sort_spinner;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;
	
	@ViewInject(R.id.shops_type_spinner)
	Spinner shops_type_spinner;

	// 页面的数据对象
	ShopsControl shopsControl;
	ShopsAdapter shopsAdapter;
	RequestShopListBean request;
	/**
	 * Rows shown by shopsAdapter; getShops replaces it on a first load or refresh and appends to
	 * it when loading the next page.
	 */
	LinkedList<ShopBean> shopList = null;
	// 当前页码
	private int currentPageNo = 1;
	// 不下拉0,下拉刷新1,上拉加载更多2
	private int isDrop = 0;
	/**
	 * Registered in onStart and unregistered in onStop, so coordinates only update while the page
	 * is visible.
	 */
	private LocationReciver m_receiver;
	private IntentFilter m_filter;
	/**
	 * Seeded from the application in initParams and overwritten by LocationReciver; a zero in
	 * either blocks a query unless key is set.
	 */
	double lat, lon;
	String categroyName;
	/**
	 * Sent as request.bigCate; null means no category filter.
	 */
	String  bigCategoryId;
	String smallCategoryId;
	/**
	 * First four entries are fixed (whole city, 500, 1000, 3000 m) and district entries follow, so
	 * index 0-3 selects a distance and index 4 or more selects a district.
	 */
	LinkedList<AddressBean> areaList;
	/**
	 * Index 0 is a synthetic "all" entry, so spinner positions line up with list positions.
	 */
	LinkedList<AddressBean> typeList;

	String cityId;
	AddressBean curArea;
	String cityName;
	
	/**
	 * Category position passed in the intent, used to preselect the type spinner.
	 */
	int position;
	
	String cityCode;
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	LinearLayout empty_include;
	String[] sortArr = null;
	SpinnerAddressRedAdapter typeAdapter;
	SpinnerAddressRedAdapter areaAdapter;
	SpinnerStringRedAdapter sortAdapter;

	/**
	 * Handles the title "more" button, the search button and the back button.
	 */
	@OnClick({ R.id.title_more_btn, R.id.search_btn, R.id.shops_title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_more_btn:
			Intent seekIntent = new Intent();
			seekIntent.setClass(this, SeekListActivity.class);
			// The id and name arrays are read at the same index, so entry 12 of each must describe
			// the same event.
			MyApplication myapp = (MyApplication) getApplication();
			if (myapp != null) {
				Resources res = getResources();
				BdStatistics.logEvent(myapp.getBdStatistics(), res
						.getStringArray(R.array.bd_statistic_id_arr)[12], res
						.getStringArray(R.array.bd_statistic_name_arr)[12]);
			}
			startActivity(seekIntent);
			break;
		

		// 点击搜搜
		case R.id.search_btn:
			// isDrop 1 with page 1 makes getShops replace the list instead of appending.
			isDrop = 1;
			currentPageNo = 1;
			queryList();
			CommonUtil.hideKeyboard(this);
			break;
		// 返回
		case R.id.shops_title_back_btn:
			exitFunction();
			break;
		}
	}
	 /**
	  * Built once by loadAreaData and copied to the head of areaList on every call.
	  */
	 LinkedList<AddressBean> basicAreaList;
	String key;
	// 页面初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		if (cityId != null) {
			loadAreaData();
		}
		if (application != null) {
			Resources res = getResources();
			BdStatistics.logEvent(application.getBdStatistics(), res
					.getStringArray(R.array.bd_statistic_id_arr)[15], res
					.getStringArray(R.array.bd_statistic_name_arr)[15]);
		}
	}

	/**
	 * Selected spinner positions; all start at 0, so the initial callback at position 0 matches
	 * them and does not trigger a duplicate query.
	 */
	int sortIndex;
	int areaIndex = 0;
	int typeIndex  = 0;
	boolean isAllShop=true;
	// 初始化参数
	@Override
	protected void initParams() {
		shopsControl = new ShopsControl(this);
		shopsAdapter = new ShopsAdapter(this, 0);
		m_receiver = new LocationReciver();
		m_filter = new IntentFilter();
		// Only broadcasts with this action reach LocationReciver.
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
		// Stored city values fall back to resource defaults when nothing has been saved.
		cityId = xmlDB.getKeyStringValue("cityid",
				res.getString(R.string.default_city_id));
		cityName = xmlDB.getKeyStringValue("cityname",
				res.getString(R.string.default_city_name));
		cityCode = xmlDB.getKeyStringValue("citycode",
				getString(R.string.default_city_code));
		MyApplication myapp = (MyApplication) getApplication();
		lat = myapp.lat;
		lon = myapp.lon;
		if (getIntent() != null) {
			categroyName = getIntent().getStringExtra("name");
			position = getIntent().getIntExtra("position",0);
			if (categroyName != null) {
				TypeDB typedb = new TypeDB(this);
				
				// The name is wrapped in % wildcards for a partial match, e.g. "Food" becomes
				// "%Food%"; if nothing matches, bigCategoryId stays null and no category filter is
				// sent.
				AddressBean bigCate = typedb.querySimilarByName(cityCode, "%"
						+ categroyName + "%", 1);
				if (bigCate != null) {
					bigCategoryId = bigCate.id;
				}
			} 
		}
		areaAdapter = new SpinnerAddressRedAdapter(this);
		sortAdapter= new SpinnerStringRedAdapter(this);
		if (sortArr == null) {
			sortArr = res.getStringArray(R.array.shops_sort_arr);
		}
		sortAdapter.setList(sortArr);
		typeAdapter = new SpinnerAddressRedAdapter(this);
	}

	// 初始化控件
	@Override
	protected void initView() {
		title_name_tv.setText("商户列表");
		// Only pull-down is enabled at first; getShops turns on pull-up once a full page arrives.
		shops_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = shops_lv.getRefreshableView();
		// The empty view shows a loading animation while a request runs and empty_include when
		// nothing was found.
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyView
				.findViewById(R.id.empty_include);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyView);
		actualListView.setAdapter(shopsAdapter);
		//设置适配器
		shops_area_spinner.setAdapter(areaAdapter);
		shops_sort_spinner.setAdapter(sortAdapter);
		shops_type_spinner.setAdapter(typeAdapter);
		if(position !=0){
			shops_type_spinner.setSelection(position);
		}
	}

	// 初始化监听器
	@Override
	protected void initListener() {
		shops_lv.setOnRefreshListener(refreshListener);
		//设置适配器的事件监听
		shops_area_spinner.setOnItemSelectedListener(selectListener);
		shops_sort_spinner.setOnItemSelectedListener(selectListener);
		shops_type_spinner.setOnItemSelectedListener(selectListener);
	}

	// 空列表页刷新按钮的监听器
	OnClickListener refreshListListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net,
						false);
			}
		}
	};

	// 刷新列表监听器
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The label shows the time of this pull.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net,
						false);
				// No query runs here, so the refresh indicator must be dismissed directly or it
				// stays visible.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				isDrop = 2;
				// The page is advanced before the query; getShops and queryList step it back on
				// failure, e.g. page 2 failing returns to 1 so the next pull asks for page 2
				// again.
				currentPageNo++;
				queryList();
			} else {
				ToastUtil.showToast(ShopsActivity.this, R.string.check_net,
						false);
				refreshView.onRefreshComplete();
			}
		}
	};
	
	//spinner的适配器选择监听器的类（公共）
	OnItemSelectedListener selectListener = new OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			//设置区域的事件监听
			case R.id.shops_area_spinner:
				// Reselecting the current item is ignored, so no duplicate request is sent.
				if (position != areaIndex) {
					areaIndex = position;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
					isDrop = 1;
					// Clearing the list and pushing it to the adapter empties the screen at once,
					// so the loading animation shows while the new first page loads.
					if (shopList != null) {
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					if (conncetState) {
						queryList();
					} else {
						ToastUtil.showToast(ShopsActivity.this,
								R.string.check_net, false);
					}
				}
				break;
			case R.id.shops_sort_spinner:
				if (position != sortIndex) {
					sortIndex = position;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					if (shopList != null) {
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					if (conncetState) {
						queryList();
					} else {
						ToastUtil.showToast(ShopsActivity.this,
								R.string.check_net, false);
					}
				}
				break;
			case R.id.shops_type_spinner:
				if (position != typeIndex) {
					typeIndex = position;
					typeAdapter.setCurIndex(typeIndex);
					currentPageNo = 1;
					isDrop = 1;
					// Position 0 is the "all" entry, which clears the filter; other positions take
					// the id from typeList at the same index.
					if(typeIndex == 0){
						bigCategoryId = null;
					}else{
						bigCategoryId = typeList.get(typeIndex).id;
					}
					
					if (shopList != null) {
						shopList.clear();
					}
					shopsAdapter.setList(shopList);
					if (conncetState) {
						queryList();
					} else {
						ToastUtil.showToast(ShopsActivity.this,
								R.string.check_net, false);
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (m_receiver != null && m_filter != null) {
			registerReceiver(m_receiver, m_filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
		}
	}

	// 广播接收器
	class LocationReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Missing extras default to 0, which queryList treats as having no position.
				lat = intent.getDoubleExtra("lat", 0);
				lon = intent.getDoubleExtra("lon", 0);
			}
		}
	}

	@Override
	public void destoryRes() {
		// Releases adapters, controls, lists and spinner bindings and nulls the fields; getShops
		// and queryList test shops_lv for null before using it.
		super.destoryRes();
		bigCategoryId  = null;
		smallCategoryId =null;
		categroyName =null;
		if (shops_lv != null) {
			shops_lv.setAdapter(null);
			shops_lv = null;
		}
		if (shopsControl != null) {
			shopsControl.destory();
			shopsControl = null;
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
		cityId = null;
		if (basicAreaList != null) {
			basicAreaList.clear();
			basicAreaList = null;
		}
		if (areaList != null) {
			areaList.clear();
			areaList = null;
		}
		curArea = null;
		sortArr = null;
		cityId = null;
		if (shops_area_spinner != null) {
			shops_area_spinner.setOnItemSelectedListener(null);
			shops_area_spinner.setAdapter(null);
			shops_area_spinner = null;
		}
		if (shops_sort_spinner != null) {
			shops_sort_spinner.setOnItemSelectedListener(null);
			shops_sort_spinner.setAdapter(null);
			shops_sort_spinner = null;
		}
		if(areaAdapter!= null){
			areaAdapter.destory();
			areaAdapter = null;
		}
		if(sortAdapter != null){
			sortAdapter.destory();
			sortAdapter  = null;
		}
		key = null;
	}

	@Override
	public void getShops(ResultShopsBean data) {
		if (data != null) {
			if (data.status == 1) {
				if (isDrop == 0) {
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				} else if (isDrop == 1) {
					if (shopList != null) {
						shopList.clear();
						shopList = null;
					}
					shopList = data.returnListObject;
					shopsAdapter.setList(shopList);
				} else {
					if (shopList == null) {
						shopList = new LinkedList<ShopBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						shopList.addAll(data.returnListObject);
						shopsAdapter.notifyDataSetChanged();
						if (shops_lv != null) {
							shops_lv.onRefreshComplete();
						}
					}
				}
				// Page size is 20, so a full page enables pull-up for more, e.g. 20 rows gives
				// BOTH while 7 rows gives PULL_FROM_START and no further paging.
				if (shops_lv != null) {
					if (data.returnListObject != null
							&& data.returnListObject.size() >= 20) {
						if (shops_lv.getMode() != Mode.BOTH) {
							shops_lv.setMode(Mode.BOTH);
						}
					} else {
						if (shops_lv.getMode() != Mode.PULL_FROM_START) {
							shops_lv.setMode(Mode.PULL_FROM_START);
						}
					}
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				// A failed load-more rolls the page back so the same page is asked for next time.
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			if (isDrop == 2) {
				currentPageNo--;
			}
		}
		// Runs on every outcome, ending the refresh gesture and replacing the animation with the
		// empty message.
		if (shops_lv != null) {
			shops_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
	}

	// 查询列表数据
	void queryList() {
		// Created once and reused; city and page size are fixed when it is first built, and later
		// calls change only the other fields.
		if (request == null) {
			request = new RequestShopListBean();
			request.city = cityId;
			request.pg.pageSize = 20;
		}
		request.pg.currentPage = currentPageNo;
		// Example: areaIndex 2 gives distance "1000" with no district; areaIndex 5 clears distance
		// and sends the id of the second district entry.
		if(areaIndex<4){
			switch(areaIndex){
			case 0:
				request.distance = null;
				break;
			case 1:
				// 500米
				request.distance = "500";
				break;
			case 2:
				// 1000米
				request.distance = "1000";
				break;
			case 3:
				// 3000米
				request.distance = "3000";
				break;
			}
			request.area = null;
		}
		else{
			request.distance = null;
			request.area =areaList.get(areaIndex).id;
		}
		// A search key drops every category, district and distance filter.
		if(key == null){
			request.bigCate = bigCategoryId;
			request.smallCate1 = smallCategoryId;
		}
		else {
			request.bigCate = null;
			request.smallCate1 = null;
			request.area= null;
			request.distance = null;
		}

		// Without a search key the request needs coordinates; if either is zero the query is
		// cancelled and a load-more page is rolled back.
		if (key == null && (lat == 0 || lon == 0)) {
			ToastUtil.showToast(this, R.string.gps_error, false);
			if (isDrop == 2) {
				currentPageNo--;
			}
			if (shops_lv != null) {
				shops_lv.onRefreshComplete();
			}
		} else {
			request.latitude = "" + lat;
			request.longtitude = "" + lon;
			// Position 0 sends no ordering, 1 sends "1" and 2 sends "6"; any other position keeps
			// the previous value.
			switch (sortIndex) {
				case 0:
					// 默认排序
					request.orderBy = null;
					break;
				case 1:
					request.orderBy = "1";
					break;
				case 2:
					request.orderBy = "6";
					break;
				default :
					break;
			}
			shopsControl.requestNearbyShops(request);
			// The animation runs only when the list is empty, hiding empty_include so only the
			// animation shows.
			if (shopList == null || shopList.size() == 0) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		}
	}

	// 加载区域列表数据
	void loadAreaData() {

		
		// Rebuilt on every call so entries are never duplicated.
		if (areaList == null) {
			areaList = new LinkedList<AddressBean>();
		} else {
			areaList.clear();
		}
		if (basicAreaList == null) {
			// These four entries must stay in this order to match the distance switch in
			// queryList.
			basicAreaList = new LinkedList<AddressBean>();
			AddressBean basicBean = new AddressBean();
			basicBean.name = "全部" + cityName;
			basicAreaList.add(basicBean);
			basicBean = new AddressBean();
			basicBean.name = "500米";
			basicAreaList.add(basicBean);
			basicBean = new AddressBean();
			basicBean.name = "1000米";
			basicAreaList.add(basicBean);
			basicBean = new AddressBean();
			basicBean.name = "3000米";
			basicAreaList.add(basicBean);

		}
		areaList.addAll(basicAreaList);
		
			AddressDB dbTool = new AddressDB(this);
			// District entries for cityId are appended after the fixed four, starting at index 4.
			LinkedList<AddressBean> tmpList = dbTool.queryByParnetBySort(cityId,
					3);
			if (tmpList != null && tmpList.size() > 0) {
				areaList.addAll(tmpList);
				tmpList.clear();

			}
			dbTool.destory();
			areaAdapter.setList(areaList);
			// Restores the previous area selection after the adapter's list is replaced.
			shops_area_spinner.setSelection(areaIndex);
			areaAdapter.setCurIndex(areaIndex);
		
		TypeDB typedb = new TypeDB(this);
		// Top-level categories for the city; the "all" entry is added at the front so index 0
		// means no category filter.
		typeList = typedb.queryByParnet(cityCode, "-1", 1);
		AddressBean bigEmpty = new AddressBean();
		bigEmpty.name = "全部";
		bigEmpty.id = "1";
		typeList.addFirst(bigEmpty);
		typedb.destory();
		typeAdapter.setList(typeList);
		
		
		// The first query runs only when no rows are shown yet.
		if(shopList == null ||shopList.size() == 0){
			queryList();
		}
	}

}
