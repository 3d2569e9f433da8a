/*
 * Lists markets and supermarkets near the user's position in a pull-to-refresh list with keyword
 * search, 20 rows per page. queryList uses the trimmed search text as a name filter and takes
 * coordinates from the host MarketAndSupermarketActivty, falling back to the application's. It
 * then sends the request through MarketsControl, and results return in getMarkets, which replaces
 * or appends rows according to isDrop. Each trigger sets currentPageNo and isDrop just before
 * calling queryList: the search button, the pull gestures, the empty-view tap and clearing the
 * search box. The search text is kept in key across view recreation and written back into the box.
 */
package com.belrovia.client.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.MarketsAdapter;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.controls.MarketsControl;
import com.belrovia.client.interfaces.ResultMarketsInterface;
import com.belrovia.client.request.RequestMarketsBean;
import com.belrovia.client.result.ResultMarketsBean;
import com.belrovia.client.ui.MarketAndSupermarketActivty;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 超市集市列表页面碎片
 */
public class SuperMarketListFragment extends BaseFragment implements ResultMarketsInterface {
	/**
	 * 当前查询的分页码
	 */
	int currentPageNo = 1;
	/**
	 * 查询方式,0-初始话，1-reload,2-loadmore
	 */
	private int isDrop = 0;
	/**
	 * 所在城市ID
	 */
	String cityId;
	String cityName;

	/**
	 * 缓存的关键字
	 */
	String key = "";
	/**
	 * 查询请求bean
	 */
	RequestMarketsBean request;
	/**
	 * 超市集市的model
	 */
	LinkedList<MarketBean> activityList;
	/**
	 * 附近的超市集市的适配器
	 */
	MarketsAdapter marketsAdapter;
	/**
	 * 超市集市的控制类
	 */
	MarketsControl superMarketControl;

	/**
	 * 加载数据的动画
	 */
	AnimationDrawable rocketAnimation;
	/**
	 * 数据为空的提示界面
	 */
	LinearLayout empty_include;
	/**
	 * ListView的控件
	 */
	@ViewInject(R.id.tab_markets_lv)
	PullToRefreshListView tab_markets_lv;
	/**
	 * 搜索layout
	 */
	@ViewInject(R.id.tab_markets_search_include)
	RelativeLayout tab_markets_search_include;
	/**
	 * 搜索搜索框
	 */
	@ViewInject(R.id.search_content_et)
	EditText search_content_et;
	/**
	 * 搜索按钮
	 */
	@ViewInject(R.id.search_btn)
	Button search_btn;
	/**
	 * 搜索框中的清楚按钮
	 */
	@ViewInject(R.id.search_clear_iv)
	ImageView search_clear_iv;
	/**
	 * 动画控件
	 */
	ImageView rocketImage;
	/**
	 * 文本框监控触发类型
	 */
	int textWatchType = 0;
	boolean isFirstGetLoaction = true;

	@OnClick({ R.id.search_clear_iv, R.id.search_btn })
	public void btnClick(View v) {
		// With the watcher attached, clearing the text fires onTextChanged with empty content,
		// which hides the buttons and reloads the unfiltered list.
		switch (v.getId()) {
		case R.id.search_clear_iv: // 清除文本框
			search_content_et.setText("");
			break;
		case R.id.search_btn: // 查询事件
			// A search starts again at page 1 in reload mode, so its results replace the current
			// rows.
			isDrop = 1;
			currentPageNo = 1;
			queryList(true);
			CommonUtil.hideKeyboard(getActivity());
			break;

		}
	}


