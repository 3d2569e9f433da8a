/*
 * Shows a pull-to-refresh list of shops with bank-card promotions, filtered by three spinners:
 * bank, distance or district, and category. onCreate sets up state through initParams, initView
 * and initListener, fills the area and category spinners from local databases, then calls
 * queryList. initView also asks BankListControl for the banks, and that reply arrives in
 * getBankList. Each filter change, pull or retry sets startLine and isDrop and then calls
 * queryList, whose reply comes back to getShopListOfBankActivity, which replaces or extends
 * shopOfBankActivityList according to isDrop. The activity's lat and lon are kept current by a
 * location broadcast receiver that is registered between onStart and onStop.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.BankNameListAdapter;
import com.belrovia.client.adapters.ListPromotionSalellAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.BankBean;
import com.belrovia.client.bean.NearShopOfBankActivityListBean;
import com.belrovia.client.bean.SpecialSalePageBean;
import com.belrovia.client.controls.BankListControl;
import com.belrovia.client.controls.NearSalesesControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.db.TypeDB;
import com.belrovia.client.interfaces.ResultBankListInterface;
import com.belrovia.client.interfaces.ResultShopListOfBankActivityInterface;
import com.belrovia.client.request.RequestNearShopOfBankActivityBean;
import com.belrovia.client.result.ResultBankListBean;
import com.belrovia.client.result.ResultShopListOfBankActivityBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 
 * 银行活动页面
 * 
 */
