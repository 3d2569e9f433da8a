/*
 * Runs a search screen that lists shop workers matching typed text plus area, sex and category
 * filters, one page at a time. Each trigger (search button, spinner change, empty-view tap, pull
 * down or pull up) sets currentPageNo and the load mode isDrop, then calls queryList, which builds
 * one reused request from the stored filter indices and the text box.
 * NearShopWorkerCommentListControl sends it, and the result comes back through
 * getNearShopWorkerCommentList. That callback replaces or appends rows according to isDrop and
 * switches the pull mode based on how many rows came back.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.adapters.NearShopWorkerCommentListAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.NearShopWorkerCommentBean;
import com.belrovia.client.controls.NearShopWorkerCommentListControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.db.KeyWordDB;
import com.belrovia.client.db.TypeDB;
import com.belrovia.client.interfaces.ResultNearShopWorkerCommnetInterface;
import com.belrovia.client.request.RequestNearShopWorkerCommentList;
import com.belrovia.client.result.ResultNearShopWorkerCommentList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the result interface so that NearShopWorkerCommentListControl, built with this
 * activity, can hand each page back through getNearShopWorkerCommentList.
 */
public class SeekWaiterListActivity extends BaseActivity implements
		ResultNearShopWorkerCommnetInterface {

	// 搜索列表
	@ViewInject(R.id.seeks_lv)
	PullToRefreshListView seeks_lv;
	@ViewInject(R.id.search_btn)
	Button search_btn;
	/**
	 * Labels for the sort spinner, read once in initView; queryList maps each position to a sex
	 * filter value.
	 */
	String[] sortArr = null;
	// 列表选择区域
	@ViewInject(R.id.shopworkers_area_spinner)
	Spinner shopworkers_area_spinner;
	// 列表选择排序
	@ViewInject(R.id.shopworkers_sort_spinner)
	Spinner shopworkers_sort_spinner;
	// 列表选择类型
	@ViewInject(R.id.shopworkers_type_spinner)
	Spinner shopworkers_type_spinner;
	// 搜索框
	@ViewInject(R.id.search_content_et)
	EditText search_content_et;
	// 搜索清除按钮
	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	@ViewInject(R.id.empty_ll)
	LinearLayout empty_ll;
	LinearLayout empty_include;

	SpinnerStringRedAdapter sortAdapter;
	SpinnerAddressRedAdapter areaAdapter, typeAdapter;
	/**
	 * Hold the current positions of the three spinners; selectListener queries only when a new
	 * position differs from these, so choosing the same item again does nothing. loadAreaData
	 * resets all three to 0, so the starting 1 for sortIndex does not survive onCreate.
	 */
	int sortIndex = 1, areaIndex = 0, typeIndex = 0;

	LinkedList<AddressBean> areaList, basicAreaList, typeList;
	NearShopWorkerCommentListAdapter nearShopWorkerCommentListAdapter;
	NearShopWorkerCommentListControl nearShopWorkerCommentListControl;
	LinkedList<NearShopWorkerCommentBean> nearShopWorkerCommentList;
	RequestNearShopWorkerCommentList request;
	/**
	 * Copied from the application in initParams and overwritten by LocationReciver; they go into
	 * every request as strings and stay 0 if no position is known.
	 */
	double lat = 0, lon = 0;
	String cityId, cityName, cityCode;
	String categroyName, smallCategoryId, bigCategoryId;
	/**
	 * Trimmed search text, or null when blank; queryList refreshes it on every call.
	 */
	String key;
	// 当前页码
	int currentPageNo = 1;
	// 加载方式: 0 首次, 1 刷新, 2 加载更多
	int isDrop = 0;

	@OnClick({ R.id.title_back_btn, R.id.search_btn, R.id.search_clear_iv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.search_btn:
			// Starts a fresh search from page 1 and empties the shown list before the query, so
			// old rows do not stay visible while the new results load.
			isDrop = 1;
			currentPageNo = 1;
			if(nearShopWorkerCommentList != null){
				nearShopWorkerCommentList.clear();
			}
			nearShopWorkerCommentListAdapter
					.setList(nearShopWorkerCommentList);
			queryList();

			// Runs after queryList because that call rereads key from the text box; the button is
			// only visible when the box holds non-blank text.
			KeyWordDB.saveKeyWord(this, key, 1);
			CommonUtil.hideKeyboard(this);
			break;
		case R.id.search_clear_iv:
			search_content_et.setText("");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_waiter);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		showKeyBoard();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Keeps an existing adapter so any rows it already holds are not lost.
		if (nearShopWorkerCommentListAdapter == null) {
			nearShopWorkerCommentListAdapter = new NearShopWorkerCommentListAdapter(
					this);
		}
		areaAdapter = new SpinnerAddressRedAdapter(this);
		typeAdapter = new SpinnerAddressRedAdapter(this);
		sortAdapter = new SpinnerStringRedAdapter(this);
		// City id, name and code come from stored preferences, falling back to the default
		// resource strings; cityCode is used for category lookups and cityId for area lookups and
		// requests.
		cityId = xmlDB.getKeyStringValue("cityid",
				res.getString(R.string.default_city_id));
		cityName = xmlDB.getKeyStringValue("cityname",
				getString(R.string.default_city_name));
		cityCode = xmlDB.getKeyStringValue("citycode",
				getString(R.string.default_city_code));
		MyApplication app = (MyApplication) getApplication();
		lat = app.lat;
		lon = app.lon;
		// The name is wrapped in % on both sides before lookup; a match sets bigCategoryId, and a
		// miss leaves it as it was.
		if (categroyName != null) {
			// 需要把商品类型转换成店铺类别
			TypeDB db = new TypeDB(this);
			AddressBean type = db.querySimilarByName(cityCode, "%"
					+ categroyName + "%", 1);
			if (type != null) {
				bigCategoryId = type.id;
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("搜索");
		
		// Pulling stays off until the first response; getNearShopWorkerCommentList then picks
		// pull-down-only or both directions.
		seeks_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = seeks_lv.getRefreshableView();
		actualListView.setAdapter(nearShopWorkerCommentListAdapter);
		// An inflated loading layout acts as the list's empty view. It shows the animated image
		// while a query runs and the refresh area (empty_include) after a response, as long as the
		// list has no rows.
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		// Hidden during loading; the callback makes it visible again after each response.
		empty_include.setVisibility(View.GONE);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		
		actualListView.setEmptyView(emptyLoadingView);
		
		
		shopworkers_area_spinner.setAdapter(areaAdapter);
		shopworkers_sort_spinner.setAdapter(sortAdapter);
		shopworkers_type_spinner.setAdapter(typeAdapter);
		if (sortArr == null) {
			sortArr = getResources().getStringArray(R.array.shopworker_sex_arr);
		}
		sortAdapter.setList(sortArr);
		// Must follow the adapter setup above, because it fills those adapters and resets the
		// spinner indices.
		loadAreaData();
	}

	@Override
	protected void initListener() {
		super.initListener();
		seeks_lv.setOnRefreshListener(refreshListener);	
		search_content_et.addTextChangedListener(searchWatcher);
		shopworkers_area_spinner.setOnItemSelectedListener(selectListener);
		shopworkers_sort_spinner.setOnItemSelectedListener(selectListener);
		shopworkers_type_spinner.setOnItemSelectedListener(selectListener);
	}

	/**
	 * Tapping the refresh icon in the empty view reloads page 1 in refresh mode, but only while
	 * connected.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(SeekWaiterListActivity.this,
						R.string.check_net, false);
			}			
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(SeekWaiterListActivity.this,
						R.string.check_net, false);
				// Ends the pull gesture right away, because no response will arrive to end it.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Shows the current date and time as the last-updated label while the next page loads.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Load the next page
			if (conncetState) {
				isDrop = 2;
				// The page number is raised before the query. The callback lowers it again if the
				// load fails, so the next pull asks for the same page.
				currentPageNo++;
				queryList();
			} else {
				ToastUtil.showToast(SeekWaiterListActivity.this,
						R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}

	};

	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the clear and search buttons only while the trimmed text is non-empty, and
			// changes a view's visibility only when it differs from the target.
			String content = s.toString().trim();
			if (content.length() > 0) {
				if (search_clear_iv.getVisibility() != View.VISIBLE) {
					search_clear_iv.setVisibility(View.VISIBLE);
				}
				if (search_btn.getVisibility() != View.VISIBLE) {
					search_btn.setVisibility(View.VISIBLE);
				}

			} else {
				if (search_clear_iv.getVisibility() != View.GONE) {
					search_clear_iv.setVisibility(View.GONE);
				}
				if (search_btn.getVisibility() != View.GONE) {
					search_btn.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LogUtils.e("beforeTextChanged=" + s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.e("afterTextChanged=" + s.toString());
		}
	};

	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Each spinner branch stores its new position, marks the adapter's current item,
			// resets to page 1 in refresh mode, empties the list and queries again.
			switch (arg0.getId()) {
			case R.id.shopworkers_area_spinner:
				if (arg2 != areaIndex) {
					areaIndex = arg2;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(nearShopWorkerCommentList != null){
						nearShopWorkerCommentList.clear();
					}
					nearShopWorkerCommentListAdapter
							.setList(nearShopWorkerCommentList);
					queryList();
				}
				break;
			case R.id.shopworkers_type_spinner:
				if (arg2 != typeIndex) {
					typeIndex = arg2;
					typeAdapter.setCurIndex(typeIndex);
					currentPageNo = 1;
					isDrop = 1;
					// Position 0 is the "全部" entry that loadAreaData puts first, so it removes the
					// category filter. Any other position uses that row's id, including the
					// "market" entry at the end.
					if (typeIndex == 0) {
						bigCategoryId = null;
					} else {
						bigCategoryId = typeList.get(typeIndex).id;
					}
					if(nearShopWorkerCommentList != null){
						nearShopWorkerCommentList.clear();
					}
					nearShopWorkerCommentListAdapter
							.setList(nearShopWorkerCommentList);
					queryList();
				}
				break;
			case R.id.shopworkers_sort_spinner:
				if (arg2 != sortIndex) {
					sortIndex = arg2;
					sortAdapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;
					if(nearShopWorkerCommentList != null){
						nearShopWorkerCommentList.clear();
					}
					nearShopWorkerCommentListAdapter
							.setList(nearShopWorkerCommentList);
					queryList();
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Focuses the search box, then asks for the soft keyboard 200 ms later, once the window can
	 * take input.
	 */
	void showKeyBoard() {
		search_content_et.setFocusable(true);
		search_content_et.setFocusableInTouchMode(true);
		search_content_et.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_content_et
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_content_et, 0);
				// The task runs only once, and cancelling the timer inside it ends the timer's
				// background thread.
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * Builds the request from the current page, text and filter state, then sends it through the
	 * control, which is created on first use.
	 */
	void queryList() {
		if (nearShopWorkerCommentListControl == null) {
			nearShopWorkerCommentListControl = new NearShopWorkerCommentListControl(
					this);
		}
		if (request == null) {
			request = new RequestNearShopWorkerCommentList();
			// Twenty rows per page; the callback treats a page shorter than 20 as the last one.
			request.pg.pageSize = 20;
		}
		if (cityId == null) {
			cityId = application.cityId;
		}
		request.city = cityId;
		request.latitude = lat + "";
		request.longtitude = lon + "";
		request.pg.currentPage = currentPageNo;
		key = search_content_et.getText().toString().trim();
		// Blank text becomes null so that no name filter is sent.
		key = key.length() == 0 ? null : key;
		request.name = key;
		// Positions 0 to 3 are the fixed radius entries, and later positions are districts from
		// AddressDB. For example, areaIndex 2 sends distance "1000" with no area, while areaIndex
		// 5 sends areaList.get(5).id (the second district row) with no distance.
		if (areaIndex < 4) {
			switch (areaIndex) {
			case 0:
				request.distance = null;
				break;
			case 1:
				request.distance = "500";
				break;
			case 2:
				request.distance = "1000";
				break;
			case 3:
				request.distance = "3000";
				break;
			}
			request.area = null;
		} else {
			request.distance = null;
			request.area = areaList.get(areaIndex).id;
		}

		request.bigCate = bigCategoryId;
		// Position 0 sends no sex value, 1 sends "2" and 2 sends "1", in the order of the
		// shopworker_sex_arr labels.
		switch (sortIndex) {
		case 0:
			request.sex = null;
			break;
		case 1:
			request.sex = "2";
			break;
		case 2:
			request.sex = "1";
			break;
		}
		if (request != null) {
			nearShopWorkerCommentListControl
					.requestNearShopWorkerComment(request);
			// The loading animation runs only when the list is empty, which is the only time the
			// empty view can be seen.
			if(nearShopWorkerCommentList == null || nearShopWorkerCommentList.size() == 0){
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		}
	}

	/**
	 * Rebuilds the area and category spinner lists from fixed entries plus local database rows,
	 * then resets every filter index to 0.
	 */
	void loadAreaData() {
		if (areaList == null) {
			areaList = new LinkedList<AddressBean>();
		} else {
			areaList.clear();
		}
		if (basicAreaList == null) {
			basicAreaList = new LinkedList<AddressBean>();
		} else {
			basicAreaList.clear();
		}
		AddressBean item = new AddressBean();
		item.name = "全部" + cityName;
		basicAreaList.add(item);
		item = new AddressBean();
		item.name = "500米";
		basicAreaList.add(item);
		item = new AddressBean();
		item.name = "1000米";
		basicAreaList.add(item);
		item = new AddressBean();
		item.name = "3000米";
		basicAreaList.add(item);
		// The four fixed entries always come first, which is what the areaIndex < 4 boundary in
		// queryList relies on.
		areaList.addAll(basicAreaList);
		AddressDB db = new AddressDB(this);
		LinkedList<AddressBean> tmpList = db.queryByParnetBySort(cityId, 3);
		if (tmpList != null && tmpList.size() > 0) {
			areaList.addAll(tmpList);
			tmpList.clear();
		}
		db.destory();
		areaAdapter.setList(areaList);
		shopworkers_area_spinner.setSelection(areaIndex);
		sortIndex = 0;
		areaIndex = 0;
		typeIndex = 0;
		areaAdapter.setCurIndex(areaIndex);

		TypeDB typedb = new TypeDB(this);
		// Top-level categories for the city, with "全部" (id "1") put first and a "market" entry
		// added last; typeIndex 0 is always that first entry.
		typeList = typedb.queryByParnet(cityCode, "-1", 1);
		AddressBean bigEmpty = new AddressBean();
		bigEmpty.name = "全部";
		bigEmpty.id = "1";
		typeList.addFirst(bigEmpty);
		AddressBean market = new AddressBean();
		market.name = "商场/超市";
		market.id = "market";
		typeList.addLast(market);
		typedb.destory();
		typeAdapter.setList(typeList);
	}

	/**
	 * Replaces the stored coordinates with the ones in the broadcast, using 0 for any missing
	 * extra; the next queryList sends them.
	 */
	class LocationReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				lat = intent.getDoubleExtra("lat", 0);
				lon = intent.getDoubleExtra("lon", 0);
			}
		}
	}

	@Override
	public void getNearShopWorkerCommentList(ResultNearShopWorkerCommentList data) {
		if (data != null) {
			if (data.status == 1) {
				empty_ll.setVisibility(View.GONE);
				// Mode 0 uses the returned list as is; mode 1 drops the old list and shows the new
				// one.
				if (isDrop == 0) {
					nearShopWorkerCommentList = data.returnListObject;
					if (nearShopWorkerCommentListAdapter != null
							&& nearShopWorkerCommentList != null) {
						nearShopWorkerCommentListAdapter
								.setList(nearShopWorkerCommentList);
					}
				} else if (isDrop == 1) {
					// 刷新
					if (nearShopWorkerCommentList != null) {
						nearShopWorkerCommentList.clear();
						nearShopWorkerCommentList = null;
					}
					nearShopWorkerCommentList = data.returnListObject;
					nearShopWorkerCommentListAdapter
							.setList(nearShopWorkerCommentList);
				} else {
					// Load-more mode appends to the existing list and refreshes the adapter, and
					// it shows a "no more data" toast when the page comes back empty.
					if (nearShopWorkerCommentList == null) {
						nearShopWorkerCommentList = new LinkedList<NearShopWorkerCommentBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						nearShopWorkerCommentList
								.addAll(data.returnListObject);
						nearShopWorkerCommentListAdapter
								.notifyDataSetChanged();
						if(seeks_lv != null){
							seeks_lv.onRefreshComplete();
						}
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				// For example, 20 returned rows allow pulling both ways, while 13 rows, or none,
				// leave only pull-down so that no empty next page is requested.
				if (data.returnListObject == null || data.returnListObject.size() <20) {
					// 没有更多数据
					if (seeks_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START ) {
						seeks_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// 可能还有更多数据, 允许上拉加载
					if (seeks_lv.getMode() != PullToRefreshBase.Mode.BOTH ) {
						seeks_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			} else {
				empty_ll.setVisibility(View.VISIBLE);
				ToastUtil.showToast(this, data.errorMsg, false);
				// Undoes the increment from onPullUpToRefresh: a failed load of page 3 sets the
				// page back to 2, so the next pull asks for page 3 again.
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
		// Runs for every response, whether it succeeded, failed or was null. It ends any pull
		// gesture, shows the refresh area and stops the animation started in queryList.
		if(seeks_lv != null){
			seeks_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
		
	}
}
