/*
 * Lets the user rate a target at one of three levels through a radio group and send a text comment
 * about it. onCreate injects the views, reads targetId and type from the launching intent and
 * builds the AddCommentControl. The radio listener keeps tabIndex and the highlighted button in
 * step. Pressing submit runs commit, which fills a reused request bean from the fields and stored
 * login values, validates the text and hands the bean to the control, which answers through
 * getAddCommentData.
 */
package com.belrovia.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.controls.AddCommentControl;
import com.belrovia.client.interfaces.ResultAddCommentInterface;
import com.belrovia.client.request.RequestAddCommentBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddCommentActivity extends BaseActivity implements
		ResultAddCommentInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.activity_addcomment_rg)
	RadioGroup activity_addcomment_rg;
	@ViewInject(R.id.activity_addcomment_good_rbtn)
	RadioButton activity_addcomment_good_rbtn;
	@ViewInject(R.id.activity_addcomment_common_rbtn)
	RadioButton activity_addcomment_common_rbtn;
	@ViewInject(R.id.activity_addcomment_bad_rbtn)
	RadioButton activity_addcomment_bad_rbtn;
	@ViewInject(R.id.activity_addcomment_evaluate_et)
	EditText activity_addcomment_evaluate_et;

	/**
	 * Set only from the launching intent; stays null if that extra is absent.
	 */
	String targetId;
	/**
	 * 0, 1 and 2 match the good, common and bad buttons; starting at 0 matches the highlight
	 * initView paints.
	 */
	int tabIndex = 0;
	/**
	 * Falls back to 0 when the intent carries no type extra.
	 */
	int type = 0;

	@OnClick({ R.id.title_back_btn, R.id.activity_addcomment_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.activity_addcomment_btn:
			commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		// Must follow setContentView so the annotated fields resolve; initView and initListener
		// use those fields, so they must run after it.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			targetId = getIntent().getStringExtra("targetId");
			type = getIntent().getIntExtra("type", 0);
		}
		// Created here on every launch, so commit can call it without a null check.
		addCommentControl = new AddCommentControl(AddCommentActivity.this);
	}

	@Override
	protected void initView() {
		title_name_tv.setText("添加评论");
		setTabTextColor(0);
	}

	@Override
	protected void initListener() {
		activity_addcomment_rg.setOnCheckedChangeListener(checkedChangeListener);
	}

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int index) {
			// A checked id other than the three buttons leaves tabIndex unchanged, but the colours
			// are still repainted with it.
			switch (index) {
			case R.id.activity_addcomment_good_rbtn:
				tabIndex = 0;
				break;
			case R.id.activity_addcomment_common_rbtn:
				tabIndex = 1;
				break;
			case R.id.activity_addcomment_bad_rbtn:
				tabIndex = 2;
				break;
			}
			setTabTextColor(tabIndex);
		}
	};

	/**
	 * The selected button gets the title colour and the other two get the hint colour; an index
	 * outside 0 to 2 paints all three as hint.
	 */
	void setTabTextColor(int index) {
		if (index == 0) {
			activity_addcomment_good_rbtn.setTextColor(res
					.getColor(R.color.title));
		} else {
			activity_addcomment_good_rbtn
					.setTextColor(res.getColor(R.color.hint));
		}

		if (index == 1) {
			activity_addcomment_common_rbtn.setTextColor(res
					.getColor(R.color.title));
		} else {
			activity_addcomment_common_rbtn.setTextColor(res
					.getColor(R.color.hint));
		}
		if (index == 2) {
			activity_addcomment_bad_rbtn.setTextColor(res
					.getColor(R.color.title));
		} else {
			activity_addcomment_bad_rbtn.setTextColor(res
					.getColor(R.color.hint));
		}
	}

	void commit() {
		// The bean is reused across taps, and every field below is overwritten before each send.
		if (requestAddCommentBean == null) {
			requestAddCommentBean = new RequestAddCommentBean();
		}
		requestAddCommentBean.type = type;
		requestAddCommentBean.targetId = targetId;
		// The server value is 1-based, e.g. the common button gives tabIndex 1 and sends "2".
		requestAddCommentBean.discussType = String.valueOf(tabIndex + 1);
		requestAddCommentBean.userId = xmlDB.getKeyStringValue("userid", null);
		requestAddCommentBean.userName = xmlDB.getKeyStringValue("loginname",
				null);
		requestAddCommentBean.content = activity_addcomment_evaluate_et.getText().toString()
				.trim();
		// The text was trimmed above, so input of only spaces counts as empty here.
		if (requestAddCommentBean.content == null
				|| requestAddCommentBean.content.length() == 0) {
			ToastUtil.showToast(AddCommentActivity.this, "请输入评论内容", false);
			return;
		}
		// Trimmed text of one or two characters is rejected; three or more goes on to be sent.
		if (requestAddCommentBean.content != null
				&& requestAddCommentBean.content.length() > 0
				&& requestAddCommentBean.content.length() < 3) {
			ToastUtil.showToast(AddCommentActivity.this, "评论需大于3个字", false);
			return;
		} else {
			authCode = xmlDB.getKeyStringValue("authCode", null);
			// The progress dialog is shown only when a request actually goes out;
			// getAddCommentData closes it.
			if (conncetState) {
				show_prossdialog("添加评论...");
				addCommentControl.requestAddComment(requestAddCommentBean,
						authCode);
			} else {
				ToastUtil.showToast(AddCommentActivity.this, "网络错误!", false);
			}

		}
	}

	String authCode;
	AddCommentControl addCommentControl;
	RequestAddCommentBean requestAddCommentBean;

	@Override
	public void getAddCommentData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				ToastUtil.showToast(AddCommentActivity.this, "评论成功", false);
				setResult(2007);
				exitFunction();
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
				showReLoginDialog(data.errorMsg);
			} else {
				ToastUtil.showToast(AddCommentActivity.this, data.errorMsg,
						false);
			}
		} else {
			ToastUtil.showToast(AddCommentActivity.this, R.string.request_error,
					false);
		}
	}
}
