/*
 * Collects the current password and a new password typed twice, checks them locally, and submits
 * the change through ModifyUserPasswordCopntrol with the stored login name and authCode. A delayed
 * handler message focuses the current-password field and opens the soft keyboard. modifyPassword
 * stops at the first failed check and shows a toast. After a request is sent, getBaseData closes
 * the progress dialog. On status 1 it deletes the stored authCode and saved password and finishes
 * with a relogin result code.
 */
package com.belrovia.client.ui;

import android.content.Context;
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
import com.belrovia.client.R;
import com.belrovia.client.controls.ModifyUserPasswordCopntrol;
import com.belrovia.client.interfaces.ResultBaseDataInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyUserPasswordActivity extends BaseActivity implements
		ResultBaseDataInterface {
	@ViewInject(R.id.modify_user_password_curpassword_et)
	EditText modify_user_password_curpassword_et;
	@ViewInject(R.id.modify_user_password_newpassword_et)
	EditText modify_user_password_newpassword_et;
	@ViewInject(R.id.modify_user_password_newpassword_again_et)
	EditText modify_user_password_newpassword_again_et;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	/**
	 * Created on the first submit that passes every check, then reused for later submits.
	 */
	ModifyUserPasswordCopntrol mModifyUserPasswordCopntrol;

	@OnClick({ R.id.title_back_btn, R.id.modify_user_password_confirm_btn, })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.modify_user_password_confirm_btn:
			modifyPassword();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_password);
		ViewUtils.inject(this);
		this.title_name_tv.setText("修改密码");
		// The message code is ignored, and after 100 ms handleMessage calls showKeyBoard for the
		// current-password field.
		handler.sendEmptyMessageDelayed(10, 100);
	}

	void showKeyBoard() {
		modify_user_password_curpassword_et.setFocusable(true);
		modify_user_password_curpassword_et.setFocusableInTouchMode(true);
		modify_user_password_curpassword_et.requestFocus();
		// One-shot timer that runs with zero delay on its own thread and cancels itself after
		// showing the keyboard.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) modify_user_password_curpassword_et
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(modify_user_password_curpassword_et,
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

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns. The current,
	 * new and repeated passwords must each be non-empty and at least 6 characters after trimming.
	 * The two new entries must match, and the new one must differ from the current one. Example:
	 * current "abc123", new "xyz789" and repeat "xyz788" pass the length checks but fail the match
	 * check.
	 */
	private void modifyPassword() {
		String oldPassword = modify_user_password_curpassword_et.getText()
				.toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.showToast(ModifyUserPasswordActivity.this, "请输入当前密码",
					false);
			return;
		} else {
			if (oldPassword == null || oldPassword.length() < 6) {
				ToastUtil.showToast(ModifyUserPasswordActivity.this,
						"请输入密码且不可低于6位", false);
				return;
			}
		}
		String newPassword = modify_user_password_newpassword_et.getText()
				.toString().trim();
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.showToast(ModifyUserPasswordActivity.this, "请输入新密码",
					false);
			return;
		} else {
			if (newPassword == null || newPassword.length() < 6) {
				ToastUtil.showToast(ModifyUserPasswordActivity.this,
						"请输入密码且不可低于6位", false);
				return;
			}
		}

		String newPasswordAgain = modify_user_password_newpassword_again_et
				.getText().toString().trim();
		if (TextUtils.isEmpty(newPasswordAgain)) {
			ToastUtil.showToast(ModifyUserPasswordActivity.this, "请再次输入新密码",
					false);
			return;
		} else {
			if (newPasswordAgain == null || newPasswordAgain.length() < 6) {
				ToastUtil.showToast(ModifyUserPasswordActivity.this,
						"请输入密码且不可低于6位", false);
				return;
			}
		}
		// The comparison is exact and case-sensitive, done on the trimmed strings.
		if (!newPasswordAgain.equals(newPassword)) {
			ToastUtil.showToast(ModifyUserPasswordActivity.this, "两次输入密码不一致",
					false);
			return;
		}
		// Because both values are trimmed, "abc123 " as the new password counts as equal to a
		// current "abc123" and is rejected.
		if (newPassword.equals(oldPassword)) {
			ToastUtil.showToast(ModifyUserPasswordActivity.this, "新密码不可与原密码一致",
					false);
			return;
		}

		String userName = this.xmlDB.getKeyStringValue("loginname", null);
		String authCode = this.xmlDB.getKeyStringValue("authCode", null);
		// A missing login name or authCode ends the method quietly, with no toast and no dialog.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(authCode)) {
			return;
		}
		if (this.mModifyUserPasswordCopntrol == null) {
			this.mModifyUserPasswordCopntrol = new ModifyUserPasswordCopntrol(
					this);
		}
		this.mModifyUserPasswordCopntrol.requestModifyPassword(userName,
				oldPassword, newPassword, authCode);
		// The dialog is dismissed at the start of getBaseData, whatever the outcome.
		this.show_prossdialog("");
	}

	@Override
	public void getBaseData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				ToastUtil.showToast(ModifyUserPasswordActivity.this, "密码修改成功",
						false);
				// Both stored keys are removed from xmlDB only after a status-1 reply. A failed or
				// null reply leaves them in place.
				xmlDB.removeKey("authCode");
				xmlDB.removeKey("loginpassword");
				// The caller receives ConstInt.RESULT_RELOGIN_CODE with no data Intent.
				setResult(ConstInt.RESULT_RELOGIN_CODE);
				exitFunction();
			} else {
				ToastUtil.showToast(ModifyUserPasswordActivity.this,
						data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(ModifyUserPasswordActivity.this,
					R.string.request_error, false);
		}
	}
}
