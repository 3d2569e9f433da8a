/*
 * Shows one market activity, fetched by the "id" intent extra. onCreate reads the extras, binds
 * views inside the address include, then queryData shows a progress dialog and asks
 * ActivityDetailControl for the detail. The result returns through getActivityDetail, which closes
 * the dialog and, on status 1, hides the empty view and fills the layout in setView. btnClick
 * handles back, enter market, retry, full-size preview and share. The address row opens
 * GetLoactionActivity with either coordinates or the address text.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.controls.ActivityDetailControl;
import com.belrovia.client.interfaces.ResultActivityDetailInterface;
import com.belrovia.client.result.ResultActivityDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 促销活动详情
 */
public class MarketActivityDetailActivity extends BaseActivity implements ResultActivityDetailInterface {

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;

	// 内容布局相关
	@ViewInject(R.id.marketactivity_detail_logo_iv)
	ImageView marketactivity_detail_logo_iv;
	@ViewInject(R.id.marketactivity_detail_title_ctv)
	CopyTextView marketactivity_detail_title_ctv;
	@ViewInject(R.id.marketactivity_detail_date_tv)
	TextView marketactivity_detail_date_tv;
	@ViewInject(R.id.marketactivity_detail_content_ctv)
	CopyTextView marketactivity_detail_content_ctv;
	
	@ViewInject(R.id.marketactivity_detail_addess_include)
	RelativeLayout marketactivity_detail_addess_include;
	@ViewInject(R.id.marketactivity_detail_content_rl)
	RelativeLayout marketactivity_detail_content_rl;
	/**
	 * The injected value is replaced in initView by a lookup scoped to the address include.
	 */
	@ViewInject(R.id.item_basic_iv)
	ImageView item_basic_iv;
	/**
	 * Not injected: initView finds it inside the address include, and setView writes the market
	 * address into it.
	 */
	CopyTextView address_ctv;

	// 数据相关
	String id, shopName;
	ActivityBean activity;
	/**
	 * Decides whether the enter-market button opens MarketDetailActivity (true) or just exits
	 * (false).
	 */
	boolean from_activity;
	ActivityDetailControl activityDetailControl;
	/**
	 * Shows icon_big_empty while the logo loads.
	 */
	BitmapDisplayConfig bmpConfig;
	
	String shareContent;		//分享内容
	String shareUrl;		//分享地址
	String shareImagePath;	//分享图片

	/**
	 * Bound by annotation to five ids; the address row is wired separately in initListener.
	 */
	@OnClick({ R.id.title_back_btn,R.id.marketactivity_detail_enter_market_ll,R.id.empty_refresh_iv,R.id.title_share_btn,R.id.marketactivity_detail_logo_iv})
	public void btnClick(View view) {

		switch (view.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.marketactivity_detail_enter_market_ll:
			if (from_activity) {
				if (activity == null || activity.market == null) {
					ToastUtil.showToast(this, "数据错误", false);
				} else {
					Intent intent_market_detail_activity = new Intent(this,MarketDetailActivity.class);
					intent_market_detail_activity.putExtra("id", activity.market.id);
					// A null market name is sent as "" so the receiver always gets a string.
					intent_market_detail_activity.putExtra("name",activity.market.name==null?"":activity.market.name);					
					startActivity(intent_market_detail_activity);
				}
			} else {
				exitFunction();
			}
			break;
		case R.id.empty_refresh_iv:
			// A retry is only sent while connected; otherwise the user sees a network-error toast
			// and nothing is requested.
			if (conncetState) {
				queryData();
			} else {
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.marketactivity_detail_logo_iv:
			// The picture goes through the shared application.fileList, not the intent. The list
			// is created when null or cleared otherwise, so it holds exactly this one entry.
			if (activity != null && !TextUtils.isEmpty(activity.picPath)) {
				//预览
				Intent viewPic = new Intent();
				viewPic.setClass(this,ImagesActvity.class);
				MyApplication application = (MyApplication)getApplication();
				if (application.fileList == null) {
					application.fileList = new LinkedList<AttactmentBean>();
				}
				else {
					application.fileList.clear();
				}
				AttactmentBean bean = new AttactmentBean();
				bean.filePath = activity.picPath;
				application.fileList.add(bean);
				startActivity(viewPic);
			}
			break;
		case R.id.title_share_btn:
			// Sharing needs an id longer than three characters: "123" is rejected, "1234" is
			// accepted.
			if (activity == null || activity.id == null || activity.id.length()<=3) {
				ToastUtil.showToast(this, "暂无活动信息", false);
			}
			else {
				String sPic = "";
				if(activity.picPath != null && activity.picPath.length() > 0)
				{
					sPic = activity.picPath;
				}
				// The content is the title alone, or "title@market" when a non-empty market name
				// exists, for example "Sale@Shop A".
				if (activity.market== null || activity.market.name == null || activity.market.name.length()<=0) {
					shareContent = activity.title;					
				}
				else {
					shareContent = activity.title+"@"+activity.market.name;
				}
				shareImagePath = sPic;
				// The share link is built from the activity id alone.
				shareUrl = HttpHelper.getInstance().getShareMarketActivityUrl(activity.id);
				Intent intent = new Intent(this,ShareSelect2Activity.class);
				intent.putExtra("imagePath", shareImagePath);
				intent.putExtra("content", shareContent);
				intent.putExtra("url", shareUrl);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketactivity_detail);
		ViewUtils.inject(this);
		initParams();
		// initView must run before the request, because setView uses address_ctv, which initView
		// assigns.
		initView();
		queryData();
		initListener();
		BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[20],getResources().getStringArray(R.array.bd_statistic_name_arr)[20]);
	}

	/**
	 * The control is created lazily with this activity as its result target, and it is reused on
	 * retries.
	 */
	private void queryData() {
		if (activityDetailControl == null) {
			activityDetailControl = new ActivityDetailControl(this);
		}
		// The dialog is closed in getActivityDetail whatever the result.
		show_prossdialog("加载中...");
		activityDetailControl.requestMarketActivityDetail(id);
	}

	@Override
	protected void initParams() {
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			shopName = getIntent().getStringExtra("name");
			from_activity = getIntent().getBooleanExtra("from_activity", false);
		}
	}

