/*
 * Shows a paged, pull-to-refresh list of comments for one target, with tabs for all, good, common
 * and bad comments and a count shown on each filtered tab. onCreate reads type, id and name from
 * the intent and builds the views, then queryList and queryCount send requests through the two
 * control objects; results come back through getCommentData and getCommentCount. The fields
 * currentPageNo, isDrop, tabIndex and commentList are shared between the triggers and
 * getCommentData: isDrop 1 replaces the list, 2 appends a page and 0 is the first load. After a
 * successful login or a new comment, the list and counts are queried again, and once a comment has
 * been added, leaving the screen sets result 2001.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.adapters.CommentDetailListAdapter;
import com.belrovia.client.bean.CommentBean;
import com.belrovia.client.bean.CommentCountBean;
import com.belrovia.client.controls.CommentCountDetailControl;
import com.belrovia.client.controls.CommentListControl;
import com.belrovia.client.interfaces.ResultCommentCountInterface;
import com.belrovia.client.interfaces.ResultCommentListInterface;
import com.belrovia.client.request.RequestCommentCountBean;
import com.belrovia.client.request.RequestCommentListBean;
import com.belrovia.client.result.ResultCommentBean;
import com.belrovia.client.result.ResultCommentCountBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/*************************************************
 * 描述：评论详情
 *************************************************/
public class CommentListActivity extends BaseActivity implements ResultCommentListInterface,ResultCommentCountInterface{
	
	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	@ViewInject(R.id.activity_comment_rg)
	RadioGroup activity_comment_rg;
	@ViewInject(R.id.activity_comment_lv)
	PullToRefreshListView activity_comment_lv;
	@ViewInject(R.id.activity_comment_all_rbtn)
	RadioButton activity_comment_all_rbtn;
	@ViewInject(R.id.activity_comment_good_rbtn)
	RadioButton activity_comment_good_rbtn;
	@ViewInject(R.id.activity_comment_common_rbtn)
	RadioButton activity_comment_common_rbtn;
	@ViewInject(R.id.activity_comment_bad_rbtn)
	RadioButton activity_comment_bad_rbtn;
	ImageView rocketImage;			// 刷新动画图像
	AnimationDrawable rocketAnimation;
	/**
	 * Runs 0 to 3 for all, good, common and bad; queryList sends 0 as an empty discussType and any
	 * other value as its digit.
	 */
	int tabIndex = 0;				// 页面跳进时，那个tab高亮
	LinearLayout empty_include;
	
	int type;
	String id;
	String titleName;
	
	CommentListControl commentListControl;
	CommentCountDetailControl commentCountDetailControl;
	CommentDetailListAdapter commentDetailListAdapter;
	RequestCommentListBean requestCommentListBean;
	RequestCommentCountBean requestCommentCountBean;
	CommentCountBean commentCountBean;				// 评论数量
	private int currentPageNo=1;					// 当前页数 
	private int isDrop = 0;							// 是否是加载更多：0否（默认） ，1是（刷新） ,2是(加载更多)
	LinkedList<CommentBean> commentList;
	/**
	 * Captured as the first visible row when a pull-up starts; getCommentData adds one per
	 * appended page and scrolls there.
	 */
	int lastIndex;									// 加载更多后列表定位的位置
	
	// 添加成功
	boolean isAddSuccess = false;
	
	
	
