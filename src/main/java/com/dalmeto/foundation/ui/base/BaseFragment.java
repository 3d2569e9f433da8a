/*
 * Base fragment that runs initParams in onCreate, then initView and initListener in onViewCreated.
 * It offers the same reusable progress dialog as the activities, cancelled in onDestroy after
 * destoryRes.
 */
package com.dalmeto.foundation.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belrovia.client.ui.R;

public class BaseFragment extends Fragment{

	private Dialog m_pDialog = null;

	/**
	 * 显示等待框
	 *
	 * @param sText
	 *            提示文字
	 */
	public void show_prossdialog(String sText) {
		if (null == m_pDialog) {
			// getActivity() is only non-null while the fragment is attached, so call this between
			// attach and detach.
			m_pDialog = new Dialog(getActivity(), R.style.shareDialog);
			m_pDialog.setContentView(R.layout.progressdialog);
			m_pDialog.setCanceledOnTouchOutside(false);
			m_pDialog.setCancelable(true);
		}
		if (m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		TextView content_tv = (TextView) m_pDialog
				.findViewById(R.id.progressdialog_content_tv);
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
				m_pDialog.cancel();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化参数
		initParams();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化界面
		initView();
		//初始化监听器
		initListener();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Unlike the activities, super runs first, then subclass cleanup, then the progress dialog
		// is cancelled.
		super.onDestroy();
		destoryRes();
		cancle_prossdialog();
	}

	/**
	 * 初始化参数
	 */
	protected void initParams(){};

	/**
	 * 初始化界面
	 */
	protected void initView(){};

	/**
	 * 初始化监听器
	 */
	protected void initListener(){};
    public void destoryRes() {
	}
}
