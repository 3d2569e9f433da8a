/*
 * Displays the string passed in the launching intent's "text" extra. initParams reads it before
 * initView writes it into content_tv.
 */
package com.belrovia.client.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TextActivity extends BaseActivity {

	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	@ViewInject(R.id.content_tv)
	TextView content_tv;
	
	String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		ViewUtils.inject(this);
		
		initParams();
		initView();
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		// When there is no intent or no extra, text stays null and content_tv keeps its layout
		// text.
		if (getIntent() != null) {
			text = getIntent().getStringExtra("text");
		}

	}
	@Override
	protected void initView() {
		super.initView();
		if(text!=null){
			content_tv.setText(text);
		}
	}
	
	@Override
	protected void initListener() {
		super.initListener();		
	}
}