	@Override
	protected void initView() {
		if (shopName != null) {
			title_name_tv.setText(shopName);
		}
		item_basic_iv = (ImageView) marketactivity_detail_addess_include.findViewById(R.id.item_basic_iv);
		item_basic_iv.setBackgroundResource(R.drawable.item_tag_address);
		address_ctv = (CopyTextView) marketactivity_detail_addess_include
				.findViewById(R.id.item_basic_name_ctv);
	}

	@Override
	protected void initListener() {
		super.initListener();
		marketactivity_detail_addess_include.setOnClickListener(onClickListener);
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		id = null;
		shopName = null;
		// The control is destroyed and activity is cleared; any later click handler then takes its
		// null-activity branch.
		if (activityDetailControl != null) {
			activityDetailControl.destory();
		}
		activity = null;
	}

	/**
	 * Requires activity to be non-null. Null fields are skipped and keep the layout's defaults.
	 */
	private void setView() {
		marketactivity_detail_content_rl.setVisibility(View.VISIBLE);
		if (activity.picPath != null && activity.picPath.length() > 0) {
			BitmapHelper.getInstance(getApplicationContext()).display(
					marketactivity_detail_logo_iv, activity.picPath, bmpConfig, callBack);
		} else {
			marketactivity_detail_logo_iv.setImageResource(R.drawable.icon_big_empty);
		}
		if (activity.title != null) {
			marketactivity_detail_title_ctv.setText(activity.title);
		}
		if (activity.market!= null && activity.market.name != null){
			// Once loaded, the market name overrides the title taken from the "name" extra.
			title_name_tv.setText(activity.market.name);
		}
		// The range prints a missing side as blank: start "5-1" with no end gives "5-1~".
		if (activity.startTime != null || activity.endTime != null) {
			marketactivity_detail_date_tv.setText(new StringBuilder()
					.append(activity.startTime==null?"":activity.startTime).append("~")
					.append(activity.endTime==null?"":activity.endTime).toString());
		}
		if (activity.content != null) {
			marketactivity_detail_content_ctv.setText(activity.content);
		}
		if (activity.market != null && activity.market.address != null) {
			address_ctv.setText(activity.market.address);
		} else {
			// With no market or no address the whole address row is hidden, so it cannot be
			// tapped.
			marketactivity_detail_addess_include.setVisibility(View.GONE);
		}
	}

	@Override
	public void getActivityDetail(ResultActivityDetailBean result) {
		cancle_prossdialog();
		if (result != null) {
			if (result.status == 1) {
				activity = result.returnSingleObject;
				if (activity != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				}
			} else {
				ToastUtil.showToast(this, result.errorMsg, false);
			}

		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (activity != null && activity.market != null) {
				Intent intent_map = new Intent(MarketActivityDetailActivity.this,
						GetLoactionActivity.class);
				// Coordinates are used only when both are positive. Otherwise the address goes
				// under "filepath". With neither, the map screen starts with at most the name.
				if (activity.market.latitude > 0 && activity.market.longitude > 0) {
					intent_map.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
					intent_map.putExtra("KEY_LAT_TYPE", activity.market.latitude);
					intent_map.putExtra("KEY_LON_TYPE", activity.market.longitude);

				} else if (activity.market.address != null) {
					intent_map.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
					intent_map.putExtra("filepath", activity.market.address);
				}
				if (activity.market.name != null) {
					intent_map.putExtra("name", activity.market.name);
				}
				startActivity(intent_map);
			}
			
		}
	};

	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// A loaded image is center-cropped. On failure the placeholder is stretched with
			// FIT_XY instead.
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_big_empty);
		}
	};

}
