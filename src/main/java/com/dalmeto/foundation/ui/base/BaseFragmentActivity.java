/*
 * FragmentActivity counterpart of BaseActivity, with the same title removal, network binding,
 * change-only state callback, progress dialog and back-key routing. It also writes an
 * "isForeground" flag to XmlDB, true in onCreate and false in exitFunction. On reconnect it only
 * hides the error dialog, with no toast. Cancel on the error dialog exits the activity, Set only
 * closes the dialog, the back key can dismiss it, and there are no dismiss or cancel hooks.
 */
package com.dalmeto.foundation.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmeto.foundation.service.NetListenerService;
import com.dalmeto.foundation.utils.NetManagerUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.ui.R;
import com.belrovia.client.staticvalue.ConstInt;

public class BaseFragmentActivity extends FragmentActivity {

	public MyApplication application;
	private Dialog m_pDialog = null;
	public XmlDB xmlDB = null;
	public Resources res = null;
	// 当前网络连接状况
	public boolean conncetState = true;
	NetListenerService mNetListenerService = null;
	final int NET_ENABLE_MSG = 100;
	final int NET_DISABLE_MSG = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		application = (MyApplication) this.getApplication();
		xmlDB = new XmlDB(getApplicationContext());
		res = getResources();
		// Written on every create; within this class only exitFunction writes false, so finishing
		// by any other path leaves the flag true.
		xmlDB.saveKey("isForeground", true);
	}

	/**
	 * 按钮处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isConsume = true;
			exitFunction();
			break;
		}
		return isConsume;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent netIntent = new Intent(BaseFragmentActivity.this,
				NetListenerService.class);
		// Bound here and unbound in onStop, so state changes reach this activity only while it is
		// started.
		bindService(netIntent, netServiceConnection, BIND_AUTO_CREATE);
	}

	private ServiceConnection netServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mNetListenerService = ((NetListenerService.MyBinder) service).getService();
			mNetListenerService
					.setOnGetConnectState(new NetListenerService.GetConnectState() {

						@Override
						public void GetState(boolean isConnect) {
							// Only a flip posts a message: 100 for connected, 101 for
							// disconnected.
							if (conncetState != isConnect) {
								conncetState = isConnect;
								if (conncetState) {
									nethandler.sendEmptyMessage(NET_ENABLE_MSG);
								} else {
									nethandler
											.sendEmptyMessage(NET_DISABLE_MSG);
								}

							}
						}
					});
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(netServiceConnection);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	//初始化参数
	protected void initParams(){};
	//初始化界面
	protected void initView(){};

    @Override
    protected void onResume() {
        super.onResume();
        //检测当前网络状况
        conncetState = NetManagerUtil.checkNetIsAvailable(this);
    }

    // 初始化监听器
	protected void initListener(){};

	/**
	 * 显示等待框
	 * 
	 * @param sText
	 *            提示文字
	 */
	public void show_prossdialog(String sText) {
		if (null == m_pDialog) {
			// Created lazily and reused; a visible dialog is dismissed and reshown so its text is
			// replaced.
			m_pDialog = new Dialog(BaseFragmentActivity.this, R.style.shareDialog);
			m_pDialog.setContentView(R.layout.progressdialog);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.setCancelable(true);
		}
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		TextView content_tv = (TextView) m_pDialog
				.findViewById(R.id.progressdialog_content_tv);
		if (sText == null || sText.length() == 0) {
			content_tv.setVisibility(View.GONE);
		} else {
			content_tv.setVisibility(View.VISIBLE);
			content_tv.setText(sText);
		}

		if (!m_pDialog.isShowing()) {
			m_pDialog.show();
		}
	}

	public void cancle_prossdialog() {
		if (null != m_pDialog) {
			if (m_pDialog.isShowing()) {
				m_pDialog.cancel();
			}
		}
	}

	/**
	 * 退出系统功能
	 */
	public void exitFunction() {
		// Clears the foreground flag before finishing; subclasses that override exitFunction
		// without calling super skip this write.
		xmlDB.saveKey("isForeground", false);
		exit();
	}

	public void exit() {
		finish();
	}

	/**
	 * 子类销毁资源
	 */
	public void destoryRes() {
	}

	@Override
	protected void onDestroy() {
		destoryRes();
		// Closes both dialogs before super.onDestroy so they do not outlive the activity's window.
		cancle_prossdialog();
		if (netErrorDialog != null && netErrorDialog.isShowing()) {
			netErrorDialog.dismiss();
		}
		super.onDestroy();
	}

	Handler nethandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NET_ENABLE_MSG:
				// Only hides the dialog; dismissing it when not shown is skipped.
				showNetErroeDialog(false);
				break;
			case NET_DISABLE_MSG:
				showNetErroeDialog(true);
				break;
			default:
				break;
			}
		}
	};

	Dialog netErrorDialog = null;

	public void showNetErroeDialog(boolean isShow) {
		if (netErrorDialog == null) {
			netErrorDialog = new AlertDialog.Builder(BaseFragmentActivity.this)
					.setTitle(R.string.net_error)
					.setMessage(R.string.net_error_dialog_content)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel leaves the screen through exitFunction, which also
									// clears the foreground flag.
									exitFunction();
								}
							})
					.setPositiveButton(R.string.set,
							new DialogInterface.OnClickListener() {
								// Empty handler, so Set only closes the dialog through the
								// AlertDialog button behaviour.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			// Cancelable, so the back key can close it without exiting, unlike BaseActivity's
			// dialog.
			netErrorDialog.setCancelable(true);
		}
		if (isShow) {
			if (!netErrorDialog.isShowing()) {
				netErrorDialog.show();
			}
		} else {
			if (netErrorDialog.isShowing()) {
				netErrorDialog.dismiss();
			}
		}
	}
	
	//重新登录，类似于netError的popup
		public void showReLoginDialog(String message) {
			new AlertDialog.Builder(BaseFragmentActivity.this).setTitle("提示")
					.setMessage(message)
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(ConstInt.RESULT_RELOGIN_CODE);
							exitFunction();
						}
					}).setCancelable(false).show();
		}
}
