/*
 * Sends a complaint about a shop: up to four ticked reasons plus free text, passed through
 * AddComplaintControl. initParams takes the shop id from the launching intent, and the call button
 * opens the phone dialer. commit fills a reused request bean, encodes the ticked boxes as a
 * dash-joined list and requires at least one reason or some text. It creates the control on first
 * use and sends only when connected. getAddComplaintData closes the progress dialog and reports
 * the outcome.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.controls.AddComplaintControl;
import com.belrovia.client.interfaces.ResultAddComplaintDataInterface;
import com.belrovia.client.request.RequestAddComplaintBean;
import com.belrovia.client.result.BaseReturnBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddComplaintActivity extends BaseActivity implements
		ResultAddComplaintDataInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.add_complaint_cb_first)
	CheckBox add_complaint_cb_first;
	@ViewInject(R.id.add_complaint_cb_second)
	CheckBox add_complaint_cb_second;
	@ViewInject(R.id.add_complaint_cb_third)
	CheckBox add_complaint_cb_third;
	@ViewInject(R.id.add_complaint_cb_forth)
	CheckBox add_complaint_cb_forth;
	@ViewInject(R.id.add_complaint_detail_et)
	EditText add_complaint_detail_et;
	@ViewInject(R.id.add_complaint_call_btn)
	Button add_complaint_call_btn;
	@ViewInject(R.id.add_complaint_btn)
	Button add_complaint_btn;

	@OnClick({ R.id.title_back_btn, R.id.add_complaint_call_btn,
			R.id.add_complaint_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.add_complaint_call_btn:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
			startActivity(intent);
			break;
		case R.id.add_complaint_btn:
			commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_complaint_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		super.initParams();
		if (getIntent() != null) {
			// The extra key is lowercase "shopid"; when it is absent, shopId stays null and is
			// sent as null.
			shopId = getIntent().getStringExtra("shopid");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("投诉");
	}

	/**
	 * Reuses one request bean across taps, overwriting its fields each time.
	 */
	private void commit() {
		if (request == null) {
			request = new RequestAddComplaintBean();
		}
		request.otherReason = add_complaint_detail_et.getText().toString()
				.trim();
		request.shopId = shopId;
		request.userId = xmlDB.getKeyStringValue("userid", null);
		StringBuilder sb = new StringBuilder();

		// Boxes are checked in fixed order 1 to 4, each adding its number and a dash. The trailing
		// dash is then removed, e.g. first and third ticked gives "1-3", and none ticked gives an
		// empty string.
		if (add_complaint_cb_first.isChecked()) {
			sb.append("1-");
		}
		if (add_complaint_cb_second.isChecked()) {
			sb.append("2-");
		}
		if (add_complaint_cb_third.isChecked()) {
			sb.append("3-");
		}
		if (add_complaint_cb_forth.isChecked()) {
			sb.append("4-");
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}

		reason = sb.toString();
		sb.delete(0, sb.length());

		request.reason = reason;
		// Fails only when no box is ticked and the trimmed text is empty; either one alone is
		// enough to continue.
		if ((request.reason == null || request.reason.length() == 0) && request.otherReason
				.length() == 0) {
			ToastUtil.showToast(AddComplaintActivity.this, "请选择或输入投诉原因",
					false);
			return;
		}
		// Created lazily on the first valid submit, then reused.
		if (addComplaintControl == null) {
			addComplaintControl = new AddComplaintControl(
					AddComplaintActivity.this);
		}
		// When not connected, commit returns without a dialog or message.
		if (conncetState) {
			authCode = xmlDB.getKeyStringValue("authCode", null);
			show_prossdialog("");
			addComplaintControl.requestAddComplaint(request, authCode);
		}
	}

	String shopId;
	String reason;
	String authCode;
	AddComplaintControl addComplaintControl;
	RequestAddComplaintBean request;

	@Override
	public void getAddComplaintData(BaseReturnBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				ToastUtil.showToast(AddComplaintActivity.this, "投诉成功", false);
				exitFunction();
			} else {
				ToastUtil.showToast(AddComplaintActivity.this, data.errorMsg,
						false);
			}
		} else {
			ToastUtil.showToast(AddComplaintActivity.this, R.string.request_error,
					false);
		}
	}
}
