/*
 * Hosts a four-tab screen in a FragmentTabHost and drives it from four custom LinearLayout buttons
 * instead of the host's own indicators. The start tab comes from the "tabIndex" intent extra. A
 * tap sets tabIndex, switches the host and recolors the bar through setTabTextColor, so the index,
 * the fragments order and the color branches must agree. Between onStart and onStop a receiver
 * copies lat/lon from the location broadcast into public fields. Exiting runs ClearAppFileTask and
 * stops MyLocationService.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.ClearAppFileTask;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.bean.TaskDetailBean;
import com.belrovia.client.controls.TaskDetailControl;
import com.belrovia.client.fragments.TabJobsFragment;
import com.belrovia.client.fragments.TabMainFragment;
import com.belrovia.client.fragments.TabPromotionFragment;
import com.belrovia.client.fragments.TabServiceForYouFragmnet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity{
	/**
	 * Latest latitude from the location broadcast; it stays 0 until the first broadcast arrives,
	 * and afterwards it changes only while the receiver is registered.
	 */
	public double lat;
	public double lon;
	@ViewInject(android.R.id.tabhost)
	FragmentTabHost mTabHost;// fragment

	/**
	 * The array order fixes each tab's position: index 0 to 3 here must match the click handler's
	 * indices and the four branches of setTabTextColor, so reordering one means changing all
	 * three.
	 */
	private Class fragments[] = { TabPromotionFragment.class,
			TabServiceForYouFragmnet.class, TabJobsFragment.class,
			TabMainFragment.class };
	@ViewInject(R.id.main_promotion_rb)
	LinearLayout main_promotion_rb;
	@ViewInject(R.id.main_promotion_tv)
	TextView main_promotion_tv;
	@ViewInject(R.id.main_promotion_iv)
	ImageView main_promotion_iv;
	@ViewInject(R.id.main_service_rb)
	LinearLayout main_service_rb;
	@ViewInject(R.id.main_service_tv)
	TextView main_service_tv;
	@ViewInject(R.id.main_service_iv)
	ImageView main_service_iv;
	@ViewInject(R.id.main_job_rb)
	LinearLayout main_job_rb;
	@ViewInject(R.id.main_job_tv)
	TextView main_job_tv;
	@ViewInject(R.id.main_job_iv)
	ImageView main_job_iv;
	@ViewInject(R.id.main_my_rb)
	LinearLayout main_my_rb;
	@ViewInject(R.id.main_my_tv)
	TextView main_my_tv;
	@ViewInject(R.id.main_my_iv)
	ImageView main_my_iv;
	/**
	 * The selected tab position, shared by initView and the click handler; setTabTextColor takes
	 * it as a parameter that shadows this field.
	 */
	int tabIndex = 0;
	TaskDetailControl mTaskDetailControl = null;
	public TaskDetailBean task = null;
	private LocationReciver m_receiver;
	private IntentFilter m_filter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[5],getResources().getStringArray(R.array.bd_statistic_name_arr)[5]);
	}
	@Override
	protected void initParams() {
		if (getIntent() != null) {
			// A missing extra gives 0. For a value outside 0 to 3, setTabTextColor highlights no
			// button at all.
			tabIndex = getIntent().getIntExtra("tabIndex", 0);
		}
		if(m_receiver == null){
			m_receiver = new LocationReciver();
		}
		if(m_filter == null){
			m_filter = new IntentFilter();
		}
		// Only broadcasts with this action reach LocationReciver once it is registered in onStart.
		m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
	}
	@Override
	protected void initView() {
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Each tag and indicator is the index as a string, for example "2" for
			// TabJobsFragment.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		// The custom bar is recolored before the host switches, so both show the same index.
		setTabTextColor(tabIndex);
		mTabHost.setCurrentTab(tabIndex);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered in onStart and unregistered in onStop, so lat/lon only update
		// while the screen is visible.
		if(m_receiver != null){
			registerReceiver(m_receiver, m_filter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(m_receiver != null){
			unregisterReceiver(m_receiver);
		}
	}
	@Override
	protected void initListener() {
		main_service_rb.setOnClickListener(onClick);
		main_promotion_rb.setOnClickListener(onClick);
		main_job_rb.setOnClickListener(onClick);
		main_my_rb.setOnClickListener(onClick);
	}
	/**
	 * 切换图片刷新
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			// An unknown view id leaves tabIndex unchanged, so the current tab is simply selected
			// again.
			switch (v.getId()) {
			case R.id.main_promotion_rb:
				tabIndex = 0;
				break;
			case R.id.main_service_rb:
				tabIndex = 1;
				break;
			case R.id.main_job_rb:
				tabIndex = 2;
				break;
			case R.id.main_my_rb:
				tabIndex = 3;
				break;
			}
			// Any exception from switching is swallowed, and the bar is recolored from tabIndex
			// anyway.
			try {
				mTabHost.setCurrentTab(tabIndex);
			} catch (Exception e) {
			}
			setTabTextColor(tabIndex);
		}
	};

	@Override
	public void destoryRes() {
		super.destoryRes();
		// After this the tab classes are gone, so initView must not run again on this instance.
		fragments = null;
	}

	/**
	 * tab动态选择效果
	 * 
	 * @param tabIndex
	 */
	void setTabTextColor(int tabIndex) {

		// Each of the four blocks picks new_bg_color and the "d" drawable when its index is
		// selected, otherwise text_contnet and the plain drawable. For index 2 only the job button
		// is highlighted.
		if (tabIndex == 0) {
			main_promotion_tv.setTextColor(res
					.getColor(R.color.new_bg_color));
			main_promotion_iv
					.setBackgroundResource(R.drawable.bg_tab_promotiond);
		} else {
			main_promotion_tv.setTextColor(res
					.getColor(R.color.text_contnet));
			main_promotion_iv
					.setBackgroundResource(R.drawable.bg_tab_promotion);
		}

		if (tabIndex == 1) {
			main_service_tv.setTextColor(res
					.getColor(R.color.new_bg_color));
			main_service_iv
					.setBackgroundResource(R.drawable.bg_tab_freed);
		} else {
			main_service_tv.setTextColor(res
					.getColor(R.color.text_contnet));
			main_service_iv.setBackgroundResource(R.drawable.bg_tab_free);
		}

		if (tabIndex == 2) {
			main_job_tv.setTextColor(res
					.getColor(R.color.new_bg_color));
			main_job_iv.setBackgroundResource(R.drawable.bg_tab_jobd);
		} else {
			main_job_tv.setTextColor(res
					.getColor(R.color.text_contnet));
			main_job_iv.setBackgroundResource(R.drawable.bg_tab_job);
		}

		if (tabIndex == 3) {
			main_my_tv.setTextColor(res
					.getColor(R.color.new_bg_color));
			main_my_iv.setBackgroundResource(R.drawable.bg_tab_maind);
		} else {
			main_my_tv.setTextColor(res
					.getColor(R.color.text_contnet));
			main_my_iv.setBackgroundResource(R.drawable.bg_tab_main);
		}
	}
	@Override
	public void exitFunction() {
		// The cleanup task gets the app_name string as its argument and runs before the base exit
		// logic.
		ClearAppFileTask cleartask = new ClearAppFileTask();
		cleartask.execute(res.getString(R.string.app_name));
		final Intent locationIntent = new Intent(this, MyLocationService.class);
		stopService(locationIntent);
		super.exitFunction();
	}
	
	/**
	 * Each broadcast overwrites both fields on the activity. A missing extra becomes 0, so a
	 * broadcast that carries only "lat" resets lon to 0.
	 */
	class LocationReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				lat = intent.getDoubleExtra("lat", 0);
				lon = intent.getDoubleExtra("lon", 0);
			}
		}

	}
}
