/*
 * Shows a paged, pull-to-refresh list of shops for one city, optionally filtered by a name passed
 * in the launching Intent. queryList() builds one request bean on first use and after that only
 * changes its page number. ShopsControl delivers replies to getShops(), which uses isDrop to
 * replace the list or append a page. A page of 20 or more entries turns on pull-up loading, and a
 * shorter page turns it off. A loading animation inside the list's empty view runs while the list
 * is empty and a request is out; getShops() then shows the empty layout instead.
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
import com.belrovia.client.adapters.ShopsAdapter;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.ShopsControl;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.request.RequestShopListBean;
import com.belrovia.client.result.ResultShopsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 搜索商户
 */
public class SearchShopsActivity extends BaseActivity implements ResultShopsInterface{

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.shops_lv)
	PullToRefreshListView shops_lv;//商家
	
	/**
	 * The page number rises before a pull-up request is sent, and getShops lowers it again when
	 * that request fails. For example, if page 3 fails the number goes back to 2, so the next pull
	 * asks for page 3 again.
	 */
	private int currentPageNo = 1;//查询第几页（1开始）
	/**
	 * The listeners set it before calling queryList, and getShops reads it to choose replace or
	 * append.
	 */
	private int isDrop = 0;//0：首次加载 1：刷新列表 2：加载更多数据
	ShopsControl shopsControl;//获取商家请求
	ShopsAdapter shopsAdapter;//商家list适配器
	RequestShopListBean request;//请求参数bean
	LinkedList<ShopBean> shopList=null;//商家list
	
	String cityId;
	String searchName;

	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	LinearLayout empty_include;
	
	@OnClick({R.id.title_back_btn})
	public void btnClick(View v){
		switch(v.getId()){
			case R.id.title_back_btn:
				exitFunction();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchshops);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// cityId comes from the Intent or from the application; the search runs only when one of
		// them gives a value.
		if(cityId!=null)
			queryList();
		else
			ToastUtil.showToast(this, "数据错误",false);
	}
	
	@Override
	protected void initParams() {
		shopsControl=new ShopsControl(this);
		shopsAdapter=new ShopsAdapter(this, 1);
		if(getIntent()!=null){
			cityId=getIntent().getStringExtra("cityid");
			searchName=getIntent().getStringExtra("name");
		}
		if(cityId==null){
			// Falls back to the application's current city when the Intent gives none.
			cityId=application.cityId;
		}
	}

	@Override
	protected void initView() {
		shops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = shops_lv.getRefreshableView();
		// One inflated layout is the list's empty view: the rocket image animates while loading,
		// empty_include is shown after a reply, and its refresh image reloads page 1.
		View convertView=LayoutInflater.from(this).inflate(R.layout.load_animation, null);
		rocketImage=(ImageView)convertView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);

		empty_include=(LinearLayout)convertView.findViewById(R.id.empty_include);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) convertView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(convertView);
		actualListView.setAdapter(shopsAdapter);
		if(searchName!=null)
			title_name_tv.setText(searchName);
	}
	
	@Override
	protected void initListener() {
		shops_lv.setOnRefreshListener(refreshListener);
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		if(shops_lv!=null){
			shops_lv.setAdapter(null);
			shops_lv=null;
		}
		if(shopsControl!=null){
			shopsControl.destory();
			shopsControl=null;
		}
		if(shopsAdapter!=null){
			shopsAdapter.destory();
			shopsAdapter=null;
		}
		request=null;
		if(shopList!=null){
			shopList.clear();
			shopList=null;
		}
		cityId=null;
		searchName=null;
	}
	
	@Override
	public void getShops(ResultShopsBean data) {
		// shops_lv is null after destoryRes, so a reply that arrives later is ignored.
		if(shops_lv!=null){
			if(data!=null){
				if(data.status==1){
					if(isDrop==0){//首次加载
						// On first load the server's list becomes shopList, and it goes to the
						// adapter only if it has entries.
						shopList=data.returnListObject;
						if(shopList!=null&&shopList.size()>0){
							shopsAdapter.setList(shopList);
						}
					}else if(isDrop==1){//刷新列表
						// A refresh drops the old rows and hands the new page to the adapter.
						if(shopList!=null){
							shopList.clear();
							shopList=null;
						}
						shopList=data.returnListObject;
						if(shopsAdapter!=null&&shopList!=null){
							shopsAdapter.setList(shopList);
						}
					}else{//加载更多数据
						if(shopList==null)
							shopList=new LinkedList<ShopBean>();
						// A further page is added to shopList; an empty page leaves the list and
						// the adapter unchanged.
						if(data.returnListObject!=null&&data.returnListObject.size()>0){
							shopList.addAll(data.returnListObject);
							shopsAdapter.notifyDataSetChanged();
							shops_lv.onRefreshComplete();
						}
					}
					// 20 matches the page size set in queryList. A full page suggests more remain,
					// so both pull directions are enabled; a short page allows only pull-down.
					if(data.returnListObject!=null&&data.returnListObject.size()>=20){
						if(shops_lv.getMode()!=PullToRefreshBase.Mode.BOTH)
							shops_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						if(shops_lv.getMode()!=PullToRefreshBase.Mode.PULL_FROM_START)
							shops_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
					showReLoginDialog(data.errorMsg);
					if(isDrop==2)
						currentPageNo--;
				}else{
					ToastUtil.showToast(this, data.errorMsg,false);
					if(isDrop==2)
						currentPageNo--;
				}
			}else{
				ToastUtil.showToast(this, R.string.request_error,false);
				if(isDrop==2)
					currentPageNo--;
			}
			if(shops_lv!=null){
				shops_lv.onRefreshComplete();
				if(empty_include!=null){
					empty_include.setVisibility(View.VISIBLE);
					rocketAnimation.stop();
				}
			}
		}
	}
	
	/** 刷新列表按钮点击listener */
	View.OnClickListener refreshListListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!conncetState){
				ToastUtil.showToast(SearchShopsActivity.this, R.string.check_net, false);
				return;
			}
			// The empty-view button works like pull-down: back to page 1 in refresh mode.
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}
	};
	
	/** 下拉刷新 上拉更多listener */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			// Without a connection, the refresh indicator is stopped here, since no reply will
			// come to stop it.
			if(!conncetState){
				ToastUtil.showToast(SearchShopsActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
				return;
			}
			currentPageNo = 1;
			isDrop = 1;
			queryList();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			if(!conncetState){
				ToastUtil.showToast(SearchShopsActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
				return;
			}
			// Append mode with the next page; getShops undoes the increment if the request fails.
			isDrop = 2;
			currentPageNo++;
			queryList();
		}
	};
	
	void queryList(){
		// The bean is built once, so city, page size 20 and shop name stay fixed for the
		// activity's life; only currentPage changes per call.
		if(request==null){
			request=new RequestShopListBean();
			request.city=cityId;
			request.pg.pageSize=20;
			request.shopName=searchName;
		}
		request.pg.currentPage=currentPageNo;
		shopsControl.requestNearbyShops(request);
		// The loader animation shows only when no rows are on screen, so a refresh over existing
		// rows does not replace them with it.
		if(shopList==null||shopList.size()==0){
			empty_include.setVisibility(View.GONE);
			rocketAnimation=(AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
	}
}
