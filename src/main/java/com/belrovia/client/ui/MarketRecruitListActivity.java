/*
 * Lists a market's job postings page by page, 20 per page, with pull-down refresh and pull-up
 * loading. onCreate reads the market id and name, then queryList sends a page request through
 * JobsControl, and the answer arrives in getJobsData. currentPageNo and isDrop are set by
 * whichever action starts a load and are read back in getJobsData to decide whether the page
 * replaces jobList or extends it. A loading animation inside the list's empty view plays while a
 * request is pending and the list has no rows.
 */
package com.belrovia.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.RecruitListAdapter;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.controls.JobsControl;
import com.belrovia.client.interfaces.ResultShopJobsInterface;
import com.belrovia.client.request.RequestShopJobsBean;
import com.belrovia.client.result.ResultShopJobsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 市场招聘信息列表
 */
public class MarketRecruitListActivity extends BaseActivity implements
		ResultShopJobsInterface {
	// 公用标题栏名称
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.activity_recruit_lv)
	PullToRefreshListView activity_recruit_lv;

	public String marketId;
	/**
	 * Static, so the name is shared by every instance of this activity; destoryRes clears it.
	 */
	public static String marketName;

	LinkedList<JobBean> jobList;
	RecruitListAdapter recruitListAdapter;

	// 加载动画
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	// 空记录
	LinearLayout empty_include;

	// 当前页号
	private int currentPageNo = 1;
	// 加载方式：0首次加载，1下拉刷新，2上拉加载更多
	private int isDrop = 0;
	// 招聘Control
	JobsControl shopJobsControl;
	RequestShopJobsBean requestShopJobsBean;
	// 刷新按钮
	View.OnClickListener refreshListListener = new View.OnClickListener() {

		// Same as a pull-down: back to page 1 in replace mode.
		@Override
		public void onClick(View v) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MarketRecruitListActivity.this,
						R.string.check_net, false);
			}
		}
	};

	@OnClick({ R.id.title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_list);
		ViewUtils.inject(this);

		initParams();
		initView();
		initListener();
		queryList();
	}

	protected void initParams() {
		super.initParams();
		if (this.getIntent() != null) {
			marketName = this.getIntent().getStringExtra("marketName");
			marketId = this.getIntent().getStringExtra("id");
		}
		shopJobsControl = new JobsControl(this);
	}

	protected void initView() {
		super.initView();
		recruitListAdapter = new RecruitListAdapter(this,1,true);
		// 初始化pull refresh view
		activity_recruit_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = activity_recruit_lv.getRefreshableView();
		// 显示空数据，加载动画效果view
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 无数据时刷新按钮
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The empty view holds both the loading animation and the empty-record layout; the list
		// shows it only while the adapter has no rows.
		actualListView.setEmptyView(emptyLoadingView);

		actualListView.setAdapter(recruitListAdapter);
		if (marketName != null) {
			title_name_tv.setText(marketName);
		}
	}

	protected void initListener() {
		super.initListener();
		// 设置刷新监听
		activity_recruit_lv.setOnRefreshListener(refreshListener);
	}

	void queryList() {
		// Without a market id no request is sent; only the refresh indicator is closed.
		if(marketId==null){
			activity_recruit_lv.onRefreshComplete();
		}else{
		// The request bean is built once with a page size of 20, matching the threshold in
		// getJobsData; only currentPage changes between calls.
		if (requestShopJobsBean == null) {
			requestShopJobsBean = new RequestShopJobsBean();
			requestShopJobsBean.pg.pageSize = 20;
		}
		requestShopJobsBean.marketId=marketId;
		requestShopJobsBean.pg.currentPage = currentPageNo;
		if (conncetState) {

			shopJobsControl.requestMarketJobs(requestShopJobsBean);
			// Only when no rows are shown: hide the empty-record layout and play the animation
			// until the answer comes.
			if (jobList == null || jobList.size() == 0) {
				this.empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		} else {
			ToastUtil.showToast(this, "网络错误!", false);
		}
		}
	}

	@Override
	public void getJobsData(ResultShopJobsBean data) {
		if (data != null) {
			if (data.status == 1) {
				// Modes 0 and 1 both replace the list with the new page, and mode 1 clears the old
				// one first. Mode 2 appends to jobList, the list last handed to the adapter, then
				// notifies it; an empty page only shows a toast.
				if (isDrop == 0) {
					jobList = data.returnListObject;
					recruitListAdapter.setList(jobList);
				} else if (isDrop == 1) {
					if (jobList != null) {
						jobList.clear();
						jobList = null;
					}
					jobList = data.returnListObject;
					recruitListAdapter.setList(jobList);
				} else {
					if (jobList == null) {
						jobList = new LinkedList<JobBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						jobList.addAll(data.returnListObject);
						recruitListAdapter.notifyDataSetChanged();
						activity_recruit_lv.onRefreshComplete();
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				// A page of 20 or more may have a successor, so pull-up is enabled with BOTH; a
				// shorter page leaves only pull-down.
				if (data.returnListObject != null
						&& data.returnListObject.size() >= 20) {
					if (activity_recruit_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
						activity_recruit_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					if (activity_recruit_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
						activity_recruit_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
				// 重新登录
				showReLoginDialog(data.errorMsg);
				// On a failed load-more the page number rolls back: a failed request for page 3
				// resets it to 2, so the next pull-up asks for page 3 again.
				if (isDrop == 2) {
					currentPageNo--;
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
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
		// Every response ends here: stop the indicator, restore the empty-record layout and stop
		// the animation started in queryList.
		activity_recruit_lv.onRefreshComplete();
		this.empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();

	}

	/** 设置刷新 **/
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(MarketRecruitListActivity.this,
						R.string.check_net, false);
				activity_recruit_lv.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				// Pull-up advances the page before querying; getJobsData undoes the step if the
				// load fails.
				isDrop = 2;
				currentPageNo += 1;
				queryList();
			} else {
				ToastUtil.showToast(MarketRecruitListActivity.this,
						R.string.check_net, false);
				activity_recruit_lv.onRefreshComplete();
			}
		}

	};

	public void destoryRes() {
		// Releases the adapter, control, request, list and the static market name, and detaches
		// the adapter from the list view.
		super.destoryRes();
		
		if(recruitListAdapter!=null){
			recruitListAdapter.destory();
			recruitListAdapter=null;
		}
		requestShopJobsBean=null;
		if(shopJobsControl!=null){
			shopJobsControl.destory();
			shopJobsControl=null;
		}
		if(this.jobList!=null){
			this.jobList.clear();
			jobList=null;
		}
		marketId=null;
		marketName=null;
		if(activity_recruit_lv!=null){
			activity_recruit_lv.setAdapter(null);
			activity_recruit_lv=null;
		}
	}
}
