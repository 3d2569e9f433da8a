/*
 * Shows a paginated list of nearby jobs, filtered by a distance-or-district spinner and a job-type
 * spinner. onViewCreated reads the city id from XmlDB, loads page 1 when the list is empty and
 * builds the district options. Spinner changes, pull gestures and the empty-view refresh icon all
 * set currentPageNo and isDrop and then call queryList. queryList sends a RequestShopJobsBean
 * through JobsControl, and the result comes back in getJobsData, which replaces or appends to
 * jobList according to isDrop. The handler sets spinner selections in code with the listeners
 * detached, so those selections do not start extra queries.
 */
package com.belrovia.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.NetManagerUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.RecruitListAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerJobRedAdapter;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.controls.JobsControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.interfaces.ResultShopJobsInterface;
import com.belrovia.client.request.RequestShopJobsBean;
import com.belrovia.client.result.ResultShopJobsBean;
import com.belrovia.client.ui.MainActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 附近兼职列表显示
 */
public class TabJobsFragment extends BaseFragment implements
		ResultShopJobsInterface {

	/**
	 * Starts in pull-down-only mode; getJobsData switches it to both directions once a full page
	 * of 20 items arrives, and back otherwise.
	 */
	@ViewInject(R.id.activity_jobs_lv)
	PullToRefreshListView activity_jobs_lv;
	/**
	 * One-based page number sent as pg.currentPage. A pull-up adds one before the request, and
	 * each failure path subtracts one again when isDrop is 2, so a failed load of page 3 leaves it
	 * at 2.
	 */
	int currentPageNo = 1;

	// 操作职位请求后台的参数 收索条件的 实体对象
	RequestShopJobsBean requestShopJobsBean;
	// 控制 加载职位
	JobsControl shopJobsControl;

	/**
	 * Its selected position is also the job-type filter: position 0 sends no type, and any other
	 * position is sent as its number.
	 */
	@ViewInject(R.id.activity_jobs_type)
	Spinner activity_jobs_type_spinner;
	/**
	 * Positions 0 to 3 are the fixed entries built in loadAreaData (whole city, 500, 1000, 3000
	 * metres); higher positions pick a district from areaList.
	 */
	@ViewInject(R.id.activity_jobs_distance)
	Spinner activity_jobs_distance_spinner;
	SpinnerJobRedAdapter activity_jobs_type_spinner_adapter;
	// 兼职信息列表 adpater
	RecruitListAdapter recruitListAdapter;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	// 当前地区对象
	AddressBean curArea;
	// 城市 id
	String cityId;
	// 地区列表
	LinkedList<AddressBean> areaList;
	// 附近列表基础 数据
	LinkedList<AddressBean> basicAreaList;
	// 职位列表
	LinkedList<JobBean> jobList;
	// 地区列表数据 adapter
	SpinnerAddressRedAdapter areaAdapter;
	String cityName;

	/**
	 * Load mode read by getJobsData: 0 is the first load and replaces the list, 1 is a refresh or
	 * filter change and also replaces it, and any other value (2, pull-up) appends the new page.
	 */
	int isDrop = 0;

	String type;

	// 加载状态
	LinearLayout empty_include;
	/**
	 * Its background is the loading AnimationDrawable; queryList starts it while an empty list
	 * waits for data, and getJobsData stops it.
	 */
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;

	/**
	 * Only the title back button is bound, so every click closes the host activity.
	 */
	@OnClick(R.id.title_back_btn)
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			// finish activity
			getActivity().finish();
			break;
		}
	};

	// 类型排序
	String[] sortArr = null;
	// 类型下标
	int sortIndex;
	// 地区/距离下标
	int areaIndex = 0;

	/**
	 * The views injected here are the fields that initView, initListener and the other methods
	 * use.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_explore_jobs_list, null);
		ViewUtils.inject(this, v);

		return v;
	}

	/**
	 * Each listener is removed before setSelection and restored after it, so onItemSelected does
	 * not react to a selection made in code. arg1 carries the area index and arg2 the type index.
	 * The null check matters because onDestroyView and destoryRes null both spinners.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (activity_jobs_distance_spinner != null
					&& activity_jobs_type_spinner != null) {
				activity_jobs_distance_spinner
						.setOnItemSelectedListener(null);
				activity_jobs_type_spinner.setOnItemSelectedListener(null);
				activity_jobs_distance_spinner.setSelection(msg.arg1);
				activity_jobs_type_spinner.setSelection(msg.arg2);
				activity_jobs_distance_spinner
						.setOnItemSelectedListener(onItemSelectListener);
				activity_jobs_type_spinner
						.setOnItemSelectedListener(onItemSelectListener);
			}
		};
	};

	/**
	 * If the stored city differs from the one in use, the list is cleared; an empty list then
	 * causes a fresh page-1 load in replace mode. For example, if the stored cityid changes from
	 * one city to another, jobList is emptied, isDrop becomes 0 and queryList runs.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		String tmpCityId = xmlDb.getKeyStringValue(
				"cityid", getString(R.string.default_city_id));
		// A null or empty cityId always takes the stored value, and the equals check runs only
		// when cityId already has a value.
		if (cityId == null || cityId.length() == 0 || !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			if (jobList != null) {
				jobList.clear();
			}
			if(recruitListAdapter!=null){
				recruitListAdapter.setList(jobList);
			}
		}
		if (cityId != null && (jobList == null || jobList.size() == 0)) {
			isDrop = 0;
			currentPageNo = 1;
			queryList();
		}
		if (cityId != null) {
			loadAreaData();
		}
		// Relies on initView having already created the type spinner adapter.
		if (getActivity() != null) {
			activity_jobs_type_spinner_adapter.setList(getActivity()
					.getResources().getStringArray(R.array.near_jobs_type_arr));
		}
	}

	// 地区 or 类型 选择监听
	AdapterView.OnItemSelectedListener onItemSelectListener = new AdapterView.OnItemSelectedListener() {

		// arg0 is the spinner that fired and arg2 the chosen position. Nothing happens when the
		// position equals the stored index, so selecting the same entry again, or the handler
		// restoring the current indices, starts no query.
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			LogUtils.e("arg2=" + arg2);
			switch (arg0.getId()) {
			case R.id.activity_jobs_distance:
				if (arg2 != areaIndex) {
					areaIndex = arg2;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
					isDrop = 1;

					if (jobList != null) {
						jobList.clear();
					}
					// The adapter is emptied at once, so stale rows are not shown while the new
					// filter loads.
					recruitListAdapter.setList(jobList);
					if (getActivity() != null
							&& NetManagerUtil.isConnectNet(getActivity())) {
						queryList();
					} else {
						if (getActivity() != null)
							ToastUtil.showToast(getActivity(),
									R.string.check_net, false);
					}
				}
				break;
			case R.id.activity_jobs_type:
				if (arg2 != sortIndex) {
					sortIndex = arg2;
					activity_jobs_type_spinner_adapter.setCurIndex(sortIndex);
					currentPageNo = 1;
					isDrop = 1;

					if (jobList != null) {
						jobList.clear();
					}
					recruitListAdapter.setList(jobList);
					if (getActivity() != null
							&& NetManagerUtil.isConnectNet(getActivity())) {
						queryList();
					} else {
						if (getActivity() != null)
							ToastUtil.showToast(getActivity(),
									R.string.check_net, false);
					}
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	// 刷新
	View.OnClickListener refreshListListener = new View.OnClickListener() {

		// Bound to the refresh icon in the empty view. It reloads from page 1 in replace mode and
		// needs a network connection.
		@Override
		public void onClick(View v) {
			if (getActivity() != null
					&& NetManagerUtil.isConnectNet(getActivity())) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				if (getActivity() != null)
					ToastUtil.showToast(getActivity(), R.string.check_net,
							false);
			}
		}
	};

	/**
	 * The control and adapters are created only when they are null, so instances that already
	 * exist are reused when the view is rebuilt.
	 */
	@Override
	protected void initView() {
		title_name_tv.setText("附近工作");
		// 职位请求对象
		if (shopJobsControl == null) {
			shopJobsControl = new JobsControl(this);
		}
		if (activity_jobs_type_spinner_adapter == null) {
			activity_jobs_type_spinner_adapter = new SpinnerJobRedAdapter(
					getActivity());
		}
		if (areaAdapter == null) {
			areaAdapter = new SpinnerAddressRedAdapter(getActivity());
		}
		activity_jobs_type_spinner.setAdapter(activity_jobs_type_spinner_adapter);
		activity_jobs_distance_spinner.setAdapter(areaAdapter);

		// 职位列表对象
		if (recruitListAdapter == null && getActivity() != null) {
			recruitListAdapter = new RecruitListAdapter(getActivity(),
					2, false);
		}

		
		// Only pull-down works until a full page has loaded.
		activity_jobs_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ListView actualListView = activity_jobs_lv.getRefreshableView();
		if (getActivity() != null) {
			View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(
					R.layout.load_animation, null);
			rocketImage = (ImageView) emptyLoadingView
					.findViewById(R.id.imageView1);

			rocketImage.setBackgroundResource(R.anim.load_animation);
			empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
			emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageView empty_refresh_iv = (ImageView) emptyLoadingView
					.findViewById(R.id.empty_refresh_iv);
			empty_refresh_iv.setOnClickListener(refreshListListener);
			// The loading layout becomes the list's empty view, so it shows whenever the adapter
			// has no rows.
			actualListView.setEmptyView(emptyLoadingView);
		}
		actualListView.setAdapter(recruitListAdapter);

	}

	/**
	 * The spinner listener is attached here, so selections made before this point do not trigger
	 * queries.
	 */
	@Override
	protected void initListener() {
		activity_jobs_lv.setOnRefreshListener(refreshListener);
		activity_jobs_type_spinner
				.setOnItemSelectedListener(onItemSelectListener);
		activity_jobs_distance_spinner
				.setOnItemSelectedListener(onItemSelectListener);
	}

	// 下拉 / 上拉 刷新监听
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉 释放 更新
			if (getActivity() != null) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
			if (getActivity() != null
					&& NetManagerUtil.isConnectNet(getActivity())) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				if (getActivity() != null)
					ToastUtil.showToast(getActivity(), R.string.check_net,
							false);
				// No request was sent, so the refresh indicator has to be closed here or it stays
				// spinning.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉 正在加载
			if (getActivity() != null) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
			if (getActivity() != null
					&& NetManagerUtil.isConnectNet(getActivity())) {
				// The page number is raised before the request, and getJobsData or queryList lower
				// it again if the load fails.
				isDrop = 2;
				currentPageNo = currentPageNo + 1;
				queryList();
			} else {
				if (getActivity() != null)
					ToastUtil.showToast(getActivity(), R.string.check_net,
							false);
				refreshView.onRefreshComplete();
			}
		}
	};

	/**
	 * The spinners' listener and adapter are detached, but the adapters and job list are kept in
	 * fields for a later view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(activity_jobs_type_spinner!=null){
			activity_jobs_type_spinner.setOnItemSelectedListener(null);
			activity_jobs_type_spinner.setAdapter(null);
		}
		activity_jobs_type_spinner=null;
		if(activity_jobs_distance_spinner!=null){
			activity_jobs_distance_spinner.setOnItemSelectedListener(null);
			activity_jobs_distance_spinner.setAdapter(null);
		}
		activity_jobs_distance_spinner=null;
	}

	/**
	 * Result callback for the request started in queryList. Every path ends the refresh indicator
	 * and makes the empty layout visible again. All of it is skipped if destoryRes has already
	 * nulled the list view.
	 */
	@Override
	public void getJobsData(ResultShopJobsBean data) {
		if (activity_jobs_lv != null) {
			if (data != null) {
				if (data.status == 1) {

					// 如果是下拉情况 赋值
					if (isDrop == 0) {
						// The returned list object is used directly as jobList, and no copy is
						// made.
						jobList = data.returnListObject;
						if (recruitListAdapter != null) {
							recruitListAdapter.setList(jobList);
						}
					} else if (isDrop == 1) {
						// The old list is cleared before it is replaced.
						if (jobList != null) {
							jobList.clear();
							jobList = null;
						}
						jobList = data.returnListObject;
						if (recruitListAdapter != null) {
							recruitListAdapter.setList(jobList);
						}
					} else {
						// Append mode. A page with no items keeps the current rows, shows a
						// no-more-data toast and leaves currentPageNo advanced.
						if (jobList == null) {
							jobList = new LinkedList<JobBean>();
						}
						if (data.returnListObject != null
								&& data.returnListObject.size() > 0) {
							// 往 集合后面追加
							jobList.addAll(data.returnListObject);
							// 通知 视图更新
							if (recruitListAdapter != null) {
								recruitListAdapter.notifyDataSetChanged();
								// 还原加载
								if (activity_jobs_lv != null) {
									activity_jobs_lv.onRefreshComplete();
								}
							}
						} else {
							if (getActivity() != null)
								ToastUtil
										.showToast(getActivity(), "暂无更多数据",
												false);
						}
					}

					// 满一页时允许上拉加载更多，否则只允许下拉
					if (data.returnListObject != null
							&& data.returnListObject.size() >= 20) {
						if (activity_jobs_lv != null) {
							if (activity_jobs_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
								activity_jobs_lv.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					} else {
						if (activity_jobs_lv != null) {
							if (activity_jobs_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
								activity_jobs_lv
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

				} else {
					// Status other than 1 is an error. A failed pull-up gives back its page, so
					// the next pull-up asks for the same page again.
					if (getActivity() != null)
						ToastUtil.showToast(getActivity(), data.errorMsg, false);
					if (isDrop == 2) {
						currentPageNo = currentPageNo - 1;
					}
				}
			} else {
				// A null result means the request failed. The page is rolled back the same way as
				// for an error status.
				if (getActivity() != null)
					ToastUtil.showToast(getActivity(), R.string.request_error,
							false);
				if (isDrop == 2) {
					currentPageNo = currentPageNo - 1;
				}
			}

			if (activity_jobs_lv != null) {
				activity_jobs_lv.onRefreshComplete();
			}

			// 防止第一次 加载没有数据时div消失情况
			if (empty_include != null) {
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
	}

	/**
	 * Releases every adapter, the control, the request object and the job list, and nulls them.
	 * After this, onViewCreated and queryList would need initView to run again before they can be
	 * used.
	 */
	@Override
	public void destoryRes() {
		super.destoryRes();

		curArea = null;
		sortArr = null;
		cityId = null;
		if (activity_jobs_type_spinner != null) {
			activity_jobs_type_spinner.setOnItemSelectedListener(null);
			activity_jobs_type_spinner.setSelection(3, true);
			activity_jobs_type_spinner.setAdapter(null);
		}
		activity_jobs_type_spinner = null;
		if (activity_jobs_distance_spinner != null) {
			activity_jobs_distance_spinner.setOnItemSelectedListener(null);
			activity_jobs_distance_spinner.setAdapter(null);
		}
		activity_jobs_distance_spinner = null;
		if (areaAdapter != null) {
			areaAdapter.destory();
		}
		areaAdapter = null;
		if (activity_jobs_type_spinner_adapter != null) {
			activity_jobs_type_spinner_adapter.destory();
		}
		activity_jobs_type_spinner_adapter = null;
		if (activity_jobs_lv != null) {
			activity_jobs_lv.setAdapter(null);
		}
		activity_jobs_lv = null;

		if (shopJobsControl != null) {
			shopJobsControl.destory();
		}
		shopJobsControl = null;
		if (recruitListAdapter != null) {
			recruitListAdapter.destory();
		}
		recruitListAdapter = null;
		requestShopJobsBean = null;
		if (jobList != null) {
			jobList.clear();
			jobList = null;
		}
	}

	/**
	 * Builds the distance spinner's entries. Four fixed entries come first: the whole city
	 * (labelled with the stored city name), then 500, 1000 and 3000 metres. The districts of
	 * cityId from AddressDB follow. queryList depends on this order, because it maps positions 0
	 * to 3 to a distance and higher positions to areaList entries. The method resets both filters
	 * to position 0 but does not query.
	 */
	void loadAreaData() {

		if (getActivity() != null) {
			if (areaList == null) {
				areaList = new LinkedList<AddressBean>();
			} else {
				areaList.clear();
			}
			// basicAreaList is rebuilt on every call, so repeated calls do not duplicate the fixed
			// entries.
			if (basicAreaList != null) {
				basicAreaList.clear();
			}
			if (basicAreaList == null) {
				basicAreaList = new LinkedList<AddressBean>();
			}

			XmlDB xmlDb = XmlDB.getInstance(getActivity()
					.getApplicationContext());
			cityName = xmlDb.getKeyStringValue("cityname",
					getResources().getString(R.string.default_city_name));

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

			areaList.addAll(basicAreaList);


			AddressDB db = new AddressDB(getActivity());
			LinkedList<AddressBean> tmpList = db.queryByParnetBySort(cityId,
					3);
			if (tmpList != null && tmpList.size() > 0) {
				areaList.addAll(tmpList);
				tmpList.clear();
			}
			// The database helper is released after this single query.
			db.destory();

			
			areaAdapter.setList(areaList);

			// 默认选项 全部
			sortIndex = 0;
			areaIndex = 0;
			curArea = null;
			areaAdapter.setCurIndex(areaIndex);
			// The selection is reset through the handler after a 200 ms delay, with listeners
			// detached, so resetting to position 0 does not count as a user change and start a
			// query.
			Message msg = handler.obtainMessage();
			msg.arg1 = areaIndex;
			msg.arg2 = sortIndex;
			handler.sendMessageDelayed(msg, 200);
		}
	}

	// 查询职位信息
	void queryList() {
		// The request object is kept between calls. Its page size is fixed at 20, which matches
		// the full-page threshold used in getJobsData.
		if (requestShopJobsBean == null) {
			requestShopJobsBean = new RequestShopJobsBean();
			requestShopJobsBean.pg.pageSize = 20;
		}

		requestShopJobsBean.pg.currentPage = currentPageNo;
		requestShopJobsBean.city = cityId;

		// Worked cases: areaIndex 2 sends distance "1000" and no area. areaIndex 5 sends no
		// distance and the id of areaList.get(5), which is the second district read from
		// AddressDB.
		if (areaIndex < 4) {
			switch (areaIndex) {
			case 0:
				requestShopJobsBean.distance = null;
				break;
			case 1:
				requestShopJobsBean.distance = "500";
				break;
			case 2:
				requestShopJobsBean.distance = "1000";
				break;
			case 3:
				requestShopJobsBean.distance = "3000";
				break;
			}
			requestShopJobsBean.area = null;
		} else {
			requestShopJobsBean.distance = null;
			requestShopJobsBean.area = areaList.get(areaIndex).id;
		}
		// The activity's coordinates are used first, and the application's when either value is 0.
		// If either value is still 0, no request is sent: a GPS toast is shown, a pull-up's page
		// is rolled back, and the refresh indicator is closed.
		double lat = 0;
		double lon = 0;
		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;
			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		if (lat != 0 && lon != 0) {
			requestShopJobsBean.latitude = "" + lat;
			requestShopJobsBean.longtitude = "" + lon;
			// The type spinner's index becomes the type filter; for example, sortIndex 2 sends
			// "2", and index 0 sends null for all types.
			requestShopJobsBean.type = sortIndex == 0 ? null : sortIndex + "";

			shopJobsControl.requestNearJobs(requestShopJobsBean);
			// 当第一次加载没有数据时，div一直显示，加转菊
			if (jobList == null || jobList.size() == 0) {
				if(getActivity()!=null){
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage
							.getBackground();
					rocketAnimation.start();
				}
					
			}
		} else {
			if (getActivity() != null)
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			if (isDrop == 2) {
				currentPageNo = currentPageNo - 1;
			}
			if (activity_jobs_lv != null) {
				activity_jobs_lv.onRefreshComplete();
			}
		}
	}

	/**
	 * Switches to another city in replace mode and rebuilds the district list for it. loadAreaData
	 * resets both spinners to position 0 but does not load jobs, so a query must come from
	 * elsewhere.
	 */
	public void setData(String cityId, String type) {
		currentPageNo = 1;
		isDrop = 1;
		if (jobList != null) {
			jobList.clear();
		}
		if(recruitListAdapter!=null){
			recruitListAdapter.setList(jobList);
		}
		this.type = type;
		this.cityId = cityId;
		loadAreaData();
	}

	// 只变化 类型
	public void setDataByType(String type) {
		// Replace mode from page 1. type must be null or a decimal string, because
		// Integer.parseInt throws NumberFormatException on anything else.
		currentPageNo = 1;
		isDrop = 1;
		if (jobList != null) {
			jobList.clear();
		}
		if (recruitListAdapter != null) {
			recruitListAdapter.setList(jobList);
		}
		this.type = type;
		// The list filters by the type spinner's index, which is the type's number ("1", "2"); null is all.
		sortIndex = type == null ? 0 : Integer.parseInt(type);
		// Moves the type spinner to the new index, keeping the current area index, through the
		// handler so the listener does not fire. The query below runs directly.
		handler.sendMessage(handler.obtainMessage(0, areaIndex, sortIndex));
		queryList();
	}

}
