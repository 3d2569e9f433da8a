/*
 * Edits the user's delivery address. The field is prefilled from the logged-in user held by the
 * application, and the soft keyboard is opened shortly after the screen appears. On confirm, the
 * trimmed text is sent through ModifyUserInfoControl together with the stored user id and auth
 * code. The reply arrives in getResultStringData, which on success updates the cached user and
 * closes the screen.
 */
package com.belrovia.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.bean.User;
import com.belrovia.client.controls.ModifyUserInfoControl;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestModifyUserInfobean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyUserAddressActivity extends BaseActivity implements
		ResultStringInterface {
	@ViewInject(R.id.modify_user_address_name_et)
	EditText modify_user_address_name_et;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	/** 修改收货地址的结果处理类 */
	ModifyUserInfoControl mModifyUserInfoControl = null;
	/**
	 * Holds the value last sent, so the success callback can copy it into the cached user.
	 */
	String address = null;
	/** 当前账户信息 */
	User mUser = null;

	@OnClick(value = { R.id.title_back_btn, R.id.modify_user_address_confirm_btn })
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;

		case R.id.modify_user_address_confirm_btn:
			modifyAddress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_address);
		ViewUtils.inject(this);
		title_name_tv.setText("修改收货地址");
		mUser = application.mUser;
		if (mUser != null) {
			if(!TextUtils.isEmpty(mUser.address)){
				modify_user_address_name_et.setText(mUser.address);
			}
		}
		// The 100 ms delay gives the layout time to attach before handler calls showKeyBoard; the
		// message code is not read.
		handler.sendEmptyMessageDelayed(10, 100);
	}

	/**
	 * 修改收货地址
	 */
	void modifyAddress() {
		address = modify_user_address_name_et.getText().toString().trim();
		if (!TextUtils.isEmpty(address)) {
			if (mModifyUserInfoControl == null) {
				mModifyUserInfoControl = new ModifyUserInfoControl(this);
			}
			RequestModifyUserInfobean request = new RequestModifyUserInfobean();
			// The request is sent only when both the stored user id and the auth code are present;
			// otherwise nothing happens and no message is shown.
			request.id = xmlDB.getKeyStringValue("userid", null);
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (!TextUtils.isEmpty(request.id)
					&& !TextUtils.isEmpty(authCode)) {
				request.updateColumn = "5";
				request.updateValue = address;
				mModifyUserInfoControl.requestModifyUserInfo(request, authCode);
				// The progress dialog opened here is closed at the start of getResultStringData.
				show_prossdialog("");
			}
		} else {
			ToastUtil.showToast(this, "请输入收货地址!", false);
		}
	}

	@Override
	public void getResultStringData(ResultStringBean mResultStringBean) {
		cancle_prossdialog();
		if (mResultStringBean != null) {
			if (mResultStringBean.status == 1) {
				ToastUtil.showToast(this, "收货地址修改成功", false);
				if (application != null && application.mUser != null) {
					// Updating the shared user keeps other screens in step with the server without
					// a reload.
					application.mUser.address = address;
				}
				exitFunction();
			} else {
				ToastUtil
						.showToast(this, mResultStringBean.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	
	/**
	 * 显示软键盘
	 */
	void showKeyBoard() {
		modify_user_address_name_et.setFocusable(true);
		modify_user_address_name_et.setFocusableInTouchMode(true);
		modify_user_address_name_et.requestFocus();
		final Timer timer = new Timer();
		// The task runs at once on the Timer's own thread and cancels the timer after showing the
		// keyboard, so each call uses its timer only once.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) modify_user_address_name_et
						.getContext()
						.getSystemService(
								ModifyUserAddressActivity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(modify_user_address_name_et,
						0);
				timer.cancel();
			}

		}, 0);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showKeyBoard();
		}

	};
}
