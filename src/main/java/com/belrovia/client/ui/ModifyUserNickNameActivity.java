/*
 * Lets the signed-in user edit a nickname and submit it through ModifyUserInfoControl. onCreate
 * first fills the field from application.mUser. initParams and initView then overwrite it with the
 * "name" intent extra when that extra is non-empty. A delayed handler message focuses the field
 * and raises the soft keyboard. On confirm, modifyNickName checks the trimmed text, builds a
 * RequestModifyUserInfobean from the stored userid and authCode, and shows a progress dialog. The
 * reply arrives in getResultStringData, which closes the dialog and, on status 1, hands the new
 * name back to the caller before leaving.
 */
package com.belrovia.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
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

public class ModifyUserNickNameActivity extends BaseActivity implements ResultStringInterface {
	@ViewInject(R.id.modify_user_nickname_name_et)
	EditText modify_user_nickname_name_et;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	ModifyUserInfoControl mModifyUserInfoControl = null;
	/**
	 * Holds the intent-supplied name after initParams, then the trimmed submitted text after
	 * modifyNickName, and getResultStringData returns this field, so it is what the caller
	 * receives.
	 */
	String name = null;
	User mUser = null;

	@OnClick({ R.id.title_back_btn, R.id.modify_user_nickname_confirm_btn, })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.modify_user_nickname_confirm_btn:
			modifyNickName();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_nickname);
		ViewUtils.inject(this);
		this.title_name_tv.setText("修改昵称");
		// The stored nickname is only a starting value, because initView runs afterwards and
		// replaces it with a non-empty intent extra.
		this.mUser = application.mUser;
		if (this.mUser != null && !TextUtils.isEmpty(this.mUser.nickName)) {
			this.modify_user_nickname_name_et.setText(this.mUser.nickName);
		}
		// After 100 ms the handler receives this message, ignores its code, and calls
		// showKeyBoard.
		handler.sendEmptyMessageDelayed(10, 100);
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		super.initParams();
		if (this.getIntent() != null)
			this.name = this.getIntent().getStringExtra("name");
	}

	@Override
	protected void initView() {
		super.initView();
		if (this.name != null && this.name.length() > 0) {
			this.modify_user_nickname_name_et.setText(this.name);
		}

	}

	void modifyNickName() {
		// Trimming means input of only spaces counts as empty and gets the "please enter" toast,
		// and "  Tom " is sent and returned as "Tom".
		name = this.modify_user_nickname_name_et.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			if (CommonUtil.checkNickName(name)) {
				// The control is built on the first valid submit and reused for later ones.
				if (this.mModifyUserInfoControl == null) {
					this.mModifyUserInfoControl = new ModifyUserInfoControl(
							this);
				}
				RequestModifyUserInfobean request = new RequestModifyUserInfobean();
				request.id = this.xmlDB.getKeyStringValue("userid", null);
				String authCode = this.xmlDB.getKeyStringValue("authCode",
						null);
				// If either stored value is missing, nothing is sent and no dialog or toast
				// appears.
				if (!TextUtils.isEmpty(request.id)
						&& !TextUtils.isEmpty(authCode)) {
					// A fixed column code "3" travels with the new nickname as the update value.
					request.updateColumn = "3";
					request.updateValue = name;
					this.mModifyUserInfoControl.requestModifyUserInfo(request,
							authCode);
					// The progress dialog opens after the request call and is closed as the first
					// step of getResultStringData.
					this.show_prossdialog("");
				}
			} else {
				ToastUtil
						.showToast(
								ModifyUserNickNameActivity.this,
								"昵称格式错误，昵称只能使用24个以内的字母、数字、中文、下划线！",
								false);
			}
		} else {
			ToastUtil.showToast(ModifyUserNickNameActivity.this, "请输入!", false);
		}
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				ToastUtil.showToast(ModifyUserNickNameActivity.this, "昵称修改成功",
						false);
				Intent resultdata = new Intent();
				resultdata.putExtra("name", name);
				// Result code 2001 carries the trimmed nickname in the "name" extra. For example,
				// "  Tom " comes back as "Tom".
				setResult(2001, resultdata);
				exitFunction();
			} else {
				ToastUtil.showToast(ModifyUserNickNameActivity.this,
						data.errorMsg, false);
			}

		} else {
			ToastUtil.showToast(ModifyUserNickNameActivity.this,
					R.string.request_error, false);
		}

	}

	void showKeyBoard() {
		modify_user_nickname_name_et.setFocusable(true);
		modify_user_nickname_name_et.setFocusableInTouchMode(true);
		modify_user_nickname_name_et.requestFocus();
		// The timer runs its task once on its own thread with zero delay, then cancels itself so
		// that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) modify_user_nickname_name_et
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(modify_user_nickname_name_et, 0);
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
