/*
 * Offers three share targets and sends the title, content, url and imagePath from the launching
 * Intent to WeChat friends, WeChat moments or QQ Zone. onCreate injects the views and the click
 * handler, then initParams reads the extras and uses the app name when the title is empty. WeChat
 * taps call WXShare.share2 and end the screen at once. The QQ Zone tap builds a parameter Bundle
 * and calls Tencent on a worker thread; qZoneShareListener then ends the screen, setting result
 * 2001 only on completion. onActivityResult passes results to Tencent and ends the screen for
 * request 1022.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import net.sourceforge.simcpux.WXShare;

public class ShareSelect2Activity extends BaseActivity {
	
	String url;
	String content;
	String mAppid = "YOUR_QQ_APP_ID";
	Tencent mTencent;
	String imagePath = "";
	String shareTilte ;
	
	@OnClick({R.id.share_select_wechat_ll,R.id.share_select_wechat_moment_ll,R.id.share_select_qq_zone_ll})
	public void btnClick(View v)
	{
		switch (v.getId()) {
		case R.id.share_select_wechat_ll://微信好友
			// Friends get the real title; the last argument is 0 here and 1 in the moments case.
			WXShare.share2(this,shareTilte,content, url,imagePath,0);
			exitFunction();
			break;
		case R.id.share_select_wechat_moment_ll://微信朋友圈
			// Moments passes content as both title and text.
			WXShare.share2(this,content,  content, url,imagePath, 1);
			exitFunction();
			break;
		case R.id.share_select_qq_zone_ll://qq空间
			// A new Tencent instance is made on each tap and kept in mTencent so onActivityResult
			// can pass results to it.
			mTencent = Tencent.createInstance(mAppid, ShareSelect2Activity.this);
			 final Bundle params = new Bundle();
			    params.putInt("req_type", 1);
			    params.putString("title", res.getString(R.string.app_name));
			    params.putString("summary", content);
			    params.putString("targetUrl", url);
			    ArrayList<String> imageUrls = new ArrayList<String>();
			    // The QQ Zone post uses this fixed image and the app name as title, not imagePath
			    // or shareTilte.
			    imageUrls.add("http://www.share-app.example/icon144.png");
			    params.putStringArrayList("imageUrl", imageUrls);
			    doShareToQzone(params);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_select_dialog);
		
		ViewUtils.inject(this);
		
		initParams();
	}
	
	@Override
	protected void initParams() {
		if(getIntent()!=null)
		{
			imagePath = getIntent().getStringExtra("imagePath");
			content = getIntent().getStringExtra("content");
			url = getIntent().getStringExtra("url");
			shareTilte = getIntent().getStringExtra("title");
			if(TextUtils.isEmpty(shareTilte))
			{
				// res may not be set yet at this point, so it is fetched here before use.
				if(res == null)
					res = getResources();
				shareTilte = res.getString(R.string.app_name);
			}
		}
		else
		{
			ToastUtil.showToast(this, "数据错误", false);
			exitFunction();
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		imagePath=null;
		content=null;
		url=null;
		shareTilte = null;
	}
	
	private void doShareToQzone(final Bundle params) {
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	            // Every listener callback ends the screen, so it stays open until Tencent reports
	            // back.
	            mTencent.shareToQzone(ShareSelect2Activity.this, params, qZoneShareListener);
	        }
	    }).start();
	}
	
	IUiListener qZoneShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	    	ToastUtil.showToast(ShareSelect2Activity.this, "取消qq空间分享", false);
	    	exitFunction();
	    }
	    @Override
	    public void onError(UiError e) {
	    	ToastUtil.showToast(ShareSelect2Activity.this, "qq空间分享失败", false);
	    	exitFunction();
	    }
	    @Override
	    public void onComplete(Object response) {
	    	ToastUtil.showToast(ShareSelect2Activity.this, "qq空间分享成功", false);
	    	// Only a completed share sets 2001, so the caller can tell success from cancel or
	    	// error.
	    	setResult(2001);
	    	exitFunction();
	    }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tencent must see the result first so it can call qZoneShareListener.
		if (mTencent!=null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		// For request 1022 a 2001 result is passed on to the caller; any other result code still
		// ends the screen, with no result set.
		if (1022 ==requestCode) {
			if (resultCode == 2001) {
				setResult(resultCode);
			}
			exitFunction();
		}
	}
}
