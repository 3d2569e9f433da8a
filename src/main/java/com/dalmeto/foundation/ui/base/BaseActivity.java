/*
 * Base activity that removes the title bar, fills the shared application, XmlDB and Resources
 * fields, and tracks whether the network is reachable. onResume reads the live connection state,
 * and between onStart and onStop the activity is bound to NetListenerService. That service's
 * callback updates conncetState and posts a message to nethandler only when the state flips. The
 * handler then shows or hides a network-error dialog. A reusable progress dialog, back-key
 * handling through exitFunction and dialog cleanup in onDestroy are shared by every subclass.
 */
package com.dalmeto.foundation.ui.base;

import android.app.Activity;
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
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmeto.foundation.service.NetListenerService;
import com.dalmeto.foundation.utils.NetManagerUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.ui.R;
import com.belrovia.client.staticvalue.ConstInt;

public class BaseActivity extends Activity {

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
		// Window features must be requested before content is added, so this runs before
		// super.onCreate and before any setContentView in a subclass.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		application = (MyApplication) this.getApplication();
		xmlDB = new XmlDB(getApplicationContext());
		res = getResources();
	}

	// 初始化参数
	protected void initParams(){};
	// 初始化界面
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
	 * 按钮处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and sent to exitFunction; every other key returns false without
		// calling super.onKeyDown.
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
		Intent netIntent = new Intent(BaseActivity.this,
				NetListenerService.class);
		// Paired with unbindService in onStop; BIND_AUTO_CREATE starts the service if it is not
		// yet running.
		bindService(netIntent, netServiceConnection, BIND_AUTO_CREATE);
	}

	private ServiceConnection netServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the service's onBind returns a NetListenerService.MyBinder.
			mNetListenerService = ((NetListenerService.MyBinder) service).getService();
			mNetListenerService
					.setOnGetConnectState(new NetListenerService.GetConnectState() {

						@Override
						public void GetState(boolean isConnect) {
							// Only transitions post a message. Example: state true, callback false
							// sets it to false and sends 101, which shows the dialog; a second
							// false does nothing.
							if (conncetState != isConnect) {
								conncetState = isConnect;
								if (conncetState) {
									// Dialog work is done in nethandler.handleMessage on the
									// looper of the thread that created the activity, not inside
									// the callback.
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

	/**
	 * 显示等待框
	 *
	 * @param sText
	 *            提示文字
	 */
	public void show_prossdialog(String sText) {
		if (null == m_pDialog) {
			// Built once on first use and reused; the back key can cancel it, but touching outside
			// cannot.
			m_pDialog = new Dialog(this, R.style.shareDialog);
			m_pDialog.setContentView(R.layout.progressdialog);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.setCancelable(true);
		}
		// A visible dialog is dismissed and shown again below, so a second call replaces the text.
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		TextView content_tv = (TextView) m_pDialog
				.findViewById(R.id.progressdialog_content_tv);
		// Null or empty text hides the label and leaves only the progress layout.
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
				// cancel rather than dismiss, so any cancel listener runs; this does nothing if
				// the dialog was never created.
				m_pDialog.cancel();
			}
		}
	}

	/**
	 * 退出系统功能
	 */
	public void exitFunction() {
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
		// Subclass cleanup runs first; both dialogs are closed before super.onDestroy so no dialog
		// window outlives the activity.
		destoryRes();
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
				// Hides the error dialog and toasts on reconnect; the toast appears even if the
				// dialog was not showing.
				showNetErroeDialog(false);
				ToastUtil.showToast(BaseActivity.this, R.string.net_connected,
						false);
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
			// Built once. Cancel calls the netErrorDialogCancel hook, and Set opens the wireless
			// settings screen with request code 0. Both buttons also close the dialog.
			// setCancelable(false) stops the back key from dismissing it.
			netErrorDialog = new AlertDialog.Builder(BaseActivity.this)
					.setTitle(R.string.net_error)
					.setMessage(R.string.net_error_dialog_content)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									netErrorDialogCancel();
								}
							})
					.setPositiveButton(R.string.set,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									startActivityForResult(intent, 0);
								}
							}).create();
			netErrorDialog.setCancelable(false);
		}
		if (isShow) {
			if (!netErrorDialog.isShowing()) {
				netErrorDialog.show();
			}
		} else {
			if (netErrorDialog.isShowing()) {
				netErrorDialog.dismiss();
				// The hook runs only when reconnecting closes the dialog, not when the user
				// presses a button.
				netErrorDialogDimiss();
			}
		}
	}
	
	//网络错误对话框关闭时的方法
	protected void netErrorDialogDimiss()
	{
		
	}
	//取消网络错误对话框时的方法
	protected void netErrorDialogCancel()
	{
		
	}
	//重新登录，类似于netError的popup
	protected void showReLoginDialog(String message) {
		// The dialog cannot be cancelled, so the user must confirm. Confirming sets
		// RESULT_RELOGIN_CODE as this activity's result before finishing, so the caller sees it in
		// onActivityResult.
		new AlertDialog.Builder(BaseActivity.this).setTitle("提示")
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
