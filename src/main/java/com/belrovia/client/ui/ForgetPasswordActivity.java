/*
 * Resets a password by phone or mail: the user requests a verification code, then submits the
 * account, the code and a new password. getCheckNumber validates the account and asks for a code,
 * and getResultStringData starts a 60-second countdown on that channel's button once the code is
 * sent. findPsw validates the fields of the channel chosen by findpsw_type and sends the change
 * request; getBaseData handles the reply, returning result 2001 and closing the screen on success.
 * The countdown runs on a Timer thread that only posts messages, while the main-thread Handler
 * updates the buttons.
 */
package com.belrovia.client.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.controls.CheckMsgAuthCodeControl;
import com.belrovia.client.controls.ModifyPasswordControl;
import com.belrovia.client.interfaces.ResultBaseDataInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码找回界面
 */
public class ForgetPasswordActivity extends BaseFragmentActivity implements  ResultStringInterface,ResultBaseDataInterface {

	/**
	 * A value of 1 makes findPsw check and send the phone fields; any other value uses the mail
	 * fields.
	 */
	int findpsw_type=1;

	CheckMsgAuthCodeControl checkMsgAuthCodeControl;
	ModifyPasswordControl modifyPasswordControl;
	

	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.findpsw_phone_layout)
	LinearLayout findpsw_phone_layout;
	
	@ViewInject(R.id.findpsw_mail_layout)
	LinearLayout findpsw_mail_layout;


	
	
	/**
	 * Hidden in initView because this screen has no invite step.
	 */
	@ViewInject(R.id.register_invite_friends_code_ll)
	LinearLayout register_invite_friends_code_ll;
	/*手机号码*/
	@ViewInject(R.id.register_phonenum_et)
	EditText register_phonenum_et;
	/*手机验证码*/
	@ViewInject(R.id.verification_code_et)
	EditText verification_code_et;	
	/*密码*/
	@ViewInject(R.id.ph_register_psw_et)
	EditText ph_register_psw_et;
	/*邮箱号码*/
	@ViewInject(R.id.findpsw_mailnum_et)
	EditText findpsw_mailnum_et;
	/*邮箱验证码*/
	@ViewInject(R.id.mail_verification_code_et)
	EditText mail_verification_code_et;	
	/*邮箱密码*/
	@ViewInject(R.id.register_psw_et)
	EditText register_psw_et;
	/*获取验证码*/
	@ViewInject(R.id.get_verification_code_btn)
	Button get_verification_code_btn;	
	@ViewInject(R.id.mail_get_verification_code_btn)
	Button mail_get_verification_code_btn;	
	@ViewInject(R.id.findpsw_btn)
	Button findpsw_btn;
	
	String loginName;
	
	/**
	 * getcheck_num is set before getCheckNumber because both it and beginTask read it
	 * to choose phone or mail.
	 */
	@OnClick({R.id.findpsw_btn, R.id.title_back_btn,R.id.get_verification_code_btn,R.id.mail_get_verification_code_btn})
	public void btnClick(View view) {
		
		
		switch (view.getId()) {
		case R.id.findpsw_btn:
			// 确认
			findPsw();
			break;
		case R.id.title_back_btn:
			// 返回
			exitFunction();
			break;
		case R.id.get_verification_code_btn:
			// 获取手机验证码
			getcheck_num=1;
			getCheckNumber();
			break;	
		case R.id.mail_get_verification_code_btn:
			// 获取邮箱验证码
			getcheck_num=2;
			getCheckNumber();
			break;	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		ViewUtils.inject(this);
		// 初始化控件
		initParams();
		initView();
		initListener();
		// 百度统计
		BdStatistics.logEvent(application.getBdStatistics(), getResources()
				.getStringArray(R.array.bd_statistic_id_arr)[4], getResources()
				.getStringArray(R.array.bd_statistic_name_arr)[4]);
	}

	@Override
	protected void initParams() {
		// 实例化control
		checkMsgAuthCodeControl = new CheckMsgAuthCodeControl(this);
		modifyPasswordControl = new ModifyPasswordControl(this);
		if(getIntent()!=null)
		{
			loginName=getIntent().getStringExtra("loginName");
		}
	}

	@Override
	protected void initView() {
		title_name_tv.setText("手机号找回");
		register_invite_friends_code_ll.setVisibility(View.GONE);
	}
	

	
	/**
	 * Filled by findPsw during validation, then passed to the change request.
	 */
	String phone_username;
	String phone_password;
	String phone_verifyCode;
	
	String mail_username;
	String mail_password;
	String mail_verifyCode;
	
	/**
	 * 1 for phone, 2 for mail; it chooses the channel in getCheckNumber and becomes countdown_num
	 * in beginTask.
	 */
	int getcheck_num=0;
	/**
	 * A phone number must be exactly 11 characters and pass checkPhoneNum, and a mail address must
	 * be non-empty and pass checkMailNum. Any value other than 1, including the initial 0, takes
	 * the mail branch, and invalid input shows a toast and sends nothing.
	 */
	private void getCheckNumber() {
		if(getcheck_num==1){
			//手机验证码
			String str = register_phonenum_et.getText().toString().trim();
			if(str!=null&&str.length()==11&&CommonUtil.checkPhoneNum(str)){
				show_prossdialog("获取验证码...");
				checkMsgAuthCodeControl
				.requestForgetPasswordCheckAuthCodeByPhone(str);
			}
			else
			{
				ToastUtil.showToast(this, "请输入正确的手机号", false);
			}
		}else
		{
			//邮箱验证码
			
			String str = findpsw_mailnum_et.getText().toString().trim();
			if(str!=null&&str.length()>0&&CommonUtil.checkMailNum(str)){
				show_prossdialog("获取验证码...");
				checkMsgAuthCodeControl
				.requestForgetPasswordCheckAuthCodeByMail(str);
			}
			else
			{
				ToastUtil.showToast(this, "请输入正确的邮箱", false);
			}
			
		}
	
		
	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast, so no request is
	 * sent until all of them pass.
	 */
	private void findPsw() {
		if(findpsw_type==1){
			//手机验证码
			//用户名
			phone_username = register_phonenum_et.getText().toString().trim();
			if (phone_username == null || phone_username.length() <= 0) {
				ToastUtil.showToast(this, "请输入手机号码",false);
				return;
			}
			if (phone_username.length() != 11) {
				ToastUtil.showToast(this, "手机号位数错误",false);
				return;
			}
			if (!CommonUtil.checkPhoneNum(phone_username)) {
				ToastUtil.showToast(this, "请输入正确的手机号码", false);
				return;
			}
			//验证码
			phone_verifyCode = verification_code_et.getText().toString().trim();
			if (phone_verifyCode == null || phone_verifyCode.length() == 0) {
				ToastUtil.showToast(this, "请输入验证码",false);
				return;
			}
			//密码
			phone_password = ph_register_psw_et.getText().toString().trim();
			if (phone_password == null || phone_password.length() <= 0) {
				ToastUtil.showToast(this, "请输入密码",false);
				return;
			}

			
			// Length is checked after trimming and must be 6 to 18 inclusive: 5 characters are
			// rejected and 18 accepted.
			if (phone_password.length() < 6 || phone_password.length() > 18) {
				ToastUtil.showToast(this, "密码长度只能在6-18位字符之间",false);
				return;
			}
		}else
		{
		//邮箱验证码
		//用户名
		mail_username = findpsw_mailnum_et.getText().toString().trim();
		if (mail_username == null || mail_username.length() <= 0|| !CommonUtil.checkMailNum(mail_username)) {
			ToastUtil.showToast(this, "请输入正确的邮箱",false);
			return;
		}
		//验证码
		mail_verifyCode = mail_verification_code_et.getText().toString().trim();
		if (mail_verifyCode == null || mail_verifyCode.length() == 0) {
			ToastUtil.showToast(this, "请输入验证码",false);
			return;
		}
		//密码
		mail_password = register_psw_et.getText().toString().trim();
		if (mail_password == null || mail_password.length() <= 0) {
			ToastUtil.showToast(this, "请输入密码",false);
			return;
		}
		
		if (mail_password.length() < 6 || mail_password.length() > 18) {
			ToastUtil.showToast(this, "密码长度只能在6-18位字符之间",false);
			return;
		}
	}
		
		// conncetState is checked only after validation, so input errors are still reported when
		// offline.
		if (conncetState) {
			show_prossdialog("加载中...");
			if(findpsw_type==1)
			{
				modifyPasswordControl.requestModifyPassword(phone_username, phone_password,phone_verifyCode);
			}
			else
			{
				modifyPasswordControl.requestModifyPassword(mail_username, mail_password,mail_verifyCode);
			}
		} else {
			ToastUtil.showToast(this, R.string.net_error, false);
		}
	}

	/**
	 * timer and task are non-null only while a countdown runs, and beginTask relies on this to
	 * detect one in progress.
	 */
	Timer timer;
	CountDownTask task;
	/**
	 * Seconds left, counted down by the Handler.
	 */
	int timeCount;
	/**
	 * Channel of the running countdown: 1 for phone, otherwise mail.
	 */
	int countdown_num;
	
	/**
	 * Reply to the code request. Only status 1 starts the countdown; RESULT_RELOGIN_CODE opens the
	 * relogin dialog, other failures show errorMsg, and a null reply shows the generic error.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();

				if (data != null) {
					if (data.status == 1) {
						ToastUtil.showToast(this, "获取验证码成功", false);
						beginTask();					
					} else {
						if(data.status==ConstInt.RESULT_RELOGIN_CODE)
						{
							showReLoginDialog(data.errorMsg);                   			
						}
						else
						{
							ToastUtil.showToast(this, data.errorMsg,false);                   			
						}
						
					}
				} else {
				    ToastUtil.showToast(this, R.string.request_error, false);                   			
				}
				
		
	}

	/**
	 * Reply to the password change; on status 1 the caller receives result code 2001 before the
	 * screen closes, and failures are handled as in getResultStringData.
	 */
	@Override
	public void getBaseData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
                    ToastUtil.showToast(this, "修改成功", false);
                    setResult(2001);
                    exitFunction();
			} else {
				if(data.status==ConstInt.RESULT_RELOGIN_CODE)
				{
					showReLoginDialog(data.errorMsg);                   			
				}
				else
				{
					ToastUtil.showToast(this, data.errorMsg,false);                   			
				}
				
			}
		} else {
		    ToastUtil.showToast(this, R.string.request_error, false);                   			
		}

	}
	void beginTask()
	{
		// A countdown on the other channel would be cut off mid-count by cancelTimerTask, leaving
		// its button disabled with a seconds label. That button is therefore restored first, for
		// example when a phone countdown at 40 is followed by a mail request.
		if (timer != null && countdown_num != getcheck_num) {
			if (countdown_num == 1) {
				get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
				get_verification_code_btn.setEnabled(true);
			} else {
				mail_get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
				mail_get_verification_code_btn.setEnabled(true);
			}
		}
		cancelTimerTask();
		// Drops ticks the old timer already posted, so they cannot decrement the new count.
		handler.removeMessages(0);
		countdown_num = getcheck_num;
		timer = new Timer();
		task=new CountDownTask();
		timeCount=60;
		// The first tick comes after one second and the rest every second: the first shows 59, and
		// the 60th reaches 0 and re-enables the button.
		timer.schedule(task, 1000,1000);
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timeCount--;
			if(timeCount==0)
			{
				// countdown_num is set in beginTask, so the countdown stays on the button whose
				// code request started it.
				if(countdown_num==1){
				get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
				get_verification_code_btn.setEnabled(true);
				cancelTimerTask();
				}
				else{					
					mail_get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
					mail_get_verification_code_btn.setEnabled(true);
					cancelTimerTask();
				}
			}
			else
			{
				// Each tick keeps the active button disabled and shows the seconds left.
				if(countdown_num==1){
					get_verification_code_btn.setText(timeCount+"秒");
					get_verification_code_btn.setEnabled(false);
				}
				else{
					mail_get_verification_code_btn.setText(timeCount+"秒");
					mail_get_verification_code_btn.setEnabled(false);
				}
			}
			
		}
	};
	/**
	 * 取消定时器
	 */
	void cancelTimerTask() {
		// Nulls both fields so that beginTask sees no countdown running.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer and drops pending ticks so the Handler does not touch views after the
		// activity is destroyed.
		cancelTimerTask();
		handler.removeMessages(0);
		super.onDestroy();
	}
	/**
	 * Runs on the Timer's own thread, so it only posts message 0 and leaves view changes to the
	 * Handler.
	 */
	class CountDownTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
}
