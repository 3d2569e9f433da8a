/*
 * Hosts a three-page swipeable screen of fragments for mall and supermarket promotions, mall
 * listings and supermarket listings, with a tab strip and a title kept in step with the current
 * page. onCreate injects the annotated views, then runs initParams, initView and initListener in
 * that order. Tab clicks and the pager's page-change listener share tabIndex, and setTabColor
 * recolors the tabs and retitles the screen from it. A broadcast receiver, registered while the
 * activity is started, copies latitude and longitude from location broadcasts into the public lat
 * and lon fields.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.belrovia.client.R;
import com.belrovia.client.adapters.PromotionFragmentAdapter;
import com.belrovia.client.fragments.MarketAndSuperMarketActivityFragment;
import com.belrovia.client.fragments.MarketListFragment;
import com.belrovia.client.fragments.SuperMarketListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 商场商超活动
 */
public class MarketAndSupermarketActivty extends BaseFragmentActivity { 
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.tab_marketactivity_tv)
	TextView tab_marketactivity_tv;
    @ViewInject(R.id.tab_market_tv)
	TextView tab_market_tv;
    @ViewInject(R.id.tab_supermarket_tv)
    TextView tab_supermarket_tv;
    @ViewInject(R.id.viewpager)
    HackyViewPager viewpager;
    
    PromotionFragmentAdapter fragmentAdapter;
    /**
     * Pages in adapter order; their positions 0, 1 and 2 are the tab indexes used by btnClick and
     * setTabColor.
     */
    LinkedList<BaseFragment> fragmentList = null; 
    private IntentFilter m_filter;
    private LocationReciver m_receiver;
    MarketAndSuperMarketActivityFragment marketAndSuperMarketActivityFragment;
    MarketListFragment marketListFragment;
    SuperMarketListFragment superMarketListFragment;

	/**
	 * Last coordinates received by LocationReciver; both stay 0 until a broadcast arrives.
	 */
	public double lat = 0,lon=0;
	
	/**
	 * Tab clicks only move the pager; the tabIndex guard skips a click on the tab already shown.
	 */
	@OnClick({R.id.tab_title_back_tv,R.id.tab_marketactivity_ll,R.id.tab_market_ll,R.id.tab_supermarket_ll})
	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.tab_title_back_tv:
				exitFunction();
				break;
			case R.id.tab_marketactivity_ll:
				if(tabIndex!=0){
    				tabIndex=0;
    				// Changing the page makes the pager call onPageSelected, which recolors the
    				// tabs and retitles the screen, so no setTabColor call is needed here.
    				viewpager.setCurrentItem(tabIndex);
    			}
				break;
			case R.id.tab_market_ll:
				if(tabIndex!=1){
					tabIndex=1;
					viewpager.setCurrentItem(tabIndex);
				}
				break;
			case R.id.tab_supermarket_ll:
				if(tabIndex!=2){
    				tabIndex=2;
    				viewpager.setCurrentItem(tabIndex);
    			}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_tab_promotion);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		// Creating these only when null lets a repeated call reuse the existing receiver and
		// filter.
		if (m_receiver==null) {
			m_receiver = new LocationReciver(); 
		}
		if (m_filter==null) {
			m_filter = new IntentFilter();
		}
		// Only broadcasts with this action reach LocationReciver once onStart registers it.
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
	}

	@Override
	protected void initView() {
		title_name_tv.setText("商超活动");
		if(fragmentAdapter == null){
			fragmentAdapter = new PromotionFragmentAdapter(getSupportFragmentManager());
		}
		// The list is built once, and its order fixes which fragment sits at tab 0, 1 and 2.
		if(fragmentList == null || fragmentList.size() == 0){
			fragmentList = new LinkedList<BaseFragment>();
			marketAndSuperMarketActivityFragment = new MarketAndSuperMarketActivityFragment();
			fragmentList.add(marketAndSuperMarketActivityFragment);
			marketListFragment = new MarketListFragment();
			fragmentList.add(marketListFragment);
			superMarketListFragment = new SuperMarketListFragment();
			fragmentList.add(superMarketListFragment);
		}
		fragmentAdapter.setData(null, fragmentList);
		viewpager.setAdapter(fragmentAdapter);
		// The screen opens on the market list, tab 1. setTabColor runs explicitly because the
		// page-change listener is attached only later in initListener, and it replaces the title
		// set above with the one for tab 1.
		tabIndex=1;
		setTabColor(tabIndex);
		viewpager.setCurrentItem(tabIndex);
	}
	
	@Override
	protected void initListener() {
		viewpager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int paramInt) {
        	tabIndex = paramInt;
        	setTabColor(tabIndex);
        }
        
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
    };
    /**
     * Page currently shown, shared by btnClick and pageChangeListener; it starts at 1 to match
     * initView.
     */
    int tabIndex=1;
	/**
	 * 根据选中的tab改变各tab的文字颜色及标题
	 */
	void setTabColor(int tabid){//tab编号0-2
        // Any tabid other than 0 or 1, not just 2, takes the last branch and highlights the
        // supermarket tab.
        if(tabid==0){
        	tab_marketactivity_tv.setTextColor(getResources().getColor(R.color.title_bg_color));
			tab_market_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			tab_supermarket_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			
			title_name_tv.setText("商超活动");
        }else if(tabid == 1){
			tab_marketactivity_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			tab_market_tv.setTextColor(getResources().getColor(R.color.title_bg_color));
			tab_supermarket_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			
			title_name_tv.setText("商场");
		}else{
			tab_marketactivity_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			tab_market_tv.setTextColor(getResources().getColor(R.color.text_contnet));
			tab_supermarket_tv.setTextColor(getResources().getColor(R.color.title_bg_color));
			
			title_name_tv.setText("超市");
		}
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop keeps the receiver active only while the
		// activity is started; m_receiver and m_filter are created in onCreate, before onStart
		// runs.
		if (m_receiver!=null) {
			registerReceiver(m_receiver, m_filter);
		}
	}
	
	@Override
	protected void onStop() { 
		super.onStop();
		if (m_receiver!=null) {
			unregisterReceiver(m_receiver);
		}
	}
	
	class LocationReciver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent it) {
			if (it!=null) {
				// A missing extra yields 0, the same value lat and lon start with.
				lat = it.getDoubleExtra("lat", 0);
				lon = it.getDoubleExtra("lon", 0);
			}
		}
	}
	
}
