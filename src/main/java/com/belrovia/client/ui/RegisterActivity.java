/*
 * Lets a user sign up either by phone number, SMS code and password, or by email and password.
 * register() reads and checks the form, then sends it through RegisterControl or
 * MailRegisterControl. Replies come back through the three result-interface callbacks, and each
 * one first closes the progress dialog opened before its request. A successful SMS-code request
 * starts a 60-second countdown: a Timer posts an empty message once per second to a Handler, which
 * updates and disables the code button until the count reaches zero. A phone sign-up that succeeds
 * saves account values and opens MyWebActivity for a result; when that returns 2001, this activity
 * finishes with result 2008, as a successful mail sign-up does at once.
 */
package com.belrovia.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.controls.CheckMsgAuthCodeControl;
import com.belrovia.client.controls.MailRegisterControl;
import com.belrovia.client.controls.RegisterControl;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.interfaces.ResultMailRegisterInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseFragmentActivity implements ResultStringInterface,ResultLoginDataInterface,ResultMailRegisterInterface{

	/**
	 * 1 means the terms checkbox is ticked. register() refuses to submit for any other value, and
	 * the field starts at 1 until the box is toggled.
	 */
	int read_terms_type=1;//阅读条款的状态值
	/**
	 * 1 selects the phone fields and RegisterControl in register(); any other value selects the
	 * mail fields and MailRegisterControl.
	 */
	int register_type=1;//注册类型：1：手机号；其他：邮箱
	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.register_phonenum_et)
	EditText register_phonenum_et;
	@ViewInject(R.id.get_verification_code_btn)
	Button get_verification_code_btn;
	@ViewInject(R.id.verification_code_et)
	EditText verification_code_et;
	@ViewInject(R.id.ph_register_psw_et)
	EditText phone_register_psw_et;
	@ViewInject(R.id.read_terms_of_use_btn)
	CheckBox read_terms_of_use_btn;
	@ViewInject(R.id.register_btn)
	Button register_btn;
	@ViewInject(R.id.regitster_phone_layout)
	LinearLayout regitster_phone_layout;
	@ViewInject(R.id.regitster_mail_layout)
	LinearLayout regitster_mail_layout;
	@ViewInject(R.id.register_mailnum_et)
	EditText register_mailnum_et;
	@ViewInject(R.id.mail_register_psw_et)
	EditText mail_register_psw_et;
	@ViewInject(R.id.register_invite_friends_code_et)
	EditText register_invite_friends_code_et;
	
	Timer timer;//获取验证码时间计时器
	CountDownTask task;
	/**
	 * Seconds left on the resend countdown; beginTask() sets it to 60 and each handler message
	 * takes one off.
	 */
	int timeCount;//获取验证码的时限
	CheckMsgAuthCodeControl checkMsgAuthCodeControl;
	MailRegisterControl mailRegisterControl;
	RegisterControl registerControl;
	String phoneNumber;//用户手机号
	String verifyCode;//获取的验证码
	String invite_friends_code;//邀请码
	String phone_password;//用户手机号密码
	String mailNumber;//用户邮箱
	String mail_password;//用户邮箱密码
	
	/**
	 * Single click handler for the listed view ids; ViewUtils.inject in onCreate binds it to those
	 * views.
	 */
	@OnClick({R.id.title_back_btn,R.id.user_agreement_tv,R.id.read_terms_of_use_btn,
		R.id.register_btn,R.id.get_verification_code_btn})
	public void btnClick(View v){
		switch(v.getId()){
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.read_terms_of_use_btn:
			// A CheckBox toggles before its click is delivered, so isChecked here is the state
			// just chosen.
			if(read_terms_of_use_btn.isChecked()){
				read_terms_type=1;
			}else{
				read_terms_type=2;
			}
			break;
		case R.id.user_agreement_tv://用户协议 
			Intent intent=new Intent();
			intent.setClass(this, MyWebActivity.class);
			intent.putExtra("typeNum", 3);
			startActivity(intent);
			// Logs a statistics event from index 3 of the paired id and name arrays, so both
			// arrays need at least four entries.
			BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[3],
					getResources().getStringArray(R.array.bd_statistic_name_arr)[3]);
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.get_verification_code_btn:
			getCheckNumber();
			break;
			default:break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must run before initView, which writes to the injected title view.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[1],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[1]);
	}
	@Override
	protected void initParams() {
		// Each control gets this activity as its callback target; the results arrive in the
		// interface methods below.
		checkMsgAuthCodeControl=new CheckMsgAuthCodeControl(this);
		mailRegisterControl=new MailRegisterControl(this);
		registerControl=new RegisterControl(this);
	}

	@Override
	protected void initView() {
		title_name_tv.setText("注册");
	}
	
	/** 获取短信验证码*/
	private void getCheckNumber() {
		
		String str = register_phonenum_et.getText().toString().trim();
		// An 11-character entry goes on to the format check, 1–10 or 12+ characters get the
		// digit-count message, and empty input gets the generic one; for example, a 10-digit entry
		// hits the middle branch.
		if (str != null && str.length() == 11) {
			if (!CommonUtil.checkPhoneNum(str)) {
				ToastUtil.showToast(this, "请输入正确的手机号",false);
			}else{
				// The dialog is closed in getResultStringData when the reply arrives.
				show_prossdialog("获取验证码...");
				checkMsgAuthCodeControl.requestRegisterCheckAuthCodeByPhone(str);
			}
		} else if (str != null && str.length() > 0 && str.length() != 11){
			ToastUtil.showToast(this, "手机号位数错误",false);
		}else{
			ToastUtil.showToast(this, "请输入正确的手机号",false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 1004 is the request code used when getLoginResult opens MyWebActivity; a 2001 result
		// from that screen closes this one with 2008.
		case 1004:
			if (resultCode == 2001) {
				setResult(2008);
				exitFunction();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns before any
	 * request. The terms and connection checks apply to both branches.
	 */
	void register(){
		if(register_type==1){//by phone
			phoneNumber=register_phonenum_et.getText().toString().trim();
			if(phoneNumber==null||phoneNumber.length()<=0){
				ToastUtil.showToast(this, "请输入手机号",false);
				return;
			}else if(phoneNumber.length()!=11){
				ToastUtil.showToast(this, "手机号位数错误",false);
				return;
			}else if(!CommonUtil.checkPhoneNum(phoneNumber)){
				ToastUtil.showToast(this, "请输入正确的手机号码",false);
				return;
			}
			verifyCode=verification_code_et.getText().toString().trim();
			if(verifyCode==null||verifyCode.length()==0){
				ToastUtil.showToast(this, "请输入验证码",false);
				return;
			}
			phone_password=phone_register_psw_et.getText().toString().trim();
			if(phone_password==null||phone_password.length()==0){
				ToastUtil.showToast(this, "请输入密码",false);
				return;
			}else if(phone_password.length()<6||phone_password.length()>18){
				ToastUtil.showToast(this, "密码长度只能在6-18位字符之间",false);
				return;
			}
			invite_friends_code=register_invite_friends_code_et.getText().toString().trim();
			// The invite code is optional: an empty field passes, and anything else must be
			// exactly 6 characters.
			if(invite_friends_code.length()>0&&invite_friends_code.length()!=6){
				ToastUtil.showToast(this, "请输入正确的推广码",false);
				return;
			}
		}else{//by mail
			mailNumber=register_mailnum_et.getText().toString().trim();
			if(mailNumber==null||mailNumber.length()==0){
				ToastUtil.showToast(this, "请输入真实邮箱",false);
				return;
			}else if(!CommonUtil.checkMailNum(mailNumber)){
				ToastUtil.showToast(this, "请输入正确的邮箱",false);
				return;
			}
			mail_password=mail_register_psw_et.getText().toString().trim();
			if(mail_password==null||mail_password.length()<=0){
				ToastUtil.showToast(this, "请输入密码",false);
				return;
			}else if(mail_password.length()<6||mail_password.length()>18){
				ToastUtil.showToast(this, "密码长度只能在6-18位字符之间",false);
				return;
			}
		}
		if(read_terms_type!=1){
			ToastUtil.showToast(this, "请阅读并同意用户协议",false);
			return;
		}
		// conncetState is the connectivity flag kept by the base activity.
		if(!conncetState){
			ToastUtil.showToast(this, R.string.net_error, false);
			return;
		}
		show_prossdialog("正在注册...");
		if(register_type==1){
			// An empty invite code is sent as null rather than an empty string.
			if(invite_friends_code!=null&&invite_friends_code.length()==0)
				invite_friends_code=null;
			registerControl.requestRegisterByPhone(phoneNumber, phone_password, verifyCode, invite_friends_code);
		}else{
			mailRegisterControl.requestRegisterByMail(mailNumber, mail_password);
		}
	}
	
	@Override
	public void getResultStringData(ResultStringBean data) {


		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				ToastUtil.showToast(this, "获取验证码成功",false);
				// The countdown starts only on status 1; an error leaves the button as it was, so
				// the user can ask again.
				beginTask();
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				// The relogin status shows the base activity's re-login dialog with the server's
				// message.
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	
	}
	
	@Override
	public void getLoginResult(ResultLoginBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				ToastUtil.showToast(this, "注册成功",false);
				// Null fields are skipped, leaving any previously saved value for that key in
				// place. The password is stored as typed, as LoginActivity stores it.
				if(xmlDB!=null&&data.returnSingleObject!=null){
					if(data.returnSingleObject.id!=null){
						xmlDB.saveKey("userid",data.returnSingleObject.id);
					}
					if(data.returnSingleObject.username!=null){
						xmlDB.saveKey("loginname",data.returnSingleObject.username);
					}
					if(data.returnSingleObject.authCode!=null){
						xmlDB.saveKey("authCode",data.returnSingleObject.authCode);
					}
					if(data.returnSingleObject.password!=null){
						xmlDB.saveKey("loginpassword",phone_password);
					}
				}
				Intent intent=new Intent();
				intent.setClass(this, MyWebActivity.class);
				intent.putExtra("typeNum", 5);
				// The request code 1004 is handled in onActivityResult above.
				this.startActivityForResult(intent,1004);
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
		
	}
	

	@Override
	public void getMailRegister(BaseReturnBean  data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				ToastUtil.showToast(this, "注册成功",false);
				setResult(2008);
				exitFunction();
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg,false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued messages so handleMessage cannot touch views after the
		// activity is destroyed.
		cancelTimerTask();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	void beginTask(){
		// Cancels any running countdown first, so a second success does not leave two timers
		// posting ticks.
		cancelTimerTask();
		timer=new Timer();		
		task=new CountDownTask();
		timeCount=60;
		// The first tick comes after 1 s. The first message shows "59秒", and the 60th brings the
		// count to 0.
		timer.schedule(task, 1000,1000);
	}
	void cancelTimerTask(){
		if(task!=null){
			task.cancel();
			task=null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	/**
	 * Runs on the Timer's own thread and only posts a message, so the button is changed on the
	 * handler's thread.
	 */
	class CountDownTask extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler  handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			timeCount--;
			// At zero the button gets its resend text back and is enabled again, and the timer is
			// cancelled so no further ticks arrive.
			if(timeCount==0){
				get_verification_code_btn.setText(R.string.get_phone_checknumber_angin);
				get_verification_code_btn.setEnabled(true);
				cancelTimerTask();
			}else{
				get_verification_code_btn.setText(timeCount+"秒");
				get_verification_code_btn.setEnabled(false);
			}
		}
	};
}
