/*
 * Shows the details of one special-price product. It reads a market name and a product id from the
 * launching intent and requests the details through SpecialPromotionDetailControl. It fills the
 * views once getSpecialPromotion receives a successful result. The loaded bean is kept in goods,
 * and the image-tap and share handlers read it later, so they only act after a response has
 * arrived. Tapping the picture hands it to ImagesActvity through the shared application.fileList.
 * Sharing builds a text, an image path and a link and passes them as extras to
 * ShareSelect2Activity.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.controls.SpecialPromotionDetailControl;
import com.belrovia.client.interfaces.ResultSpecialPromotionInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultSpecailPromotionBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SpecialGoodsDetailActivity extends BaseActivity implements ResultSpecialPromotionInterface{
	@ViewInject(R.id.title_name_tv)TextView title_name_tv;
	@ViewInject(R.id.goods_iv)ImageView goods_iv;
	@ViewInject(R.id.item_share_iv)ImageView item_share_iv;
	@ViewInject(R.id.goods_name_tv)TextView goods_name_tv;
	@ViewInject(R.id.goods_old_price_tv)TextView goods_old_price_tv;
	@ViewInject(R.id.goods_time_tv)TextView goods_time_tv;
	@ViewInject(R.id.goods_now_price_tv)TextView goods_now_price_tv;
	@ViewInject(R.id.goods_info_ctv)CopyTextView goods_info_ctv;
	
	
	@ViewInject(R.id.empty_include)LinearLayout empty_include;
	@ViewInject(R.id.goodsdetail_content_sc)ScrollView goodsdetail_content_sc;
	
	
	SpecialPromotionDetailControl specialPromotionDetailControl;
	RequestDetailBean request;
	BitmapHelper bmpHelp;
	BitmapDisplayConfig bmpConfig;
	/**
	 * Last loaded product. It stays null until a status-1 response with a non-null object arrives,
	 * and destoryRes clears it again.
	 */
	SpecialPromotionBean goods;
	TextViewLinkUtil tvUtil = new TextViewLinkUtil();
	/**
	 * Product id from the intent extra "id". When it is null, onCreate shows an error toast and
	 * sends no request.
	 */
	String id;
	String marketName;
	
    /**
     * The share values are written only in the share branch of btnClick, and the same values are
     * also sent as intent extras.
     */
    String shareImagePath;
	String shareContent;
	String shareUrl;
	
	
	/**
	 * One handler for all four clickable views, bound by annotation when ViewUtils.inject runs in
	 * onCreate.
	 */
	@OnClick({R.id.title_back_btn,R.id.goods_iv,R.id.empty_refresh_iv,R.id.item_share_iv})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.goods_iv:
			// Only a non-empty picture path opens the viewer. The shared list is reset so that it
			// holds exactly this one attachment.
			if(goods!=null&&goods.picPath!=null&&goods.picPath.length()>0){	
				if (application.fileList == null) {
					application.fileList = new LinkedList<AttactmentBean>();
				}else{
					application.fileList.clear();
				}
				// The bean is added to the list before its path is set, which works because the
				// list holds the same object reference.
				AttactmentBean attactment = new AttactmentBean();
				application.fileList.add(attactment);
				attactment.filePath = goods.picPath;
	
				Intent intent = new Intent(SpecialGoodsDetailActivity.this,ImagesActvity.class);
				startActivity(intent);
			}
			break;
		case R.id.item_share_iv:
			// Sharing needs a loaded product whose id is longer than three characters. A missing
			// or shorter id only shows a toast.
			if(goods!=null&&goods.id!=null&&goods.id.length()>3){
				String imagePath = "";
				if(goods.picPath!=null&&goods.picPath.length()>0){
					imagePath = goods.picPath;
				}
				// The prices here are the values setView already normalised and wrote back into
				// goods, so they match the on-screen labels.
				shareContent = marketName+"的"+goods.goodsName+"特价"+goods.nowPrice+"元啦（市价"+goods.oldPrice+"元）";
				shareImagePath = imagePath;
				shareUrl = HttpHelper.getInstance().getShareSpecialGoodsUrl(goods.id);
		    	Intent toShareActivity = new Intent(SpecialGoodsDetailActivity.this,ShareSelect2Activity.class);
		    	toShareActivity.putExtra("imagePath", imagePath);
			    toShareActivity.putExtra("content", shareContent);
			    toShareActivity.putExtra("url", shareUrl);
			    startActivity(toShareActivity);
			}else{
	    		ToastUtil.showToast(SpecialGoodsDetailActivity.this, "暂无商品信息", false);
	    	}
			break;
		case R.id.empty_refresh_iv:
			// queryData checks the connection again and shows the same toast, so a failure is
			// reported on either path.
			if(conncetState){
				queryData();
			}else{
				ToastUtil.showToast(SpecialGoodsDetailActivity.this, "网络错误!", false);
			}
			break;
			
			
		default:
			break;
		}
	}
	
	/**
	 * ViewUtils.inject must run before initView writes into title_name_tv. initParams must run
	 * before the query because it sets id and creates the control.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_goodsdetail);
		ViewUtils.inject(this);
		
		initParams();
		initView();
		
		if(id!=null){
			queryData();
		}else{
			ToastUtil.showToast(this, "数据错误", false);
		}
		
		//百度统计
		BdStatistics.logEvent(application.getBdStatistics(),
				getResources().getStringArray(R.array.bd_statistic_id_arr)[8],
				getResources().getStringArray(R.array.bd_statistic_name_arr)[8]);
	}
	@Override
	protected void initParams() {
		super.initParams();
		
		// The control receives this activity, which implements the result interface whose
		// getSpecialPromotion handles the response.
		specialPromotionDetailControl = new SpecialPromotionDetailControl(this);
		bmpHelp = BitmapHelper.getInstance(getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		// This placeholder is shown while the picture loads in setView.
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
		
		if(getIntent()!=null){
			marketName = getIntent().getStringExtra("name");
			id = getIntent().getStringExtra("id");
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		// A missing market name leaves the title blank.
		title_name_tv.setText(marketName==null?"":marketName);
	}
	
	/**
	 * The request bean is created once and reused, and only its id is refreshed on each call. The
	 * progress dialog opened here is closed in getSpecialPromotion.
	 */
	void queryData(){
		if(request==null){
			request=new RequestDetailBean();
		}
		request.id = id;
		
		if(conncetState){
			show_prossdialog("加载中...");
			specialPromotionDetailControl.requestSpecialGoodsDetail(request);
		}else{
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}
	
	/**
	 * Each view whose field is missing is blanked, so reloading never leaves stale text. The
	 * scroll view is made visible first because it starts out hidden behind the empty view.
	 */
	void setView(){
		if(goods!=null){
			goodsdetail_content_sc.setVisibility(View.VISIBLE);
			
			if(goods.goodsName!=null&&goods.goodsName.length()>0){
				goods_name_tv.setText(goods.goodsName);
			}else{
				goods_name_tv.setText("");
			}
			if(goods.nowPrice!=null){
				// The normalised price is written back into goods, so the share text built later
				// uses the same value as this label.
				goods.nowPrice =CommonUtil.checkPriceDecimalPoint(goods.nowPrice);
				goods_now_price_tv.setText("￥"+goods.nowPrice);
			}else{
				goods_now_price_tv.setText("");
			}
			if(goods.oldPrice!=null){
				goods.oldPrice =CommonUtil.checkPriceDecimalPoint(goods.oldPrice);
				String price = "市价："+"￥"+goods.oldPrice;
				SpannableString spannableString = new SpannableString(price);
				// The strikethrough spans the whole string, from index 0 to its length, so the
				// "市价" prefix is crossed out along with the price.
				tvUtil.getStrikethroughSpan(
						spannableString, 0, price.length());
				goods_old_price_tv.setText(spannableString);
				
			}else{
				goods_old_price_tv.setText("");
			}
			
			if(goods.picPath!=null&&goods.picPath.length()>0){
				if (goods.picH != null&&goods.picH.length() > 0&&goods.picW != null&&goods.picW.length() > 0) {
					// Height is scaled to the screen width so the picture keeps its aspect ratio.
					// For example, picW 400, picH 300 and width 1080 give 300*1080/400 = 810. The
					// layout height is kept when the dimensions are unusable.
					int widthInt = getWindowManager().getDefaultDisplay().getWidth();
					try {
						double picHD = Double.parseDouble(goods.picH);
						double picWD = Double.parseDouble(goods.picW);
						if (picWD > 0) {
							int heighInt = (int) (picHD * widthInt / picWD);
							goods_iv.getLayoutParams().height = heighInt;
						}
					} catch (NumberFormatException e) {
					}
				}
				
				// The picture loads asynchronously. callBack either sets its scale type and bitmap
				// or shows the empty image on failure.
				bmpHelp.display(goods_iv, goods.picPath,bmpConfig,callBack);
			}else{
				goods_iv.setImageResource(R.drawable.icon_goods_big_empty);
			}
			
			// Both dates must be present, otherwise the period line is left blank.
			if(goods.startDate!=null&&goods.endDate!=null){
				goods_time_tv.setText("活动时间："+goods.startDate+"~"+goods.endDate);
			}else{
				goods_time_tv.setText("");
			}
			
			
			if(goods.remark!=null&&goods.remark.length()>0){
				goods_info_ctv.setText(goods.remark);
			}else{
				goods_info_ctv.setText("无");
			}
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		if(specialPromotionDetailControl!=null){
			specialPromotionDetailControl.destory();
			specialPromotionDetailControl = null;
		}
		goods = null;
		bmpHelp = null;
		id=null;
		marketName=null;
	}

	@Override
	public void getSpecialPromotion(ResultSpecailPromotionBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				goods = data.returnSingleObject;
				if(goods!=null){
					empty_include.setVisibility(View.GONE);
					setView();
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error,false);
		}
	}
	
	/**
	 * Shared load callback. A loaded bitmap is shown with CENTER_CROP so it fills the view sized
	 * in setView, and a failure shows the empty-goods picture stretched with FIT_XY.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_goods_big_empty);
		}
		
	};

}
