/*
 * Sets up process-wide services when the app starts and holds shared state for the rest of the
 * app. onCreate records the singleton, starts the map SDK, starts push and binds it to the device
 * id as alias, sets up statistics and logs a first event, and then installs the crash handler. The
 * public fields (user, city, coordinates, attachments) are plain mutable state that any screen can
 * read or write through getInstance.
 */
package com.belrovia.client.application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.frontia.api.FrontiaStatistics;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.SendStrategyEnum;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.CrashHandler;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.User;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.TaskDetailActivity;

import java.util.LinkedList;

public class MyApplication extends  FrontiaApplication {

	public boolean		m_bKeyRight			= true;
	/**
	 * Null until onCreate runs, so getInstance returns null if called earlier.
	 */
	private static MyApplication mInstance = null;
	public User mUser					= null;
	public TaskDetailActivity mTaskDetailActivity = null;
	public String cityId;
	public String cityName;
	public String cityCode;
	public double lat;
	public double lon;
	
	public LinkedList<AttactmentBean> fileList;
	
	static FrontiaStatistics stat = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDKs start, so code they call back into can already reach the
		// instance.
		mInstance = MyApplication.this;
		SDKInitializer.initialize(this);
		// 关闭推送调试日志
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
        JPushInterface.resumePush(this);
        // The device id is the push alias; null is passed for tags.
        JPushInterface.setAliasAndTags(this, CommonUtil.getDeviceId(this), null);
		//bao du tong ji 
		getBdStatistics();
		// Takes entry 0 of two parallel resource arrays as the event id and name; getBdStatistics
		// must run first so stat is not null.
		BdStatistics.logEvent(stat, getResources().getStringArray(R.array.bd_statistic_id_arr)[0], getResources().getStringArray(R.array.bd_statistic_name_arr)[0]);
		CrashHandler handle = CrashHandler.getInstance(); 
		handle.init(this);
		
	}
	
	public static MyApplication getInstance() {
		return mInstance;
	}
	
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Sets up statistics only on the first call, since stat is static; later calls return the same
	 * object without setting it up again.
	 */
	public FrontiaStatistics getBdStatistics() {
		if (stat == null) {
			Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
			stat = Frontia.getStatistics();
			// 渠道分发Id
			stat.setAppDistributionChannel("Y-men", true);

			// 设置session超时时间
			stat.setSessionTimeout(50);

			// 开启错误日志收集
			stat.enableExceptionLog();

			// 设置开发者自定义错误日志的Id
			stat.setReportId("YOUR_REPORT_ID");

			// 设置日志发送策略：按时间间隔发送
			stat.start(SendStrategyEnum.SET_TIME_INTERVAL, 10, 10, false);
		}
		return stat;
	}

}