	@OnClick({R.id.title_back_btn,R.id.title_more_btn,R.id.empty_refresh_iv})
	public void btnClick(View view){
		switch (view.getId()) {
		case R.id.title_back_btn:// 返回
			if(isAddSuccess){
				setResult(2001);
			}
			exitFunction();
			break;
		case R.id.title_more_btn:// 评论：已登录则添加评论，否则先登录
			Intent intent = new Intent();
			// A non-empty stored authCode counts as logged in; null or an empty string sends the
			// user to login instead.
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if(authCode!=null&&authCode.length()!=0){
				intent.setClass(CommentListActivity.this, AddCommentActivity.class);
				intent.putExtra("targetId", id);
				intent.putExtra("type", type);
				// Request code 1005 is handled in onActivityResult, which refreshes only when the
				// result is 2007.
				startActivityForResult(intent, 1005);
			}else{
				intent.setClass(CommentListActivity.this, LoginActivity.class);
				// Request code 1003 is handled in onActivityResult, which refreshes only when the
				// result is 2001.
				startActivityForResult(intent, 1003);
			}
			break;
		case R.id.empty_refresh_iv:// 重新加载
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		ViewUtils.inject(CommentListActivity.this);
		initParams();
		initView();
		initListener();
		// 查询评论列表
		if(type!=0){
			// Reached only for a non-zero type; 0 is the getIntExtra default, so a missing type
			// shows an error toast, though queryCount below still runs.
			if(conncetState){
				queryList();
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
			}
		}else{
			ToastUtil.showToast(CommentListActivity.this, "数据加载错误！", false);
		}
		// 查询评论数量
		queryCount();
		
	}
	
	
	@Override
	protected void initParams() {
		// Both controls get this activity, which implements the two result interfaces whose
		// callbacks are below.
		commentCountDetailControl=new CommentCountDetailControl(CommentListActivity.this);
		commentListControl = new CommentListControl(CommentListActivity.this);
		title_more_btn.setVisibility(View.VISIBLE);
		title_more_btn.setBackgroundColor(res.getColor(R.color.transparent));
		title_more_btn.setText("评论");
		// Must run before initView and queryList, which read titleName, type and id.
		if(getIntent()!=null){
			type = getIntent().getIntExtra("type", 0);
			id  = getIntent().getStringExtra("id");
			titleName = getIntent().getStringExtra("name");
		}
		
		/**
		 * 加入适配器
		 * */
		commentDetailListAdapter = new CommentDetailListAdapter(CommentListActivity.this);
	}

	@Override
	protected void initView() {
		/**
		 * 设置标题
		 * */
		if(titleName!=null){
			title_name_tv.setText(titleName);
		}
		setTabTextColor(0);
		// Starts with pull-down only; getCommentData enables pull-up once a full page arrives.
		activity_comment_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = activity_comment_lv.getRefreshableView();
		/**
		 * 加入空view
		 * */
		LayoutInflater inflater=LayoutInflater.from(this);
		// The empty view holds the loading animation and empty_include; queryList hides
		// empty_include and starts the animation, and getCommentData reverses both.
		View EmptyView = inflater.inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) EmptyView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) EmptyView.findViewById(R.id.empty_include);
		EmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) EmptyView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(EmptyView);
		/*****加入adapter******/
		actualListView.setAdapter(commentDetailListAdapter);
		
	}

	@Override
	protected void initListener() {
		activity_comment_rg.setOnCheckedChangeListener(checkedChangeListener);
		activity_comment_lv.setOnRefreshListener(refreshListener);
	}

	/**
	 * 刷新列表监听
	 * */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Shows the current time as the header's last-updated label.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(conncetState){
				currentPageNo=1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
				// No request is sent, so the header must be closed here or it would keep spinning
				// with no callback to stop it.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(conncetState){
				isDrop = 2;
				// The page is advanced before the request; getCommentData steps it back if this
				// page fails.
				currentPageNo++;
				queryList();
				if(commentList!=null){
					// Read after the request is sent; e.g. first visible row 12 becomes selection
					// 13 once the next page is appended.
					lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
				}
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * 刷新重新加载
	 * **/
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
			}
		}
	};
	
	/**
	 * tab切换监听事件
	 * */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			case R.id.activity_comment_all_rbtn:// 全部评论
				tabIndex = 0;
				break;
			case R.id.activity_comment_good_rbtn:// 好评
				tabIndex = 1;
				break;
			case R.id.activity_comment_common_rbtn:// 中评
				tabIndex = 2;
				break;
			case R.id.activity_comment_bad_rbtn:// 差评
				tabIndex = 3;
				break;
			default:
				break;
			}
			setTabTextColor(tabIndex);
			// 先清除列表里面的内容,再查询
			commentDetailListAdapter.setList(null);
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}else{
				ToastUtil.showToast(CommentListActivity.this, R.string.check_net, false);
			}
		}
	};

	
	
	
	/**
	 * 查询评论列表
	 * */
	void queryList(){
		// Created once, so pageSize, type and targetId are fixed from the first call; only page
		// and filter change later.
		if(requestCommentListBean==null){
			requestCommentListBean = new RequestCommentListBean();
			requestCommentListBean.pg.pageSize = 20;
			requestCommentListBean.type = type;
			requestCommentListBean.targetId = id;
		}
		requestCommentListBean.pg.currentPage = currentPageNo;
		// e.g. tabIndex 2 sends "2", tabIndex 0 sends "" for no filter.
		requestCommentListBean.discussType = tabIndex==0?"":tabIndex+"";
		if(conncetState){
			commentListControl.requestComment(requestCommentListBean);
			// 设置加载动画
			if(commentList==null||commentList.size()==0){
				empty_include.setVisibility(View.GONE);
				// First assigned here on the initial load, while commentList is still null;
				// getCommentData stops it on every response.
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
				rocketAnimation.start();
			}
		}
	}
	
	/**
	 * 查询评论数量
	 * */
	void queryCount(){
		// Reused across calls, with targetId and type copied in each time.
		if(requestCommentCountBean==null){
			requestCommentCountBean = new RequestCommentCountBean();
		}
		requestCommentCountBean.targetId = id;
		requestCommentCountBean.type = type;
		if(conncetState){
			commentCountDetailControl.requestCommentCount(requestCommentCountBean);
		}
	}
	
	
	
	/**
	 * 返回
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Back does the same as the title back button.
		if(isAddSuccess){
			setResult(2001);
		}
		exitFunction();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1003:// 登录后
			if(resultCode==2001){
				
				// check() notifies checkedChangeListener only when the selection changes, so the
				// explicit page-1 query below also covers the case where All was already selected.
				activity_comment_rg.check(R.id.activity_comment_all_rbtn);
				// 查询列表
				currentPageNo = 1;
				isDrop = 1;
				queryList();
				// 查询数量
				queryCount();
				
			}
			break;
		case 1005:// 跳转到评论成功
			if(resultCode==2007){

				activity_comment_rg.check(R.id.activity_comment_all_rbtn);
				isAddSuccess = true;
				// 查询列表
				currentPageNo = 1;
				isDrop = 1;
				queryList();
				// 查询数量
				queryCount();
				
			}
			break;
		}
	}
	
	/**
	 * 填充view
	 * */
	void setView(){
		// Only the three filtered tabs show counts, as bracketed numbers; the All tab keeps its
		// text.
		activity_comment_good_rbtn.setText("（"+commentCountBean.goodCount+"）");
		activity_comment_common_rbtn.setText("（"+commentCountBean.generalCount+"）");
		activity_comment_bad_rbtn.setText("（"+commentCountBean.badCount+"）");
	}
	
	/**
	 * 设置导航栏tab字体颜色
	 * 
	 * */
	void setTabTextColor(int index){
		// The tab at index gets the title color and the rest the hint color; an index outside 0 to
		// 3 greys every tab.
		if(index==0){
			activity_comment_all_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_comment_all_rbtn.setTextColor(res.getColor(R.color.hint));
		}
		if(index==1){
			activity_comment_good_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_comment_good_rbtn.setTextColor(res.getColor(R.color.hint));
		}
		if(index==2){
			activity_comment_common_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_comment_common_rbtn.setTextColor(res.getColor(R.color.hint));
		}
		if(index==3){
			activity_comment_bad_rbtn.setTextColor(res.getColor(R.color.title));
		}else{
			activity_comment_bad_rbtn.setTextColor(res.getColor(R.color.hint));
		}
	}

	/***评论列表数据请求回调
	 * @see com.belrovia.client.interfaces.ResultCommentListInterface#getCommentData(com.belrovia.client.result.ResultCommentBean)
	 */
	@Override
	public void getCommentData(ResultCommentBean data) {
		// Closes the header and restores the empty view before the result is checked, so this also
		// happens on failure.
		activity_comment_lv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
		if(data != null){
			if(data.status == 1){
				// isDrop stays 0 only for the first load from onCreate; every other trigger sets 1
				// or 2.
				if(isDrop == 0){
					commentList = data.returnListObject;
					commentDetailListAdapter.setList(commentList);
				}else if(isDrop == 1){
					// 原先列表有数据，先清楚，再加入最新数据
					if(commentList!=null){
						// Empties the old list before the adapter is given the fresh page-1 list.
						commentList.clear();
						commentList = null;
					}
					commentList = data.returnListObject;
					commentDetailListAdapter.setList(commentList);
				}else{
					// Append path: the new page is added to the list the adapter already holds, so
					// notifying is enough.
					if(commentList==null){
						commentList = new LinkedList<CommentBean>();
					}
					if(data.returnListObject!=null&&data.returnListObject.size()>0){
						commentList.addAll(data.returnListObject);
						// Moves the restore position one row past the row that was first visible
						// when the pull started.
						lastIndex++;
						commentDetailListAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast(CommentListActivity.this, "暂无更多数据", false);
					}
					
				}
				
				// Restores the scroll position after an append, as setting more data may otherwise
				// move the list.
				if(isDrop ==2&&activity_comment_lv!=null){
					ListView lv = activity_comment_lv.getRefreshableView();
					lv.setSelection(lastIndex);
				}
				// 20 matches the requested pageSize: a full page may have more after it, so
				// pull-up is enabled; e.g. 7 rows means the last page, so only pull-down remains.
				if(data.returnListObject!=null&&data.returnListObject.size()>=20){
					if(activity_comment_lv.getMode() != PullToRefreshBase.Mode.BOTH){
						activity_comment_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else{
					if(activity_comment_lv.getMode()!=PullToRefreshBase.Mode.PULL_FROM_START){
						activity_comment_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){// 登陆信息过期，提醒重新登陆
				// Shows the relogin dialog with the server's message.
				showReLoginDialog(data.errorMsg);
				// Steps the page back so the next pull-up asks for the same page again; e.g. a
				// failed page 3 returns to 2.
				if(isDrop ==2)
					currentPageNo--;
			}else{
				ToastUtil.showToast(CommentListActivity.this, data.errorMsg, false);
				if(isDrop ==2)
					currentPageNo--;
			}
		}else{
			ToastUtil.showToast(CommentListActivity.this, R.string.request_error, false);
			if(isDrop ==2)
				currentPageNo--;
		}
		
		
	}



	/**
	 * 清理资源变量
	 * 
	 * **/
	@Override
	public void destoryRes() {
		// Removes listeners and the adapter, destroys the list control and adapter, and drops the
		// list, request bean and intent strings.
		super.destoryRes();
		if(activity_comment_rg!=null){
			activity_comment_rg.setOnCheckedChangeListener(null);
			activity_comment_rg = null;
		}
		checkedChangeListener = null;
		if(activity_comment_lv!=null){
			activity_comment_lv.setAdapter(null);
			activity_comment_lv = null;
		}
		refreshListener = null;
		if(commentListControl!=null){
			commentListControl.destory();
			commentListControl = null;
		}
		requestCommentListBean = null;
		if(commentDetailListAdapter!=null){
			commentDetailListAdapter.destory();
			commentDetailListAdapter = null;
		}
		if(commentList!=null){
			commentList.clear();
			commentList = null;
		}
		id = null;
		titleName = null;
	}

	/***评论列表数量请求回调
	 * @see com.belrovia.client.interfaces.ResultCommentCountInterface#getCommentCount(com.belrovia.client.result.ResultCommentCountBean)
	 */
	@Override
	public void getCommentCount(ResultCommentCountBean data) {
		// Updates the tab counts only on status 1 with a non-null count object; other statuses
		// toast the server message.
		if(data != null){
			if(data.status ==1){
				commentCountBean = data.returnSingleObject;
				if(commentCountBean!=null){
					setView();
				}
			}else{
				ToastUtil.showToast(CommentListActivity.this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(CommentListActivity.this, R.string.request_error, false);
		}
		
	}
	
}
