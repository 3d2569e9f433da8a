/*
 * Shows a paged, searchable list of markets near the user's position. initParams reads the city id
 * from XmlDB and prepares a MarketsControl and a reusable request with page size 20. initView
 * wires the list, the loading view and the search box, then calls loadAreaData, which only queries
 * when no rows are held. queryList fills the request with the search key, coordinates, page and
 * city and hands it to MarketsControl, whose answer returns through getMarkets. getMarkets
 * replaces or appends rows according to isDrop and offers pull-up only after a full page. The
 * search text is saved in onDestroyView and restored in initView, and the text watcher is attached
 * only between onResume and onStop.
 */
package com.belrovia.client.fragments;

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
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.MarketsAdapter;
import com.belrovia.client.application.MyApplication;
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

public class MarketListFragment extends BaseFragment implements ResultMarketsInterface{

	/**
	 * Built in initParams with this fragment as the callback, so every reply lands in getMarkets.
	 */
	MarketsControl marketsControl;
	
	
	/**
	 * Rows behind the adapter: replaced on an initial or pull-down load, appended on pull-up, and
	 * kept across view rebuilds so loadAreaData can skip a reload.
	 */
	LinkedList<MarketBean> markets;
	
	/**
	 * One-based page number. Pull-up increments it before the request, and every failed pull-up
	 * decrements it again, so it only advances on success: on page 2 a pull-up sends 3 and an
	 * error brings it back to 2.
	 */
	int currentPageNo=1;

	
	
	
	/**
	 * Read in initParams; when it is empty, initView makes no first request.
	 */
	String cityId;
	String cityName;
	/**查询的字符串*/
	String  key="";

	
	/**刷新类型：0 初始化刷新 1 下拉刷新 2 上拉刷新*/
	private int isDrop=0;
	
	MarketsAdapter marketsAdapter;
	
	
	/**
	 * Reused between calls; each queryList overwrites name, coordinates, page and city.
	 */
	RequestMarketsBean request;
	
	@ViewInject(R.id.tab_markets_lv)
	PullToRefreshListView tab_markets_lv;
	
	
	/**
	 * Content of the empty view; queryList hides it while the first load runs and getMarkets shows
	 * it again.
	 */
	LinearLayout empty_include;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	
	
	@ViewInject(R.id.tab_markets_search_include)
	RelativeLayout tab_markets_search_include;
	@ViewInject(R.id.search_content_et)//搜索框
	EditText  search_content_et;
	@ViewInject(R.id.search_btn)//搜索按钮
	Button     search_btn;
	@ViewInject(R.id.search_clear_iv)
	ImageView   search_clear_iv;
	/**
	 * Clearing empties the box, which through an attached watcher reloads page 1 unfiltered.
	 * Searching acts like a pull-down: page 1 with isDrop 1, so the result replaces the rows.
	 */
	@OnClick({R.id.search_btn,R.id.search_clear_iv})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.search_clear_iv:
			search_content_et.setText("");
			break;
		case R.id.search_btn:
			isDrop=1;
			currentPageNo=1;
			queryList(true);
			CommonUtil.hideKeyboard(getActivity());
			break;

