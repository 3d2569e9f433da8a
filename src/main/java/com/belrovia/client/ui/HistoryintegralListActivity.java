/*
 * Shows the user's exchange history as a paged pull-to-refresh list. onCreate injects views and
 * builds the adapter and control, then calls queryList, which sends the current page request
 * through HistoryintegralListControl. The reply comes back to getHistoryintegralList, which
 * replaces or extends the rows according to isDrop and turns pull-up paging on or off depending on
 * whether a full page arrived. The listeners and the reply handler share currentPageNo and isDrop,
 * so each refresh path sets both before calling queryList.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.adapters.HistoryintegralListAdapter;
import com.belrovia.client.bean.HistoryintegralBean;
import com.belrovia.client.controls.HistoryintegralListControl;
import com.belrovia.client.interfaces.ResultHistoryintegralInterface;
import com.belrovia.client.request.RequestHistoryintegralBean;
import com.belrovia.client.result.ResultHistoryintegralBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * Implements ResultHistoryintegralInterface and passes itself to HistoryintegralListControl in
 * initParams, so getHistoryintegralList is where replies arrive.
 */
public class HistoryintegralListActivity extends BaseActivity implements ResultHistoryintegralInterface
{
	@ViewInject(R.id.title_name_tv) TextView title_name_tv;
	@ViewInject(R.id.historyintegral_prlv) PullToRefreshListView historyintegral_prlv;

