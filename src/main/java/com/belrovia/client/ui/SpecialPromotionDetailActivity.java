/*
 * Shows one special promotion fetched by id and lets the user collect it, share it, call its
 * phone, search its shops and get a deal code. onCreate binds the views, reads the id and city id
 * from the launching intent, builds the image pager and sends the detail request;
 * getSpecialPromotion stores the result in specailPromotion and setView fills every section from
 * it. The collect and deal-code requests both answer through getResultStringData, so requestType
 * must be set before either is sent to pick the right branch. Actions that need a login open the
 * login screen with request code 1003 and re-query on a 2001 result, and leaving after a
 * successful collect change sets result 2001.
 */
package com.belrovia.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.adapters.ActivityImageListAdapter;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.GetDealCodeControl;
import com.belrovia.client.controls.SpecialPromotionDetailControl;
import com.belrovia.client.interfaces.ResultSpecialPromotionInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.request.RequestGetDealCodeBean;
import com.belrovia.client.result.ResultSpecailPromotionBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

public class SpecialPromotionDetailActivity extends BaseActivity implements ResultSpecialPromotionInterface,ResultStringInterface{
	@ViewInject(R.id.indicator) CirclePageIndicator indicator;
	@ViewInject(R.id.specialpromotion_detail_show_shopaddress_line) View specialpromotion_detail_show_shopaddress_line;
	@ViewInject(R.id.specialpromotion_detail_show_shopaddress_ll) RelativeLayout specialpromotion_detail_show_shopaddress_ll;
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_rl)RelativeLayout specialpromotion_detail_search_shopaddress_rl;
	CopyTextView phone_ctv;
	ImageView phone_icon_iv;
	TextView address_tv;
	ImageView address_icon_iv;
	SpecialPromotionDetailControl specialPromotionDetailControl;
	RequestDetailBean requestDetailBean;
	@ViewInject(R.id.viewpager) HackyViewPager viewpager;
	BitmapDisplayConfig	bmpConfig;
	ActivityImageListAdapter imagesAdapter;
	/**
	 * Holds the last loaded promotion; it stays null until a successful detail response, which is
	 * why the click handlers check it first, and collect responses write the new collection state
	 * back into it.
	 */
	SpecialPromotionBean specailPromotion;
	@ViewInject(R.id.title_more_share_btn) ImageView title_more_share_btn;
	@ViewInject(R.id.title_more_collect_btn) ImageView title_more_collect_btn;
	@ViewInject(R.id.specialpromotion_detail_sc) ScrollView specialpromotion_detail_sc;
	@ViewInject(R.id.specialpromotion_detail_name_ctv) CopyTextView specialpromotion_detail_name_ctv;
	@ViewInject(R.id.specialpromotion_detail_phone_v)View specialpromotion_detail_phone_v;
	@ViewInject(R.id.shop_address_line)View shop_address_line;
	@ViewInject(R.id.specialpromotion_detail_nowprice_tv) TextView specialpromotion_detail_nowprice_tv;
	@ViewInject(R.id.specialpromotion_detail_oldprice_tv) TextView specialpromotion_detail_oldprice_tv;
	@ViewInject(R.id.specialpromotion_detail_activity_time_tv) TextView specialpromotion_detail_activity_time_tv;
	@ViewInject(R.id.specialpromotion_detail_activity_number_tv)TextView specialpromotion_detail_activity_number_tv;
	@ViewInject(R.id.specialpromotion_detail_phone_include) RelativeLayout specialpromotion_detail_phone_include;
	@ViewInject(R.id.specialpromotion_detail_activity_content_ctv)CopyTextView specialpromotion_detail_activity_content_ctv;
	@ViewInject(R.id.shop_address_ctv)CopyTextView shop_address_ctv;
	@ViewInject(R.id.shop_show_address_iv)ImageView shop_show_address_iv;
	@ViewInject(R.id.shop_show_address_tv)TextView shop_show_address_tv;
	@ViewInject(R.id.specialpromotion_detail_get_dealcode_rl) RelativeLayout specialpromotion_detail_get_dealcode_rl;
	@ViewInject(R.id.specialpromotion_detail_get_dealcode_btn) Button specialpromotion_detail_get_dealcode_btn;
	
	//get dealcode
	GetDealCodeControl getDealCodeControl;
	
	/**
	 * True while the participating-shop address is collapsed; each tap on the show-shop row flips
	 * it together with the visibility of the address text and its divider.
	 */
	boolean isShowShop=true;
	/**
	 * May stay null when the intent has no city extra; the shop-search click then fills it from
	 * stored preferences before use.
	 */
	String cityId;
	String id;
	
	//图片加载回调：成功裁剪显示，失败显示默认图
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
		// The scale type is set on every outcome, so a container that once showed the stretched
		// placeholder is cropped again after a later successful load.
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: fields must be injected before initView uses them, initParams must set id
		// before queryData builds the request, and initView must create the adapter before the
		// response reaches setView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialpromotion_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		queryData();
		// Uses entry 6 of two parallel resource arrays, so the id and name arrays must stay
		// aligned by index.
		BdStatistics.logEvent(application.getBdStatistics()
				, getResources().getStringArray(R.array.bd_statistic_id_arr)[6]
				, getResources().getStringArray(R.array.bd_statistic_name_arr)[6]);
	}
	@ViewInject(R.id.empty_include)LinearLayout empty_include;
	/**
	 * Reuses one control and one request bean across refreshes and login returns, so every field
	 * of the bean is rewritten on each call.
	 */
	private void queryData() {
		if(specialPromotionDetailControl == null)specialPromotionDetailControl = new SpecialPromotionDetailControl(this);
		if(requestDetailBean == null)requestDetailBean = new RequestDetailBean();
		requestDetailBean.id = id;
		//获取登陆userid
		String authCode = xmlDB.getKeyStringValue("authCode",null);
		// The user id is attached only while a non-empty auth code is stored; otherwise it is
		// reset to null so the reused bean cannot keep an id from an earlier call.
		if(authCode!=null&&authCode.length()>0){
			requestDetailBean.optionUserId= xmlDB.getKeyStringValue("userid",null);
		}else{
			requestDetailBean.optionUserId = null;
		}
			// The progress dialog opened here is closed in getSpecialPromotion whatever the
			// outcome.
			show_prossdialog("加载中...");
			specialPromotionDetailControl.requestSpecialPromotionDetail(requestDetailBean);
	}

	@Override
	protected void initParams() {
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
		// id and cityId stay null when the extras are absent; queryData still sends the request
		// with that null id.
		if(getIntent()!=null){
			id = getIntent().getStringExtra("id");
			cityId = getIntent().getStringExtra("cityid");
		}
	}


	@Override
	protected void initView() {
		// The phone number view lives inside the included phone layout, so it is looked up there
		// rather than injected.
		phone_ctv = (CopyTextView) specialpromotion_detail_phone_include.findViewById(R.id.specialpromotion_detail_phonenumber_ctv);
		imagesAdapter = new ActivityImageListAdapter(this);
		viewpager.setAdapter(imagesAdapter);
		// The indicator reads its pages from the pager's adapter, so the adapter is set first; the
		// image paths arrive later through setPathList in setView.
		indicator.setViewPager(viewpager);
	}

	/**
	 * One handler for every control listed in the annotation, dispatched on the view id.
	 */
	@OnClick({R.id.title_more_collect_btn,R.id.title_back_btn,R.id.title_more_share_btn,R.id.specialpromotion_detail_search_shopaddress_rl
		,R.id.specialpromotion_detail_show_shopaddress_ll,R.id.specialpromotion_detail_phone_include,R.id.specialpromotion_detail_get_dealcode_btn
		,R.id.empty_refresh_iv})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.title_more_collect_btn:
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			// Without a stored auth code the login screen opens instead; otherwise the direction
			// comes from the current state, e.g. isCollection 1 calls collect(false) to remove it
			// and any other value calls collect(true).
			if(authCode==null||authCode.length()<=0){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			}else{
				if(specailPromotion==null){
					ToastUtil.showToast(this, "数据错误！", false);return;
				}
				collect(specailPromotion.isCollection==1?false:true);
			}
			break;
		case R.id.title_more_share_btn:
			// Sharing needs a loaded promotion whose id is longer than three characters; otherwise
			// a toast is shown and no share screen starts.
			if(specailPromotion==null||specailPromotion.id==null||specailPromotion.id.length()<=3){
				ToastUtil.showToast(this, "暂无特惠信息", false);return;
			}
			// picPath falls back to an empty string, so the share screen receives a non-null image
			// path.
			String imagePath ="";
			if(specailPromotion.picPath!=null&&specailPromotion.picPath.length()>0){
				imagePath = specailPromotion.picPath;
			}
			shareContent = specailPromotion.name;
			shareImagePath = imagePath;
			shareUrl = HttpHelper.getInstance().getShareSpecialPromotionUrl(specailPromotion.id);
			Intent shareActivityIntent = new Intent(this, ShareSelect2Activity.class);
			shareActivityIntent.putExtra("imagePath", imagePath);
			shareActivityIntent.putExtra("content", shareContent);
			shareActivityIntent.putExtra("url", shareUrl);
			startActivity(shareActivityIntent);
			break;
			
		case R.id.title_back_btn:
			exitFunction();
			return;
			
		case R.id.specialpromotion_detail_get_dealcode_btn:
			//登录状态
			String authCode2 = xmlDB.getKeyStringValue("authCode", null);
			// TextUtils.isEmpty treats both a null and an empty auth code as logged out, matching
			// the collect check.
			if(TextUtils.isEmpty(authCode2)){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 1003);break;
			}else{
				if(getDealCodeControl==null)getDealCodeControl= new GetDealCodeControl(this);
				RequestGetDealCodeBean request = new RequestGetDealCodeBean();
				request.targetType = 4;
				request.targetId = specailPromotion.id;
				request.userId = xmlDB.getKeyStringValue("userid", null);
				// requestType 1 makes the shared result callback take the deal-code branch.
				requestType=1;
				show_prossdialog("");
				getDealCodeControl.requestGetDealCode(request, authCode2);
			}
			break;
			
		case R.id.specialpromotion_detail_phone_include:
			// Numbers of four characters or fewer are ignored; the dialog items are the number
			// with every dash removed, e.g. 12-3456 becomes 123456, followed by a cancel entry
			// that must stay last.
			if(specailPromotion==null||specailPromotion.phone==null||specailPromotion.phone.length()<=4)break;
			if(specailPromotion.phone.indexOf("-")!=-1){
				phoneArr=new String[]{specailPromotion.phone.replace("-",""),"取消"};
			}else{
				phoneArr=new String[]{specailPromotion.phone,"取消"};
			}
			showPhoneDialog(this);
			break;
	
		case R.id.specialpromotion_detail_show_shopaddress_ll:
			// Expanding shows the address text and its divider and switches the label and icon;
			// collapsing reverses all four.
			if(isShowShop){
				isShowShop=false;
				shop_address_ctv.setVisibility(View.VISIBLE);
				shop_address_line.setVisibility(View.VISIBLE);
				shop_show_address_tv.setText("收起门店显示");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_not_show_iv);
			}else{
				isShowShop=true;
				shop_address_ctv.setVisibility(View.GONE);
				shop_address_line.setVisibility(View.GONE);
				shop_show_address_tv.setText("显示参与门店");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_show_iv);
			}
			break;
			
		case R.id.specialpromotion_detail_search_shopaddress_rl:
			// Falls back to the stored city id, then to the default city resource; the search
			// screen opens only with a loaded promotion and a non-empty search value.
			if(cityId==null)cityId = xmlDB.getKeyStringValue("cityid", res.getString(R.string.default_city_id));
			if(specailPromotion==null||specailPromotion.searchValue==null||specailPromotion.searchValue.length()<=0||cityId==null){
				ToastUtil.showToast(this, "数据错误！", false);return;
			}
			Intent intet = new Intent(this,SearchShopsActivity.class);
			intet.putExtra("name", specailPromotion.searchValue);
			intet.putExtra("cityid", cityId);
			startActivity(intet);
			break;
			
		case R.id.empty_refresh_iv:
			// conncetState comes from the base activity; a refresh is attempted only while it is
			// true, otherwise a toast is shown.
			if(conncetState){
				queryData();
			}else{
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both login launches use request code 1003; a 2001 result re-runs queryData, so the
		// reloaded promotion is requested with the user id and brings fresh collect and deal-code
		// state.
		switch (requestCode) {
		case 1003:
			if(resultCode == 2001){
				//重新请求数据
				 queryData();
			}
			break;
		}
	}
	@Override
	public void destoryRes() {
		super.destoryRes();
	}
	/**
	 * Closes the dialog from queryData, then handles three outcomes: status 1 with an object hides
	 * the empty view and fills the screen, another status toasts the server message, and a null
	 * response toasts a generic error; status 1 with a null object changes nothing.
	 */
	@Override
	public void getSpecialPromotion(ResultSpecailPromotionBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				specailPromotion = data.returnSingleObject;
				if(specailPromotion!=null){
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
	/**
	 * Called only with a non-null specailPromotion; reveals the scroll content, then fills each
	 * section and hides rows whose data is missing.
	 */
	private void setView(){
		specialpromotion_detail_sc.setVisibility(View.VISIBLE);
		//轮播图
		 if(specailPromotion.pics!=null&&specailPromotion.pics.size()>0){
			 // With no pictures the pager gets the empty placeholder as its background instead of
			 // pages.
			 imagesAdapter.setPathList(specailPromotion.pics);
		 }else{
			 viewpager.setBackgroundResource(R.drawable.icon_big_empty);
		 }
		//名字
		 if(specailPromotion.name!=null){
			 specialpromotion_detail_name_ctv.setText(specailPromotion.name);

		 }
		//现价
		 if(specailPromotion.nowPrice!=null){
			 // The returned price is written back into the bean, so later reads see the same
			 // formatted value; the old price below is handled the same way.
			 specailPromotion.nowPrice = CommonUtil.checkPriceDecimalPoint(specailPromotion.nowPrice);
			 specialpromotion_detail_nowprice_tv.setText("￥"+specailPromotion.nowPrice);
            }
		 TextViewLinkUtil textUtil = new TextViewLinkUtil();
		//市价
		 if(specailPromotion.oldPrice!=null){
			 specailPromotion.oldPrice = CommonUtil.checkPriceDecimalPoint(specailPromotion.oldPrice);
			 SpannableString spannable = new SpannableString("市价："+specailPromotion.oldPrice);
			 // The strikethrough spans the whole string, so the label is struck through together
			 // with the price.
			 textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
			 specialpromotion_detail_oldprice_tv.setText(spannable);
		 }
		//活动日期
		 if(specailPromotion.startDate!=null||specailPromotion.endDate!=null){
			 // Shown when either date exists; a missing side becomes empty, so a promotion with
			 // only an end date E reads as the label, "~" and E.
			 specialpromotion_detail_activity_time_tv.setText(new StringBuilder().append("活动时间：").append(specailPromotion.startDate==null?"":specailPromotion.startDate)
					 .append("~").append(specailPromotion.endDate==null?"":specailPromotion.endDate).toString());
		 }
		//限量多少
		 if(specailPromotion.goodsNumType==1){//不限量
			 specialpromotion_detail_activity_number_tv.setVisibility(View.GONE);
		 }else{
			 specialpromotion_detail_activity_number_tv.setText(new StringBuilder().
					 append("限量").append(specailPromotion.goodsNum==null?"":specailPromotion.goodsNum)
					 .append("份").toString());
		 }
		//活动内容
		 if(specailPromotion.remark!=null&&specailPromotion.remark.length()>0){
			 specialpromotion_detail_activity_content_ctv.setText(specailPromotion.remark);
		 }else{
			 specialpromotion_detail_activity_content_ctv.setText("无");
		 }
		//电话
		 if(specailPromotion.phone!=null&&specailPromotion.phone.length()>0){
			 phone_ctv.setText(specailPromotion.phone);
		 }else{
			 // Both the phone row and its divider are hidden, so the gap disappears too.
			 specialpromotion_detail_phone_include.setVisibility(View.GONE);
			 specialpromotion_detail_phone_v.setVisibility(View.GONE);
		 }
		//地址
		 if(specailPromotion.address!=null&&specailPromotion.address.length()>0){
			 specialpromotion_detail_show_shopaddress_ll.setVisibility(View.VISIBLE);
			 shop_address_ctv.setText(specailPromotion.address);
		 }else{
			 // Hiding the toggle row also hides its separator; isShowShop keeps its value.
			 specialpromotion_detail_show_shopaddress_ll.setVisibility(View.GONE);
			 specialpromotion_detail_show_shopaddress_line.setVisibility(View.GONE);
		 }
		 
		 // The search row is shown only with a non-empty search value; the click handler repeats
		 // this check before starting the search.
		 if(specailPromotion!=null&&specailPromotion.searchValue!=null&&specailPromotion.searchValue.length()>0){
			 specialpromotion_detail_search_shopaddress_rl.setVisibility(View.VISIBLE);
		}else{
			specialpromotion_detail_search_shopaddress_rl.setVisibility(View.GONE);
		} 
		//收藏状态
		 if(specailPromotion.isCollection==1){
			 title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		 }else{
			 title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
		 }
		//去兑换码
		 if(specailPromotion.isUseDealCode==1){
			 specialpromotion_detail_get_dealcode_rl.setVisibility(View.VISIBLE);
			 if(specailPromotion.dealCode!=null){
				 if(specailPromotion.dealCode.isUsed==1){
					 setGetCheckCode(null, 2);
				 }else{
					 setGetCheckCode(specailPromotion.dealCode.dealCode, 1); 
				 }
			 }else{
				 setGetCheckCode(null, 0);
			 }
		 }
		 
	}
	
	
	
	/**
	 * Filled by the phone click just before the dialog is built; the last entry is the cancel
	 * item.
	 */
	String[] phoneArr = null;
	Dialog phoneDialog = null;
	/**
	 * Builds a new dialog from phoneArr on each call and keeps it in phoneDialog so the item
	 * listener can dismiss it.
	 */
	void showPhoneDialog(Context context){
		if(phoneArr!=null){
			phoneDialog = new AlertDialog.Builder(context).setTitle("拨打电话").setItems((String[]) phoneArr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Every item except the last opens the dialer with that number filled in
					// through ACTION_DIAL, which does not place the call itself; the last item
					// only dismisses.
					if(which<phoneArr.length-1){
						//拨打电话
						Intent callintent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneArr[which]));
						startActivity(callintent);
					}
					phoneDialog.dismiss();
				}
			}).create();
			phoneDialog.show();
		}
	}
	
	/**
	 * Set just before the share screen starts, from the promotion name, image path and share url.
	 */
	String shareContent,shareImagePath,shareUrl;
	
	//收藏参数
	RequestCollectBean requestCollect;
	CollectOperateControl collectOperateControl;
	/**
	 * Records the direction of the pending collect request so the response can choose its message,
	 * state and icon.
	 */
	boolean isAddCollect;
	//0收藏，1取兑换码
	int requestType;
	
	/**
	 * Shared callback for collect and deal-code responses; it closes the progress dialog, then
	 * routes on requestType, and any non-1 status or null response only shows a toast.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				//收藏
				if(requestType==0){
					// Once set by a successful collect change, exitFunction returns 2001.
					isCollectOperate = true;
					if(isAddCollect){
						ToastUtil.showToast(this, "收藏成功", false);
						specailPromotion.isCollection = 1;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
					}else{
						ToastUtil.showToast(this, "取消收藏成功", false);
						specailPromotion.isCollection = 0;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
					}
				}
				//兑换码
				else{
					// A successful deal-code response shows the returned code in state 1.
					setGetCheckCode(data.returnSingleObject, 1);
				}
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	/**
	 * Never reset after it turns true, so one successful change is enough for the 2001 result.
	 */
	boolean isCollectOperate = false;
	/**
	 * A true flag adds the promotion to the collection and false removes it; isAddCollect is set
	 * before the null check.
	 */
	void collect(boolean flag){
		isAddCollect = flag;
		if(specailPromotion==null)return;
		if(collectOperateControl == null)collectOperateControl = new CollectOperateControl(this);
		if(requestCollect == null)requestCollect = new RequestCollectBean();
		requestCollect.targetId = specailPromotion.id;
		requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		// requestType 0 makes the shared result callback take the collect branch.
		requestType = 0;
		show_prossdialog("");
		if(flag)
		{
			//添加收藏
			requestCollect.targetType="3";
			// Only the add request carries targetType "3".
			collectOperateControl.requestAddCollect(requestCollect, authCode);
		}else{
			//取消收藏
			requestCollect.targetType=null;
			// The request bean is reused, so targetType is cleared here to keep an earlier add's
			// value out of the delete request.
			collectOperateControl.requestDeleteCollect(requestCollect, authCode);
		}
	}
	//重写返回
	@Override
	public void exitFunction() {
		// Sets result 2001 before delegating to the base exit whenever a collect change succeeded,
		// so the caller can react to the changed collect state.
		if(isCollectOperate){
			setResult(2001);
		}
		super.exitFunction();		
	}
	
	//0:默认，1：兑换码，2：获取新兑换码
	void setGetCheckCode(String number,int state){
		// State 2 uses the smaller text size; states 0 and 2 show white fixed labels, state 1
		// shows the given code in the title color on its own background, and any other state
		// leaves the button unchanged.
		switch (state) {
		case 0:
			specialpromotion_detail_get_dealcode_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			specialpromotion_detail_get_dealcode_btn.setTextColor(res.getColor(R.color.white));
			specialpromotion_detail_get_dealcode_btn.setText(R.string.get_specail_promotion_checkcode);
			specialpromotion_detail_get_dealcode_btn.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
			break;
		case 1:
			specialpromotion_detail_get_dealcode_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			specialpromotion_detail_get_dealcode_btn.setTextColor(res.getColor(R.color.title_bg_color));
			specialpromotion_detail_get_dealcode_btn.setText(number);
			specialpromotion_detail_get_dealcode_btn.setBackgroundResource(R.drawable.bg_btn_red_rounded);
			break;
		case 2:
			specialpromotion_detail_get_dealcode_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_small_size));
			specialpromotion_detail_get_dealcode_btn.setTextColor(res.getColor(R.color.white));
			specialpromotion_detail_get_dealcode_btn.setText(R.string.get_checkcode_again);
			specialpromotion_detail_get_dealcode_btn.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
			break;
		}
	}
	
}
