/*
 * Logs a user in with an account name and password, then closes itself with result code 2001. The
 * name field is filled from the "LoginName" intent extra or, failing that, from the saved login
 * name, and the password field from the saved password. login validates the input and sends it
 * through LoginControl; getLoginResult stores the returned user data in XmlDB and then calls
 * getIntegral, which sends a sign request through SignControl. The reply to that request arrives
 * in getResultStringData, which ends the activity. Registration and password recovery are opened
 * as separate activities with their own request codes.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.controls.LoginControl;
import com.belrovia.client.controls.SignControl;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestSignInBean;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity implements
        ResultStringInterface, ResultLoginDataInterface {
    String loginName;
    @ViewInject(R.id.title_more_btn)
    Button title_more_btn;
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.login_name_et)
    EditText login_name_et;
    @ViewInject(R.id.login_psw_et)
    EditText login_psw_et;
    @ViewInject(R.id.login_forgetpassword_tv)
    TextView login_forgetpassword_tv;
    LoginControl loginControl;
    String name;
    SignControl signControl;
    RequestSignInBean requestSignInBean;
    String password;

    @OnClick({R.id.title_back_btn, R.id.title_more_btn,
            R.id.login_btn, R.id.login_forgetpassword_tv})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.title_more_btn:
                Intent intent = new Intent(this,RegisterActivity.class);
                // Opens registration with request code 1004.
                startActivityForResult(intent, 1004);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_forgetpassword_tv:
                forgetpassword();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initParams();
        initView();
        // 百度统计
        BdStatistics.logEvent(application.getBdStatistics(),
                getResources().getStringArray(R.array.bd_statistic_id_arr)[2],
                getResources().getStringArray(R.array.bd_statistic_name_arr)[2]);
    }

    @Override
    protected void initParams() {
        super.initParams();
        loginControl = new LoginControl(this);
        if (getIntent() != null) {
            loginName = getIntent().getStringExtra("LoginName");
        }
    }

    @Override
    protected void initView() {
        if (loginName != null && loginName.length() > 0) {
            login_name_et.setText(loginName);
        } else {
            login_name_et.setText("");
        }
        title_more_btn.setVisibility(View.VISIBLE);
        title_more_btn.setBackgroundColor(res.getColor(R.color.transparent));
        title_more_btn.setText("注册");
        title_name_tv.setText(R.string.longin);
        // The saved login name is used only when no name came in through the intent.
        if (loginName == null || loginName.length() == 0) {
            login_name_et.setText(xmlDB.getKeyStringValue("loginname", ""));
        }
        login_psw_et.setText(xmlDB.getKeyStringValue("loginpassword", ""));
        TextViewLinkUtil textUtil = new TextViewLinkUtil();
        SpannableString forgetPassword = new SpannableString("忘记密码?");
        textUtil.getUnderlineSpan(forgetPassword, 0, forgetPassword.length());
        login_forgetpassword_tv.setText(forgetPassword);

    }

    private void login() {
        name = login_name_et.getText().toString().trim();
        if (name == null || name.length() == 0) {
            ToastUtil.showToast(this, "请输入账号", false);
            return;
        }
        password = login_psw_et.getText().toString().trim();
        if (password == null || password.length() == 0) {
            ToastUtil.showToast(this, R.string.insert_password, false);
            return;
        }
        // Length is counted after trimming and must be 6 to 18. For example, "abc12" (5
        // characters) is rejected, while "abc123" is accepted.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtil.showToast(this, "密码长度只能在6-18位字符之间", false);
            return;
        }
        // The progress dialog stays open until getLoginResult cancels it.
        show_prossdialog("登录中...");
        loginControl.requestLogin(name, password);
    }

    private void forgetpassword() {
        Intent intent = new Intent(this,
                ForgetPasswordActivity.class);
        String nameStr = login_name_et.getText().toString().trim();
        if (nameStr != null && nameStr.length() > 0) {
            // Passes the typed name to the recovery screen only when it is non-empty; the screen
            // opens with request code 1008.
            intent.putExtra("loginName", nameStr);
        }
        startActivityForResult(intent, 1008);
    }

    @Override
    public void destoryRes() {
        // Releases the login control and clears the kept name and password fields after the base
        // cleanup.
        super.destoryRes();
        name = null;
        password = null;
        loginName = null;
        if (loginControl != null) {
            loginControl.destory();
            loginControl = null;
        }
        if (title_more_btn != null) {
            title_more_btn.setOnClickListener(null);
            title_more_btn = null;
        }
        if (login_name_et != null) {
            login_name_et.setText("");
            login_name_et = null;
        }
    }

    @Override
    public void getLoginResult(ResultLoginBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                ToastUtil.showToast(this, "登录成功", false);
                // The auth code and user id saved here are read back by getIntegral, so these
                // writes must come before that call.
                xmlDB.saveKey("userid", data.returnSingleObject.id);
                xmlDB.saveKey("loginname", data.returnSingleObject.username);
                xmlDB.saveKey("authCode", data.returnSingleObject.authCode);
                // The password that passed validation is saved, and initView uses it to prefill
                // the field on the next visit.
                xmlDB.saveKey("loginpassword", password);
                // The id card number and real name are saved only when non-empty, so an empty
                // value does not overwrite an earlier saved one.
                if(data.returnSingleObject.idcardNo!=null&&data.returnSingleObject.idcardNo.length()>0){
                    xmlDB.saveKey("peopleidcard", data.returnSingleObject.idcardNo);
                }
                if(data.returnSingleObject.name!=null&&data.returnSingleObject.name.length()>0){
                    xmlDB.saveKey("name",  data.returnSingleObject.name);
                }
                getIntegral();
            } else {
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
    }

    /**
     * 请求网络查询用户积分
     */
    void getIntegral() {
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        if (signControl == null) {
            signControl = new SignControl(this);
        }
        if (requestSignInBean == null) {
            requestSignInBean = new RequestSignInBean();
        }
        // The request always uses type "1", with the user id just saved and the auth code passed
        // separately to the control.
        requestSignInBean.type = "1";
        requestSignInBean.userId = xmlDB.getKeyStringValue("userid", "");
        signControl.requestSign(requestSignInBean, authCode);
    }

    @Override
    public void getResultStringData(ResultStringBean data) {
        // Any reply, including a null one, returns result code 2001 to the caller and closes the
        // screen; the data itself is not checked.
        setResult(2001);
        exitFunction();
    }
}
