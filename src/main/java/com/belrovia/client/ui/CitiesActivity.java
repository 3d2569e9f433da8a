/*
 * A city picker screen: it loads cities from AddressDB on a background thread, builds a
 * letter-to-position index for the list, and returns the chosen city's name, id and code to the
 * caller under result code 2001. loadData reads searchType and keyWord, which search() sets from
 * the search box, then posts the list and index to handler. handler hands both to the adapter on
 * the UI thread and only then enables the letter bar. A location broadcast, registered from
 * onStart to onStop, fills the gps fields that the GPS row returns when tapped.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.widget.IndexListView;
import com.belrovia.client.adapters.ListCityAdapter;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.db.AddressDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址城市选择
 */
public class CitiesActivity extends BaseActivity {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;
	@ViewInject(R.id.search_content_et)
	EditText search_content_et;
	@ViewInject(R.id.search_btn)
	Button search_btn;
	@ViewInject(R.id.selectcities_gps_tv)
	TextView selectcities_gps_tv;
	@ViewInject(R.id.cities_lv)
	ListView cities_lv;
	@ViewInject(R.id.cities_indexlv)
	IndexListView cities_indexlv;
	/**
	 * Receives each new list and index from handler, and row positions are read back as indexes
	 * into cities on item click.
	 */
	ListCityAdapter citiesAdapter;
	String keyWord = null;

	LinkedList<AddressBean> cities;

	/**
	 * Maps a nameSort key to the first list position holding that key, so the index bar can jump
	 * there.
	 */
	public HashMap<String, Integer> alphaIndexerMap;

	LinkedList<AddressBean> hotCities;

	/**
	 * Chooses the query in loadData: 0 lists all level-2 cities after the hot cities, 1 matches by
	 * name, 2 matches by name or code.
	 */
	int searchType = 0;
	// 是否仍需用定位广播更新定位城市显示
	boolean isFirst = true;

	private IntentFilter m_filter;
	private LocationReciver m_receiver;
	String gpsCityName;
	String gpsCityId;
	String gpsCityCode;
	/**
	 * City id passed in by the caller; tapping that same city exits without setting a result.
	 */
	String cityId;