public class BankActivityListActivity extends BaseActivity implements
		ResultShopListOfBankActivityInterface, ResultBankListInterface {

	@ViewInject(R.id.pulltorefresh_lv)
	PullToRefreshListView pulltorefresh_lv;
	@ViewInject(R.id.shops_sort_spinner)
	Spinner shops_bank_spinner;
	@ViewInject(R.id.shops_area_spinner)
	Spinner shops_area_spinner;
	@ViewInject(R.id.shops_type_spinner)
	Spinner shops_type_spinner;
	/**
	 * Holds only the location action added in initParams; it is used with m_receiver between
	 * onStart and onStop.
	 */
	private IntentFilter m_filter;
	private LocationReciver m_receiver;

	/**
	 * Rows for the area spinner: the four fixed entries of basicAreaList, followed by districts
	 * from AddressDB, so positions 4 and up are districts.
	 */
	LinkedList<AddressBean> areaList;
	LinkedList<AddressBean> basicAreaList;
	/**
	 * Category rows from TypeDB, with an added 全部 row at position 0.
	 */
	LinkedList<AddressBean> typeList;

	SpinnerAddressRedAdapter areaAdapter;
	BankNameListAdapter bankAdapter;
	SpinnerAddressRedAdapter typeAdapter;

	String cityId;
	String cityName;
	String cityCode;
	/**
	 * Latest coordinates. A 0 in either one means no fix to queryList, which then falls back to
	 * the application's values.
	 */
	double lat;
	double lon;

	String categroyName;
	SpecialSalePageBean page;

	NearSalesesControl salesesControl;

	RequestNearShopOfBankActivityBean requestShopListOfBankActivity;
	/**
	 * Rows shown in the list. A first-page reply replaces it and a next-page reply appends to it.
	 */
	NearShopOfBankActivityListBean shopOfBankActivityList;
	/**
	 * 银行的选择请求
	 */
	BankListControl bankListControl;
	BankBean bankBean;

	ListPromotionSalellAdapter salesesAdapter;

	String type;

	String bigCategoryId;
	String smallCategoryId;

	String bankName;
	/**
	 * Bank id passed in by the intent. While it is non-empty it overrides the bank spinner in
	 * queryList; setBid empties it once the spinner has been set.
	 */
	String bankId;
	/**
	 * Start row sent with each request. 1 means the first page; a pull-up copies the value from
	 * the last reply's page.
	 */
	int startLine = 1;

	/**
	 * Tells getShopListOfBankActivity how to apply a reply. 0 (the initial value, never assigned
	 * again) and 1 replace the list, and 2 appends the rows as the next page.
	 */
	private int isDrop = 0;
	boolean isActivie = false;
	ImageView rocketImage;
	LinearLayout empty_include;
	AnimationDrawable rocketAnimation;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	/**
	 * 各下拉框当前选中的位置，初始为0
	 */
	int bankIndex = 0;
	int areaIndex = 0;
	int typeIndex = 0;

	/**
	 * Only the title's back button is bound here, and it leaves through exitFunction.
	 */
	@OnClick(value = { R.id.shops_title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.shops_title_back_btn:
			exitFunction();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pullrefresh_lv);
		ViewUtils.inject(this);
		initParams();
		initView();

		initListener();

		// The city id is read again after initParams and initView have read it. A null id skips
		// both steps, and an empty id still loads the area spinner but sends no first query.
		XmlDB xmlDb = XmlDB.getInstance(getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid",
				getString(R.string.default_city_id));
		if (cityId != null) {
			loadAreaData();
		}

		if (cityId != null && cityId.length() > 0) {
			queryList();
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		m_receiver = new LocationReciver();
		m_filter = new IntentFilter();
		// Only broadcasts with this action reach LocationReciver.
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");

		cityId = xmlDB.getKeyStringValue("cityid",
				res.getString(R.string.default_city_id));
		cityName = xmlDB.getKeyStringValue("cityname",
				res.getString(R.string.default_city_name));
		cityCode = xmlDB.getKeyStringValue("citycode",
				getString(R.string.default_city_code));

		MyApplication app = (MyApplication) getApplication();
		lat = app.lat;
		lon = app.lon;

		salesesControl = new NearSalesesControl(this);
		bankListControl = new BankListControl(this);
		areaAdapter = new SpinnerAddressRedAdapter(this);
		bankAdapter = new BankNameListAdapter(this);
		typeAdapter = new SpinnerAddressRedAdapter(this);

		// The intent's name and id extras pick a bank. A non-empty id makes getBankList select
		// that bank once the bank list arrives.
		if (getIntent() != null) {

			bankName = getIntent().getStringExtra("name");

			bankId = getIntent().getStringExtra("id");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("持卡特惠");
		if (salesesAdapter == null) {
			salesesAdapter = new ListPromotionSalellAdapter(this);
		}
		// The list starts with pull-down only; getShopListOfBankActivity turns on pull-up once a
		// reply's page reports more rows.
		pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = pulltorefresh_lv.getRefreshableView();
		actualListView
				.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
		// The empty view holds a loading animation and the empty_include block with a refresh
		// image. queryList hides the block and starts the animation, and every reply shows the
		// block again and stops the animation.
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);

		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) (emptyLoadingView
				.findViewById(R.id.empty_refresh_iv));
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(salesesAdapter);

		XmlDB xmlDb = XmlDB.getInstance(getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid",
				getString(R.string.default_city_id));
		cityName = xmlDb.getKeyStringValue("cityname",
				getString(R.string.default_city_name));
		cityCode = xmlDb.getKeyStringValue("citycode",
				getString(R.string.default_city_code));

		MyApplication app = (MyApplication) getApplication();
		lat = app.lat;
		lon = app.lon;
		// The bank list is fetched asynchronously. Its reply goes to getBankList, which fills
		// bankAdapter and may call setBid.
		if (bankBean == null) {

			bankBean = new BankBean();

		}
		bankListControl.requestBankList(bankBean);

		// 设置对应的adapter
		shops_area_spinner.setAdapter(areaAdapter);
		shops_bank_spinner.setAdapter(bankAdapter);
		shops_type_spinner.setAdapter(typeAdapter);

	}

	@Override
	protected void initListener() {
		super.initListener();
		pulltorefresh_lv.setOnRefreshListener(refreshListener);
		shops_area_spinner.setOnItemSelectedListener(selectListener);
		shops_bank_spinner.setOnItemSelectedListener(selectListener);
		shops_type_spinner.setOnItemSelectedListener(selectListener);
	}

	/**
	 * Rebuilds areaList and typeList for the current city and resets all three spinner indexes to
	 * 0. The first four area rows are fixed distance choices that queryList maps by position, so
	 * their order and count must match the switch there.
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

		AddressBean item1 = new AddressBean();
		item1.name = "500米";
		basicAreaList.add(item1);

		AddressBean item2 = new AddressBean();
		item2.name = "1000米";
		basicAreaList.add(item2);

		AddressBean item3 = new AddressBean();
		item3.name = "3000米";
		basicAreaList.add(item3);

		areaList.addAll(basicAreaList);

		AddressDB db = new AddressDB(this);
		// Districts are added after the four fixed rows. A null or empty result leaves only the
		// distance choices.
		LinkedList<AddressBean> tmpList = db.queryByParnetBySort(cityId, 3);
		if (tmpList != null && tmpList.size() > 0) {
			areaList.addAll(tmpList);
			tmpList.clear();
		}

		db.destory();

		areaAdapter.setList(areaList);
		// The spinner is positioned with the old areaIndex before the indexes below are reset to
		// 0.
		shops_area_spinner.setSelection(areaIndex);

		bankIndex = 0;
		areaIndex = 0;
		typeIndex = 0;

		areaAdapter.setCurIndex(areaIndex);

		TypeDB typedb = new TypeDB(this);
		// The added 全部 row sits at position 0, and selectListener maps that position to a null
		// bigCategoryId, so this row's id is never sent.
		typeList = typedb.queryByParnet(cityCode, "-1", 1);
		// 加入全部
		AddressBean bigEmpty = new AddressBean();
		bigEmpty.name = "全部";
		bigEmpty.id = "1";
		typeList.addFirst(bigEmpty);

		typedb.destory();
		typeAdapter.setList(typeList);

	}

	/**
	 * Redraws the list from the adapter's current data without fetching anything.
	 */
	public void updateListAdapter() {
		if (salesesAdapter != null) {
			salesesAdapter.notifyDataSetChanged();
		}
	}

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

	/**
	 * Copies lat and lon from each location broadcast. A missing extra becomes 0, which queryList
	 * treats as no fix.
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

	/**
	 * Builds the request from the city, coordinates, start row, distance or area, bank and
	 * category, and sends it; the reply arrives in getShopListOfBankActivity. One request object
	 * is reused, so each field set here overwrites the value from the previous call.
	 */
	void queryList() {
		if (requestShopListOfBankActivity == null) {
			requestShopListOfBankActivity = new RequestNearShopOfBankActivityBean();
		}
		requestShopListOfBankActivity.city = cityId;

		double lat = this.lat;
		double lon = this.lon;
		// A 0 in either coordinate counts as no fix, so both fall back to the application's
		// values. If they are still 0, an error toast is shown, the pull indicator is closed and
		// no request is sent.
		if (lat == 0 || lon == 0) {
			lat = application.lat;
			lon = application.lon;
		}

		if (lat == 0 || lon == 0) {
			ToastUtil.showToast(this, R.string.gps_error, false);
			pulltorefresh_lv.onRefreshComplete();
			return;
		}
		requestShopListOfBankActivity.latitude = lat + "";
		requestShopListOfBankActivity.longtitude = lon + "";
		requestShopListOfBankActivity.page.startLine = startLine;

		// Example: areaIndex 2 sends distance 1000 and no area, while areaIndex 5 sends no
		// distance and the id of areaList.get(5), the second district.
		if (areaIndex < 4) {// 前四项为距离选项
			switch (areaIndex) {
			case 0:
				requestShopListOfBankActivity.distance = null;
				break;
			case 1:
				// 选择为500米
				requestShopListOfBankActivity.distance = "500";
				break;
			case 2:
				// 选择为1000米
				requestShopListOfBankActivity.distance = "1000";
				break;
			case 3:
				requestShopListOfBankActivity.distance = "3000";
				// 选择为3000米
				break;
			default:
				break;
			}
			requestShopListOfBankActivity.area = null;

		} else {
			requestShopListOfBankActivity.distance = null;
			requestShopListOfBankActivity.area = areaList.get(areaIndex).id;
		}
		// A bankId from the intent wins. Otherwise the bank spinner's row is used, and a bankIndex
		// past the end of the loaded list, including before the list arrives, sends no bank id.
		if (bankId != null && bankId.length() > 0) {
			// 从上个界面传过来的
			requestShopListOfBankActivity.bankId = bankId;
		} else {

			if (bankAdapter != null && bankAdapter.bankList != null
					&& bankAdapter.bankList.size() > bankIndex) {
				requestShopListOfBankActivity.bankId = bankAdapter.bankList
						.get(bankIndex).id;
			} else {
				requestShopListOfBankActivity.bankId = null;
			}
		}

		requestShopListOfBankActivity.bigCate = bigCategoryId;

		if (lat == 0 || lon == 0) {
			ToastUtil.showToast(this, R.string.gps_error, false);
			return;
		}
		salesesControl.requestShopListOfBankActivity(requestShopListOfBankActivity);
		// If nothing is listed yet, the empty view switches to its loading animation until the
		// reply arrives.
		if (shopOfBankActivityList == null
				|| shopOfBankActivityList.shopList == null

				|| shopOfBankActivityList.shopList.size() == 0) {
			if (empty_include != null) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		}

	}

	/**
	 * 设置一个银行ID
	 * 
	 * @param bid
	 */
	public void setBid(String bid) {
		// Selects the bank whose id matches bid and reloads page 1 with area and category reset to
		// their first rows. The search starts at row 1, so when no row matches, bankIndex stays 0.
		if (bid == null || bid.length() == 0) {
			return;
		}
		startLine = 1;
		isDrop = 1;

		bankIndex = 0;
		typeIndex = 0;
		areaIndex = 0;

		int size = bankAdapter.bankList.size();

		for (int i = 1; i < size; i++) {
			String bidStr = bankAdapter.bankList.get(i).id;
			if (bidStr != null && bid.equals(bidStr)) {
				bankIndex = i;
				break;
			}
		}

		// Listeners are detached while the positions change, and the stored indexes are already
		// updated. A late selection callback therefore finds the position equal to its stored
		// index and does not query again, leaving the single queryList below to do the load.
		shops_bank_spinner.setOnItemSelectedListener(null);
		shops_type_spinner.setOnItemSelectedListener(null);
		shops_area_spinner.setOnItemSelectedListener(null);

		shops_bank_spinner.setSelection(bankIndex);
		shops_type_spinner.setSelection(typeIndex);
		shops_area_spinner.setSelection(areaIndex);

		bankAdapter.setCurIndex(bankIndex);
		typeAdapter.setCurIndex(typeIndex);
		areaAdapter.setCurIndex(areaIndex);

		if (shopOfBankActivityList != null
				&& shopOfBankActivityList.shopList != null) {
			shopOfBankActivityList.shopList.clear();
		}
		// The emptied list is handed to the adapter so old rows disappear before the new reply
		// arrives.
		salesesAdapter.setList(shopOfBankActivityList);

		queryList();

		shops_bank_spinner.setOnItemSelectedListener(selectListener);
		shops_type_spinner.setOnItemSelectedListener(selectListener);
		shops_area_spinner.setOnItemSelectedListener(selectListener);

		// Clearing bankId makes later queries follow the spinner and stops getBankList from
		// calling setBid again.
		bankId = "";

	}

	/**
	 * 设置城市和type
	 * 
	 * @param cid
	 * @param sort
	 */
	public void setData(String cid, String sort) {
		// Replaces the city, stores sort in type, clears the shown rows and reloads from the first
		// row.
		cityId = cid;
		type = sort;
		startLine = 1;
		isDrop = 1;

		if (shopOfBankActivityList != null
				&& shopOfBankActivityList.shopList != null) {
			shopOfBankActivityList.shopList.clear();
		}
		if (salesesAdapter != null) {
			salesesAdapter.setList(shopOfBankActivityList);
		}
		queryList();

	}

	/**
	 * Bound to the empty view's refresh image; it reloads from the first row and replaces the
	 * list.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLine = 1;
			isDrop = 1;
			queryList();

		}
	};

	/**
	 * Each branch acts only when the new position differs from the stored index. It then clears
	 * the shown rows and reloads page 1 with the new filter, so reselecting the current row does
	 * nothing.
	 */
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			// 0表示的是全部的浏览
			case R.id.shops_area_spinner:
				if (position != areaIndex) {
					areaIndex = position;

					areaAdapter.setCurIndex(areaIndex);
					startLine = 1;
					isDrop = 1;
					if (shopOfBankActivityList != null
							&& shopOfBankActivityList.shopList != null) {
						shopOfBankActivityList.shopList.clear();
					}
					salesesAdapter.setList(shopOfBankActivityList);
					queryList();
				}
				break;

			case R.id.shops_type_spinner:
				if (position != typeIndex) {
					typeIndex = position;

					typeAdapter.setCurIndex(typeIndex);
					startLine = 1;
					isDrop = 1;
					// Position 0 is the added 全部 row and is sent as no category.
					if (typeIndex == 0) {
						bigCategoryId = null;
					} else {
						bigCategoryId = typeList.get(typeIndex).id;
					}

					if (shopOfBankActivityList != null
							&& shopOfBankActivityList.shopList != null) {
						shopOfBankActivityList.shopList.clear();
					}
					salesesAdapter.setList(shopOfBankActivityList);
					queryList();
				}
				break;

			case R.id.shops_sort_spinner:
				if (position != bankIndex) {
					bankIndex = position;

					bankAdapter.setCurIndex(bankIndex);
					startLine = 1;
					isDrop = 1;

					if (shopOfBankActivityList != null
							&& shopOfBankActivityList.shopList != null) {
						shopOfBankActivityList.shopList.clear();
					}
					salesesAdapter.setList(shopOfBankActivityList);
					queryList();
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void getBankList(ResultBankListBean data) {
		// A status of 1 fills the bank spinner, and if an intent bank id is still pending, setBid
		// selects it and starts a filtered query. Any other status shows the server's message, and
		// a null reply shows a generic request error.
		if (data != null) {

			if (data.status == 1) {
				if (bankAdapter == null) {
					bankAdapter = new BankNameListAdapter(this);
				}

				if (data.returnListObject != null) {

					bankAdapter.setBankList(data.returnListObject);
					if (bankId != null && bankId.length() > 0) {
						setBid(bankId);
					}

				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}

		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	@Override
	public void getShopListOfBankActivity(ResultShopListOfBankActivityBean data) {

		// A reply that arrives after the list view is gone is ignored.
		if (pulltorefresh_lv == null) {
			return;
		}
		if (data != null) {

			if (data.status == 1) {
				if (page != null) {
					page = new SpecialSalePageBean();
				}
				page = data.returnSingleObject != null ? data.returnSingleObject.page : null;
				// isDrop 0 and 1 both replace the list with the reply's object. Branch 1 first
				// clears the old rows so the adapter does not keep them.
				if (isDrop == 0) {

					shopOfBankActivityList = data.returnSingleObject;
					if (salesesAdapter != null && shopOfBankActivityList != null) {
						salesesAdapter.setList(shopOfBankActivityList);
					}
				} else if (isDrop == 1) {
					if (shopOfBankActivityList != null
							&& shopOfBankActivityList.shopList != null) {
						shopOfBankActivityList.shopList.clear();
						shopOfBankActivityList = null;
					}
					shopOfBankActivityList = data.returnSingleObject;

					if (salesesAdapter != null && shopOfBankActivityList != null) {
						salesesAdapter.setList(shopOfBankActivityList);
					}

				} else {

					// Next-page reply: rows are appended only when the reply carries some, so an
					// empty page leaves the list unchanged.
					if (shopOfBankActivityList == null) {
						shopOfBankActivityList = new NearShopOfBankActivityListBean();
					}
					// 只有返回了数据时才追加到列表
					if (data.returnSingleObject != null
							&& data.returnSingleObject.shopList != null
							&& data.returnSingleObject.shopList.size() > 0) {
						shopOfBankActivityList.shopList
								.addAll(data.returnSingleObject.shopList);
						salesesAdapter.notifyDataSetChanged();
						if (pulltorefresh_lv != null) {
							pulltorefresh_lv.onRefreshComplete();
						}
					}

				}
				if (pulltorefresh_lv != null) {
					// isMore 0 means no further pages, so pull-up is turned off. Any other value,
					// or a reply without a page, enables pull-up for onPullUpToRefresh. Example: a
					// reply with isMore 1 switches the mode to BOTH.
					if (page != null && page.isMore == 0) {
						if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {

							pulltorefresh_lv.onRefreshComplete();
							pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
							pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);

			}

		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
		// Runs after every reply, failed or not. It closes the pull indicator and swaps the
		// loading animation back for the empty_include block.
		if (pulltorefresh_lv != null) {
			pulltorefresh_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}

		}

	}

	/**
	 * Pull-down reloads from row 1 and replaces the list. Pull-up asks for the rows starting at
	 * the last reply's page startLine and appends them.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			startLine = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// If no page has arrived yet, startLine keeps its previous value, so the pull-up
			// repeats that request as an append.
			isDrop = 2;
			if (page != null) {
				startLine = page.startLine;
			}
			queryList();

		}
	};

}