	HistoryintegralListAdapter historyintegralListAdapter;
	HistoryintegralListControl historyintegralListControl;
	/**
	 * After a first load or a pull-down this is the same list object that was handed to the
	 * adapter, so a pull-up can append into it and only needs notifyDataSetChanged.
	 */
	LinkedList<HistoryintegralBean> historyintegralList;
	/**
	 * Created on the first query and then reused, so the page size is set once and only the page,
	 * user id and auth code change per call.
	 */
	RequestHistoryintegralBean request;
	String authCode;
	int currentPageNo = 1;//加载的是第几页数据
	int isDrop 		  = 0;//当前是否是下拉刷新操作：0，空页面进入不出现刷新;1，手动点击头部下拉刷新;2，手动上拉刷新
	/**
	 * Retry panel inside the empty view; it is hidden while the loading animation runs and shown
	 * again when any reply arrives.
	 */
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	
	@OnClick({R.id.title_back_btn,R.id.title_more_btn})
	public void btnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back_btn:
				exitFunction();
				break;
			case R.id.title_more_btn:
				Intent intent=new Intent();
				intent.setClass(this, MyWebActivity.class);
				intent.putExtra("typeNum", 4);
				startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyintegral);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		queryList();
	}

	@Override
	protected  void initParams()
	{
		super.initParams();
		historyintegralListAdapter = new HistoryintegralListAdapter(this);
		historyintegralListControl = new HistoryintegralListControl(this);
	}
	
	@Override
	protected  void initView()
	{
		super.initView();
		title_name_tv.setText("兑换历史");
		// Only pull-down is allowed until a reply with a full page of rows turns pull-up on in
		// getHistoryintegralList.
		historyintegral_prlv.setMode(Mode.PULL_FROM_START);//刷新模式.让头部刷新有效
		ListView actualListView = historyintegral_prlv.getRefreshableView();
		View emptyLoadingView = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The inflated loading and retry layout fills the list area whenever the adapter has no
		// rows.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(historyintegralListAdapter);
	}
	
	@Override
	protected  void initListener()
	{
		super.initListener();
		historyintegral_prlv.setOnRefreshListener(refreshListener);
	}

	/**
	 * The empty view's retry icon acts like a pull-down, reloading from page 1 and replacing the
	 * rows.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(conncetState)//网络对
			{
				currentPageNo = 1;
				isDrop        = 1;
				queryList();
			}
			else
				ToastUtil.showToast(HistoryintegralListActivity.this, R.string.check_net, false);
		}
	};
	
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);//下拉刷新
			if(conncetState)//网络对
			{
				currentPageNo = 1;
				isDrop 		  = 1;
				queryList();
			}
			else
			{
				ToastUtil.showToast(HistoryintegralListActivity.this, R.string.check_net, false);
				// With no request sent there will be no reply to end the refresh, so the header
				// spinner is stopped here.
				refreshView.onRefreshComplete();
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);//上拉加载更多
			if(conncetState)
			{
				isDrop = 2;
				// The page advances before the request, and getHistoryintegralList steps it back
				// on a failed reply: page 2 becomes 3 here and returns to 2 on failure, so the
				// next pull asks for page 3 again.
				currentPageNo++;
				queryList();
			}
			else
			{
				ToastUtil.showToast(HistoryintegralListActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};
	
	private void queryList(){
		if(request==null){
			request = new RequestHistoryintegralBean();
			request.pg.pageSize = 20;
		}
		request.pg.currentPage = currentPageNo;
		// User id and auth code are read from xmlDB again on every call.
		request.userId=xmlDB.getKeyStringValue("userid", null);
		authCode = xmlDB.getKeyStringValue("authCode",null);
		if (conncetState)
		{
			historyintegralListControl.requestsHistoryintegralList(request,authCode);
			// The rocket animation runs only when no rows are on screen yet; otherwise the pull
			// header alone shows loading.
			if(historyintegralList==null||historyintegralList.size()==0){
				empty_include.setVisibility(View.GONE);
				// Relies on initView having set R.anim.load_animation as the image background, so
				// queryList must not run before initView.
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();  
			    rocketAnimation.start(); 
			}
		}
		else
			ToastUtil.showToast(this, "网络错误!", false);
	}

	/**
	 * A null bean, the relogin status or any other non-1 status are the failure paths, and each of
	 * them undoes a pull-up page increment.
	 */
	@Override
	public void getHistoryintegralList(ResultHistoryintegralBean data)
	{
		if(data != null)
		{
			if(data.status==1)
			{
				if(isDrop==0){//没下拉刷新，初次从网络中得到数据
					historyintegralList = data.returnListObject;
					historyintegralListAdapter.setList(historyintegralList);
				}else if(isDrop==1){//手动下拉刷新，清除所有数据重新加载
					if(historyintegralList!=null){
						historyintegralList.clear();
						historyintegralList=null;
					}
					historyintegralList = data.returnListObject;
					historyintegralListAdapter.setList(historyintegralList);
				}else{//手动上拉加载更多
					if(historyintegralList==null){
						historyintegralList = new LinkedList<>();
					}
					// An empty pull-up page keeps currentPageNo advanced; only failed replies step
					// it back.
					if(data.returnListObject!=null&&data.returnListObject.size()>0){
						historyintegralList.addAll(data.returnListObject);
						historyintegralListAdapter.notifyDataSetChanged();
						if( historyintegral_prlv != null ) 
							historyintegral_prlv.onRefreshComplete();
					}else{
						ToastUtil.showToast(HistoryintegralListActivity.this, "暂无更多数据", false);
					}
				}
				// Requests ask for 20 rows, so 20 returned means more may exist and pull-up is
				// enabled, while 7 returned marks the last page and pull-up is switched off.
				if(data.returnListObject != null && data.returnListObject.size() >= 20)
				{
					if(historyintegral_prlv.getMode()!=Mode.BOTH){
						historyintegral_prlv.setMode(Mode.BOTH);//刷新模式.让头部和底部刷新均有效
					}
				}
				else
				{
					if(historyintegral_prlv.getMode()!=Mode.PULL_FROM_START){
						historyintegral_prlv.setMode(Mode.PULL_FROM_START);//刷新模式.让头部刷新有效
					}
				}
			}
			else if(data.status==ConstInt.RESULT_RELOGIN_CODE)
			{
				showReLoginDialog(data.errorMsg);
				if(isDrop==2){
					currentPageNo--;
				}
			}
			else
			{
				ToastUtil.showToast(this, data.errorMsg, false);
				if(isDrop==2){
					currentPageNo--;
				}
			}
		}
		else
		{
			ToastUtil.showToast(this, R.string.request_error, false);
			if(isDrop==2){
				currentPageNo--;
			}
		}
		// Runs after every outcome, so the spinner, the retry panel and the animation are reset
		// even after an error.
		historyintegral_prlv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches the adapter and drops references so the list view and its rows are not held
		// after the activity ends.
		if( historyintegral_prlv != null )
		{
			historyintegral_prlv.setOnClickListener(null);
			historyintegral_prlv.setAdapter(null);
			historyintegral_prlv = null;
		}
		if( historyintegralListAdapter != null )
		{
			historyintegralListAdapter.destoryRes();
			historyintegralListAdapter = null;
		}
		if(historyintegralList!=null){
			historyintegralList.clear();
			historyintegralList = null;
		}
		request                    = null;
		historyintegralListControl = null;
	}
}
