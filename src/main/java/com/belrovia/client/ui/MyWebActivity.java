/*
 * Shows a web page in a WebView, with the page and title chosen by the "typeNum" extra. Cases 1
 * and 6 load the "url" and "title" extras, and the other cases load an address from string
 * resources under a fixed title. Links followed inside the page load in the same view. The back
 * button returns result 2001 before exiting, which MyCollectPromotionActivity treats as a reason
 * to reload its list.
 */
package com.belrovia.client.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * WebView页面
 */

public class MyWebActivity extends BaseActivity {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_back_btn)
	Button title_back_btn;
	@ViewInject(R.id.webview_wv)
	WebView webview_wv;

	/**
	 * Any value outside 1 to 7, including 0 when the extra is missing, loads nothing and keeps the
	 * layout's title.
	 */
	int num = 0;// 1/6.传入的链接，2.关于我们，3.用户协议，4.积分协议，5/7.最新公告
	String url;
	String title;

	@OnClick({ R.id.title_back_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:// 返回
			// Result 2001 is set on every back press, whichever page was shown.
			setResult(2001);
			exitFunction();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		// initParams must run first, because initView switches on num and reads url and title.
		initParams();
		initView();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			num = getIntent().getIntExtra("typeNum", 0);
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}
	}

	@Override
	protected void initView() {
		webview_wv.setWebViewClient(new MyWebViewClient());
		switch (num) {
		case 1:// 传入的链接和标题
			webview_wv.loadUrl(url);
			// When no title is passed, the layout's default title stays.
			if (title != null && title.length() > 0) {
				title_name_tv.setText(title);
			}
			break;
		case 2:// 关于我们
			title_name_tv.setText("关于我们");
			webview_wv.loadUrl(res.getString(R.string.about_us));
			break;
		case 3:// 用户协议
			title_name_tv.setText("用户协议");
			webview_wv.loadUrl(res.getString(R.string.user_agreement));
			break;
		case 4:// 积分协议
			title_name_tv.setText("积分协议");
			webview_wv.loadUrl(res.getString(R.string.integral_agreement));
			break;
		case 5:// 最新公告
			title_name_tv.setText("最新公告");
			webview_wv.loadUrl(res.getString(R.string.new_guanggao_login));
			break;
		case 6:// 传入的链接和标题
			webview_wv.loadUrl(url);
			if (title != null && title.length() > 0) {
				title_name_tv.setText(title);
			}
			break;
		case 7:// 最新公告
			title_name_tv.setText("最新公告");
			webview_wv.loadUrl(res.getString(R.string.new_guanggao_notlogin));
			break;

		default:
			break;
		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
