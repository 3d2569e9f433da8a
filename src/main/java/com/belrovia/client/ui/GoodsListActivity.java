/*
 * Shows one shop's goods as a pull-to-refresh list, loaded in pages of 20, with one spinner
 * filtering by type and another choosing the sort order. Every trigger first sets the shared
 * currentPageNo and isDrop fields and then calls queryList, which builds the request from them and
 * from typeIndex and sortIndex and sends it through GoodsListControl. The control answers through
 * getGoodsList, which reads isDrop to decide whether to take the returned rows as the list,
 * replace it, or append to it. Pulling up for more is only enabled after a page comes back with 20
 * or more rows. destoryRes detaches the adapters and listeners.
 */
package com.belrovia.client.ui;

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
import com.belrovia.client.adapters.ListGoodsAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.controls.GoodsListControl;
import com.belrovia.client.interfaces.ResultGoodsListInterface;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultGoodsListBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 商品列表
 */
public class GoodsListActivity extends BaseActivity implements ResultGoodsListInterface {
	@ViewInject(R.id.activity_goods_lv)
	PullToRefreshListView activity_goods_lv;//列表
	
	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.activity_goods_type)
	Spinner activity_goods_type_spinner;
	/**
	 * Both spinner adapters are told the current index through setCurIndex whenever the selection
	 * changes.
	 */
	SpinnerStringRedAdapter activity_goods_type_spinner_adapter;//适配器
	@ViewInject(R.id.activity_goods_state)
	Spinner activity_goods_state_spinner;
	SpinnerStringRedAdapter activity_goods_state_spinner_adapter;//适配器
	
	ListGoodsAdapter listGoodsAdapter;//列表适配器
	GoodsListControl goodsListControl;//商品列表请求接口
	
	/**
	 * Both are spinner positions. typeIndex starts from the intent's "type" extra and sortIndex
	 * starts at 0; onItemSelected compares new positions against them.
	 */
	int typeIndex,sortIndex;//原始分类id和排序id
	
	LinkedList<GoodsBean> goodslist=null;
	RequestGoodsListBean request;
	/**
	 * A 1-based page number: it is reset to 1 on refresh or filter change, raised on pull-up, and
	 * lowered again when a pull-up request fails.
	 */
	int currentPageNo=1;
	/**
	 * The merge mode read by getGoodsList. It is 0 for the first load, 1 to replace the list and 2
	 * to append; every path sets it before calling queryList, except the first load.
	 */
	int isDrop=0;
	String shopId=null;
	String shopName;
	
	/**
	 * Taken from the inflated empty view in initView rather than injected.
	 */
	LinearLayout empty_include;//页面请求指示
    ImageView rocketImage;//动画指示图
    AnimationDrawable rocketAnimation;//动画
    boolean isTakeOut;
    
    /**
     * ViewUtils binds this only to the ids in the annotation; clicks on the refresh image inside
     * the empty view go through refreshListListener.
     */
    @OnClick({R.id.title_back_btn})
    public void btnClick(View v){
    	switch(v.getId()){
    	case R.id.title_back_btn:
    		exitFunction();
    		break;
    	case R.id.empty_refresh_iv:
    		if(conncetState)
    		{
    			currentPageNo=1;
    			isDrop=1;
    			queryList();
    		}else{
    			ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
    		}
    		break;
    	}
    }
	/**
	 * Shared by both spinners and told apart by parent id. The spinner reports its initial
	 * selection when laid out, but that position equals typeIndex, or 0 for sortIndex, so it
	 * causes no extra request.
	 */
	AdapterView.OnItemSelectedListener onItemSelectListener=new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long rowId) {
			switch(parent.getId()){
			case R.id.activity_goods_type:
				if(position!=typeIndex){
					typeIndex=position;
					activity_goods_type_spinner_adapter.setCurIndex(typeIndex);
					currentPageNo=1;
					isDrop=1;
					// The list is cleared in place and given back to the adapter, so old rows
					// vanish before the new page arrives.
					if(goodslist!=null){
						goodslist.clear();
					}
					listGoodsAdapter.setList(goodslist);
					
					if(conncetState)
					{
						queryList();
					}else{
						ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
					}
				}
				break;
			case R.id.activity_goods_state:
				if(position!=sortIndex)
				{
					sortIndex=position;
					activity_goods_state_spinner_adapter.setCurIndex(sortIndex);
					currentPageNo=1;
					isDrop=1;
					if(goodslist!=null){
						goodslist.clear();
					}
					listGoodsAdapter.setList(goodslist);
					
					if(conncetState)
					{
						queryList();
					}else{
						ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
					}
				}
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
    //分页监听
  	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
  		@Override
  		public void onPullDownToRefresh(
  				PullToRefreshBase<ListView> refreshView) {

  			// The last-updated label shows the abbreviated date and time of this pull.
  			String label = DateUtils.formatDateTime(
  					getApplicationContext(),
  					System.currentTimeMillis(),
  					DateUtils.FORMAT_SHOW_TIME
  							| DateUtils.FORMAT_SHOW_DATE
  							| DateUtils.FORMAT_ABBREV_ALL);
  			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
  			
  			if(conncetState)
  			{
  				currentPageNo=1;
  				isDrop=1;
  				queryList();
  			}else{
  				ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
  				// No request is sent, so the refresh indicator is ended here; otherwise it would
  				// keep spinning.
  				activity_goods_lv.onRefreshComplete();
  			}
  		}
  		@Override
  		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  			
  			String label = DateUtils.formatDateTime(
  					getApplicationContext(),
  					System.currentTimeMillis(),
  					DateUtils.FORMAT_SHOW_TIME
  							| DateUtils.FORMAT_SHOW_DATE
  							| DateUtils.FORMAT_ABBREV_ALL);
  			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
  			
  			if(conncetState)
  			{
  				// The page is advanced before sending. For example, page 2 pulls up to request
  				// page 3, and a failure in getGoodsList steps it back to 2.
  				isDrop=2;
  				currentPageNo++;
  				queryList();
  			}else{
  				ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
  				activity_goods_lv.onRefreshComplete();
  			}
  		}
  	};
  	View.OnClickListener refreshListListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
  			if(conncetState)
  			{
  				currentPageNo=1;
  				isDrop=1;
  				queryList();
  			}else{
  				ToastUtil.showToast(GoodsListActivity.this, R.string.check_net, false);
  			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		
		// A shop id is required; without it the list stays empty and a toast explains why.
		if(shopId!=null)
		{
			queryList();
		}else{
			ToastUtil.showToast(this, "数据错误", false);
		}
	}
	@Override
	protected void initParams() {
		if(getIntent()!=null)
		{
			shopId=getIntent().getStringExtra("shopid");
			shopName=getIntent().getStringExtra("name");
			typeIndex=getIntent().getIntExtra("type", 0);
			isTakeOut=getIntent().getBooleanExtra("shop_is_takeout", false);
		}
		goodsListControl=new GoodsListControl(this);
		activity_goods_type_spinner_adapter=new SpinnerStringRedAdapter(this);
		// Set before initView so the type adapter marks the type passed in the intent.
		activity_goods_type_spinner_adapter.setCurIndex(typeIndex);
		activity_goods_state_spinner_adapter=new SpinnerStringRedAdapter(this);
		
		activity_goods_type_spinner_adapter.setList(res.getStringArray(R.array.goods_type_arr));
		activity_goods_state_spinner_adapter.setList(res.getStringArray(R.array.goods_sort_arr));
	}
	@Override
	protected void initView() {
		title_name_tv.setText(shopName==null?"":shopName);
		activity_goods_type_spinner.setAdapter(activity_goods_type_spinner_adapter);
		// Starts the type spinner at the intent's type, so its first reported selection matches
		// typeIndex.
		activity_goods_type_spinner.setSelection(typeIndex);
		
		activity_goods_state_spinner.setAdapter(activity_goods_state_spinner_adapter);
		
		listGoodsAdapter=new ListGoodsAdapter(this,shopName,isTakeOut);
		
		// Only pull-down is allowed until a full page proves more rows may exist.
		activity_goods_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView =activity_goods_lv.getRefreshableView();

		LayoutInflater inflater = LayoutInflater.from(this);
		View emptyView = inflater.inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);

		empty_include = (LinearLayout) emptyView.findViewById(R.id.empty_include);

		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv=(ImageView) emptyView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		
		// The list shows this view, with the loading animation and the refresh image, whenever the
		// adapter has no rows.
		actualListView.setEmptyView(emptyView);

		actualListView.setAdapter(listGoodsAdapter);
	}
	@Override
	protected void initListener() {
		super.initListener();
		activity_goods_lv.setOnRefreshListener(refreshListener);
		activity_goods_type_spinner.setOnItemSelectedListener(onItemSelectListener);
		activity_goods_state_spinner.setOnItemSelectedListener(onItemSelectListener);
	}
	/**
	 * 请求列表
	 */
	void queryList(){
		if(shopId!=null)
		{
			// The request object is reused across calls. Its page size of 20 is set once and must
			// agree with the 20-row test in getGoodsList.
			if(request==null){
				request=new RequestGoodsListBean();
				request.pg.pageSize=20;
			}
			request.shopId=shopId;
			request.pg.currentPage=currentPageNo;
			// Type position 1 sends isHot "1" and position 2 sends isNew "1"; any other position
			// sends neither. A sort position other than 0 is sent as text, so position 2 becomes
			// "2".
			request.isHot=typeIndex==1?"1":null;
			request.isNew=typeIndex==2?"1":null;
			request.orderBy=sortIndex!=0?sortIndex+"":null;
			
			if(conncetState)
			{
				goodsListControl.requestGoodsList(request);
				// The loading animation plays only while no rows are on screen, and the empty
				// placeholder is hidden meanwhile; getGoodsList stops the animation.
				if(goodslist==null||goodslist.size()==0)
				{
					empty_include.setVisibility(View.GONE);
					rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
					rocketAnimation.start();
				}
			}else{
				ToastUtil.showToast(GoodsListActivity.this,"网络错误!", false);
			}
		} 
	}
	@Override
	public void getGoodsList(ResultGoodsListBean data) {
		if(data!=null)
		{
			if(data.status==1)
			{
				// The returned list object itself becomes goodslist, so later appends modify the
				// same list the adapter holds.
				if(isDrop==0){//只在每次进来时调用
					goodslist=data.returnListObject;
					listGoodsAdapter.setList(goodslist);
				}else if(isDrop==1){//下拉刷新
					if(goodslist!=null)
					{
						goodslist.clear();
						goodslist=null;
					}
					
					goodslist=data.returnListObject;
					listGoodsAdapter.setList(goodslist);
				}else{
					// Pull-up appends to the existing list and notifies the adapter; an empty page
					// only shows a toast.
					if(goodslist==null)
					{
						goodslist=new LinkedList<GoodsBean>();
					}
					if(data.returnListObject!=null&&data.returnListObject.size()>0)
					{
						goodslist.addAll(data.returnListObject);
						
						listGoodsAdapter.notifyDataSetChanged();
						if(activity_goods_lv!=null)
						{
							activity_goods_lv.onRefreshComplete();
						}
					}else{
						ToastUtil.showToast(GoodsListActivity.this,"暂无更多数据", false);
					}
				}
				
				// A page of 20 or more rows enables pulling both ways; a shorter page, for example
				// 7 rows, leaves only pull-down, treating it as the last page.
				if(data.returnListObject!=null&&data.returnListObject.size()>=20)
				{
					if(activity_goods_lv.getMode()!=PullToRefreshBase.Mode.BOTH)
					{
						activity_goods_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else{
					if(activity_goods_lv.getMode()!=PullToRefreshBase.Mode.PULL_FROM_START)
					{
						activity_goods_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE)
			{
				showReLoginDialog(data.errorMsg);
				if(isDrop==2){
					currentPageNo--;
				}
			}else{
				ToastUtil.showToast(GoodsListActivity.this,data.errorMsg, false);
				
				if(isDrop==2){
					currentPageNo--;
				}
			}
		}else{
			ToastUtil.showToast(GoodsListActivity.this,R.string.request_error, false);
			
			if(isDrop==2){
				currentPageNo--;
			}
		}
		
		// Reached on every path, so the refresh indicator always ends, the placeholder comes back
		// and the animation stops.
		activity_goods_lv.onRefreshComplete();
		
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}
	@Override
	public void destoryRes() {
		super.destoryRes();
		
		// Adapters and listeners are detached before the spinners are dropped, so no selection
		// callback runs against cleared fields.
		if(activity_goods_type_spinner!=null){
			activity_goods_type_spinner.setAdapter(null);
			activity_goods_type_spinner.setOnItemSelectedListener(null);
			activity_goods_type_spinner=null;
		}
		
		if(activity_goods_state_spinner!=null){
			activity_goods_state_spinner.setAdapter(null);
			activity_goods_state_spinner.setOnItemSelectedListener(null);
			activity_goods_state_spinner=null;
		}
		
		if(listGoodsAdapter!=null){
			listGoodsAdapter.destory();
			listGoodsAdapter=null;
		}
		if(activity_goods_type_spinner_adapter!=null){
			activity_goods_type_spinner_adapter.destory();
			activity_goods_type_spinner_adapter=null;
		}
		if(activity_goods_state_spinner_adapter!=null){
			activity_goods_state_spinner_adapter.destory();
			activity_goods_state_spinner_adapter=null;
		}
		if(goodsListControl!=null){
			goodsListControl.destory();
			goodsListControl=null;
		}
		request=null;
		
		// The list is cleared because the adapter was given this same object.
		if(goodslist!=null)
		{
			goodslist.clear();
			goodslist=null;
		}
		shopId=null;
		shopName=null;
	}
}
