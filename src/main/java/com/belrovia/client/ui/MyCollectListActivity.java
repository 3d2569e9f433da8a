/*
 * Shows a grid of collection categories backed by MyCollectImgAdapter and opens
 * MyCollectPromotionActivity for the tapped cell, passing a category number. onCreate injects
 * views and then runs initParams, initView and initListener in that order. This order matters
 * because initView attaches the adapter that initParams creates. onCreate also logs one statistics
 * event.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.widget.NoScrollGridView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.adapters.MyCollectImgAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的收藏 促销商品收藏列表
 */
public class MyCollectListActivity extends BaseActivity {
	@ViewInject(R.id.mycollect_ptgv)
	NoScrollGridView mycollect_ptgv;
	MyCollectImgAdapter myCollectImgAdapter;
	String authCode;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@OnClick({ R.id.title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// Index 22 is read from both the id array and the name array, so the pair stays matched,
		// and each array needs at least 23 entries.
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[22],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[22]);
	}

	@Override
	protected void initParams() {
		authCode = xmlDB.getKeyStringValue("authCode", "");
		myCollectImgAdapter = new MyCollectImgAdapter(this);
	}

	@Override
	protected void initView() {
		title_name_tv.setText("我的收藏");
		if (myCollectImgAdapter != null) {
			mycollect_ptgv.setAdapter(myCollectImgAdapter);
		}
	}

	@Override
	protected void initListener() {
		mycollect_ptgv.setOnItemClickListener(onItemClick);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Grid positions map to typeNum out of sequence: 0→1, 1→2, 2→3, 3→5, 4→7, 5→4. Tapping
			// position 3, for example, sends typeNum 5. Any other position starts the activity
			// with no typeNum extra.
			switch (position) {
			case 0:
				intent.putExtra("typeNum", 1);
				break;
			case 1:
				intent.putExtra("typeNum", 2);
				break;
			case 2:
				intent.putExtra("typeNum", 3);
				break;
			case 3:
				intent.putExtra("typeNum", 5);
				break;
			case 4:
				intent.putExtra("typeNum", 7);
				break;
			case 5:
				intent.putExtra("typeNum", 4);
				break;
			}
			intent.setClass(MyCollectListActivity.this,
					MyCollectPromotionActivity.class);
			startActivity(intent);
		}
	};
}
