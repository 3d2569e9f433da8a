/*
 * Shows attachment images in a swipeable pager with a circle indicator, opening at the position in
 * the "index" extra. The images come from application.fileList; initParams builds the adapter only
 * when that list has items, and initView binds the pager only if the adapter exists, so an empty
 * list leaves an empty pager.
 */
package com.belrovia.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.belrovia.client.R;
import com.belrovia.client.adapters.PhotoViewpagerAdapter;
import com.belrovia.client.bean.AttactmentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

public class ImagesActvity extends BaseActivity {
	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	PhotoViewpagerAdapter myadapter;
	public LinkedList<AttactmentBean> fileList;
	int deleteIndex,index;
	@OnClick({R.id.title_back_btn})
	public void btnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back_btn:
				exitFunction();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		ViewUtils.inject(this);
		initParams();
		initView();
		
	}
	@Override
	protected void initParams() {

		if(getIntent() != null)
		{
			// Opens at the first image when the extra is absent.
			index=(int) getIntent().getIntExtra("index", 0);
		}
		fileList=application.fileList;
		if(fileList!=null&&fileList.size()>0){
			myadapter=new PhotoViewpagerAdapter(ImagesActvity.this, fileList);
		}

	}
	
	@Override
	public void destoryRes() {
		
	}
	@Override
	protected void initView() {
			if(myadapter!=null)
			{
				viewpager.setAdapter(myadapter);
				// The indicator is attached after the adapter is set, and the start page is chosen
				// once both are bound.
				indicator.setViewPager(viewpager);
				viewpager.setCurrentItem(index);
			}
			
		}

}
