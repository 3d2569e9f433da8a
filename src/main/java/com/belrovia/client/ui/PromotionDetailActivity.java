/*
 * Shows one promotion of a shop. The intent supplies the promotion id, shop id, shop name and
 * whether to show a shop entry row; queryData sends these through PromotionDetailControl, whose
 * answer arrives in getPromotion and is drawn by setView. setView fills the picture, summary,
 * time, remark and a QR code built from a Base64-encoded JSON bean, and keeps the QR bitmap in bmp
 * so it can be recycled on redraw or in destoryRes. btnClick opens image, goods, shop, share,
 * complaint and login screens, and toggles the collection state through CollectOperateControl,
 * whose answer comes back in getResultStringData. A login that returns 2001 for request code 1003
 * triggers a fresh query, and a successful collect change makes exitFunction return 2001 to the
 * caller.
 */
package com.belrovia.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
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
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.QRCodePromotionBean;
import com.belrovia.client.bean.SalesBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.PromotionDetailControl;
import com.belrovia.client.interfaces.ResultPromotionInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultSalesBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class PromotionDetailActivity extends BaseActivity implements ResultPromotionInterface,ResultStringInterface{
	
	@ViewInject(R.id.title_name_tv) TextView title_name_tv;
	@ViewInject(R.id.promotion_detail_content_sc) ScrollView promotion_detail_content_sc;
	@ViewInject(R.id.discount_image_iv)ImageView discount_image_iv;
	@ViewInject(R.id.promotion_detail_scale_all_tablerow) TableRow promotion_detail_scale_all_tablerow; //单品活动时隐藏
	@ViewInject(R.id.promotion_detail_summary_ctv)CopyTextView promotion_detail_summary_ctv;  //活动概要
	@ViewInject(R.id.promotion_detail_time_tv)TextView promotion_detail_time_tv;
	@ViewInject(R.id.promotion_detail_single_goods_name_tv)TextView promotion_detail_single_goods_name_tv;//优惠商品
	@ViewInject(R.id.promotion_detail_single_goods_tablerow)TableRow promotion_detail_single_goods_tablerow;//全场活动时隐藏
	@ViewInject(R.id.promotion_discount_goods_tablerow)TableRow promotion_discount_goods_tablerow;
	@ViewInject(R.id.promotion_detail_describtion_rl) RelativeLayout promotion_detail_describtion_rl;
	@ViewInject(R.id.promotion_detail_describtion_line)View promotion_detail_describtion_line;//promotion_detail_describtion_rl 的分割线
	@ViewInject(R.id.promotion_detail_distribute_ctv)CopyTextView promotion_detail_distribute_ctv;
	@ViewInject(R.id.promotion_detail_code_iv) ImageView promotion_detail_code_iv;
	@ViewInject(R.id.promotion_detail_single_goods_name_line)View promotion_detail_single_goods_name_line;
	@ViewInject(R.id.promotion_discount_goods_tablerow_line)View promotion_discount_goods_tablerow_line;
	@ViewInject(R.id.promotion_erweima_code_tv)TextView promotion_erweima_code_tv;
	@ViewInject(R.id.empty_include)LinearLayout empty_include;//数据加载成功后隐藏的空视图
	@ViewInject(R.id.title_more_collect_iv)ImageView title_more_collect_iv;
	@ViewInject(R.id.title_more_share_iv)ImageView title_more_share_iv;
	@ViewInject(R.id.promotion_detail_entershop_include)RelativeLayout promotion_detail_entershop_include;
	@ViewInject(R.id.promotion_detail_entershop_line_v)View promotion_detail_entershop_line_v;//进店铺下面的分割线
	@ViewInject(R.id.promotion_detail_name_ctv)CopyTextView promotion_detail_name_ctv;
	@ViewInject(R.id.shopdetail_complaint_include)Button shopdetail_complaint_include;
	
	/**
	 * QR code bitmap created in setView; held so it can be recycled before being replaced and
	 * again in destoryRes.
	 */
	Bitmap bmp;
	BitmapHelper bmpHelper;
	SalesBean sale;
	String shareContent;
	String shareImagePath;
	String shareUrl;
	PromotionDetailControl promotionDetailControl;
	String id;
	boolean isEnterShop = false;//是否显示进入店铺
	String shopId;//店铺id
	String shopName;
	int type;
	
	/**
	 * Load callback for the promotion picture. setView first shows icon_empty with FIT_XY; a
	 * successful load switches to CENTER_CROP with the real bitmap, while a failure restores that
	 * same placeholder and scale type.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack=new DefaultBitmapLoadCallBack<ImageView>(){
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
		}
	};

	@OnClick({ R.id.title_back_btn,R.id.promotion_detail_single_goods_name_btn,R.id.empty_refresh_iv,
		R.id.discount_image_iv,R.id.title_more_collect_iv,R.id.title_more_share_iv,
		R.id.promotion_detail_entershop_include,R.id.shopdetail_complaint_include})
    public void btnClick(View v)
    {
        // One handler for all annotated views, chosen by view id. Several branches read sale,
        // which stays null until getPromotion accepts a response.
        switch (v.getId()) {
            case R.id.title_back_btn :
            	exitFunction();
                break;
            case R.id.discount_image_iv:
            	// Hands the picture to ImagesActvity through the application-wide fileList instead
            	// of intent extras. The list is created once and emptied on later clicks, so the
            	// picture path is its only entry when the viewer starts.
            	if(application.fileList == null){
					application.fileList = new LinkedList<AttactmentBean>();
				}else {
					application.fileList.clear();
				}
				AttactmentBean attactment = new AttactmentBean();
				attactment.filePath = sale.picPath;
				application.fileList.add(attactment);
            	Intent intent = new Intent();
            	intent.setClass(this, ImagesActvity.class);
            	startActivity(intent);
            	break;
            case R.id.title_more_collect_iv: //收藏数据
            	// Collecting needs a stored auth code. Without one, the login screen opens with
            	// request code 1003, and onActivityResult re-queries if it returns 2001.
            	String authCode = xmlDB.getKeyStringValue("authCode", null);
    			if(authCode != null && authCode.length() > 0){
    				if(sale != null){
    					boolean isCollect = false;
    					if(sale.isCollection == 1){//已经收藏
    						isCollect = false; //则取消收藏
    					}else{
    						isCollect = true;
    					}
    					// The outcome is applied in getResultStringData, which reads the
    					// isAddCollect flag set by collect to tell which request finished.
    					collect(isCollect);
    				}else {
    					ToastUtil.showToast(this, "数据错误！", false);
    				}
    			}else{
    				intent = new Intent();
    				intent.setClass(this, LoginActivity.class);
    				startActivityForResult(intent, 1003);
    			}
            	break;
            case R.id.title_more_share_iv: //分享数据
            	// Sharing needs a loaded promotion whose id is longer than three characters. The
            	// image path falls back to an empty string when there is no picture, and the url
            	// comes from HttpHelper for sale.id.
            	if(sale != null && sale.id != null && sale.id.length() > 3){
					String imagePath = "";
					if(sale.picPath != null && sale.picPath.length() > 0 ){
						imagePath = sale.picPath;
					}
					
					if(sale.type == 2){//满减优惠活动
						if(sale.consume != null){
							sale.consume = CommonUtil.checkPriceDecimalPoint(sale.consume);
						}
						if(sale.derate != null){
							sale.derate = CommonUtil.checkPriceDecimalPoint(sale.derate);
						}
						if(sale.reachPromotion == 1){ //全场
							shareContent=new StringBuilder(String.valueOf(shopName)).append("全场").append("满").append(sale.consume).append("减").append(sale.derate).toString();
						}else {
							shareContent=new StringBuilder(String.valueOf(shopName)).append(sale.goods != null ? sale.goods.goodsName : "").append("满").append(sale.consume).append("减").append(sale.derate).toString();
						}
					}else{ //打折
						if(sale.reachPromotion == 1){//全场
							shareContent=new StringBuilder(String.valueOf(shopName)).append("全场").append(sale.discount).append("折").toString();
						}else {
							shareContent=new StringBuilder(String.valueOf(shopName)).append(sale.goods != null ? sale.goods.goodsName : "").append(sale.discount).append("折").toString();
						}
					}
					shareContent=new StringBuilder(String.valueOf(shopName)).append(sale.name).toString();//暂用名称
					shareImagePath = imagePath;
					shareUrl=HttpHelper.getInstance().getSharePromotionUrl(sale.id);
			        // ShareSelect2Activity receives the image path, text and url under the extras
			        // imagePath, content and url.
			        Intent shareActivityIntent = new Intent(this, ShareSelect2Activity.class);
                    shareActivityIntent.putExtra("imagePath", imagePath);
                    shareActivityIntent.putExtra("content", shareContent);
                    shareActivityIntent.putExtra("url", shareUrl);
			        startActivity(shareActivityIntent);
            	}else {
            		ToastUtil.showToast(this,"暂无促销信息" , false);
            	}
            	break;
            case R.id.promotion_detail_single_goods_name_btn://优惠商品
            	// Opens the goods detail only when the promotion carries goods with a non-empty
            	// id; otherwise the click does nothing.
            	if(sale != null && sale.goods != null && 
            			sale.goods.id != null && sale.goods.id.length() > 0){
            			intent = new Intent();
            			intent.setClass(this, GoodsDetailActivity.class);
            			intent.putExtra("id", sale.goods.id);
            			startActivity(intent);
            	}
            	break;
            case R.id.promotion_detail_entershop_include:
            	// Shop entry uses the shop id and name from the loaded promotion, while the
            	// complaint branch uses shopId from the starting intent.
            	if(sale != null){
            		intent = new Intent();
            		intent.setClass(this, ShopDetailActivity.class);
            		intent.putExtra("id", sale.shopId);
            		intent.putExtra("name", sale.shopName);
            		startActivity(intent);
            	}
            	break;
            case R.id.empty_refresh_iv: //重试
            	// Retry re-queries only when the inherited conncetState reports a connection;
            	// otherwise a network error toast is shown.
            	if(conncetState){
            		queryData();
            	}else {
					ToastUtil.showToast(this, "网络错误!", false);
				}
            	break;
            case R.id.shopdetail_complaint_include:
                Intent complaintIntent = new Intent();
                // Complaints also need a stored auth code. The complaint screen gets the intent's
                // shop id under the key shopid and request code 1017, which onActivityResult sends
                // to its default branch; the login fallback uses 1003, as collecting does.
                String authCode1 = xmlDB.getKeyStringValue("authCode", null);
                if (authCode1 != null && authCode1.length() != 0) {
                    complaintIntent.setClass(this, AddComplaintActivity.class);
                    complaintIntent.putExtra("shopid", this.shopId);
                    startActivityForResult(complaintIntent, 1017);
                } else {
                    complaintIntent.setClass(this, LoginActivity.class);
                    startActivityForResult(complaintIntent, 1003);
                }

                break;
            default:
                break;
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_detail);
		// Views must be injected before initParams and initView run, and initParams must set id,
		// shopId and promotionDetailControl before queryData uses them.
		ViewUtils.inject(this);
		initParams();
		initView();
		queryData();
		//百度统计
        BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[10],getResources().getStringArray(R.array.bd_statistic_name_arr)[10]);
	}
	
	@Override
	protected void initParams() {
		// A missing id or shopid extra leaves the field null, which later makes queryData show a
		// data error instead of sending a request.
		if(getIntent() != null){
			id = getIntent().getStringExtra("id");
			shopId = getIntent().getStringExtra("shopid");
			shopName = getIntent().getStringExtra("name");
			type = getIntent().getIntExtra("type", 0);
			isEnterShop = getIntent().getBooleanExtra("isEnterShop", false);
		}
		bmpHelper = BitmapHelper.getInstance(getApplicationContext());
		promotionDetailControl = new PromotionDetailControl(this);
	}

	@Override
	protected void initView() {
		if(shopName != null){
			title_name_tv.setText(shopName);
		}
		TextViewLinkUtil textUtil = new TextViewLinkUtil();
		SpannableString erweimaCode = new SpannableString("向商家出示，扫二维码得积分");
		textUtil.getUnderlineSpan(erweimaCode, 0, erweimaCode.length());
		promotion_erweima_code_tv.setText(erweimaCode);
		// With isEnterShop, the included row gets the shop-entry label, title colour and icon;
		// otherwise the row and its divider are hidden.
		if(isEnterShop){
			TextView enter_shop_tv = (TextView)promotion_detail_entershop_include.findViewById(R.id.item_basic_name_tv);
			ImageView enter_shop_iv = (ImageView)promotion_detail_entershop_include.findViewById(R.id.item_basic_iv);
			enter_shop_tv.setTextColor(res.getColor(R.color.title));
			enter_shop_tv.setText("进入该店铺");
			enter_shop_iv.setBackgroundResource(R.drawable.icon_enter_shop_iv);
		}else {
			promotion_detail_entershop_include.setVisibility(View.GONE);
			promotion_detail_entershop_line_v.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		// The image view is cleared before bmp is recycled, so the view no longer refers to a
		// recycled bitmap. The controls are then released and nulled, and sale becomes null.
		promotion_detail_code_iv.setImageBitmap(null);
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			bmp = null;
		}
		id = null;
		shopName = null;
		shopId = null;
		if(promotionDetailControl != null){
			promotionDetailControl.destory();
			promotionDetailControl = null;
		}
		sale = null;
		requestCollect = null;
		if(collectOperateControl != null){
			collectOperateControl.destory();
			collectOperateControl = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:  //登录返回
			// Only login returns are handled. Result 2001 re-runs queryData, so the detail reloads
			// with the user id included.
			if(resultCode == 2001){
				queryData(); //登录后重新查询
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getPromotion(ResultSalesBean data) {
		cancle_prossdialog();
		// The empty view is hidden and the content drawn only when status is 1 and the response
		// holds a promotion. An error status or a null response only shows a toast, leaving
		// empty_include as it was.
		if(data != null){
			if(data.status == 1){
				sale = data.returnSingleObject;
				if(sale != null){
					empty_include.setVisibility(View.GONE);
					setView();
				}
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	
	RequestDetailBean requestDetailBean;
	void queryData(){
		// The request bean is reused across queries. optionUserId gets the stored user id only
		// while an auth code exists and is cleared otherwise, so a reused bean never keeps the id
		// from an earlier logged-in query.
		if(requestDetailBean == null){
			requestDetailBean = new RequestDetailBean();
		}
		requestDetailBean.id = id;
		requestDetailBean.shopId = shopId;
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if(authCode != null && authCode.length() > 0){
			requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid", null);
		}else {
			requestDetailBean.optionUserId = null;
		}
		// Both id and shopId are required. The progress dialog shown here is dismissed in
		// getPromotion.
		if(requestDetailBean.id != null && requestDetailBean.shopId != null){
			show_prossdialog("加载中...");
			promotionDetailControl.requestPromotionDetail(requestDetailBean);
		}else {
			ToastUtil.showToast(this, "数据错误！", false);
		}
	}
	
	@SuppressLint("NewApi")
	void setView(){
		// Assumes sale is non-null; its only caller, getPromotion, guarantees that.
		promotion_detail_content_sc.setVisibility(View.VISIBLE);
		if(sale.picPath != null && sale.picPath.length() > 0){
			discount_image_iv.setVisibility(View.VISIBLE);
			discount_image_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			discount_image_iv.setImageResource(R.drawable.icon_empty);
			bmpHelper.display(discount_image_iv, sale.picPath, callBack);
		}else{
			discount_image_iv.setVisibility(View.GONE);
		}
		// A reachPromotion of 1 hides the single-goods row. Any other value hides the whole-store
		// row and fills in the goods name when present.
		if(sale.reachPromotion == 1){ //全场活动
			promotion_detail_single_goods_tablerow.setVisibility(View.GONE);
		}else { //单品活动
			promotion_detail_scale_all_tablerow.setVisibility(View.GONE);
			if(sale.goods != null && sale.goods.goodsName != null){
				promotion_detail_single_goods_name_tv.setText(sale.goods.goodsName);//优惠商品
			}
		}
		// Type 1 shows the normalised discount followed by 折. Type 2 normalises both amounts and
		// shows 满{consume}元减{derate}元. Type 4 hides the goods rows and their dividers. Other types
		// leave the summary untouched.
		switch (sale.type) {
		case 1: //折扣
			if(sale.discount != null){
				sale.discount = CommonUtil.checkPriceDecimalPoint(sale.discount);
				promotion_detail_summary_ctv.setText(new StringBuilder(String.valueOf(sale.discount)).append("折").toString());
			}else{
				promotion_detail_summary_ctv.setText("");
			}
			break;
		case 2://满减
			sale.consume = CommonUtil.checkPriceDecimalPoint(sale.consume);
			sale.derate = CommonUtil.checkPriceDecimalPoint(sale.derate);
			promotion_detail_summary_ctv.setText(new StringBuilder().append("满").append(sale.consume).append("元减").append(sale.derate).append("元").toString());
			break;
		case 4:
			promotion_detail_single_goods_tablerow.setVisibility(View.GONE);
			promotion_discount_goods_tablerow.setVisibility(View.GONE);
			promotion_detail_single_goods_name_line.setVisibility(View.GONE);
			promotion_discount_goods_tablerow_line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		StringBuilder sb = new StringBuilder();
		// Time text is either 全天 or start~end, with a null side left out. If both times are null
		// only ~ would remain, so the length-1 check empties the builder. For example, start 09:00
		// with end null gives 09:00~.
		if(sale.activeTimeType == 1){ //全天
			sb.append("全天");
		}else { //分时段
			if(sale.activeTimeStart != null){
				sb.append(sale.activeTimeStart);
			}
			sb.append("~");
			if(sale.activeTimeEnd != null){
				sb.append(sale.activeTimeEnd);
			}
			if(sb.length() == 1){
				sb.delete(0, sb.length());
			}
		}
		// When either date is present, a second line start~end is appended, again leaving out a
		// null side. So an emptied time part gives a text that begins with a newline.
		if(sale.activeDateStart != null || sale.activeDateEnd != null){
			sb.append('\n');
			if(sale.activeDateStart != null){
				sb.append(sale.activeDateStart);
			}
			sb.append("~");
			if(sale.activeDateEnd != null){
				sb.append(sale.activeDateEnd);
			}
		}
		promotion_detail_time_tv.setText(sb.toString());//活动时间
		sb.delete(0, sb.length()); //清空sb
		// Without a remark, the whole description block and its divider are hidden.
		if(sale.remark != null && sale.remark.length() > 0){
			promotion_detail_distribute_ctv.setText(sale.remark);
		}else {
			promotion_detail_describtion_rl.setVisibility(View.GONE);
			promotion_detail_describtion_line.setVisibility(View.GONE);
		}
    	// The QR side length is the QR_CODE_WIDTH dimension passed through dip2px. The payload is
    	// the JSON of a QRCodePromotionBean with the intent's id and shopId, plus the user id only
    	// when logged in.
    	int width = ViewUtil.dip2px(this, res.getDimension(R.dimen.QR_CODE_WIDTH));
    	QRCodePromotionBean qrCode = new QRCodePromotionBean();
    	qrCode.couponType = "2";
    	qrCode.couponId = id;
    	qrCode.shopId = shopId;
    	String authCode = xmlDB.getKeyStringValue("authCode", null); //已登录时加入用户id
		if(authCode != null && authCode.length() > 0){
    				qrCode.userId = xmlDB.getKeyStringValue("userid", null);
		}
    	String data = GsonHelper.getGson().toJson(qrCode);
    	try {
			// Encoding runs before the old bitmap is released, so if it throws
			// UnsupportedEncodingException the previous QR image stays on screen. Otherwise the
			// view is cleared, the old bitmap recycled, and a new width-by-width image shown if
			// creation returns one.
			data = Base64.encode(data);
			promotion_detail_code_iv.setImageBitmap(null);
			if(bmp != null && !bmp.isRecycled()){
    			bmp.recycle();
    			bmp = null;
    		}
			bmp = QRCodeUtil.createQRCodeImage(data, width, width);
			if(bmp != null){
				promotion_detail_code_iv.setImageBitmap(bmp);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The collect icon mirrors isCollection; getResultStringData updates both together after a
		// change.
		if(sale.isCollection == 1){//已经收藏
			title_more_collect_iv.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		}else{
			title_more_collect_iv.setBackgroundResource(R.drawable.icon_collect_new_iv);
		}
        if(sale.name != null){
            promotion_detail_name_ctv.setText(sale.name);
        }
	}
	
	/**
	 * Collect toggle state: requestCollect and collectOperateControl are created lazily in
	 * collect, isAddCollect records which request is pending, and isCollectOperate becomes true
	 * after any successful change.
	 */
	RequestCollectBean requestCollect;
	CollectOperateControl collectOperateControl;
	boolean isAddCollect;
	boolean isCollectOperate = false;
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data != null){
			// On status 1, the local isCollection and the icon flip according to isAddCollect
			// without reloading the promotion. Failures only show a toast and leave both
			// unchanged.
			if(data.status == 1){
				isCollectOperate = true;
				if(isAddCollect){
					ToastUtil.showToast(this, "收藏成功", false);
					sale.isCollection = 1;
					title_more_collect_iv.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				}else {
					ToastUtil.showToast(this, "取消收藏成功", false);
					sale.isCollection = 0;
					title_more_collect_iv.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			}else {
				ToastUtil.showToast(this,data.errorMsg , false);
			}
		}else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * Fills the reused request with the promotion id and the stored user id. Adding sets
	 * targetType to 5 and deleting clears it to null; both pass the stored auth code. Nothing is
	 * sent when sale is null.
	 */
	void collect(boolean collect){
		isAddCollect = collect;
		if(sale != null){
			if(collectOperateControl == null){
				collectOperateControl = new CollectOperateControl(this);
			}
			if(requestCollect == null){
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = sale.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if(collect){
				requestCollect.targetType = "5";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
			}else {
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
		}
	}
	
	@Override
	public void exitFunction() {
		// Result 2001 tells the caller the collection state changed; it is the same code this
		// screen expects back from a successful login.
		if(isCollectOperate){
			setResult(2001);
		}
		super.exitFunction();
	}
}