	/**
	 * Tapping the GPS row only returns a result once a city name is known, either from the
	 * application or from a location broadcast.
	 */
	@OnClick({ R.id.selectcities_gps_tv, R.id.title_back_btn,
			R.id.search_btn, R.id.search_clear_iv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.selectcities_gps_tv:
			if (gpsCityName != null && gpsCityName.length() > 0) {
				Intent data = new Intent();
				data.putExtra("cityname", gpsCityName);
				data.putExtra("cityid", gpsCityId);
				data.putExtra("citycode", gpsCityCode);
				setResult(2001, data);
				exitFunction();
			}

			break;
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.search_btn:
			search();
			break;
		case R.id.search_clear_iv:
			search_content_et.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		// Views must be injected before initView and initListener touch the annotated fields.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		loadData();
	}

	@Override
	protected void initParams() {
		citiesAdapter = new ListCityAdapter(this);
		if (getIntent() != null) {
			cityId = getIntent().getStringExtra("cityid");
		}
		m_receiver = new LocationReciver();
		m_filter = new IntentFilter();
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
		// hotCities must exist before loadData runs, because search type 0 copies it into the
		// list.
		loadHotCity();
	}

	@Override
	protected void initView() {
		cities_lv.setAdapter(citiesAdapter);
		search_content_et.setHint("请输入城市名称");
		title_name_tv.setText("城市选择");
		// When the application already knows the city, isFirst is cleared so later broadcasts keep
		// the fields current but leave the label text alone.
		if (application.cityName != null) {
			gpsCityName = application.cityName;
			gpsCityId = application.cityId;
			gpsCityCode = application.cityCode;
			selectcities_gps_tv.setText(gpsCityName + " GPS定位");
			isFirst = false;
		} else
			selectcities_gps_tv.setText("正在GPS定位...");
	}

	@Override
	protected void initListener() {
		cities_lv.setOnItemClickListener(click);
		search_content_et.addTextChangedListener(searchWatcher);
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (search_content_et != null) {
			search_content_et.removeTextChangedListener(searchWatcher);
		}
		if (cities_lv != null) {
			cities_lv.setOnItemClickListener(null);
			cities_lv.setAdapter(null);
			cities_lv = null;
		}
		if (citiesAdapter != null) {
			citiesAdapter.destory();
			citiesAdapter = null;
		}
		if (alphaIndexerMap != null) {
			alphaIndexerMap.clear();
			alphaIndexerMap = null;
		}
		if (cities != null) {
			cities.clear();
			cities = null;
		}
		if (hotCities != null) {
			hotCities.clear();
			hotCities = null;
		}

		keyWord = null;
		indexTouchListener = null;
		scrollListener = null;
		click = null;
		gpsCityName = null;
		gpsCityId = null;
		gpsCityCode = null;
		cityId = null;
	}

	/**
	 * Each call starts a new thread that reads searchType and keyWord as they are when it runs,
	 * queries the database, builds the index and posts both to handler as message what 0.
	 */
	void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinkedList<AddressBean> tempList = null;
				AddressDB db = new AddressDB(CitiesActivity.this);
				LinkedList<AddressBean> list = new LinkedList<AddressBean>();
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				switch (searchType) {
				case 0:
					tempList = db.queryByLevel(2);
					list.addAll(hotCities);
					// All 12 hot cities share the nameSort key used here, so their index entry
					// points to position 0.
					map.put("热门城市", 0);
					break;
				case 1:
					tempList = db.queryListSimilarByName("%" + keyWord + "%",
							2);
					break;
				case 2:
					tempList = db.queryListSimilarByNameCode("%" + keyWord
							+ "%", 2);
					break;
				}
				if (tempList != null && tempList.size() > 0) {
					list.addAll(tempList);
					// The first database row sits after any hot cities already in the list, so
					// its index starts at their count.
					int i = list.size() - tempList.size();
					for (AddressBean item : tempList) {
						// 建立索引
						if (!map.containsKey(item.nameSort)) {
							map.put(item.nameSort, i);
						}
						i++;
					}
				}
				// The database helper is released on the worker thread once the query results are
				// in hand.
				db.destory();
				handler.obtainMessage(0, new Object[] { list, map }).sendToTarget();
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so handleMessage
	 * runs on the main thread and can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object[] result = (Object[]) msg.obj;
			cities = (LinkedList<AddressBean>) result[0];
			alphaIndexerMap = (HashMap<String, Integer>) result[1];
			citiesAdapter.setData(cities, alphaIndexerMap);
			// The letter listener is attached only after alphaIndexerMap has been filled, since
			// onTouchingLetterChanged reads it.
			cities_indexlv.setOnTouchingLetterChangedListener(indexTouchListener);
		}
	};

	IndexListView.OnTouchingLetterChangedListener indexTouchListener = new IndexListView.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			// A touched entry longer than one character, such as the hot-city key, scrolls to the
			// top; a single letter jumps only if the map has that key.
			if (s != null && s.length() > 1) {
				cities_lv.setSelection(0);
			} else {
				if (alphaIndexerMap.get(s) != null) {
					int position = alphaIndexerMap.get(s);
					cities_lv.setSelection(position);
				}
			}
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (cities != null) {
				cities.size();
			}
		}

	};

	AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (cities != null && position < cities.size()) {
				AddressBean item = cities.get(position);
				// Relies on each row position matching an index in cities. A result is set only
				// for a city other than the one passed in; either way the screen closes.
				if (!(cityId != null && cityId.equals(item.id))) {
					Intent data = new Intent();
					data.putExtra("cityname", item.name);
					data.putExtra("cityid", item.id);
					data.putExtra("citycode", item.code);
					setResult(2001, data);
				}
				exitFunction();
			}
		}
	};

	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = s.toString().trim();
			// Typing text only shows the clear and search buttons; the query runs when the search
			// button is pressed.
			if (content.length() > 0) {
				if (search_clear_iv.getVisibility() != View.VISIBLE)
					search_clear_iv.setVisibility(View.VISIBLE);
				if (search_btn.getVisibility() != View.VISIBLE)
					search_btn.setVisibility(View.VISIBLE);
			} else {
				if (search_clear_iv.getVisibility() != View.GONE)
					search_clear_iv.setVisibility(View.GONE);
				if (search_btn.getVisibility() != View.GONE)
					search_btn.setVisibility(View.GONE);
				// Clearing the box resets searchType to 0 through search(), reloading the full
				// list with hot cities.
				search();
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

	/**
	 * Picks the query type from the trimmed text: name search only when the whole keyword is one
	 * run of CJK characters.
	 */
	private void search() {
		keyWord = search_content_et.getText().toString().trim();
		if (keyWord != null && keyWord.length() > 0) {
			String chinese = "[\\u4e00-\\u9fa5]+"; // 中文的正则表达式
			Pattern p_str = Pattern.compile(chinese);
			Matcher m = p_str.matcher(keyWord);
			// find() locates the first CJK run, and comparing it to the keyword makes sure nothing
			// else is present. Example: "上海" gives type 1, while "sh" and "上海a" give type 2.
			if (m.find() && m.group(0).equals(keyWord)) {
				searchType = 1;
			} else {
				searchType = 2;
			}
		} else {
			searchType = 0;
		}
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (m_receiver != null && m_filter != null)
			registerReceiver(m_receiver, m_filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (m_receiver != null)
			unregisterReceiver(m_receiver);
	}

	/**
	 * Builds the fixed hot-city entries, all under one nameSort key so they form a single group at
	 * the top of the type 0 list.
	 */
	void loadHotCity() {
		hotCities = new LinkedList<AddressBean>();
		AddressBean city = new AddressBean();
		city.name = "上海";
		city.id = "4f8cd306-95b1-c5cd-19f3-5ccf3e26b694";
		city.code = "SHANHAI";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "北京";
		city.id = "7a4f932b-4666-02c6-363a-4bf830f36379";
		city.code = "BEIJING";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "广州";
		city.id = "ef099365-22b2-206d-9682-bcddbac46347";
		city.code = "GUANGZHOU";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "深圳";
		city.id = "0d90674e-3b3e-20f1-ea6a-cff5f5822b39";
		city.code = "SHENZHEN";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "成都";
		city.id = "9b2b494a-10c1-834c-e92e-0d878dbcc4c7";
		city.code = "CHENGDOU";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "重庆";
		city.id = "2e4dbb62-7b46-4b1c-7f61-5841ab61bebd";
		city.code = "ZHONGQING";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "天津";
		city.id = "aa8e1d04-eabc-f226-4eff-96394fa0e403";
		city.code = "TIANJIN";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "杭州";
		city.id = "723f64a6-d9e6-b210-2604-01a3ce7027d6";
		city.code = "HANGZHOU";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "南京";
		city.id = "7c454597-ab3d-e9fb-8754-54f6a40260ba";
		city.code = "NANJING";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "苏州";
		city.id = "28416b3e-b5e9-862d-c689-828878517b3e";
		city.code = "SUZHOU";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "武汉";
		city.id = "b08a3f31-2bc9-54f1-0a12-f0da986d782a";
		city.code = "WUHAN";
		city.nameSort = "热门城市";
		hotCities.add(city);
		city = new AddressBean();
		city.name = "西安";
		city.id = "abdd04f3-2be7-a132-d6a2-5202a8cb32c0";
		city.code = "XIAN";
		city.nameSort = "热门城市";
		hotCities.add(city);
	}

	/**
	 * Runs on the main thread and overwrites the three gps fields on every broadcast, even when
	 * they are null.
	 */
	class LocationReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				gpsCityName = intent.getStringExtra("cityname");
				gpsCityId = intent.getStringExtra("cityid");
				gpsCityCode = intent.getStringExtra("citycode");
				// Only the first broadcast with a non-empty name updates the label; after that the
				// label keeps its text while the fields still change.
				if (gpsCityName != null && gpsCityName.length() > 0 && isFirst) {
					selectcities_gps_tv.setText(gpsCityName + " GPS定位");
					isFirst = false;
				}
			}
		}
	}
}
