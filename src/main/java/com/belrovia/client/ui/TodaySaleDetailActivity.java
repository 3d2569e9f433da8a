/*
 * Shows the detail of one special offer from a shop. onCreate reads the offer id, shop id and shop
 * name from the launching intent, binds the image pager, and calls queryData, which shows a
 * progress dialog and asks SpecialOfferDetailControl for the offer. The control answers through
 * getSpecialOffer. On status 1 with a non-null object, that method stores the offer, hides the
 * empty view and calls setView to fill in the images, prices, limit, description and a QR code
 * bitmap. Share and shop-entry clicks read the stored specialOffer, so they only act after a
 * response has arrived. destoryRes recycles the QR bitmap and releases the control.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.QRCodeUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.ViewUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.adapters.TodaySaleImageListAdapter;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.QRCodePromotionBean;
import com.belrovia.client.bean.SpecialOfferBean;
import com.belrovia.client.controls.SpecialOfferDetailControl;
import com.belrovia.client.interfaces.ResultSpecialOfferInterface;
import com.belrovia.client.result.ResultSpecialOfferBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class TodaySaleDetailActivity extends BaseActivity implements
		ResultSpecialOfferInterface {
	/**
	 * Created in initParams and destroyed and cleared in destoryRes; queryData sends every request
	 * through it.
	 */
	SpecialOfferDetailControl specialOfferDetailControl;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;

	@ViewInject(R.id.activity_todaysale_name_ctv)
	CopyTextView activity_todaysale_name_ctv;
	@ViewInject(R.id.activity_todaysale_limit_tv)
	TextView activity_todaysale_limit_tv;
	@ViewInject(R.id.activity_todaysale_oldprice_tv)
	TextView activity_todaysale_oldprice_tv;
	@ViewInject(R.id.activity_todaysale_newprice_tv)
	TextView activity_todaysale_newprice_tv;
	@ViewInject(R.id.activity_todaysale_describtion_ctv)
	CopyTextView activity_todaysale_describtion_ctv;
	@ViewInject(R.id.activity_todaysale_code_iv)
	ImageView activity_todaysale_code_iv;

	@ViewInject(R.id.activity_todaysale_code_tv)
	TextView activity_todaysale_code_tv;

	@ViewInject(R.id.activity_todaysale_sc)
	ScrollView activity_todaysale_sc;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;

	@ViewInject(R.id.todaysal_entershop_include)
	RelativeLayout todaysal_entershop_include;
	@ViewInject(R.id.todaysal_entershop_line)
	View todaysal_entershop_line;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	/**
	 * Reloaded from xmlDB on each complaint click; a null or empty value sends the user to login
	 * instead of the complaint screen.
	 */
	String authCode;

	/**
	 * 优惠信息id
	 */
	String id;

	/**
	 * 特价信息
	 */
	SpecialOfferBean specialOffer;

	/**
	 * 商家编号
	 */
	String shopId;

	String shopName;

	/**
	 * QR code bitmap currently shown in activity_todaysale_code_iv; it is recycled before a
	 * replacement is built and again in destoryRes.
	 */
	Bitmap bmp;

	TodaySaleImageListAdapter myadapter;

	/**
	 * Taken from the "isEnterShop" extra; when it is false, initView hides the shop-entry row and
	 * its divider line.
	 */
	boolean isEnterShop = false;

	@OnClick({ R.id.title_back_btn, R.id.title_more_btn, R.id.item_share_iv,
			R.id.todaysal_entershop_include, R.id.empty_refresh_iv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.empty_refresh_iv:
			// conncetState comes from BaseActivity; a retry is only sent while it is true,
			// otherwise a toast is shown.
			if (conncetState) {
				queryData();
			} else {
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.title_more_btn:
			Intent complaintIntent = new Intent();
			// Read again on every click so that a login finished since the last click is picked
			// up.
			authCode = xmlDB.getKeyStringValue("authCode", null);
			if (authCode == null || authCode.length() == 0) {
				complaintIntent.setClass(this, LoginActivity.class);
				// Request code 1003 matches onActivityResult, which reloads the offer when login
				// returns result 2001.
				startActivityForResult(complaintIntent, 1003);
			} else {
				complaintIntent.setClass(this, AddComplaintActivity.class);
				complaintIntent.putExtra("shopid", shopId);
				// onActivityResult has no case for 1017, so coming back from the complaint screen
				// triggers nothing here.
				startActivityForResult(complaintIntent, 1017);
			}
			break;
		case R.id.todaysal_entershop_include:
			if (specialOffer != null) {
				Intent intent = new Intent();
				intent.setClass(this, ShopDetailActivity.class);
				intent.putExtra("id", shopId);
				intent.putExtra("name", shopName);
				startActivity(intent);
			}
			break;
		case R.id.item_share_iv:
			// Sharing needs a loaded offer whose id is longer than 3 characters; any other case
			// shows the "no offer" toast.
			if (specialOffer != null && specialOffer.id != null
					&& specialOffer.id.length()>3) {
				String path = "";
				// Image choice: the first picture's filePath when it is non-empty, else picPath
				// when non-empty, else the empty string.
				if (specialOffer.specialOfferPicList != null
						&& specialOffer.specialOfferPicList.size() > 0
						&& specialOffer.specialOfferPicList.getFirst().filePath != null
						&& specialOffer.specialOfferPicList.getFirst().filePath
								.length() > 0) {
					path = specialOffer.specialOfferPicList.getFirst().filePath;
				} else if (specialOffer.picPath != null
						&& specialOffer.picPath.length() > 0) {
					path = specialOffer.picPath;
				}
				// nowPrice may already have been rewritten by checkPriceDecimalPoint in setView,
				// so the shared price matches the displayed one.
				shareContent = "我在" + shopName + "发现了超实惠的"
						+ specialOffer.name + "只要"+specialOffer.nowPrice+"元，推荐给你。";
				shareImagePath = path;
				shareUrl = HttpHelper.getInstance().getShareSpecialOfferUrl(
						specialOffer.id);
				// The three share values are kept in fields and also passed to
				// ShareSelect2Activity as extras.
				Intent shareActivityIntent = new Intent(TodaySaleDetailActivity.this, ShareSelect2Activity.class);
				shareActivityIntent.putExtra("imagePath", path);
				shareActivityIntent.putExtra("content", shareContent);
				shareActivityIntent.putExtra("url", shareUrl);
				startActivity(shareActivityIntent);
			} else {
				ToastUtil.showToast(TodaySaleDetailActivity.this, "暂无特价信息",
						false);
			}
			break;
		default:
			break;
		}
	}
	//分享图片路径
	String shareImagePath;
	//分享文字
	String shareContent;
	//分享网址
	String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaysale_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		// Runs right after initView; if the intent lacked id or shopid, queryData only shows an
		// error toast.
		queryData();
		//事件统计
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[8],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[8]);
	}

	@Override
	protected void initParams() {
		// Created before initView, which attaches it to the pager only when it is non-null.
		myadapter = new TodaySaleImageListAdapter(this);
		// Missing extras leave id and shopId null, and queryData then refuses to load.
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			shopId = getIntent().getStringExtra("shopid");
			shopName = getIntent().getStringExtra("name");
			isEnterShop = getIntent().getBooleanExtra("isEnterShop", false);
		}
		specialOfferDetailControl = new SpecialOfferDetailControl(this);
	}

	@Override
	protected void initView() {
		// The intent's shop name is shown until setView replaces it with specialOffer.shopName.
		if (shopName != null) {
			title_name_tv.setText(shopName);
		}
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		SpannableString erweimaCode = new SpannableString("向商家出示，扫二维码得积分");
		textUtil.getUnderlineSpan(erweimaCode, 0, erweimaCode.length());
		activity_todaysale_code_tv.setText(erweimaCode);
		
		if (myadapter != null) {
			// The pager gets its adapter before the indicator is bound to it.
			viewpager.setAdapter(myadapter);
			indicator.setViewPager(viewpager);
		}

		if (isEnterShop) {
			// The included row's views are looked up by ids inside the include, not on the
			// activity.
			TextView enter_shop_tv = (TextView) todaysal_entershop_include
					.findViewById(R.id.item_basic_name_tv);
			ImageView enter_shop_iv = (ImageView) todaysal_entershop_include
					.findViewById(R.id.item_basic_iv);
			enter_shop_tv.setTextColor(res.getColor(R.color.title));
			enter_shop_tv.setText("进入该店铺");
			enter_shop_iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
		} else {
			todaysal_entershop_include.setVisibility(View.GONE);
			todaysal_entershop_line.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:
			// Only login's result code 2001 triggers a reload; any other result leaves the screen
			// as it is.
			if (resultCode == 2001) {
				queryData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		id = null;
		shopName = null;
		shopId = null;
		// The image view is cleared before the bitmap is recycled so it no longer draws a recycled
		// bitmap.
		activity_todaysale_code_iv.setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		if (specialOfferDetailControl != null) {
			specialOfferDetailControl.destory();
			specialOfferDetailControl = null;
		}
		specialOffer = null;
	}

	void queryData() {
		// Both ids are needed because the request takes shopId and id together.
		if (id == null || shopId == null) {
			ToastUtil.showToast(this, "数据错误！", false);
			return;
		}
		// The dialog is closed in getSpecialOffer on success, server error and null response
		// alike.
		show_prossdialog("加载中...");
		specialOfferDetailControl.requestSpecialOfferDetail(shopId, id);
	}

	@Override
	public void getSpecialOffer(ResultSpecialOfferBean data) {
		cancle_prossdialog();
		if (data != null) {
			// Status 1 is success. A success with a null returnSingleObject changes no views; any
			// other status shows the server's errorMsg.
			if (data.status == 1) {
				specialOffer = data.returnSingleObject;
				if (specialOffer != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	private void setView() {
		activity_todaysale_sc.setVisibility(View.VISIBLE);
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		if (specialOffer != null) {
			if (specialOffer.specialOfferPicList != null
					&& specialOffer.specialOfferPicList.size() > 0) {
				LinkedList<String> pathList = new LinkedList<String>();
				// Every picture's filePath is copied, null ones included.
				for (AttactmentBean attactment : specialOffer.specialOfferPicList) {
					String path = attactment.filePath;
					pathList.add(path);
				}
				if (pathList != null && pathList.size() > 0) {
					myadapter.setPathList(pathList);
				} else {
					viewpager.setBackgroundResource(R.drawable.icon_empty);
				}
			} else {
				// With no picture list, the pager shows the empty placeholder as its background
				// instead.
				viewpager.setBackgroundResource(R.drawable.icon_empty);
			}

			if (specialOffer.name != null) {
				activity_todaysale_name_ctv.setText(specialOffer.name);
			}
			if (specialOffer.shopName != null) {
				title_name_tv.setText(specialOffer.shopName);
			}
			if (specialOffer.oldPrice != null) {
				// The normalized price is written back into the bean as well as displayed with a
				// strikethrough.
				specialOffer.oldPrice = CommonUtil.checkPriceDecimalPoint(specialOffer.oldPrice);
				SpannableString spannable = new SpannableString("￥"
						+ specialOffer.oldPrice);
				textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
				activity_todaysale_oldprice_tv.setText(spannable);
			}
			// Type 2 shows no limit text; any other type shows limitNum, e.g. limitNum 50 gives
			// "限量50份".
			if (specialOffer.type == 2) {
				activity_todaysale_limit_tv.setText("");
			} else {
				activity_todaysale_limit_tv.setText("限量"
						+ specialOffer.limitNum + "份");
			}
			
			if(specialOffer.nowPrice!=null && specialOffer.nowPrice.length()>0){
				specialOffer.nowPrice = CommonUtil.checkPriceDecimalPoint(specialOffer.nowPrice);
				activity_todaysale_newprice_tv.setText("￥" + specialOffer.nowPrice);
			}
			
			if (specialOffer.description != null
					&& specialOffer.description.length() > 0) {
				activity_todaysale_describtion_ctv
						.setText(specialOffer.description);
			} else {
				activity_todaysale_describtion_ctv.setText("无");
			}

			// The QR code is square, built with the same value for width and height.
			int width = ViewUtil.dip2px(this, res.getDimension(R.dimen.QR_CODE_WIDTH));
			// QR payload: couponType "1", the offer id and shop id, plus the stored userid only
			// when an authCode is present.
			QRCodePromotionBean qrCode = new QRCodePromotionBean();
			qrCode.couponType = "1";
			qrCode.couponId = id;
			qrCode.shopId = shopId;
			String authCode = xmlDB.getKeyStringValue("authCode",null);
			if(authCode!=null && authCode.length()>0){
				qrCode.userId = xmlDB.getKeyStringValue("userid", null);
			}
			// The payload is JSON, then Base64. If encoding throws, the previous bitmap stays
			// shown because recycling happens only after encoding.
			String data = GsonHelper.getGson().toJson(qrCode);
			try {
				data = Base64.encode(data);
				// The view is detached from the old bitmap before recycling it, so nothing draws a
				// recycled bitmap.
				activity_todaysale_code_iv.setImageBitmap(null);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				bmp = QRCodeUtil.createQRCodeImage(data, width, width);
				// A null result from createQRCodeImage leaves the image view empty.
				if (bmp != null) {
					activity_todaysale_code_iv.setImageBitmap(bmp);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