		default:
			break;
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// ViewUtils.inject fills the annotated fields and binds btnClick to the search and clear
		// views of this layout.
		View v = inflater.inflate(R.layout.fragment_nearmarkets, null);
		ViewUtils.inject(this, v);
		return v;
	}

	/**初始化数据*/
	@Override
	protected void initParams() {
		super.initParams();
		// Falls back to the default city id resource when nothing is stored.
		XmlDB xmlDb=XmlDB.getInstance(getActivity().getApplicationContext());
		cityId=xmlDb.getKeyStringValue("cityid",getString(R.string.default_city_id));
		marketsControl=new MarketsControl(this);
		// A request already held is kept. Its page size of 20 matches the full-page threshold used
		// in getMarkets and loadAreaData.
		if(request==null){
			request= new RequestMarketsBean();
			request.pg.currentPage=1;
			request.pg.pageSize=20;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Replaces the injected reference with the box looked up inside the search include.
		search_content_et=(EditText)tab_markets_search_include.findViewById(R.id.search_content_et);//搜索框
		if(marketsAdapter==null){
			marketsAdapter=new MarketsAdapter(getActivity());
		}
		tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = tab_markets_lv.getRefreshableView();		
	
		//设置正在加载的loading
		View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include= (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv=(ImageView)emptyLoadingView.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		// The list shows this view while the adapter has no rows; it holds the loading animation
		// and a refresh icon.
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(marketsAdapter);
		
		search_content_et.setHint("搜索");/////填充默认值
		// Restores the key saved in onDestroyView, so a search survives a view rebuild.
		search_content_et.setText(key==null?"":key);
		String content=search_content_et.getText().toString().trim();		
		// Same rule as the watcher: the clear and search buttons are visible only when the trimmed
		// text is not empty.
		if (content.length()>0) {
			if(search_clear_iv.getVisibility()!=View.VISIBLE){
				search_clear_iv.setVisibility(View.VISIBLE);
			}
			if (search_btn.getVisibility()!=View.VISIBLE) {
				search_btn.setVisibility(View.VISIBLE);
			}
		}else {		
			if(search_clear_iv.getVisibility()!=View.GONE){
				search_clear_iv.setVisibility(View.GONE);
			}			
			if (search_btn.getVisibility()!=View.GONE) {	
				search_btn.setVisibility(View.GONE);
			}
		}
		
		// The first load needs a known city id.
		if(search_content_et!=null&&(cityId!=null&&cityId.length()>0)){
			loadAreaData();
		}
		
		if(getActivity()!=null){
			MyApplication app=(MyApplication)getActivity().getApplication();
			if(app!=null)
			{
				// Logs a statistics event using the same index into the id and name arrays.
				BdStatistics.logEvent(
						app.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[17],//门市列表
						getResources().getStringArray(R.array.bd_statistic_name_arr)[17]);
			}
		}
	}


	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(search_content_et!=null){
			// Saves the trimmed search text before the view goes away.
			key=search_content_et.getText().toString().trim();		
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onStop, so text changes outside that span start no query.
		search_content_et.addTextChangedListener(searchWatcher);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(search_content_et!=null){
			search_content_et.removeTextChangedListener(searchWatcher);
		}
	}
	
	@Override
	protected void initListener() {
		super.initListener();		
		tab_markets_lv.setOnRefreshListener( refreshListener  );
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Dismisses the progress dialog and does nothing more once the list view is gone. An empty
	 * pull-up page appends nothing and shows a no-more-data toast. Any failure shows a toast and,
	 * for a pull-up, rolls the page number back.
	 */
	@Override
	public void getMarkets(ResultMarketsBean data) {
		cancle_prossdialog();
		if(tab_markets_lv!=null)
		{
			if(data!=null)
			{
				if(data.status==1 )
				{
					if(isDrop==0)
					{
						markets=data.returnListObject;
						marketsAdapter.setList(markets);
					}else if(isDrop==1)//下拉刷新
					{
						if(markets!=null)
						{
							markets.clear();
							markets=null;
						}
						markets=data.returnListObject;
						marketsAdapter.setList(markets);
					}else {
						if(markets==null)
						{
							markets= new LinkedList<>();
						}
						if(data.returnListObject!=null && data.returnListObject.size()>0)
						{
							markets.addAll(data.returnListObject);
							marketsAdapter.notifyDataSetChanged();	
							if(tab_markets_lv!=null)
								tab_markets_lv.onRefreshComplete() ;
						}else {
							if(getActivity()!=null)
								ToastUtil.showToast(  getActivity(),"暂无更多数据", false);
				
						}
					}
					if( tab_markets_lv!=null )
					{
						// A page of 20 or more rows may have a successor, so both pull directions
						// are allowed; fewer rows mark the last page. For example 20 rows gives
						// BOTH and 7 rows gives PULL_FROM_START.
						if(data.returnListObject!=null&&data.returnListObject.size()>= 20)
						{
							if(tab_markets_lv.getMode()!=PullToRefreshBase.Mode.BOTH)
								tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
						}else {
							if(tab_markets_lv.getMode()!=PullToRefreshBase.Mode.PULL_FROM_START)
								tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					
				}else {					
					ToastUtil.showToast( getActivity(),data.errorMsg, false);
					if(isDrop==2)
					{
						currentPageNo--;
					}
				}
			}else {
				ToastUtil.showToast( getActivity(), R.string.request_error, false);
				if(isDrop==2)
				{
					currentPageNo--;
				}
	
			}
			// Runs on every outcome: ends the refresh indicator and stops the loading animation.
			if(tab_markets_lv!=null)
			{
				tab_markets_lv.onRefreshComplete() ;
				if(empty_include!=null){
					empty_include.setVisibility(View.VISIBLE);
					rocketAnimation.stop();
				}
			}
			
		}
	}
	
	/**
	 * The trimmed key becomes the request name, sent as null instead of an empty string. When no
	 * usable coordinates exist, it shows a GPS toast, rolls back a pull-up page and ends the
	 * refresh without sending anything. The host activity must be a MarketAndSupermarketActivty
	 * for the cast.
	 */
	void queryList(boolean isShowProgress)
	{
		if(request==null){
			request= new RequestMarketsBean();
			request.pg.currentPage=1;
			request.pg.pageSize=20;
		}
		key=search_content_et.getText().toString().trim();
		request.name=key.length()==0?null:key;
		double lat=0,lon=0;
		if(getActivity()!=null){
			MarketAndSupermarketActivty activity =(MarketAndSupermarketActivty) getActivity();
			lat=activity.lat;
			lon=activity.lon;
			// A zero in either activity coordinate switches to the coordinates held by the
			// application.
			if(lat==0||lon==0)
			{
				lat=activity.application.lat;
				lon=activity.application.lon;
			}
		}
		if(lat!=0&&lon!=0)
		{
			// Sent as strings built by concatenation.
			request.latitude=""+lat;
			request.longitude=""+lon;		
			request.pg.currentPage=currentPageNo;
			request.cityId=cityId;
			marketsControl.requestMarkets(request);
			// Only the search button passes true; refreshes rely on the list's own indicator.
			if(	isShowProgress){
				show_prossdialog(null);	
			}		
			// With no rows on screen, the loading animation is started from the image background;
			// getMarkets stops it.
			if(markets==null||markets.size()==0){
				if(empty_include!=null){
					empty_include.setVisibility(View.GONE);
					
					rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
					rocketAnimation.start();
				}
				
			}
			
		}else {
			if(getActivity()!=null)
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			if(isDrop==2)
				currentPageNo--;
			if(tab_markets_lv!=null)
				tab_markets_lv.onRefreshComplete();
		}
		
	
	}

	
	/**
	 * The refresh icon in the empty view reloads page 1, replacing the rows, without a dialog.
	 */
	View.OnClickListener refreshListListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentPageNo=1;
			isDrop=1;
			queryList(false);
		}
	};
	
	/**
	 * Both directions stamp the current date and time as the last-updated label. Pull-down
	 * restarts at page 1 with isDrop 1; pull-up asks for the next page with isDrop 2.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener= new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
			getActivity().getApplicationContext(),
			System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
			label);
			currentPageNo=1;
			isDrop=1;
			queryList(false);
		}
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
			getActivity().getApplicationContext(),
			System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
			label);
			isDrop=2;
			currentPageNo++;
			queryList(false);
		}
	};
	
	/**
	 * Non-empty text only reveals the buttons, and the query waits for the search button. Text
	 * that becomes empty hides them and reloads page 1 with no name.
	 */
	TextWatcher searchWatcher  = new  TextWatcher(){

		

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			
			String content=s.toString().trim();
			if (textWatchType==0||
					textWatchType==2) 
			{			
				if (content.length()>0) {
					if(search_clear_iv.getVisibility()!=View.VISIBLE){
						search_clear_iv.setVisibility(View.VISIBLE);
					}
					if (search_btn.getVisibility()!=View.VISIBLE) {
						search_btn.setVisibility(View.VISIBLE);
					}
				}else {		
					if(search_clear_iv.getVisibility()!=View.GONE){
						search_clear_iv.setVisibility(View.GONE);
					}			
					if (search_btn.getVisibility()!=View.GONE) {	
						search_btn.setVisibility(View.GONE);
					}
					isDrop=1;
					currentPageNo=1;
					queryList(false);
				}
			}else {
				textWatchType=2;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LogUtils.e("beforeTextChanged="+s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.e("afterTextChanged="+s.toString());
		}
		};
		
		/**
		 * With 0 or 2 the watcher acts on changes. Any other value makes it skip one change and
		 * then set itself to 2.
		 */
		int textWatchType=0;

	/**
	 * When rows are held, it restores the pull mode from their count instead of querying: 40 rows,
	 * a multiple of 20, gives BOTH, while 33 gives PULL_FROM_START.
	 */
	void loadAreaData()
	{
	
		if (markets==null||markets.size()==0) {
			queryList(false);
		}else {

			int listSize=markets.size();
			if(listSize%20==0)
			{
				tab_markets_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}else {
				tab_markets_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	
	}

	/**
	 * Focuses the search box and, after 500 ms on a Timer thread, asks the input method to show
	 * the keyboard; the timer cancels itself after that single run.
	 */
	void getKey(){
		search_content_et.setFocusable(true);
		search_content_et.setFocusableInTouchMode(true);	
		search_content_et.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
           public void run()
           {
               InputMethodManager inputManager =
                       (InputMethodManager)search_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               inputManager.showSoftInput(search_content_et, 0);
               timer.cancel();
           }
       },500);
	}

}
