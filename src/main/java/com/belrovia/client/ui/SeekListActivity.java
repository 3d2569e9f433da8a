/*
 * Shows a shop-name search screen that switches between a keyword panel (hot keywords from the
 * server plus locally stored search history) and a paged, pull-to-refresh list of matching shops.
 * A search starts from the search button or a tapped keyword. It records the keyword in KeyWordDB
 * under type 1, hides the panel, resets paging and calls queryList, which fills a reused
 * RequestShopListBean and sends it through ShopsControl. Replies arrive in getShops, where the
 * shared isDrop flag decides whether the page replaces or extends shopList, and the page size
 * decides whether pull-up stays enabled. Callers must set currentPageNo and isDrop before
 * queryList, because getShops reads them when the reply comes back.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.NoScrollGridView;
import com.dalmeto.widget.NoScrollListView;
import com.belrovia.client.adapters.SeekHotListAdapter;
import com.belrovia.client.adapters.ShopsAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.KeyWord;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.SeekHotListControl;
import com.belrovia.client.controls.ShopsControl;
import com.belrovia.client.db.KeyWordDB;
import com.belrovia.client.interfaces.ResultSeekHotListInterface;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.request.RequestShopListBean;
import com.belrovia.client.result.ResultSeekHotList;
import com.belrovia.client.result.ResultShopsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeekListActivity extends BaseActivity implements ResultSeekHotListInterface,ResultShopsInterface{

	/**
	 * Keyword panel holding the hot and history sections; showKeyWordView and hidewKeyWordView
	 * keep it and seeks_lv from being visible together.
	 */
	@ViewInject(R.id.search_keyword_include)
	ScrollView search_keyword_include;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	// 搜索按钮
	@ViewInject(R.id.search_btn)
	Button search_btn;

	@ViewInject(R.id.seek_list_hot_tv)
	TextView seek_list_hot_tv;

	@ViewInject(R.id.seek_list_hot_gv)
	NoScrollGridView seek_list_hot_gv;
	
	@ViewInject(R.id.seek_history_ll)
	LinearLayout seek_history_ll;
	
	@ViewInject(R.id.seek_list_history_lv)
	NoScrollListView seek_list_history_lv;

	@ViewInject(R.id.seek_history_line_v)
	View seek_history_line_v;

	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;

	@ViewInject(R.id.search_content_et)
	EditText search_content_et;

	@ViewInject(R.id.seeks_lv)
	PullToRefreshListView seeks_lv;

	/**
	 * Created lazily in getData, so it exists before the first hot-list request.
	 */
	SeekHotListControl seekHotListControl;

	/**
	 * Both are the same adapter class; the constructor argument 0 marks the hot-keyword grid and 1
	 * the history list.
	 */
	SeekHotListAdapter seekHotListAdapter,historyListAdapter;

	ShopsControl shopsControl;
	
	ShopsAdapter shopsAdapter;

	/**
	 * Read from the "cityid" preference with the default_city_id resource as fallback; queryList
	 * falls back to application.cityId if it is still null.
	 */
	String cityId;

	/**
	 * Copied once from MyApplication in initParams, overwritten by LocationReciver broadcasts, and
	 * sent as strings in every request.
	 */
	double lat; // 纬度
	double lon; // 经度

	RequestShopListBean request;

	/**
	 * One-based page number; pull-up increments it and a failed load-more decrements it again, so
	 * page 3 becomes 4 and returns to 3 on error.
	 */
	int currentPageNo = 1;

	/**
	 * 用于标志下拉刷新和上拉刷新两种状态 0为初始状态，1为下拉刷新，2为上拉刷新
	 */
	int isDrop = 0;

	/**
	 * Stays null until the first successful reply; getShops may replace it with the list object
	 * from the response.
	 */
	LinkedList<ShopBean> shopList = null;
	
	/**
	 * key holds the trimmed query, or null when the box is blank; categroyName is only cleared in
	 * destoryRes.
	 */
	String key,categroyName;
	
	@OnClick({ R.id.title_back_btn, R.id.search_btn, R.id.search_clear_iv, R.id.seek_list_clear_history_tv,R.id.search_content_et})
	public void btnClick(View v){
		switch(v.getId()){
		case R.id.title_back_btn:
			exitFunction();
			break;
		// Emptying the adapter first lets the list's empty view, the loading animation, show while
		// the new search runs.
		case R.id.search_btn:
			isDrop = 1;
			currentPageNo = 1;
			
			if (shopList != null) {
				shopList.clear();
			}
			shopsAdapter.setList(shopList);
			
			queryList(true);
			
			// Saved after queryList because queryList re-reads key from the edit text; the button
			// is only visible when that text is non-blank.
			KeyWordDB.saveKeyWord(this, key, 1);
			
			CommonUtil.hideKeyboard(this);
			
			hidewKeyWordView();
			break;
		// Tapping the box returns to the keyword panel and reloads history from the database.
		case R.id.search_content_et:
			showKeyWordView();
			break;
		case R.id.seek_list_clear_history_tv:
			//删除关键字表searchType=1
			KeyWordDB.deleteKeyWord(this, 1);
			
			// History is cleared in storage, in the adapter and on screen so all three agree.
			historyListAdapter.setHistroyList(null);
			seek_history_ll.setVisibility(View.GONE);
			seek_history_line_v.setVisibility(View.GONE);
			break;
		case R.id.search_clear_iv:
			// 清空关键字
			search_content_et.setText("");
			break;
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_list);
		
		// Injection must come first, because initParams, initView and initListener use the
		// injected views.
		ViewUtils.inject(this);
		
		// initParams runs before initView, since initView attaches the adapters it creates.
		initParams();
		initView();
		initListener();

		getData();
		
		// Ends with the keyword panel visible and the keyboard requested, so the shop list stays
		// hidden until a search.
		showKeyBoard();
	}

	@Override
	protected void initParams() {
		seekHotListAdapter = new SeekHotListAdapter(this, 0);
		historyListAdapter = new SeekHotListAdapter(this,1);
		
		shopsControl = new ShopsControl(this);
		shopsAdapter = new ShopsAdapter(this,0);
		
		cityId = xmlDB.getKeyStringValue("cityid", res.getString(R.string.default_city_id));

		MyApplication app = (MyApplication) getApplication();

		this.lat = app.lat;
		this.lon = app.lon;
	}

	@Override
	protected void initView() {
		title_name_tv.setText("搜索");
		
		search_content_et.setHint("请输入店铺名");
		
		// Pulling stays off until getShops picks a mode from the size of the first page.
		seeks_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		
		ListView actualListView = seeks_lv.getRefreshableView();
		
		actualListView.setAdapter(shopsAdapter);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Used as the list's empty view: the animated image shows while loading, and
		// empty_include, with its refresh icon, appears once a reply has arrived.
		View emptyLoadingView = inflater.inflate(R.layout.load_animation,null);
		
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		empty_include.setVisibility(View.GONE);
		
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		
		empty_refresh_iv.setOnClickListener(refreshListListener);
		
		actualListView.setEmptyView(emptyLoadingView);
		
		seek_list_hot_gv.setAdapter(seekHotListAdapter);
		
		seek_list_history_lv.setAdapter(historyListAdapter);
	}

	/**
	 * Retry from the empty view; like a pull-down it restarts at page 1 and replaces the list.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When conncetState is false only a toast is shown and no request is sent.
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList(false);
			} else {
				// 网络不可用提示
				ToastUtil.showToast(SeekListActivity.this, R.string.check_net,false);
			}
		}
	};

	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;

	@Override
	protected void initListener() {
		seeks_lv.setOnRefreshListener(refreshListener);
		search_content_et.addTextChangedListener(searchWatcher);
		
		seek_list_hot_gv.setOnItemClickListener(itemClick);
		seek_list_history_lv.setOnItemClickListener(itemClick);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
			// 下拉刷新

			// Update the LastUpdatedLabel
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(null);

			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList(false);
			} else {
				// 网络不可用提示
				ToastUtil.showToast(SeekListActivity.this, R.string.check_net,false);
				// Without a request no reply will end the refresh, so the header is released here.
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
			// 上拉加载更多
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (conncetState) {

				// Flag 2 makes getShops append the next page instead of replacing the list.
				isDrop = 2;

				currentPageNo++;

				queryList(false);
			} else {
				// 网络不可用提示
				ToastUtil.showToast(SeekListActivity.this, R.string.check_net,false);
				listView.onRefreshComplete();
			}
		}
	};

	void getData(){
		if (seekHotListControl == null) {
			seekHotListControl = new SeekHotListControl(this);
		}

		// The hot list is requested only when connected; otherwise that section keeps its initial
		// layout state.
		if (conncetState) {
			seekHotListControl.requestSeekHotList(cityId);
		}
	}
	
	/**
	 * Shows the clear icon and search button only when the trimmed text is non-empty; text of just
	 * spaces counts as empty.
	 */
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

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
			// The before and after callbacks only log the text.
			LogUtils.e("beforeTextChanged=" + s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.e("afterTextChanged=" + s.toString());
		}
	};
	
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (parent.getId()) {
			case R.id.seek_list_hot_gv:
				key = (String) seekHotListAdapter.getItem(position);
				
				// The watcher is detached while the text is set from code, and the buttons are
				// then made visible by hand below.
				search_content_et.removeTextChangedListener(searchWatcher);
				
				search_content_et.setText(key);
				
				search_content_et.addTextChangedListener(searchWatcher);
				
				// The chosen hot keyword goes into history like a typed search.
				KeyWordDB.saveKeyWord(SeekListActivity.this, key, 1);
				
				CommonUtil.hideKeyboard(SeekListActivity.this);
				
				hidewKeyWordView();
				
				if (search_clear_iv.getVisibility() != View.VISIBLE) {
					search_clear_iv.setVisibility(View.VISIBLE);
				}

				if (search_btn.getVisibility() != View.VISIBLE) {
					search_btn.setVisibility(View.VISIBLE);
				}
				
				if(shopList != null){
					shopList.clear();
				}
				
				shopsAdapter.setList(shopList);
				
				currentPageNo = 1;
				isDrop = 1;

				queryList(true);
				break;
			case R.id.seek_list_history_lv:
				// Same flow as a hot keyword, only reading from the history adapter.
				key = (String) historyListAdapter.getItem(position);
				
				search_content_et.removeTextChangedListener(searchWatcher);
				
				search_content_et.setText(key);
				
				search_content_et.addTextChangedListener(searchWatcher);
				
				if (search_clear_iv.getVisibility() != View.VISIBLE) {
					search_clear_iv.setVisibility(View.VISIBLE);
				}

				if (search_btn.getVisibility() != View.VISIBLE) {
					search_btn.setVisibility(View.VISIBLE);
				}
				
				KeyWordDB.saveKeyWord(SeekListActivity.this, key, 1);
				
				CommonUtil.hideKeyboard(SeekListActivity.this);
				
				hidewKeyWordView();
				
				if (shopList != null) {
					shopList.clear();
				}

				shopsAdapter.setList(shopList);

				currentPageNo = 1;
				isDrop = 1;

				queryList(true);
				
				break;
			}
		}
	};
	
	/**
	 * Builds the request once with a page size of 20 and refreshes city, coordinates, page and
	 * name on each call; isShowProgress is not read here.
	 */
	void queryList(boolean isShowProgress){
		if (request == null) {
			request = new RequestShopListBean();
			request.pg.pageSize = 20;
		}

		if (cityId == null) {
			cityId = application.cityId;
		}
		
		request.city = cityId;
		request.latitude = "" + lat;
		request.longtitude = "" + lon;
		
		request.pg.currentPage = currentPageNo;

		key = search_content_et.getText().toString().trim();
		
		// A blank query becomes null, so the request carries no shop-name filter.
		key = key.length() == 0 ? null : key;
		
		request.shopName = key;
		
		shopsControl.requestNearbyShops(request);

		// The animation only matters while the list is empty, because only then is the empty view
		// on screen.
		if (shopList == null || shopList.size() == 0) {
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
	}
	
	void showKeyBoard(){
		search_content_et.setFocusable(true);
		search_content_et.setFocusableInTouchMode(true);
		search_content_et.requestFocus();
		
    	// The zero-delay timer calls showSoftInput on the timer thread after the focus request,
    	// then cancels itself after its single run.
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
    		public void run() {
    			InputMethodManager inputManager = (InputMethodManager)search_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(search_content_et, 0);
    			timer.cancel();
    		}
    	}, 0);
    	
    	showKeyWordView();
    }
	
	void showKeyWordView(){
		
		if(search_keyword_include.getVisibility() != View.VISIBLE){
			search_keyword_include.setVisibility(View.VISIBLE);
		}
		
		if(seeks_lv.getVisibility() != View.GONE){
			seeks_lv.setVisibility(View.GONE);
		}
		
		// History entries are stored with searchType 1; an empty or null result hides the whole
		// history section.
		List<KeyWord> historyKeywords = KeyWordDB.getKeyWord(this, 1);
		
		if(historyKeywords != null && historyKeywords.size() > 0){
			seek_history_ll.setVisibility(View.VISIBLE);
			seek_history_line_v.setVisibility(View.VISIBLE);
			
			historyListAdapter.setHistroyList(historyKeywords);
		}else{
			seek_history_ll.setVisibility(View.GONE);
			seek_history_line_v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverses showKeyWordView, revealing the shop list; history is not reloaded here.
	 */
	void hidewKeyWordView(){
		if(search_keyword_include.getVisibility() != View.GONE){
			search_keyword_include.setVisibility(View.GONE);
		}
		
		if(seeks_lv.getVisibility() != View.VISIBLE){
			seeks_lv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		
		categroyName = null;
		
		if (seeks_lv != null) {
			seeks_lv.setAdapter(null);
			seeks_lv = null;
		}
		
		if (shopsControl != null) {
			shopsControl.destory();
			shopsControl = null;
		}
		
		if(shopsAdapter != null){
			shopsAdapter.destory();
			shopsAdapter = null;
		}
		
		request = null;
		
		if(shopList != null){
			shopList.clear();
			shopList = null;
		}
		
		if(search_content_et != null){
			search_content_et.removeTextChangedListener(searchWatcher);
		}
		searchWatcher = null;
		
		key = null;
	}
	
	@Override
	public void getSeekHotList(ResultSeekHotList data) {
		// A null reply or a non-1 status shows a toast, and the hot section keeps its current
		// visibility.
		if (data != null) {
			if (data.status == 1) {
				if (data.returnListObject != null && data.returnListObject.size()>0) {
					seek_list_hot_tv.setVisibility(View.VISIBLE);
					seek_list_hot_gv.setVisibility(View.VISIBLE);
					seekHotListAdapter.setHotList(data.returnListObject);
				} else {
					seek_list_hot_gv.setVisibility(View.GONE);
					seek_list_hot_tv.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this,R.string.request_error, false);
		}
	}
	
	@Override
	public void getShops(ResultShopsBean data) {
		// Status 1 means success; isDrop 0 and 1 both replace shopList with the returned list,
		// while 2 appends to it.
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
				// A load-more can arrive before any list exists, so an empty LinkedList is created
				// to append to.
				if(shopList == null){
					shopList = new LinkedList<ShopBean>();
				}
				
				if (data.returnListObject != null) {
					if (data.returnListObject.size() > 0) {
						shopList.addAll(data.returnListObject);
					
						shopsAdapter.notifyDataSetChanged();

						seeks_lv.onRefreshComplete();
					}
				}
			}

			// Twenty matches the request's page size: a full page suggests more pages and enables
			// pull-up (BOTH), while 7 items allow only pull-down (PULL_FROM_START).
			if (data.returnListObject != null && data.returnListObject.size() >= 20) {
				if (seeks_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
					seeks_lv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				if (seeks_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
					seeks_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
			showReLoginDialog(data.errorMsg);
			if (isDrop == 2) {
				currentPageNo--;
			}
		}else {
			ToastUtil.showToast(this, data.errorMsg, false);
			if (isDrop == 2) {
				currentPageNo--;
			} else {
				ToastUtil.showToast(this, R.string.request_error, false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		}

		// Runs for every reply, ending any refresh and swapping the loading animation for the
		// refresh icon, which stays visible whenever the list is empty.
		if (seeks_lv != null) {
			seeks_lv.onRefreshComplete();
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
	}
	
	/**
	 * Updates the stored coordinates from broadcast extras, using 0 when an extra is missing; the
	 * next queryList sends the new values.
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
}
