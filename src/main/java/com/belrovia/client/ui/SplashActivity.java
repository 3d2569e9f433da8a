/*
 * Runs the launch screen: it starts the location service, checks for an SD card, and after a
 * two-second delay decides whether the device token still has to be registered before the app
 * version is checked. The "add_token" flag in xmlDB drives that choice: it is set after a
 * successful registration, and until then each launch registers first. The token callback always
 * continues to the version query. The version result either opens the update screen with request
 * code 1006 or calls goNext. The isMustUpdate value stored in versionBean decides what happens
 * when that screen returns.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ClearAppFileTask;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.bean.VersionBean;
import com.belrovia.client.controls.AddTokenControl;
import com.belrovia.client.controls.VersionControl;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.interfaces.ResultVersionInterface;
import com.belrovia.client.request.RequestAddTokenBean;
import com.belrovia.client.request.RequestVersionBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.result.ResultVersionBean;

public class SplashActivity extends BaseActivity implements
		ResultVersionInterface,ResultStringInterface {
	VersionControl versionControl;
	RequestVersionBean requestVersionBean;
	boolean isAddToekn;
	AddTokenControl addTokenControl;
	final int LOAD_DATA_MSG = 1000;
	/**
	 * Delayed messages land here on the thread that created the activity, so the network calls
	 * below start from the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_MSG:
				// The flag is re-read from storage each time, so a registration saved on an
				// earlier launch skips addToken.
				isAddToekn = xmlDB.getKeyBooleanValue("add_token",false);
				if(isAddToekn){
					queryVersion();
				} else {
					addToken();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 开启定位服务
		Intent intent = new Intent(this, MyLocationService.class);
		startService(intent);


		// 判断是否有SD卡
		if (!CommonUtil.sdCardIsAvailable()) {
			ToastUtil.showToast(this, "请检查SD卡是否存在", false);
			exitFunction();
		} else {
			handler.sendEmptyMessageDelayed(LOAD_DATA_MSG, 2000);
		}

	}

	public SplashActivity() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops a still-pending message so the handler cannot start requests after the activity is
		// gone.
		handler.removeMessages(LOAD_DATA_MSG);
		super.onDestroy();
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (versionControl != null) {
			versionControl.destory();
			versionControl = null;
		}
		// Nulling the request makes the next queryVersion build a fresh one.
		requestVersionBean = null;
	}

	void queryVersion() {
		if (requestVersionBean == null) {
			requestVersionBean = new RequestVersionBean();
		}
		// The version and both type fields are rewritten on every call, so a reused request object
		// never carries stale values.
		requestVersionBean.version = CommonUtil.getVersion(this);
		requestVersionBean.type = 1;
		requestVersionBean.appType = 2;
		if (versionControl == null) {
			versionControl = new VersionControl(this);
		}
		versionControl.requestVersionData(requestVersionBean, "123");
	}
	/**
	 * Kept in a field so onActivityResult can still tell a forced update from an optional one.
	 */
	VersionBean versionBean;
	@Override
	public void getVersionData(ResultVersionBean data) {
		if (data != null) {
			// Only status 1 with a non-null object can lead to the update screen; every other
			// outcome, including null data after the error toast, goes on to goNext.
			if (data.status == 1) {
				versionBean = data.returnSingleObject;
				if (versionBean != null) {
					// 是否需要更新 0:不需要更新 ， 1：补充更新 ， ２：强制更新
					if (versionBean.isMustUpdate == 0) {
						goNext();
					} else {
						Intent intent = new Intent(SplashActivity.this,
								VersionUpdateActivity.class);
						// A null update text is passed as an empty string, so the update screen
						// always receives a non-null description.
						intent.putExtra(
								"describtion",
								data.returnSingleObject.updateContent == null ? ""
										: data.returnSingleObject.updateContent);
						intent.putExtra("KEY_VALUE_TYPE",
								data.returnSingleObject.isMustUpdate);
						intent.putExtra("filepath",
								data.returnSingleObject.downloadUrl);
						startActivityForResult(intent, 1006);
					}
				} else {
					goNext();
				}

			} else {
				goNext();
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			goNext();
		}

	}

	private void goNext() {

		// The flag defaults to true, so ClearAppFileTask runs until something stores false; both
		// branches open the same screen.
		boolean isNeedGuide = xmlDB.getKeyBooleanValue(
				"isNeedGuide_v2.5", true);

		Intent intent = new Intent();
		if (isNeedGuide) {
			intent.setClass(this, FirstPageActivity.class);
			new ClearAppFileTask().execute(res.getString(R.string.app_name));
		} else {
			intent.setClass(this, FirstPageActivity.class);
		}

		startActivity(intent);
		// The splash is closed after the next screen starts, so Back does not return to it.
		exit();
	}

	@Override
	protected void netErrorDialogCancel() {
		super.netErrorDialogCancel();
		// Cancelling the network error dialog gives up on the checks and moves on.
		goNext();
	}

	@Override
	protected void netErrorDialogDimiss() {
		super.netErrorDialogDimiss();
		// Dismissing the dialog retries the same token-or-version choice the delayed message
		// makes.
		isAddToekn = xmlDB.getKeyBooleanValue("add_token",false);
		if(isAddToekn){
			queryVersion();
		} else {
			addToken();
		}
	}

	@Override
	public void exitFunction() {
		Intent intent = new Intent(SplashActivity.this,
				MyLocationService.class);
		// The location service started in onCreate is stopped before the base exit runs.
		stopService(intent);
		super.exitFunction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1006) {
			// Result code 2000 (RESULT_EXIT_CODE) from the update screen always exits; any other
			// result exits only for a forced update (isMustUpdate 2).
			if (resultCode == 2000) {
				exitFunction();
			} else {
				// If no version was stored, a non-2000 result leaves the user on the splash.
				if (versionBean != null) {
					if (versionBean.isMustUpdate == 2) {
						exitFunction();
					} else {
						goNext();
					}
				}
			}
		}
	}
	void addToken(){
		// Skips the request when the token is already registered.
		if(!isAddToekn){
			if(addTokenControl==null){
				addTokenControl = new AddTokenControl(this);
			}
			RequestAddTokenBean requestAddTokenBean = new RequestAddTokenBean();
			requestAddTokenBean.token = CommonUtil.getDeviceId(this);
			addTokenControl.requestAddToken(requestAddTokenBean);
		}
	}
	@Override
	public void getResultStringData(ResultStringBean data) {
		if(data!=null){
			if(data.status==1){
				// The flag is saved only on status 1, so a failed registration is retried on the
				// next launch.
				xmlDB.saveKey("add_token", true);
			}
		}
		queryVersion();
	}
}
