/*
 * An Android screen that loads and shows one goods set: its picture, name, current and
 * struck-through old price, active time and date ranges, remark, a QR code for the shop to scan,
 * and a gallery of the goods it contains. initParams reads id, shopid, name and isEnterShop from
 * the launching Intent, and queryData sends a detail request through GoodsSetDetailControl. The
 * activity passes itself to that control and to CollectOperateControl, and handles their results
 * in getGoodsSet and getResultStringData. A login check reads authCode from xmlDB. When the login
 * screen returns 2001 the data is reloaded. After a successful collect change, exitFunction
 * returns 2001 to the caller.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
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
import com.dalmeto.widget.GalleryFlow;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.GoodsSetDetailGoodsAdapter;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.bean.GoodsSetBean;
import com.belrovia.client.bean.QRCodePromotionBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.GoodsSetDetailControl;
import com.belrovia.client.interfaces.ResultGoodsSetInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultGoodsSetBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * 套餐详情活动
 */
public class GoodsSetDetailActivity extends BaseActivity implements ResultGoodsSetInterface,ResultStringInterface {

	/**
	 * These views are filled by ViewUtils.inject in onCreate and stay null until then, so nothing
	 * may touch them before that call.
	 */
	@ViewInject(R.id.title_more_share_iv)
	ImageView title_more_share_btn;
	@ViewInject(R.id.title_more_collect_iv)
	ImageView title_more_collect_iv;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	
	@ViewInject(R.id.goodssetdetail_images_gallery)
	GalleryFlow goodssetdetail_images_gallery;
	@ViewInject(R.id.goodssetdetail_images_line_view)
	View goodssetdetail_images_line_view;
	@ViewInject(R.id.discount_image_iv)
	ImageView discount_image_iv;
	
	@ViewInject(R.id.goodssetdetail_title_ctv)
	CopyTextView goodssetdetail_title_ctv;
	@ViewInject(R.id.goodssetdetail_old_price_tv)
	TextView goodssetdetail_old_price_tv;
	@ViewInject(R.id.goodssetdetail_price_tv)
	TextView goodssetdetail_price_tv;
	@ViewInject(R.id.goodssetdetail_time_tv)
	TextView goodssetdetail_time_tv;
	
	@ViewInject(R.id.goodssetdetail_code_iv)
	ImageView goodssetdetail_code_iv;
	@ViewInject(R.id.goodssetdetail_code_tv)
	TextView goodssetdetail_code_tv;
	
	@ViewInject(R.id.goodssetdetail_distribute_rl)
	RelativeLayout goodssetdetail_distribute_rl;
	@ViewInject(R.id.goodssetdetail_distribute_ctv)
	CopyTextView goodssetdetail_distribute_ctv;
	
	@ViewInject(R.id.goodssetdetail_tableLayout1)
	TableLayout goodssetdetail_tableLayout1;
	@ViewInject(R.id.goodssetdetail_distribute_line)
	View goodssetdetail_distribute_line;
	
	@ViewInject(R.id.goodssetdetail_entershop_include)
	RelativeLayout goodssetdetail_entershop_include;
	@ViewInject(R.id.goodssetdetail_entershop_line_v)
	View goodssetdetail_entershop_line_v;
	
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	//投诉
	@ViewInject(R.id.shopdetail_complaint_include)
	Button shopdetail_complaint_include;
	
	/**
	 * Set in initParams and used by setView to load the large picture.
	 */
	BitmapHelper bmpHelper;
	//套餐id
	String id;
	//所属商店id
	String shopId;
	/**
	 * Shown as the screen title and passed on as the name extra when a goods item is opened.
	 */
	String shopName;
	//是否进入店铺按钮状态
	boolean isEnterShop = false;
	
	//套餐详细数据
	GoodsSetBean goodsSet;
	
	/**
	 * Holds the generated QR code bitmap. It is recycled before a new one is made and again in
	 * destoryRes.
	 */
	Bitmap bmp;
	
	//套餐详情请求bean
	RequestDetailBean requestDetailBean;
	//套餐详情控制器
	GoodsSetDetailControl goodsSetDetailControl;
	//适配器
	GoodsSetDetailGoodsAdapter goodsAdapter;
	
	//判断是否添加收藏
	boolean isAddCollect;
	
