/*
 * Shows nothing of its own: it reads the share result, reports a success to the task screen and
 * closes at once.
 */
package com.belrovia.client.ui.wxapi;

import android.os.Bundle;

import com.dalmeto.foundation.ui.base.BaseActivity;

/**
 * 微信回调界面：分享结束后微信启动本界面并带回结果（extra "errCode"，0 为成功）。
 * 分享成功时交给积分任务界面上报任务完成（TaskDetailActivity.execurteTask），然后关闭。
 */
public class WXEntryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing errCode reads as -1, so only an explicit 0 counts, and only while a task
		// screen is held.
		if (getIntent().getIntExtra("errCode", -1) == 0 && application.mTaskDetailActivity != null) {
			application.mTaskDetailActivity.execurteTask();
		}
		finish();
	}
}
