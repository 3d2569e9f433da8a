package com.dalmeto.foundation.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.dalmeto.foundation.utils.NetManagerUtil;

/**
 * Bound service that listens for connectivity changes and reports whether the network is
 * available (NetManagerUtil.checkNetIsAvailable) to the listener set by the bound activity.
 * The report comes on the main thread, on every change broadcast, repeated states included.
 */
public class NetListenerService extends Service {

	private final MyBinder binder = new MyBinder();
	private GetConnectState onGetConnectState;

	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				boolean isConnect = NetManagerUtil.checkNetIsAvailable(context);
				if (onGetConnectState != null) {
					onGetConnectState.GetState(isConnect);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册网络变化广播
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(netReceiver);
		onGetConnectState = null;
		super.onDestroy();
	}

	/**
	 * 设置网络状态回调；后绑定的界面替换先前的回调。
	 */
	public void setOnGetConnectState(GetConnectState onGetConnectState) {
		this.onGetConnectState = onGetConnectState;
	}

	public class MyBinder extends Binder {
		public NetListenerService getService() {
			return NetListenerService.this;
		}
	}

	/**
	 * 网络状态回调
	 */
	public interface GetConnectState {
		void GetState(boolean isConnect);
	}
}