    /**
     * Reused for both add and delete requests, so collect overwrites every field it relies on.
     */
    RequestCollectBean requestCollect;
    //收藏操作控制器
    CollectOperateControl collectOperateControl;
	
	/**
	 * Refilled each time share is tapped, from the goods set loaded at that moment.
	 */
	String shareContent;
	String shareImagePath;
	String shareUrl;
	
	/**
	 * One handler serves all tappable views listed here, switching on the clicked view's id.
	 */
	@OnClick({R.id.title_more_share_btn, R.id.title_back_btn, 
		R.id.discount_image_iv, R.id.title_more_collect_iv, R.id.goodssetdetail_entershop_include,
		R.id.empty_refresh_iv,R.id.shopdetail_complaint_include
	})
	public void btnClick(View v) {
		switch(v.getId()) {
		case R.id.title_more_share_btn:
			// Share needs a loaded goods set whose id is longer than three characters: id "1234"
			// shares, while "123" or a null id shows the toast.
			if (goodsSet != null && goodsSet.id != null && goodsSet.id.length() > 3) {
				String imagePath = "";
				// The image for sharing is the first goods item's attachment path. If any link in
				// that chain is null or empty, an empty string is sent instead.
				if (goodsSet.goodsDetails != null && goodsSet.goodsDetails.size() > 0 && goodsSet.goodsDetails.getFirst().attachment != null && goodsSet.goodsDetails.getFirst().attachment.filePath != null && goodsSet.goodsDetails.getFirst().attachment.filePath.length() > 0) {
					imagePath =  goodsSet.goodsDetails.getFirst().attachment.filePath;
				}
				// goodsSet.price has already been rewritten by checkPriceDecimalPoint in setView,
				// so the share text carries the formatted price. For example, name "A" and price
				// "9.90" give "A,只要9.90元。".
				shareContent = goodsSet.name + ",只要" + goodsSet.price + "元。";
				shareImagePath = imagePath;
				shareUrl = HttpHelper.getInstance().getShareGoodsSetUrl(goodsSet.id);
				//分享
				Intent shareActivityIntent = new Intent(GoodsSetDetailActivity.this, ShareSelect2Activity.class);
				shareActivityIntent.putExtra("imagePath", imagePath);
				shareActivityIntent.putExtra("content", shareContent);
				//设置分享链接
				shareActivityIntent.putExtra("url", shareUrl);
				startActivity(shareActivityIntent);
			} else {
				ToastUtil.showToast(this, "暂无套餐信息", false);
			}
			break;
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.discount_image_iv:
			// The application-wide list is created once and then cleared, so ImagesActvity always
			// receives exactly one entry: the large picture's path.
			if(application.fileList == null){
				application.fileList = new LinkedList<AttactmentBean>();
			}else{
				application.fileList.clear();
			}
			AttactmentBean attactment = new AttactmentBean();
			attactment.filePath = goodsSet.picPath;
			application.fileList.add(attactment);
			Intent intent = new Intent();
			intent.setClass(GoodsSetDetailActivity.this,
					ImagesActvity.class);
			startActivity(intent);
			break;
		case R.id.title_more_collect_iv:
			
			//判断是否登录
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			// With no stored authCode, the login screen opens under request code 1003.
			// onActivityResult reloads the data if login reports 2001.
			if(authCode == null || authCode.length() <= 0) {
				//跳转登陆页面
				intent = new Intent();
				intent.setClass(GoodsSetDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			} else {
				if (goodsSet ==null) {
					ToastUtil.showToast(this,"数据错误！", false);
					return;
				}
				// isCollection 1 means the set is already collected, so the tap removes it. Any
				// other value adds it.
				if (goodsSet.isCollection ==1) {
					collect(false);
				} else {
					collect(true);
				}
			}
			break;
		case R.id.goodssetdetail_entershop_include:
			if (goodsSet != null) {
				//进入详情
				intent = new Intent();
				intent.setClass(this, ShopDetailActivity.class);
				// Opens the owning shop using the shopId from the loaded data rather than the one
				// from the Intent. The name extra is left empty.
				intent.putExtra("id", goodsSet.shopId);
				intent.putExtra("name", "");
				
				startActivity(intent);
			}
			break;
		case R.id.empty_refresh_iv:
			// Retrying only happens while the inherited connection flag is set. Otherwise the
			// empty view stays and a network-error toast appears.
			if (conncetState) {
				queryData();
			} else {
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.shopdetail_complaint_include:
			intent = new Intent();
			authCode = xmlDB.getKeyStringValue("authCode", null);
			// Complaints also require login. onActivityResult has no branch for request code 1017,
			// so whatever the complaint screen returns is not acted on.
			if (authCode == null || authCode.length() == 0) {
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			} else {
				intent.setClass(this, AddComplaintActivity.class);
				intent.putExtra("shopid", shopId);
				startActivityForResult(intent, 1017);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsset_detail);
		// Injection must come first because initView writes to injected views. initParams must run
		// before initView and queryData, which read shopName, isEnterShop, id and shopId.
		ViewUtils.inject(this);
		
		initParams();
		initView();
		
		initListener();
		
		// The statistics event uses entry 10 of both the id and name string arrays. Those two
		// arrays must stay aligned at that index.
		queryData();
		//统计(套餐详情)
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[10],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[10]);
	}
	
	@Override
	protected void initParams() {
		if (getIntent() != null) {
			// The shop id arrives under the lowercase key "shopid". A missing id or shopid makes
			// queryData show a data-error toast instead of loading.
			id = getIntent().getStringExtra("id");
			shopId = getIntent().getStringExtra("shopid");
			shopName = getIntent().getStringExtra("name");
			isEnterShop = getIntent().getBooleanExtra("isEnterShop", false);
		}
		
		bmpHelper = BitmapHelper.getInstance(getApplicationContext());
	}
	
	@Override
	protected void initView() {
		if (shopName != null) {
			title_name_tv.setText(shopName);
		}
		
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		SpannableString erweimaCode = new SpannableString("向商家出示，扫二维码得积分");
		// The underline spans the whole hint text, from 0 to its length.
		textUtil.getUnderlineSpan(erweimaCode, 0, erweimaCode.length());
		goodssetdetail_code_tv.setText(erweimaCode);
		
		// The enter-shop row is a reused include. Its label and icon are looked up inside it and
		// filled only when the caller asked for the row.
		if (isEnterShop) {
			goodssetdetail_entershop_include.setVisibility(View.VISIBLE);
			goodssetdetail_entershop_line_v.setVisibility(View.VISIBLE);
			TextView enter_shop_tv = 
					(TextView)goodssetdetail_entershop_include.findViewById(R.id.item_basic_name_tv);
			ImageView enter_shop_iv = 
					(ImageView)goodssetdetail_entershop_include.findViewById(R.id.item_basic_iv);
			
			enter_shop_tv.setTextColor(res.getColor(R.color.title));
			enter_shop_tv.setText("进入该店铺");
			enter_shop_iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
		} else {
			goodssetdetail_entershop_include.setVisibility(View.GONE);
			goodssetdetail_entershop_line_v.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		//登陆
		case 1003:
			// Login success (2001) triggers a reload, so optionUserId and the collected state
			// reflect the newly signed-in user.
			if (resultCode == 2001) {
				queryData();
			}
			break;
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		
		// The ImageView is cleared before the bitmap is recycled, so the view never draws a
		// recycled bitmap.
		goodssetdetail_code_iv.setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		
		id = null;
		shopName = null;
		shopId = null;
		
		if (goodsSetDetailControl != null) {
			goodsSetDetailControl.destory();
			goodsSetDetailControl = null;
		}
		
		goodsSet  = null;
		
		if (goodsAdapter != null) {
			goodsAdapter.destory();
			goodsAdapter = null;
		}
		
		requestCollect = null;
		
		if (collectOperateControl != null) {
			collectOperateControl.destory();
			collectOperateControl = null;
		}
	}
	
	void queryData() {
		// Both ids are required. The control and the request bean are created lazily and reused on
		// retries and reloads.
		if (id != null && shopId != null) {
			if (goodsSetDetailControl == null) {
				goodsSetDetailControl = new GoodsSetDetailControl(this);
			}
			if (requestDetailBean == null ) {
				requestDetailBean = new RequestDetailBean();
			}
			
			requestDetailBean.id = id;
			requestDetailBean.shopId = shopId;
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			// optionUserId is sent only when logged in. The null branch matters because the bean
			// is reused: a stale user id from an earlier call would otherwise remain.
			if (authCode != null && authCode.length() > 0) {
				requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid", null);
			} else {
				requestDetailBean.optionUserId = null;
			}
			// The dialog is closed at the start of getGoodsSet, whatever the outcome.
			show_prossdialog("加载中...");
			goodsSetDetailControl.requestGoodsSetDetail(requestDetailBean);
		} else {
			//无法加载数据
			ToastUtil.showToast(this, "数据错误！", false);
		}
	}

	@Override
	public void getGoodsSet(ResultGoodsSetBean data) {
		// There are three failure outcomes, and each shows the empty view: a null response gives
		// the generic request error, a status other than 1 shows the server's errorMsg, and status
		// 1 with no object shows no toast.
		cancle_prossdialog();
		
		if(data != null) {
			if(data.status == 1) {
				goodsSet = data.returnSingleObject;
				
				if (goodsSet != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				} else {
					empty_include.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
				empty_include.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
			empty_include.setVisibility(View.VISIBLE);
		}
	}
	
	private void setView() {
		if (goodsSet != null) {
			goodssetdetail_tableLayout1.setVisibility(View.VISIBLE);
			goodssetdetail_code_iv.setVisibility(View.VISIBLE);
			goodssetdetail_code_tv.setVisibility(View.VISIBLE);
			//大图片
			if (goodsSet.picPath != null && goodsSet.picPath.length() > 0) {
				discount_image_iv.setVisibility(View.VISIBLE);
				discount_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bmpHelper.display(discount_image_iv, goodsSet.picPath, callBack);
			} else {
				discount_image_iv.setVisibility(View.GONE);
			}
			//名称
			if (goodsSet.name != null) {
				goodssetdetail_title_ctv.setText(goodsSet.name);
			} 
			
			//现价
			goodsSet.price = CommonUtil.checkPriceDecimalPoint(goodsSet.price);

			goodssetdetail_price_tv.setText("￥" + goodsSet.price + "元");
			
			//原价
			goodsSet.oldPrice = CommonUtil.checkPriceDecimalPoint(goodsSet.oldPrice);
			SpannableString spannable = new SpannableString("￥" + goodsSet.oldPrice
					+ "元");
			
			TextViewLinkUtil textUtil = new TextViewLinkUtil();
			// The old price is struck through across its full text, including the currency sign
			// and the 元 suffix.
			textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
			goodssetdetail_old_price_tv.setText(spannable);
			
			//时间
			StringBuilder sb = new StringBuilder();
			
			// Type 1 shows "全天". Otherwise the line is start~end with missing ends left blank:
			// start "10:00" with a null end gives "10:00~". When both are null, only "~" remains
			// (length 1) and it is removed.
			if(goodsSet.activeTimeType == 1) {
				sb.append("全天");
			} else {
				if (goodsSet.activeTimeStart != null) {
					sb.append(goodsSet.activeTimeStart);
				}
				sb.append("~");
				if (goodsSet.activeTimeEnd != null) {
					sb.append(goodsSet.activeTimeEnd);
				}
				
				// 只有"~"时不显示时间段
				if(sb.length() == 1) {
					sb.delete(0, sb.length());
				}
			}
			
			// A date line is added after a newline when either date exists. So dates A and B give
			// "全天\nA~B", and with no time part the text begins with the newline.
			if (goodsSet.activeDateStart != null || goodsSet.activeDateEnd != null) {
				sb.append('\n');
				if (goodsSet.activeDateStart != null) {
					sb.append(goodsSet.activeDateStart);
				}
				sb.append("~");
				if (goodsSet.activeDateEnd != null) {
					sb.append(goodsSet.activeDateEnd);
				}
			}
			
			
			goodssetdetail_time_tv.setText(sb.toString());
			sb.delete(0,sb.length());
			
			//备注
			if (goodsSet.remark != null && goodsSet.remark.length() > 0) {
				goodssetdetail_distribute_ctv.setText(goodsSet.remark);
			} else {
				goodssetdetail_distribute_rl.setVisibility(View.GONE);
				goodssetdetail_distribute_line.setVisibility(View.GONE);
			}
			//二维码
			int width = ViewUtil.dip2px(this, res.getDimension(R.dimen.QR_CODE_WIDTH));
			
			// The QR payload is this bean as JSON, Base64-encoded, with couponType "3" and the
			// user id included only when logged in. It is drawn as a width-by-width square.
			QRCodePromotionBean qrCode = new QRCodePromotionBean();
			qrCode.couponType = "3";
			qrCode.couponId = id;
			qrCode.shopId = shopId;
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (authCode != null && authCode.length() > 0) {
				qrCode.userId = xmlDB.getKeyStringValue("userid", null);
			}
			
			String data = GsonHelper.getGson().toJson(qrCode);
			try {
				data = Base64.encode(data);
				
				// The old code image is detached and recycled before a new one is made, so reloads
				// do not keep earlier bitmaps alive.
				goodssetdetail_code_iv.setImageBitmap(null);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				
                // If generation returns null, the view stays cleared from the step above.
                bmp = QRCodeUtil.createQRCodeImage(data, width, width);
                if(bmp != null){
                	goodssetdetail_code_iv.setImageBitmap(bmp);
                }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//适配器
			if (goodsSet.goodsDetails != null && goodsSet.goodsDetails.size() > 0) {
				if (goodsAdapter == null) {
					goodsAdapter = new GoodsSetDetailGoodsAdapter(this);
				}
				goodsAdapter.setData(goodsSet.goodsDetails);
				goodssetdetail_images_gallery.setAdapter(goodsAdapter);
				
				goodssetdetail_images_gallery.setVisibility(View.VISIBLE);
				goodssetdetail_images_line_view.setVisibility(View.VISIBLE);
				
				goodssetdetail_images_gallery.setOnItemClickListener(imageClick);
			} else {
				goodssetdetail_images_gallery.setVisibility(View.GONE);
				goodssetdetail_images_line_view.setVisibility(View.GONE);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 0);
				goodssetdetail_tableLayout1.setLayoutParams(layoutParams);
			}
			
			// The collect icon is set from isCollection on every load. getResultStringData changes
			// it after a toggle.
			if(goodsSet.isCollection == 1){
				title_more_collect_iv.setBackgroundResource(R.drawable.icon_collectd_new_iv);
			}else{
				title_more_collect_iv.setBackgroundResource(R.drawable.icon_collect_new_iv);
			}
		}
	}

	AdapterView.OnItemClickListener imageClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (goodsSet != null && goodsSet.goodsDetails != null && goodsSet.goodsDetails.size() > 0) {
				// The position indexes goodsDetails directly, which works because the adapter was
				// given this same list in setView.
				GoodsBean goods = goodsSet.goodsDetails.get(position);
				
				//进入商品详情
				Intent intent = new Intent(GoodsSetDetailActivity.this, GoodsDetailActivity.class);
				intent.putExtra("id", goods.id);
				intent.putExtra("name", shopName);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * On success the loaded bitmap is shown center-cropped. On failure a placeholder icon is
	 * stretched with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);

			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);

			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		};

	};

	/**
	 * The same callback handles both add and delete. isAddCollect, set by the last collect call,
	 * decides which message, isCollection value and icon are applied.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		
		if (data != null) {
			if (data.status == 1) {
				
				// Recording a successful change makes exitFunction return 2001 to the caller.
				isCollectOperate = true;
				
				if (isAddCollect) {
					ToastUtil.showToast(this, "收藏成功", false);
					goodsSet.isCollection = 1;
					title_more_collect_iv.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				} else {
					ToastUtil.showToast(this, "取消收藏成功", false);
					goodsSet.isCollection = 0;
					title_more_collect_iv.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	boolean isCollectOperate = false;
	
	/**
	 * Adding sends targetType "6", while deleting clears it to null on the shared bean. userId and
	 * authCode are read from xmlDB on each call.
	 */
	void collect(boolean flag) {
		 isAddCollect = flag;
		if (goodsSet != null) {
			if (collectOperateControl == null) {
				collectOperateControl = new CollectOperateControl(this);
			}
			
			if (requestCollect == null) {
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = goodsSet.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (flag) {
				requestCollect.targetType = "6";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
			} else {
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
		}
	}
	
	/**
	 * The result 2001 is set only if at least one collect change succeeded on this screen, and is
	 * set before the inherited exit runs.
	 */
	@Override
			public void exitFunction() {
				if (isCollectOperate) {
					setResult(2001);
				}
				super.exitFunction();
			}
}
