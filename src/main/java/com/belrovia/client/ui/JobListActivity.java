/*
 * Shows a paged list of nearby jobs. The list can be filtered by job type and by distance or
 * district, and it can be refreshed by pulling down or extended by pulling up. onCreate reads the
 * stored city, builds the area spinner entries and sends the first request through JobsControl.
 * Results come back through getJobsData. The field isDrop records which kind of request is
 * pending, so the callback knows whether to replace the list or append to it. Latitude and
 * longitude start from the application object and are updated by a location broadcast receiver
 * that is registered only between onStart and onStop.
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
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.RecruitListAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerJobRedAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.controls.JobsControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.interfaces.ResultShopJobsInterface;
import com.belrovia.client.request.RequestShopJobsBean;
import com.belrovia.client.result.ResultShopJobsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class JobListActivity extends BaseActivity implements
		ResultShopJobsInterface {
	@ViewInject(R.id.activity_jobs_lv)
	PullToRefreshListView activity_jobs_lv;
	/**
	 * One-based page number sent with each request; it is reset to 1 on a refresh and raised by
	 * one for each load-more.
	 */
	int currentPageNo = 1;
	/**
	 * Pending request kind: 0 for the first load, 1 for a reload after a refresh or filter change
	 * (replace the list), 2 for load-more (append to the list).
	 */
	int isDrop = 0;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.activity_jobs_type)
	Spinner activity_jobs_type_spinner;
	String[] sortArr = null;
	/**
	 * Selected position in the job-type spinner; queryList sends 0 as no type and any other
	 * position as its number.
	 */
	int sortIndex;
	SpinnerJobRedAdapter activity_jobs_type_spinner_adapter;
	@ViewInject(R.id.activity_jobs_distance)
	Spinner activity_jobs_distance_spinner;
	LinkedList<AddressBean> basicAreaList;
	LinkedList<AddressBean> areaList;
	AddressBean curArea;
	SpinnerAddressRedAdapter areaAdapter;
	/**
	 * Selected position in the area spinner; positions 0 to 3 are the fixed distance entries and
	 * higher positions are districts from AddressDB.
	 */
	int areaIndex = 0;
	String cityId;
	RecruitListAdapter recruitListAdapter;
	double lat ; // 纬度
	double lon ; // 经度
	JobsControl shopJobsControl;
	RequestShopJobsBean requestShopJobsBean;
	String cityName,cityCode;
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	LinearLayout empty_include;
	LinkedList<JobBean> jobList;
	String type;
	private LocationReciver m_receiver;
	private IntentFilter m_filter;
	@OnClick({ R.id.tab_title_back_tv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.tab_title_back_tv:
			exitFunction();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_explore_jobs_list);
		// Injection must run before initParams, because initParams sets an adapter on the injected
		// type spinner.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		XmlDB xmlDb = XmlDB.getInstance(getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid",getString(R.string.default_city_id));
		// The area entries need only a non-null city id, but the first query also needs it to be
		// non-empty.
		if(cityId!=null){
			loadAreaData();
		}
		if(cityId!=null&&cityId.length()>0){
			queryList();
		}
		// 百度统计
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[13],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[13]);
	}
	@Override
	protected void initParams() {
		super.initParams();
		m_receiver = new LocationReciver();
		m_filter = new IntentFilter();
		// Receives only the location service's action; LocationReciver turns it into lat/lon
		// updates.
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
		cityId = xmlDB
    			.getKeyStringValue("cityid", res.getString(R.string.default_city_id));
		cityName = xmlDB.getKeyStringValue("cityname", res.getString(R.string.default_city_name));
		cityCode = xmlDB.getKeyStringValue("citycode", getString(R.string.default_city_code));
		MyApplication app = (MyApplication) getApplication();
		// These are the starting coordinates; queryList refuses to send a request while either one
		// is still 0.0.
		this.lat = app.lat;
		this.lon = app.lon;
		if (shopJobsControl == null) {
			shopJobsControl = new JobsControl(this);
		}
		if (recruitListAdapter == null) {
			recruitListAdapter = new RecruitListAdapter(this, 2,
					false);
		}
		if (areaAdapter == null) {
			areaAdapter = new SpinnerAddressRedAdapter(this);
		}
		if (activity_jobs_type_spinner_adapter == null) {
			activity_jobs_type_spinner_adapter = new SpinnerJobRedAdapter(
					this);
		}
		activity_jobs_type_spinner.setAdapter(activity_jobs_type_spinner_adapter);
		activity_jobs_type_spinner_adapter.setList(getResources().getStringArray(R.array.near_jobs_type_arr));
	}

	@Override
	protected void initView() {
		title_name_tv.setText("附近工作");
		activity_jobs_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = activity_jobs_lv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(recruitListAdapter);
		activity_jobs_distance_spinner.setAdapter(areaAdapter);
	}

	@Override
	protected void initListener() {
		activity_jobs_lv.setOnRefreshListener(refreshListener);
		activity_jobs_type_spinner
				.setOnItemSelectedListener(onItemSelectListener);
		activity_jobs_distance_spinner
				.setOnItemSelectedListener(onItemSelectListener);
	}

	AdapterView.OnItemSelectedListener onItemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg0.getId()) {
			case R.id.activity_jobs_type:
				// Re-selecting the current position does nothing; this also skips the spinner's
				// first callback for position 0, so no duplicate query is sent next to the one
				// from onCreate.
				if (arg2 != sortIndex) {
					sortIndex = arg2;
					activity_jobs_type_spinner_adapter.setCurIndex(sortIndex);
					// A filter change starts again from page 1 with isDrop 1, so the response
					// replaces the old list.
					currentPageNo = 1;
                    isDrop =1;
					if(jobList!=null){
						jobList.clear();
					}
					// Passing the cleared list blanks the display while the new request is
					// pending.
					recruitListAdapter.setList(jobList);
					if (conncetState) {
						queryList();
					} else {
						ToastUtil.showToast(JobListActivity.this,
								R.string.check_net,false);
					}
				}

				break;
			case R.id.activity_jobs_distance:
				// Same reset as the type branch, but the new areaIndex decides the distance or
				// district in queryList.
				if (arg2 != areaIndex) {
					areaIndex = arg2;
					areaAdapter.setCurIndex(areaIndex);
					currentPageNo = 1;
                    isDrop =1;
					if(jobList!=null){
						jobList.clear();
					}
					recruitListAdapter.setList(jobList);
					if (conncetState) {
						queryList();
					} else {
						ToastUtil.showToast(JobListActivity.this,
								R.string.check_net,false);
					}
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Click handler for the refresh icon in the empty view; it reloads page 1 as a replacing
	 * request.
	 */
	View.OnClickListener refreshListListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (conncetState) {
				currentPageNo = 1;
	                isDrop =1;
	                queryList();
			} else {
				ToastUtil.showToast(JobListActivity.this,
						R.string.check_net,false);
			}
		}
	};
	PullToRefreshListView.OnRefreshListener2<ListView> refreshListener = new PullToRefreshListView.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (this != null) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            if (conncetState) {
                // Pull-down always reloads page 1 and replaces the list.
                currentPageNo=1;
                isDrop =1;
                queryList();
            } else {
                ToastUtil.showToast(JobListActivity.this,
                        R.string.check_net,false);
                // Without a request there will be no callback, so the spinner must be stopped
                // here.
                refreshView.onRefreshComplete();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (this != null) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            if (conncetState) {
                // Pull-up asks for the next page and appends it; getJobsData or queryList
                // decrement the page again if the request fails.
                isDrop =2;
                currentPageNo++;
                queryList();
            } else {
                ToastUtil.showToast(JobListActivity.this,
                        R.string.check_net,false);
                refreshView.onRefreshComplete();
            }

        }
    };

	@Override
	public void getJobsData(ResultShopJobsBean data) {
		if(activity_jobs_lv!=null){
			if (data != null) {
				if (data.status == 1) {
					// First load: the response list becomes jobList and goes to the adapter
					// directly.
					if (isDrop == 0) {
						jobList = data.returnListObject;
						if (recruitListAdapter != null) {
							recruitListAdapter.setList(jobList);
						}
					}else if(isDrop ==1){
						if(jobList!=null){
							jobList.clear();
							jobList = null;
						}
						jobList = data.returnListObject;
						if (recruitListAdapter != null) {
							recruitListAdapter.setList(jobList);
						}
					}else{
						// Load-more: new items are added to the existing list and the adapter is
						// only notified, so the rows already shown stay in place.
						if (jobList== null) {
							jobList = new LinkedList<JobBean>();
						}
						if(data.returnListObject!=null&&data.returnListObject.size()>0){
							jobList.addAll(data.returnListObject);
							if (recruitListAdapter != null) {
								recruitListAdapter.notifyDataSetChanged();
								if(activity_jobs_lv!=null){
									activity_jobs_lv.onRefreshComplete();
								}
							}
						}else{
							// An empty extra page leaves jobList unchanged and only tells the user
							// there is no more data.
							ToastUtil.showToast(this,
									"暂无更多数据", false);
						}
					}
					// Pages hold 20 items. A full page means more may follow, so pull-up is
					// enabled (BOTH); a shorter page means the end was reached, so only pull-down
					// is left. For example, 20 items enable BOTH and 7 items go back to
					// PULL_FROM_START.
					if (data.returnListObject != null
							&& data.returnListObject.size() >= 20) {
						if (activity_jobs_lv!=null&&activity_jobs_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
							activity_jobs_lv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						if (activity_jobs_lv!=null&&activity_jobs_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
							activity_jobs_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else{
					ToastUtil.showToast(this,data.errorMsg, false);
					if(isDrop==2){
						// The failed page was never loaded, so the number goes back down and the
						// next pull-up asks for the same page again.
						currentPageNo--;
					}
				}
			} else {
				ToastUtil.showToast(this, R.string.request_error, false);
				if(isDrop==2){
					currentPageNo--;
				}
			}
			// Runs after every outcome so the pull indicator always stops.
			if (activity_jobs_lv!=null) {
				activity_jobs_lv.onRefreshComplete();
			}
			if (empty_include!=null) {
				// Shows the empty-view content again and stops the loading animation that
				// queryList started for an empty list.
				empty_include.setVisibility(View.VISIBLE);
				rocketAnimation.stop();
			}
		}
	}
	@Override 
	protected void  onStart() 
	{ 
	   super.onStart(); 
	   if (m_receiver!=null&&m_filter!=null) {
			// Paired with the unregister in onStop, so location updates arrive only while the
			// activity is visible.
			registerReceiver(m_receiver, m_filter);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(m_receiver!=null){		
				unregisterReceiver(m_receiver);
			}
	}
	/**
	 * 接收定位广播，更新经纬度
	 */
	class LocationReciver extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				// A missing extra gives 0.0, which queryList treats as no location.
				lat = intent.getDoubleExtra("lat", 0.0);
				lon = intent.getDoubleExtra("lon", 0.0);
			}
        }
	}
	void queryList() {
		if (requestShopJobsBean == null) {
			requestShopJobsBean = new RequestShopJobsBean();
			// The page size is set only once; 20 is also the threshold getJobsData uses to enable
			// load-more.
			requestShopJobsBean.pg.pageSize = 20;
		}
		requestShopJobsBean.pg.currentPage = currentPageNo;
		requestShopJobsBean.city = cityId;
		// Positions 0 to 3 match the four fixed entries from loadAreaData: 0 means no distance
		// limit, then 500, 1000 and 3000. Position 4 and above is a district, sent as its id with
		// no distance. For example, areaIndex 2 sends distance "1000" and area null.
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

			default:
				break;
			}
			requestShopJobsBean.area = null;
		} else {
			requestShopJobsBean.distance = null;
			requestShopJobsBean.area = areaList.get(areaIndex).id;
		}
		// A request is sent only when both coordinates are non-zero. For example, sortIndex 3
		// sends type "3".
		if (lat!= 0.0 && lon != 0.0) {
			requestShopJobsBean.latitude = lat+"";
			requestShopJobsBean.longtitude = lon+"";
			requestShopJobsBean.type = sortIndex == 0 ? null
					: sortIndex + "";
			shopJobsControl.requestNearJobs(requestShopJobsBean);
			// The loading animation is shown only while no rows are displayed, so a load-more
			// keeps the list visible.
			if (jobList==null||jobList.size()==0) {
				if(this!=null){
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
				}
			}
		} else {
			// No request is sent, so the page step from a pull-up is undone and the indicator is
			// stopped here instead.
			ToastUtil.showToast(this, R.string.gps_error, false);
			if (isDrop == 2) {
				currentPageNo--;
			}
			activity_jobs_lv.onRefreshComplete();
		}
	}
	/**
	 * 加载区域数据
	 */
	void loadAreaData() {
		if(this!=null){
		// The lists are reused and cleared rather than replaced, so the adapter can be given the
		// same areaList again.
		if (areaList == null) {
			areaList = new LinkedList<AddressBean>();
		} else {
			areaList.clear();
		}
		if (basicAreaList != null) {
			basicAreaList.clear();
		}
		if (basicAreaList == null) {
			basicAreaList = new LinkedList<AddressBean>();
		}			
		XmlDB xmlDb = XmlDB.getInstance(getApplicationContext());
		cityName =xmlDb.getKeyStringValue("cityname",getResources().getString(R.string.default_city_name));
		// The four fixed entries must stay in this order, because queryList maps positions 0 to 3
		// to distances by index.
		AddressBean item = new AddressBean();
		item.name ="全部" + cityName;
		basicAreaList.add(item);
		
		AddressBean item1 = new AddressBean();
		item1.name ="500米" ;
		basicAreaList.add(item1);
		
		AddressBean item2 = new AddressBean();
		item2.name ="1000米" ;
		basicAreaList.add(item2);
			
		AddressBean item3 = new AddressBean();
		item3.name ="3000米" ;
		basicAreaList.add(item3);
		areaList.addAll(basicAreaList);
		AddressDB db = new AddressDB(this);
		// Districts of the current city are appended after the fixed entries, so they take
		// positions 4 and up.
		LinkedList<AddressBean> tmpList = db.queryByParnetBySort(cityId, 3);
		if (tmpList != null && tmpList.size() > 0) {
			areaList.addAll(tmpList);
			tmpList.clear();
		}
		db.destory();
		areaAdapter.setList(areaList);
		// Rebuilding the entries resets both filter positions to the first entry.
		sortIndex = 0;
		areaIndex = 0;
		curArea = null;
		areaAdapter.setCurIndex(areaIndex);
		}
	}
}