	/**
	 * 下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Pull-down always restarts at page 1 in reload mode.
			currentPageNo = 1;
			isDrop = 1;
			queryList(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page is advanced before the request. queryList rolls it back when there is no
			// position, and getMarkets rolls it back on a failed answer, so the next pull-up
			// retries the same page.
			isDrop = 2;
			currentPageNo++;
			queryList(false);
		}
	};
	/**
	 * 空视图事件监控
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentPageNo = 1;
			isDrop = 1;
			queryList(false);
		}
	};
	/**
	 * 搜索框的文本监控事件
	 */
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For example, with textWatchType set to 1, the first edit only switches it to 2, and
			// the next edit is handled normally.
			if (textWatchType == 0 || textWatchType == 2) {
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
					// Emptying the box reloads page 1; queryList then sends a null name instead of
					// an empty string.
					isDrop = 1;
					currentPageNo = 1;
					queryList(false);
				}

			} else {
				textWatchType = 2;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Only logs the text; neither this nor afterTextChanged changes any state.
			LogUtils.e("beforeTextChanged=" + s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.e("afterTextChanged=" + s.toString());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nearmarkets, null);
		// 注入控件
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	protected void initParams() {
		super.initParams();

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		// The controller is created only here, and queryList calls it without creating it, so
		// initParams must run before any query.
		superMarketControl = new MarketsControl(this);
		if (request == null) {
			request = new RequestMarketsBean();
			// The page size of 20 matches the thresholds used in getMarkets and loadAreaData.
			request.pg.currentPage = 1;
			request.pg.pageSize = 20;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		super.initView();

		search_content_et = (EditText) tab_markets_search_include.findViewById(R.id.search_content_et);
		// 初始化适配器
		if (marketsAdapter == null) {
			marketsAdapter = new MarketsAdapter(getActivity());
		}
		// 初始化listview
		tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = tab_markets_lv.getRefreshableView();

		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		// -1 is MATCH_PARENT for both width and height.
		emptyLoadingView.setLayoutParams(new ActionBar.LayoutParams(-1, -1));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(marketsAdapter);
		search_content_et.setHint("搜索");
		// Restores the text kept in key. A non-empty value makes the clear and search buttons
		// visible.
		search_content_et.setText(key == null ? "" : key);
		String content = search_content_et.getText().toString().trim();
		if (content.length() > 0) {
			if (search_clear_iv.getVisibility() != View.VISIBLE) {
				search_clear_iv.setVisibility(View.VISIBLE);
			}
			if (search_btn.getVisibility() != View.VISIBLE) {
				search_btn.setVisibility(View.VISIBLE);
			}
		} else {
			if(search_clear_iv.getVisibility() != View.GONE){
				search_clear_iv.setVisibility(View.GONE);
			}
			if(search_btn.getVisibility() != View.GONE){
				search_btn.setVisibility(View.GONE);
			}
		}

		// Loads or restores data only when a city id is known.
		if (search_content_et != null && cityId != null && cityId.length() > 0)
			loadAreaData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (search_content_et != null) {
			// Saves the current text so initView can put it back when the view is rebuilt.
			key = search_content_et.getText().toString().trim();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The watcher is attached only between onResume and onStop, so text changes made while it
		// is detached trigger no query.
		search_content_et.addTextChangedListener(searchWatcher);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (search_content_et != null) {
			search_content_et.removeTextChangedListener(searchWatcher);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		tab_markets_lv.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void queryList(boolean isShowProgress) {
		if (request == null) {
			request = new RequestMarketsBean();
			request.pg.currentPage = 1;
			request.pg.pageSize = 20;
		}
		// Also updates key; an empty box is sent as a null name.
		key = search_content_et.getText().toString().trim();
		request.name = key.length() == 0 ? null : key;

		double lat = 0F;
		double lon = 0F;
		if (getActivity() != null) {
			MarketAndSupermarketActivty activity = (MarketAndSupermarketActivty) getActivity();
			lat = activity.lat;
			lon = activity.lon;
			// A coordinate of exactly zero counts as no position. The activity's values are tried
			// first, then the application's.
			if(lat == 0 || lon == 0 ){
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		// Without a position nothing is sent. The load-more page is rolled back and the refresh is
		// ended so the header does not keep spinning.
		if (lat == 0 || lon == 0) {
			if (getActivity() != null) {
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			}
			if (isDrop == 2) {
				currentPageNo--;
			}
			if (tab_markets_lv != null) {
				tab_markets_lv.onRefreshComplete();
			}
		} else {
			// Coordinates go out as decimal strings built by string concatenation.
			request.latitude = lat + "";
			request.longitude = lon + "";
			request.pg.currentPage = currentPageNo;
			request.cityId = cityId;
			superMarketControl.requestSuperMarkets(request);
			// The animation starts only when no rows are shown and the empty view has been built.
			if (activityList == null || activityList.size() == 0) {
				if (empty_include != null) {
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
					rocketAnimation.start();
				}
			}
		}
	}

	void loadAreaData() {
		if (getActivity() != null) {
			// Kept rows are reused without a request, and the paging mode is rebuilt from their
			// count.
			if (activityList == null || activityList.size() == 0) { // 为空就重新查询
				queryList(false);
			} else {
				int size = activityList.size();
				// A multiple of 20 means more pages may exist. For example, 40 rows enables
				// pull-up, while 35 rows means the last page was partial, so only pull-down is
				// allowed.
				if (size % 20 == 0) {
					tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
	}

	void getKey() {
		// 进入搜索框
		search_content_et.setFocusable(true);
		search_content_et.setFocusableInTouchMode(true);
		search_content_et.requestFocus();
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_content_et, 0);// 弹出软键盘
				timer.cancel();
			}
		};
		timer.schedule(task, 500);
	}


	@Override
	public void getMarkets(ResultMarketsBean data) {
		// A null list view means the view was destroyed, so the response is ignored.
		if (tab_markets_lv != null) {
			if (data != null) {
				if (data.status == 1) {
					if (isDrop == 0) { // 初始化
						activityList = data.returnListObject;
						if(marketsAdapter != null) {
							marketsAdapter.setList(activityList);
						}
					} else if (isDrop == 1) { // reload
						if (activityList != null) {
							activityList.clear();
							activityList = null;
						}
						activityList = data.returnListObject;
						if(marketsAdapter != null) {
							marketsAdapter.setList(activityList);
						}
					} else { // loadmore
						// Load-more appends the new rows. An empty page shows a no-more-data
						// toast, and pull-up is then switched off below because 0 is less than 20.
						if (activityList == null) {
							activityList = new LinkedList<MarketBean>();
						}
						if (data.returnListObject != null && data.returnListObject.size() > 0) {
							activityList.addAll(data.returnListObject);
							marketsAdapter.notifyDataSetChanged();
							if (tab_markets_lv != null) {
								tab_markets_lv.onRefreshComplete();
							}
						} else {
							ToastUtil.showToast(getActivity(), "暂无更多数据", false);
						}
					}

					// 根据返回条数决定是否允许加载更多
					if (tab_markets_lv != null) {
						// A page of 20 or more enables pull-up; a shorter page, such as 12 rows,
						// leaves only pull-down.
						if (data.returnListObject != null && data.returnListObject.size() >= 20) {
							if (tab_markets_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
								tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							if (tab_markets_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
								tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}
				} else {
					// A status other than 1 shows the server's message and rolls back a load-more
					// page.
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
			if (tab_markets_lv != null) {
				// Ends the refresh for every outcome and shows empty_include again, so an empty
				// list offers the refresh button.
				tab_markets_lv.onRefreshComplete();
				if (empty_include != null) {

					empty_include.setVisibility(View.VISIBLE);
					rocketAnimation.stop();
				}

			}
		}
	}
}
