/*
 * Shows a Baidu map where the user picks a point and returns its latitude and longitude to the
 * caller. onCreate sets up the map, a location client and a POI search, then reads the intent, and
 * coordinates passed in are marked at once. Each location fix updates the location layer and the
 * shared curLocation. The first fix, or a manual request, centres the map, and the first fix then
 * either starts a keyword search in the fix's city or schedules a delayed move to the passed point
 * through the handler. Choosing a POI from the result dialog overwrites lat and lon, and the title
 * more button hands them back through setResult.
 */
package com.belrovia.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.PoiListAdapter;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class GetLoactionActivity extends Activity {

	static final String TAG = "MainActivity";
	private MapView mMapView = null;
	BaiduMap mBaiduMap;
	/**
	 * Latest fix from the location listener; it is null until the first one arrives, and until
	 * then the my-site button does nothing and searchStr refuses to search.
	 */
	BDLocation curLocation = null;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private PoiSearch mPoiSearch = null;
	GeoCoder geoCoderSearch = null;

	/**
	 * Set by requestLocClick so that the next fix re-centres the map; nothing here sets it back to
	 * false, so every later fix also animates the map.
	 */
	boolean isRequest = false;
	/**
	 * True until the first fix has been handled; the listener clears it at the end of every fix,
	 * so its first-fix branch runs once.
	 */
	boolean isFirstLoc = true;

	TextView title_name_tv;
	Button title_back_btn, title_more_btn;
	Button getlocation_mysite_btn;
	TextView getlocation_address_tv;
	/**
	 * Read from KEY_VALUE_TYPE with a default of -1, so a missing extra falls to the default
	 * branch of the switch.
	 */
	int type;
	String name;
	/**
	 * The point handed back to the caller: seeded from the intent and overwritten when a POI is
	 * chosen, otherwise left at 0.0 each.
	 */
	double lat, lon;

	EditText search_content_et;
	ImageView search_clear_iv;
	Button search_btn;
	Dialog poiDialog;
	ListView poi_listview;
	PoiListAdapter mPoiListAdapter;
	PoiInfo mCurPoiItem;
	List<PoiInfo> poiList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before any content view is set, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getlocation);
		getlocation_mysite_btn = (Button) findViewById(R.id.getlocation_mysite_btn);
		title_back_btn = (Button) findViewById(R.id.title_back_btn);
		title_more_btn = (Button) findViewById(R.id.title_more_btn);
		title_name_tv = (TextView) findViewById(R.id.title_name_tv);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setClickable(true);
		mBaiduMap = mMapView.getMap();
		// 地图初始化
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		// getIntentParams runs after start(), and the listener's first-fix branch reads the type,
		// lat and lon that it sets.
		mLocClient.start();
		/** 搜索接口初始化 */
		mPoiSearch = PoiSearch.newInstance();
		// Results arrive later in poiSearchListener, which closes the progress dialog that
		// searchStr opens.
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		init_listener();
		getIntentParams();

	}

	/** 读取传入的参数 */
	void getIntentParams() {
		Intent getParams = this.getIntent();

		if (getParams != null) {
			name = getParams.getStringExtra("name");
			if (name != null) {
				title_name_tv.setText(name);
			}
			type = getParams.getIntExtra("KEY_VALUE_TYPE", -1);
			switch (type) {
			case ConstInt.LATLON_TYPE:
				lat = getParams.getDoubleExtra("KEY_LAT_TYPE", 0.00);
				lon = getParams.getDoubleExtra("KEY_LON_TYPE", 0.00);
				// Only positive values count as passed: lat=31.2, lon=121.5 gets a marker, but
				// lat=-33.9 does not.
				if (lat > 0 && lon > 0) {
					// Places the marker only; the camera moves later, from the listener's first
					// fix.
					updateMyOverlay(new LatLng(lat, lon));
					LogUtils.e("lat=" + lat + "    lon=" + lon);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 设置按钮监听 */
	private void init_listener() {
		getlocation_mysite_btn.setOnClickListener(btnClickListener);
		title_back_btn.setOnClickListener(btnClickListener);
		title_more_btn.setOnClickListener(btnClickListener);
	}

	@Override
	protected void onPause() {
		// MapView has to be told of each lifecycle change of its activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate and later calls created; the null checks cover objects that are
		// created only on some paths, such as bdA.
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		if (geoCoderSearch != null)
			geoCoderSearch.destroy();
		if (mMapView != null)
			mMapView.onDestroy();
		if (bdA != null)
			bdA.recycle();
		if (search_content_et != null)
			search_content_et.removeTextChangedListener(searchWatcher);
		// Drops a pending delayed move so that the handler does not animate a destroyed map.
		handler.removeMessages(MOVE_2_POINT);
		super.onDestroy();
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// The flag makes the next fix re-centre the map; see the listener.
		isRequest = true;
		mLocClient.requestLocation();
		ToastUtil.showToast(this, "正在定位……", false);
	}

	/**
	 * The what code for the delayed move posted on the first fix; msg.obj carries the target
	 * LatLng.
	 */
	final int MOVE_2_POINT = 2000;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MOVE_2_POINT:
				try {
					LatLng point = (LatLng) msg.obj;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
					if (mBaiduMap != null && u != null) {
						// 地图初始化
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
						mBaiduMap.animateMapStatus(u);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};
	/** 按钮监听 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getlocation_mysite_btn:
				// Re-centres on the last fix without requesting a new one.
				if (mBaiduMap != null && curLocation != null) {
					LatLng ll = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				break;
			case R.id.title_back_btn:
				finish();// 返回
				break;
			case R.id.title_more_btn:

				// The caller reads KEY_LAT_TYPE and KEY_LON_TYPE from this result; setResult has
				// to come before finish for the result to be delivered.
				Intent resultIntent = new Intent();

				resultIntent.putExtra("KEY_LAT_TYPE", lat);
				resultIntent.putExtra("KEY_LON_TYPE", lon);

				GetLoactionActivity.this.setResult(2001, resultIntent);
				GetLoactionActivity.this.finish();

				break;
			case R.id.search_btn:
				// trim makes an input of only spaces count as empty, which gives the warning toast
				// instead of a search.
				String key = search_content_et.getText().toString().trim();
				if (key != null && key.length() > 0) {
					searchStr(key);

				} else {
					ToastUtil.showToast(GetLoactionActivity.this, "请输入内容", false);
				}
				break;
			case R.id.search_clear_iv:
				search_content_et.setText("");
				break;
			default:
				break;
			}
		}
	};

	ReverseGeoCodeOption geoCodeoption = null;
	/**
	 * Marker icon, decoded once in updateMyOverlay and recycled in onDestroy.
	 */
	BitmapDescriptor bdA = null;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Stored first so that the my-site button and searchStr use the newest position and
			// city.
			curLocation = location;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 方向，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// 移动地图到当前定位坐标
			if (isRequest || isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// 首次定位时，按传入类型搜索地址或延迟移动到传入坐标
			if (isFirstLoc) {
				// Runs once, on the first fix. Type 3000 searches the "filepath" extra as a
				// keyword, because the search needs the city from this fix. Every other type posts
				// a move to the lat/lon read in getIntentParams, if non-zero ones were passed.
				if (type == ConstInt.ADDRESS_TYPE) {
					String add = getIntent().getStringExtra("filepath");
					if (add != null && add.length() > 0) {
						searchStr(add);
					}
				} else if (lat != 0 && lon != 0) {
					Message msg = handler.obtainMessage();
					LatLng point = new LatLng(lat, lon);
					msg.obj = point;
					msg.what = MOVE_2_POINT;
					handler.sendMessageDelayed(msg, 2000);
				}
			}
			// Cleared after both branches, whatever they did, so the first-fix work never repeats
			// even if its search fails.
			isFirstLoc = false;

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/** 地图更新 */
	void updateMyOverlay(LatLng point) {
		// The icon is decoded once and reused for every later marker.
		if (bdA == null)
			bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_marka);
		OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA).zIndex(9);
		// Keeps at most one marker: the old one is removed before the new one is added.
		if (mMarker == null) {
			mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		} else {
			mMarker.remove();
			mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		}
	}

	private Marker mMarker;
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		public void onGetPoiResult(PoiResult result) {
			// Closes the progress dialog before any check, so it goes away whatever the outcome.
			cancle_prossdialog();
			// A null or not-found result ends here with a toast.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				ToastUtil.showToast(GetLoactionActivity.this, "抱歉，未找到结果", false);
				return;
			}
			// Only a result with no error and at least one POI opens the list; poiList is kept so
			// that item clicks can index into it.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result != null && result.getTotalPoiNum() > 0) {
					poiList = result.getAllPoi();
					showPoiListDialog(poiList);
				}
			}
			// Joins the suggested cities with commas and keeps the trailing one: cities A and B
			// give 在A,B,找到结果.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// result.getSuggestCityList()得到建议的城市列表
				String strInfo = "在";
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				Toast.makeText(GetLoactionActivity.this, strInfo, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	PoiCitySearchOption poiCitySearchOption = null;

	/** 关键字搜索 */
	void searchStr(String key) {
		// The search is limited to a city, so it needs a fix that carries one; without it nothing
		// is sent and no progress dialog opens.
		if (curLocation == null || curLocation.getCity() == null) {
			ToastUtil.showToast(this, "当前城市获取失败", false);
			return;
		}
		show_prossdialog("加载数据...");
		// One option object is reused; each call overwrites the city, keyword and page, and
		// pageNum(0) asks only for the first page.
		if (poiCitySearchOption == null) {
			poiCitySearchOption = new PoiCitySearchOption();
		}
		poiCitySearchOption.city(curLocation.getCity());
		poiCitySearchOption.keyword(key);
		poiCitySearchOption.pageNum(0);
		mPoiSearch.searchInCity(poiCitySearchOption);
	}

	AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position indexes the poiList saved from the last result, the same list that
			// showPoiListDialog gives the adapter.
			mCurPoiItem = poiList.get(position);
			// The chosen POI becomes the value that the more button returns.
			lat = mCurPoiItem.location.latitude;
			lon = mCurPoiItem.location.longitude;

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCurPoiItem.location);
			mBaiduMap.animateMapStatus(u);
			updateMyOverlay(mCurPoiItem.location);
			// The map and marker are updated before the dialog closes, so the user sees the chosen
			// point at once.
			poiDialog.dismiss();
		}
	};

	/** 地点列表Dialog */
	public void showPoiListDialog(List<PoiInfo> poiList) {
		// The dialog, list and adapter are built on the first call and reused; later calls only
		// swap the data.
		if (poiDialog == null) {

			poiDialog = new Dialog(this, R.style.shareDialog);
			poiDialog.setContentView(R.layout.more_selectpoint_ll);
			poiDialog.setCancelable(true);
			poiDialog.setCanceledOnTouchOutside(true);
			poi_listview = (ListView) poiDialog.findViewById(R.id.more_selectpoint_lv);
			poi_listview.setOnItemClickListener(poiItemClickListener);
			poi_listview.setBackgroundResource(R.drawable.caseinformation_investagationshap);
			if (mPoiListAdapter == null)
				mPoiListAdapter = new PoiListAdapter(this);
			poi_listview.setAdapter(mPoiListAdapter);
		}
		// An open dialog is dismissed first, so each search shows it anew with the new list.
		if (poiDialog.isShowing())
			poiDialog.dismiss();

		mPoiListAdapter.setData(poiList);
		poiDialog.show();

	}

	private Dialog m_pDialog = null;

	/**
	 * Reuses one dialog; a null or empty message hides the text view, so the dialog shows without
	 * text.
	 */
	public void show_prossdialog(String message) {
		if (m_pDialog == null) {
			m_pDialog = new Dialog(this, R.style.shareDialog);
			m_pDialog.setContentView(R.layout.progressdialog);
			m_pDialog.setCanceledOnTouchOutside(true);
		}
		if (m_pDialog.isShowing())
			m_pDialog.dismiss();
		// The text view is looked up on every call because the message can change between
		// searches.
		TextView content_tv = (TextView) m_pDialog.findViewById(R.id.progressdialog_content_tv);
		if (message == null || message.length() == 0) {
			content_tv.setVisibility(View.GONE);
		} else {
			content_tv.setVisibility(View.VISIBLE);
			content_tv.setText(message);
		}

		if (!m_pDialog.isShowing()) {
			m_pDialog.show();
		}
	}

	/**
	 * Safe to call when no dialog was ever created; then it does nothing.
	 */
	public void cancle_prossdialog() {
		if (m_pDialog != null && m_pDialog.isShowing()) {
			m_pDialog.cancel();
		}
	}

	TextWatcher searchWatcher = new TextWatcher() {

		// Shows the clear icon and search button only while the trimmed text is non-empty, and
		// changes visibility only when it differs; input of only spaces hides both.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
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

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};
}
