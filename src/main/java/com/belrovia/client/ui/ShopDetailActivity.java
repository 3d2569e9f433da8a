/*
 * Shows one shop's detail screen, which it fetches in two network stages through
 * ShopDetailControl. loadData(true) requests the basic info, and getShopDetail stores the reply in
 * the shop field, renders it with setBasicView, then calls loadData(false) for the expanded info.
 * The expanded reply is merged into that same shop object and rendered by setExpandView. Taps are
 * routed through btnClick and the itemClick listener to other screens, and onActivityResult
 * reloads one or both stages depending on the request code, the result code and whether the stored
 * authCode changed. Collecting goes through CollectOperateControl, whose reply in
 * getResultStringData updates shop.isCollection and the title icon.
 */
package com.belrovia.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.dalmeto.widget.NoScrollGridView;
import com.dalmeto.widget.NoScrollListView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.GridShopDetailGoodsAdapter;
import com.belrovia.client.adapters.ListShopDetailBankAdapter;
import com.belrovia.client.adapters.ListShopDetailPromotionsAdapter;
import com.belrovia.client.adapters.ShopDetailShopCommentListAdapter;
import com.belrovia.client.adapters.ShopDetailShopWorkerListAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.SalesBean;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.ShopDetailControl;
import com.belrovia.client.interfaces.ResultShopDetailInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultShopDetailBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 店铺详情页
 */
public class ShopDetailActivity extends BaseActivity implements ResultShopDetailInterface ,ResultStringInterface{
	
	/**
	 * The recruitment row is an included layout that is injected as a whole; its inner label and
	 * icon, recruit_tv and recruit_iv, are not injected and stay null until initView looks them up
	 * inside it.
	 */
	@ViewInject(R.id.shopdetail_recruit_include)
	RelativeLayout shopdetail_recruit_include;
	TextView recruit_tv;
	ImageView recruit_iv;
	
	//-------------------------------基础信息-------------------------------
	@ViewInject(R.id.shopdetail_sc)
	ScrollView shopdetail_sc;
	
	
	@ViewInject(R.id.item_band_story_tr)
	TableRow item_band_story_tr;
	@ViewInject(R.id.item_band_story_tv)
	TextView item_band_story_tv;
	
	@ViewInject(R.id.item_band_story_line)
	View item_band_story_line;
	
	
	@ViewInject(R.id.item_basic_address_tr)
	TableRow item_basic_address_tr;
	@ViewInject(R.id.item_basic_address_ctv)
	CopyTextView item_basic_address_ctv;
	@ViewInject(R.id.item_basic_address_line)
	View item_basic_address_line;
	
	@ViewInject(R.id.item_basic_market_tr)
	TableRow item_basic_market_tr;
	@ViewInject(R.id.item_basic_market_tv)
	TextView item_basic_market_tv;
	@ViewInject(R.id.item_basic_market_line)
	View item_basic_market_line;
	
	@ViewInject(R.id.item_basic_phone_tr)
	TableRow item_basic_phone_tr;
	@ViewInject(R.id.item_basic_phone_ctv)
	CopyTextView item_basic_phone_ctv;
	
	@ViewInject(R.id.item_basic_time_tv)
	TextView item_basic_time_tv;
	
	
	@ViewInject(R.id.shopdetail_head_bank_hll)
	LinearLayout shopdetail_head_bank_hll;
	
	@ViewInject(R.id.shopdetail_head_name_ctv)
	CopyTextView shopdetail_head_name_ctv;
	
	@ViewInject(R.id.shopdetail_head_logo_iv)
	ImageView shopdetail_head_logo_iv;
	
	@ViewInject(R.id.shopdetail_head_logo_tv)
	TextView shopdetail_head_logo_tv;
	
	@ViewInject(R.id.shopdetail_specialoffer_include)
	LinearLayout shopdetail_specialoffer_include;
	@ViewInject(R.id.shopdetail_specialoffer_logo_iv)
	ImageView shopdetail_specialoffer_logo_iv;	
	@ViewInject(R.id.shopdetail_specialoffer_name_tv)
	TextView shopdetail_specialoffer_name_tv;
	@ViewInject(R.id.shopdetail_specialoffer_oldprice_tv)
	TextView shopdetail_specialoffer_oldprice_tv;
	@ViewInject(R.id.shopdetail_specialoffer_price_tv)
	TextView shopdetail_specialoffer_price_tv;
	@ViewInject(R.id.shopdetail_specialoffer_line_v)
	View shopdetail_specialoffer_line_v;
	
	@ViewInject(R.id.shopdetail_bank_nslv)
	NoScrollListView shopdetail_bank_nslv;
	/**
	 * bankMap turns each bank code string in shop.bankList into a tag icon resource. initParams
	 * fills it and only setBasicView reads it, where any code missing from the map still gets a
	 * cell with the unknown-bank icon.
	 */
	ListShopDetailBankAdapter bankAdapter=null;
	HashMap<String, Integer> bankMap=null;
	
	@ViewInject(R.id.shopdetail_specialoffer_nslv)
	NoScrollListView shopdetail_specialoffer_nslv;
	ListShopDetailPromotionsAdapter promotionAdapter;
	
	
	@ViewInject(R.id.shopdetail_order_ll)
	LinearLayout shopdetail_order_ll;
	@ViewInject(R.id.shopdetail_order_phone_ctv)
	CopyTextView shopdetail_order_phone_ctv;
	@ViewInject(R.id.shopdetail_order_line_lv)
	View shopdetail_order_line_lv;
	
	
	//--------------------------------以上基础信息-------------------------------
	
	//-------------------------------扩展信息-------------------------------
	
	@ViewInject(R.id.shopdetail_expand_ll)
	LinearLayout shopdetail_expand_ll;
	
	@ViewInject(R.id.shopdetail_hot_goods_title_tv)
	TextView shopdetail_hot_goods_title_tv;
	@ViewInject(R.id.shopdetail_hot_goods_nsgv)
	NoScrollGridView shopdetail_hot_goods_nsgv;
	GridShopDetailGoodsAdapter hotGoodsAdapter;
	@ViewInject(R.id.shopdetail_hot_goods_line_lv)
	View shopdetail_hot_goods_line_lv;
	
	
	@ViewInject(R.id.shopdetail_new_goods_title_tv)
	TextView shopdetail_new_goods_title_tv;
	@ViewInject(R.id.shopdetail_new_goods_nsgv)
	NoScrollGridView shopdetail_new_goods_nsgv;
	GridShopDetailGoodsAdapter newGoodsAdapter;
	
	
	@ViewInject(R.id.shopdetail_shopworker_comment_rl)
	RelativeLayout shopdetail_shopworker_comment_rl;
	
	@ViewInject(R.id.item_shopwoker_comment_ll)
	LinearLayout item_shopwoker_comment__ll;
	@ViewInject(R.id.item_shopwoker_comment_list)
	NoScrollListView item_shopwoker_comment_list;
	@ViewInject(R.id.item_shopwoker_comment_nodata_iv)
	ImageView item_shopwoker_comment_nodata_iv;
	@ViewInject(R.id.item_shopworker_comment_nodata_v)
	View item_shopworker_comment_nodata_v;
	ShopDetailShopWorkerListAdapter shopDetailShopWorkerListAdapter;
	
	@ViewInject(R.id.shopdetail_shop_comment_rl)
	RelativeLayout shopdetail_shop_comment_rl;
	
	
	@ViewInject(R.id.item_shop_comment_ll)
	LinearLayout item_shop_comment_ll;
	@ViewInject(R.id.item_shop_comment_list)
	NoScrollListView item_shop_comment_list;
	@ViewInject(R.id.item_shop_comment_nodata_iv)
	ImageView item_shop_comment_nodata_iv;
	@ViewInject(R.id.item_shop_comment_nodata_v)
	View item_shop_comment_nodata_v;
	ShopDetailShopCommentListAdapter shopDetailShopCommentListAdapter;
	
	@ViewInject(R.id.shopdetail_go_business_app_ll)
	LinearLayout shopdetail_go_business_app_ll;//前往商家中心的按钮
	//-----------------------------以上扩展信息-------------------------------
	
	boolean isBasic=true;
	/**
	 * isBasic above records the stage of the latest loadData call, so getShopDetail can tell a
	 * basic reply from an expanded one. isCommitRefresh is set after a comment post or a refreshed
	 * comment list, and it makes the next expanded reply request the basic info once more before
	 * being cleared.
	 */
	boolean isCommitRefresh=false;
	
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.title_more_share_btn)
	ImageView title_more_share_btn;
	@ViewInject(R.id.title_more_collect_btn)
	ImageView title_more_collect_btn;
	
	
	/**
	 * request is built on the first loadData and reused for every later call; only optionUserId is
	 * rewritten each time from the stored login state.
	 */
	ShopDetailControl shopDetailControl;
	RequestDetailBean request;
	
	ShopBean shop;
	
	String shopId;
	
	/**
	 * Snapshot of the stored authCode, taken in loadData and in the comment and complaint cases of
	 * btnClick; onActivityResult compares it with the current stored value to detect a login or an
	 * account switch.
	 */
	String authCode;//登录状态
	
	String shopName;
	
	/**
	 * Filled just before the share screen is launched and passed to it as the imagePath, content
	 * and url extras.
	 */
	String shareContent;
	String shareImagePath;
	String shareUrl;
	
	CollectOperateControl collectOperateControl;
	RequestCollectBean requestCollect;
	/**
	 * The add and delete requests both reply through the same getResultStringData callback, so
	 * isAddCollect records which one was sent last, letting the reply set isCollection to the
	 * right value.
	 */
	boolean isAddCollect;
	
	/**
	 * One handler bound by xUtils to every id listed in the annotation, so ViewUtils.inject in
	 * onCreate must run before any tap can reach it. Cases that use startActivityForResult pass
	 * the request codes 1003, 1005, 1007, 1014 and 1017; onActivityResult matches these, except
	 * 1017, to decide what to reload. Several cases check that shop is loaded first, because
	 * before the basic reply arrives shop is null.
	 */
	@OnClick({R.id.title_more_collect_btn,R.id.title_more_share_btn,R.id.title_back_btn,R.id.shopdetail_specialoffer_include,R.id.shopdetail_order_ll,R.id.shopdetail_shopworker_comment_rl
		,R.id.activitydetail_addshop_comment_btn,R.id.shopdetail_shop_comment_rl,R.id.shopdetail_recruit_include,R.id.shopdetail_go_business_app_ll,R.id.empty_refresh_iv
		,R.id.item_band_story_tr,R.id.item_band_story_tv,R.id.item_basic_address_tr,R.id.item_basic_address_ctv,R.id.item_basic_phone_tr,R.id.item_basic_phone_ctv,R.id.shopdetail_head_logo_rl,R.id.shopdetail_complaint_include})
	public void btnClick(View v){
		switch(v.getId()){
		case R.id.title_more_collect_btn:
			//收藏店铺
			String authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode==null||authCode.length()<=0){
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			}else{
				if(shop==null){
					ToastUtil.showToast(this, "数据错误！", false);
				}else{
					// isCollection==1 means the shop is collected now, so the tap asks for the
					// opposite state. shop.isCollection is only changed after the server reports
					// success in getResultStringData.
					if(shop.isCollection==1){
						//当前为收藏，需要取消收藏
						collect(false);
					}else{
						//当前未收藏，需要收藏店铺
						collect(true);
					}
				}
			}
			break;
		case R.id.title_more_share_btn:
			//分享
			if(shop!=null&&shop.id!=null&&shop.id.length()>3){
				String mPath="";
				if(shop.logo!=null&&shop.logo.length()>0){
					mPath=shop.logo;
				}
				shareContent="我发现了一家很特别的店，"+shop.shopName+"，你也来逛逛。";
				shareImagePath=mPath;
				shareUrl=HttpHelper.getInstance().getShareShopUrl(shop.id);
				Intent mIntent=new Intent(this,ShareSelect2Activity.class);
				mIntent.putExtra("imagePath", mPath);
				mIntent.putExtra("content", shareContent);
				mIntent.putExtra("url", shareUrl);
				startActivity(mIntent);
			}else{
				ToastUtil.showToast(this, "暂无店铺信息", false);
			}
			break;
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.shopdetail_specialoffer_include:
			//进入特价详情页
			Intent mi;
			
			// The special offer needs both the shop id and the offer id; the detail screen gets
			// both, with isEnterShop false and the shop name.
			if(shop!=null&&shop.id!=null&&shop.specialOffer!=null&&shop.specialOffer.id!=null){
				mi=new Intent(ShopDetailActivity.this,TodaySaleDetailActivity.class);
				mi.putExtra("shopid", shop.id);
				mi.putExtra("id", shop.specialOffer.id);
				mi.putExtra("isEnterShop", false);
				mi.putExtra("name", shop.shopName);
				startActivity(mi);
			}else{
				ToastUtil.showToast(ShopDetailActivity.this, "数据错误", false);
			}
			break;
		case R.id.shopdetail_order_ll:
			//电话预约
			if(shop!=null&&shop.isReservation==1&&shop.reservationPhone!=null&&shop.reservationPhone.length()>5){
				phoneArr=new String[]{shop.reservationPhone,"取消"};
				showPhoneDialog(this);
			}
			break;
		case R.id.shopdetail_shopworker_comment_rl:
			// Uses shopId from the launching intent rather than shop.id, so this case does not
			// depend on the basic info having been loaded.
			Intent mIntent=new Intent();
			mIntent.setClass(this, ShopWorkerListActivity.class);
			mIntent.putExtra("shopid", shopId);
			mIntent.putExtra("type", "1");
			startActivity(mIntent);
			
			break;
		case R.id.activitydetail_addshop_comment_btn:
			//发表店铺点评
			mIntent = new Intent();
			
			// Writes the activity's authCode field, unlike the collect case, which declares a
			// local variable. This changes the snapshot that onActivityResult later compares for
			// code 1005. Result 2007 from the comment screen then reloads the expanded section.
			authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode==null||authCode.length()==0){
				mIntent.setClass(this, LoginActivity.class);
				startActivityForResult(mIntent, 1003);
			}else{
				mIntent.setClass(this, AddCommentActivity.class);
				mIntent.putExtra("targetId", shopId);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 1005);
			}
			break;
		case R.id.shopdetail_shop_comment_rl:
			//点击更多进入点评列表
			if(shop!=null&&shop.id!=null&&shop.id.length()>0){
				Intent intent2=new Intent(this, CommentListActivity.class);
				intent2.putExtra("type", 1);
				intent2.putExtra("id", shop.id);
				intent2.putExtra("name", shop.shopName);
				startActivityForResult(intent2, 1007);
			}else{
				ToastUtil.showToast(this, "数据错误", false);
			}
			break;
		case R.id.shopdetail_recruit_include:
			//进入招聘岗位页
			if(shop!=null&&shop.id!=null){
				Intent recruitInent=new Intent(this,RecruitListActivity.class);
				recruitInent.putExtra("shopid", shop.id);
				recruitInent.putExtra("name", shop.shopName);
				startActivityForResult(recruitInent, 1014);
			}
			break;
		case R.id.shopdetail_go_business_app_ll:
			// If the package named here is installed, its explicit component is launched and the
			// statistics event at index 14 of the id and name arrays is logged. Otherwise a VIEW
			// intent opens the guide_url string resource.
			String packetName = "com.dddht.business";
			Intent business_app_intent = new Intent();
			//如果有店铺中心，找店铺中心，如果没有，跳转到下载界面
			if (CommonUtil.checkPackage(this, packetName)) {
				ComponentName cn = new ComponentName(packetName,
						"com.dddht.business.ui.HomeActivity");
				business_app_intent.setComponent(cn);
				if(application != null){
					BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[14]
							,getResources().getStringArray(R.array.bd_statistic_name_arr)[14]);
				}
			} else {
				business_app_intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(res.getString(R.string.guide_url));
				business_app_intent.setData(content_url);
			}
			startActivity(business_app_intent);
			break;
		case R.id.empty_refresh_iv:
			// conncetState comes from the superclass; the empty view's refresh only re-requests
			// the basic info while it is true, and otherwise shows a network error toast.
			if(conncetState){
				loadData(true);
			}else{
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.item_band_story_tr:
		case R.id.item_band_story_tv:
			Intent intent2=new Intent();
			intent2.setClass(this, MyWebActivity.class);
			intent2.putExtra("typeNum", 1);
			// Passes shop.brandUrl to the web screen with typeNum 1; setBasicView hides this row
			// when brandUrl is null.
			intent2.putExtra("url", shop.brandUrl);
			intent2.putExtra("title", shop.shopName);
			startActivity(intent2);
			break;
		case R.id.item_basic_address_tr:
		case R.id.item_basic_address_ctv:
			//打开地图定位店铺
			if(shop!=null){
				Intent mi2=new Intent(this,GetLoactionActivity.class);
				// Coordinates take priority over the address. Only when latitude and longitude are
				// both positive are they sent as LATLON_TYPE; otherwise a non-null address is sent
				// under the filepath key as ADDRESS_TYPE. With neither, the map screen gets no
				// location type at all.
				if(shop.latitude>0&&shop.longtitude>0){
					mi2.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
					mi2.putExtra("KEY_LAT_TYPE", shop.latitude);
					mi2.putExtra("KEY_LON_TYPE", shop.longtitude);
					
				}else if(shop.address!=null){
					mi2.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
					mi2.putExtra("filepath", shop.address);
				}
				if(shop.shopName!=null){
					mi2.putExtra("name", shop.shopName);
				}
				startActivity(mi2);
			}
			
			break;
		case R.id.item_basic_phone_tr:
		case R.id.item_basic_phone_ctv:
			if(shop!=null){
				// Builds the dial choices. The landline comes first with all dashes removed, then
				// the mobile number, and each is added only if it is longer than five characters.
				// For example "0571-8888888" becomes "05718888888". The cancel entry is added only
				// when at least one number qualified, so no dialog opens otherwise.
				LinkedList<String> strList=new LinkedList<String>();
				if(shop.phone!=null&&shop.phone.length()>5){
					if(shop.phone.indexOf("-")!=-1){
						strList.add(shop.phone.replaceAll("-", ""));
					}else{
						strList.add(shop.phone);
					}
				}
				if(shop.mobilePhone!=null&&shop.mobilePhone.length()>5){
					strList.add(shop.mobilePhone);
				}
				if(strList.size()>0){
					strList.add("取消");
					phoneArr=new String[strList.size()];
					strList.toArray(phoneArr);
					showPhoneDialog(this);
				}
				strList.clear();
			}
			break;
		case R.id.shopdetail_head_logo_rl:
			// The image viewer gets no extras; it reads the pictures from the shared
			// MyApplication.fileList. That list is therefore created or cleared, then refilled
			// with one AttactmentBean per picture path before the screen starts.
			if(shop.picList!=null&&shop.picList.size()>0){
				Intent mIntent5=new Intent();
				mIntent5.setClass(this, ImagesActvity.class);
				MyApplication application=(MyApplication)getApplication();
				if(application.fileList==null){
					application.fileList=new LinkedList<AttactmentBean>();
				}else{
					application.fileList.clear();
				}
				AttactmentBean temp;
				for(String item:shop.picList){
					temp=new AttactmentBean();
					temp.filePath=item;
					application.fileList.add(temp);
				}
				startActivity(mIntent5);
			}
			break;
		case R.id.shopdetail_complaint_include:
			//商家投诉
			intent2=new Intent();
			// Complaints also need a login, and like the comment case this refreshes the authCode
			// field. Code 1017 has no branch in onActivityResult.
			authCode=xmlDB.getKeyStringValue("authCode", null);
			if(authCode==null||authCode.length()==0){
				intent2.setClass(this, LoginActivity.class);
				startActivityForResult(intent2, 1003);
			}else{
				intent2.setClass(this, AddComplaintActivity.class);
				intent2.putExtra("shopid", shopId);
				startActivityForResult(intent2, 1017);
			}
			break;
		
		default:
			break;
		}
	}
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. Injection must come before initView, which uses the injected views.
		// initParams creates shopDetailControl and the adapters that initView attaches and that
		// loadData needs. The statistics event uses index 15 of the same arrays as the
		// business-centre case.
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_shopdetail);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		loadData(true);
		BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[15]
				,getResources().getStringArray(R.array.bd_statistic_name_arr)[15]);
	
	}
	/**
	 * 加载数据
	 * @param isBasic
	 */
	private void loadData(boolean isBasic) {
		this.isBasic=isBasic;
		// Only a null shopId stops the request here; an empty id, which initParams already
		// reported with a toast, is still sent.
		if(shopId==null){
			ToastUtil.showToast(this, "数据错误！", false);
		}else{
			// The request is created once, with the id and isSearchCustom "1"; later calls reuse
			// it, so shopId must not change during the activity's life.
			if(request==null){
				request=new RequestDetailBean();
				request.id=shopId;
				request.isSearchCustom="1";
			}
			authCode=xmlDB.getKeyStringValue("authCode", null);
					
			// optionUserId carries the stored userid only while a non-empty authCode exists and is
			// cleared otherwise, so every reload follows the current login state.
			if(authCode!=null&&authCode.length()>0){
				request.optionUserId=xmlDB.getKeyStringValue("userid", null);
			}else{
				request.optionUserId=null;
			}
			if(isBasic){
				shopDetailControl.requestShopBasicInfo(request);
			}else{
				shopDetailControl.requestShopExpandInfo(request);
			}
		}
		
	}
	@Override
	protected void initParams() {
		
		// The shop id and name come from the "id" and "name" intent extras; a missing or empty id
		// only shows a toast and does not close the screen.
		if(getIntent()!=null){
			shopId=getIntent().getStringExtra("id");
			shopName=getIntent().getStringExtra("name");
		}
		if(shopId==null||shopId.length()==0){
			ToastUtil.showToast(this, "加载数据出错", false);
		}
		shopDetailControl=new ShopDetailControl(this);
		promotionAdapter=new ListShopDetailPromotionsAdapter(this);
		bankAdapter=new ListShopDetailBankAdapter(this);
		
		// The keys are matched exactly against the strings in shop.bankList by setBasicView; the
		// map holds 21 entries.
		bankMap=new HashMap<String, Integer>();
		bankMap.put("dy", R.drawable.icon_item_shop_bank_dy);
		bankMap.put("ns", R.drawable.icon_item_shop_bank_sn);
		bankMap.put("zd", R.drawable.icon_item_shop_bank_zd);
		bankMap.put("shyh", R.drawable.icon_item_shop_bank_sh);
		bankMap.put("hf", R.drawable.icon_item_shop_bank_hf);
		bankMap.put("gd", R.drawable.icon_item_shop_bank_gd);
		bankMap.put("gf", R.drawable.icon_item_shop_bank_gf);
		bankMap.put("gs", R.drawable.icon_item_shop_bank_gs);
		
		bankMap.put("hq", R.drawable.icon_item_shop_bank_hq);
		bankMap.put("hx", R.drawable.icon_item_shop_bank_hx);
		bankMap.put("js", R.drawable.icon_item_shop_bank_js);
		bankMap.put("jt", R.drawable.icon_item_shop_bank_jt);
		bankMap.put("ms", R.drawable.icon_item_shop_bank_ms);
		
		bankMap.put("ny", R.drawable.icon_item_shop_bank_nh);
		bankMap.put("pa", R.drawable.icon_item_shop_bank_pa);
		bankMap.put("pf", R.drawable.icon_item_shop_bank_pf);
		bankMap.put("xy", R.drawable.icon_item_shop_bank_xy);
		bankMap.put("yz", R.drawable.icon_item_shop_bank_yz);
		bankMap.put("zg", R.drawable.icon_item_shop_bank_zg);
		bankMap.put("zs", R.drawable.icon_item_shop_bank_zs);
		bankMap.put("zx", R.drawable.icon_item_shop_bank_zx);
	}

	@Override
	protected void initView() {
		title_name_tv.setText("店铺详情");
		
		// The recruitment row reuses a generic basic-row layout, so its label, text colour and
		// icon are found inside the include and set here instead of through injection.
		recruit_tv=(TextView)shopdetail_recruit_include.findViewById(R.id.item_basic_name_tv);
		recruit_iv=(ImageView)shopdetail_recruit_include.findViewById(R.id.item_basic_iv);
		
		shopdetail_bank_nslv.setAdapter(bankAdapter);
		shopdetail_specialoffer_nslv.setAdapter(promotionAdapter);
		
		recruit_iv.setBackgroundResource(R.drawable.icon_shopdetail_job_iv);
		recruit_tv.setTextColor(res.getColor(R.color.text_contnet));
		recruit_tv.setText("招聘岗位");
		
	}

	@Override
	protected void initListener() {
		// A single listener serves all three lists and switches on the parent's id; destoryRes
		// removes it again.
		shopdetail_specialoffer_nslv.setOnItemClickListener(itemClick);
		shopdetail_hot_goods_nsgv.setOnItemClickListener(itemClick);
		shopdetail_new_goods_nsgv.setOnItemClickListener(itemClick);
	}
	
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(parent.getId()){
			case R.id.shopdetail_specialoffer_nslv:
				// The tapped position indexes the adapter's list directly. A sale type of 0 opens
				// the goods-set detail with code 1012, and any other type opens the promotion
				// detail with 1013. On return, both codes only reload the screen if the login
				// changed.
				if(promotionAdapter!=null&&promotionAdapter.list!=null){
					SalesBean sale=promotionAdapter.list.get(position);
					
					Intent intent=new Intent();
					int request;
					if(sale.type==0){
						intent.setClass(ShopDetailActivity.this, GoodsSetDetailActivity.class);
						request=1012;
					}else{
						intent.setClass(ShopDetailActivity.this, PromotionDetailActivity.class);
						request=1013;
					}
					intent.putExtra("name", shop.shopName);
					intent.putExtra("type", sale.type);
					intent.putExtra("id", sale.id);
					intent.putExtra("shopid", shop.id);
					ShopDetailActivity.this.startActivityForResult(intent, request);
				}
				break;
			case R.id.shopdetail_hot_goods_nsgv:
				//热卖商品
				if(shop!=null&&hotGoodsAdapter!=null&&hotGoodsAdapter.list!=null&&hotGoodsAdapter.list.size()>0){
					Intent mi=new Intent(ShopDetailActivity.this,GoodsListActivity.class);
					mi.putExtra("name", shop.shopName);
					mi.putExtra("shopid", shop.id);
					mi.putExtra("type", 1);
					mi.putExtra("shop_is_takeout", shop.isDelivery==1);
					startActivityForResult(mi,1011);
				}
				break;
			case R.id.shopdetail_new_goods_nsgv:
				//最新商品
				if(shop!=null&&newGoodsAdapter!=null&&newGoodsAdapter.list!=null&&newGoodsAdapter.list.size()>0){
					Intent mi=new Intent(ShopDetailActivity.this,GoodsListActivity.class);
					mi.putExtra("name", shop.shopName);
					mi.putExtra("shopid", shop.id);
					mi.putExtra("type", 2);
					mi.putExtra("shop_is_takeout", shop.isDelivery==1);
					startActivityForResult(mi,1011);
				}
				break;
			
			}
		}
		
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each code leads to one of three outcomes: a full reload that starts from the basic info,
		// an expanded-only reload with isCommitRefresh set so the basic info is fetched
		// afterwards, or nothing.
		switch(requestCode){
		case 1003:
			if(resultCode==2001){
				loadData(true);
			}
			break;
		case 1005:
			// Result 2007 after posting a comment refreshes the expanded section first, and then,
			// through isCommitRefresh, the basic info.
			if(resultCode==2007){
				loadData(false);
				this.isCommitRefresh=true;
			}else{
				String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
				// A reload happens when there was no snapshot and a non-empty code is now stored,
				// or when both exist and differ. For example, a null snapshot with "abc" stored
				// reloads, and "abc" against "abd" reloads. A logout, where the stored value is
				// null, matches neither branch.
				if((authCode==null&&(tempAuthCode!=null&&tempAuthCode.length()>0))
						||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
					//从未登录到登录或从一个user退出到另一个，需要刷新
					loadData(true);
				}
			}
			break;
		case 1007:
			if(resultCode==2001){
				loadData(false);
				this.isCommitRefresh=true;
			}else{
				String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
				if((authCode==null&&(tempAuthCode!=null&&tempAuthCode.length()>0))
						||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
					//从未登录到登录或从一个user退出到另一个，需要刷新
					loadData(true);
				}
			}
			break;
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			// The goods, promotion, goods-set and recruitment screens change nothing here; their
			// only possible effect is the same login-change reload.
			String tempAuthCode=xmlDB.getKeyStringValue("authCode", null);
			if((authCode==null&&(tempAuthCode!=null&&tempAuthCode.length()>0))
					||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
				//从未登录到登录或从一个user退出到另一个，需要刷新
				loadData(true);
			}
			break;
		
		}
	}
	@Override
	public void exitFunction() {
		// isCollectOperate becomes true after any successful collect or uncollect in this visit;
		// only then does the caller get result 2001 on exit.
		if(isCollectOperate){
			
			setResult(2001);
		}
		super.exitFunction();
	}
	@Override
	public void destoryRes() {
		// Tears down the control, the shop bean and the goods, promotion and comment adapters,
		// then detaches adapters and item listeners from the five lists and nulls them; the
		// authCode snapshot is cleared last.
		super.destoryRes();
		if(shopDetailControl!=null){
			shopDetailControl.destory();
			shopDetailControl=null;
		}
		shopId=null;
		if(shop!=null){
			shop.destory();
			shop=null;
		}
		shopName=null;
		if(promotionAdapter!=null){
			promotionAdapter.destory();
			promotionAdapter=null;
		}
		if(hotGoodsAdapter!=null){
			hotGoodsAdapter.destory();
			hotGoodsAdapter=null;
		}
		if(newGoodsAdapter!=null){
			newGoodsAdapter.destory();
			newGoodsAdapter=null;
		}
		if(shopDetailShopWorkerListAdapter!=null){
			shopDetailShopWorkerListAdapter.destory();
			shopDetailShopWorkerListAdapter=null;
		}
		if(shopDetailShopCommentListAdapter!=null){
			shopDetailShopCommentListAdapter.destory();
			shopDetailShopCommentListAdapter=null;
		}
		if(shopdetail_specialoffer_nslv!=null){
			shopdetail_specialoffer_nslv.setAdapter(null);
			shopdetail_specialoffer_nslv.setOnItemClickListener(null);
			shopdetail_specialoffer_nslv=null;
			
		}
		if(shopdetail_hot_goods_nsgv!=null){
			shopdetail_hot_goods_nsgv.setAdapter(null);
			shopdetail_hot_goods_nsgv.setOnItemClickListener(null);
			shopdetail_hot_goods_nsgv=null;
			
		}
		if(shopdetail_new_goods_nsgv!=null){
			shopdetail_new_goods_nsgv.setAdapter(null);
			shopdetail_new_goods_nsgv.setOnItemClickListener(null);
			shopdetail_new_goods_nsgv=null;
			
		}
		if(item_shopwoker_comment_list!=null){
			item_shopwoker_comment_list.setAdapter(null);
			item_shopwoker_comment_list.setOnItemClickListener(null);
			item_shopwoker_comment_list=null;
			
		}
		if(item_shop_comment_list!=null){
			item_shop_comment_list.setAdapter(null);
			item_shop_comment_list.setOnItemClickListener(null);
			item_shop_comment_list=null;
			
		}
		authCode=null;
	}
	@Override
	public void getShopDetail(ResultShopDetailBean data) {
		// Status 1 is success. The basic stage replaces shop outright and always chains the
		// expanded request, even when the returned object is null. In that case the empty view
		// stays visible, and the expanded merge is what creates a bare ShopBean.
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				if(isBasic){
					shop=data.returnSingleObject;
					if(shop!=null){
						empty_include.setVisibility(View.GONE);
						setBasicView();
					}
					loadData(false);
				}else{
					// Only the four expanded lists are copied across, so the basic fields loaded
					// earlier stay in place.
					if(data.returnSingleObject!=null){
						if(shop==null){
							shop=new ShopBean();
						}
						shop.hotGoodsList=data.returnSingleObject.hotGoodsList;
						shop.newGoodsList=data.returnSingleObject.newGoodsList;
						shop.waiterList=data.returnSingleObject.waiterList;
						shop.discussList=data.returnSingleObject.discussList;
						setExpandView();
						// After a comment change the expanded reply triggers one more basic load.
						// Clearing the flag means the expanded reply that this basic load chains
						// does not start yet another round.
						if(isCommitRefresh){
							loadData(true);
							isCommitRefresh=false;
						}
						
					}
				}
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				// The relogin status shows the superclass dialog with the server's message; other
				// failures only show a toast.
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	
	/**
	 * 基础信息View
	 * 头部、店铺活动、营业信息、营业时间、地址、预约
	 */
	void setBasicView(){
		// The tag strip is rebuilt from scratch on each call: removeAllViews first, then one
		// inflated icon per flag in a fixed order (promotion, delivery, reservation, recruitment),
		// followed by one icon per non-empty bank code.
		if(shop!=null){
			shopdetail_sc.setVisibility(View.VISIBLE);
			if(shop.shopName!=null){
				shopdetail_head_name_ctv.setText(shop.shopName);
			}
			if(shop.picList!=null&&shop.picList.size()>0){
				shopdetail_head_logo_tv.setVisibility(View.VISIBLE);
			}else{
				shopdetail_head_logo_tv.setVisibility(View.GONE);
			}
			if(shop.logo!=null){
				BitmapHelper.getInstance(getApplicationContext()).display(shopdetail_head_logo_iv, shop.logo);
			}else{
				shopdetail_head_logo_iv.setImageResource(R.drawable.icon_empty);
			}
			View v=null;
			ImageView iv=null;
			LayoutInflater layoutInflater=LayoutInflater.from(this);
			shopdetail_head_bank_hll.removeAllViews();
			if(shop.hasPromotion==1){
				v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				iv=(ImageView)v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_promotion);
				shopdetail_head_bank_hll.addView(v);
			}
			if(shop.isDelivery==1){
				v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				iv=(ImageView)v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_outside);
				shopdetail_head_bank_hll.addView(v);
			}
			if(shop.isReservation==1){
				v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				iv=(ImageView)v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_order);
				shopdetail_head_bank_hll.addView(v);
			}
			if(shop.hasRecruitment==1){
				v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				iv=(ImageView)v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_recruit);
				shopdetail_head_bank_hll.addView(v);
			}
			if(shop.bankList!=null&&shop.bankList.size()>0){
				for(String bank:shop.bankList){
					if(bank!=null&&bank.length()>0){
						v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
						iv=(ImageView)v.findViewById(R.id.icon_bank_iv);
						// Unknown codes still get a cell with the unknown-bank icon; for example,
						// bankList ["zs","abc"] gives the mapped zs icon followed by the unknown
						// icon.
						if(bankMap.get(bank)!=null){
							iv.setBackgroundResource(bankMap.get(bank));
							shopdetail_head_bank_hll.addView(v);
						}else{
							iv.setBackgroundResource(R.drawable.icon_item_shop_bank_unknown);
							shopdetail_head_bank_hll.addView(v);
						}
					}
				}
			}
			
			
			// These rows are hidden when their value is missing but are not made visible again in
			// this method, so once a row is hidden it stays hidden through later reloads.
			if(shop.brandUrl!=null){
				item_band_story_tv.setText("品牌故事");
			}else{
				item_band_story_tr.setVisibility(View.GONE);
				item_band_story_line.setVisibility(View.GONE);
			}
			
			if(shop.address!=null&&shop.address.length()>0){
				item_basic_address_ctv.setText(shop.address);
			}else{
				item_basic_address_tr.setVisibility(View.GONE);
				item_basic_address_line.setVisibility(View.GONE);
			}
			// Each null part is dropped together with its suffix. For example, name "A", floor "3"
			// and unit "12" give "A 3楼12室", and a null floor gives "A 12室".
			if(shop.marketLocation!=null){
				item_basic_market_tv.setText((shop.marketLocation.name==null?"":(shop.marketLocation.name+" "))
						+(shop.marketLocation.floor==null?"":(shop.marketLocation.floor+"楼"))
							+(shop.marketLocation.unit==null?"":(shop.marketLocation.unit+"室")));
			}else{
				item_basic_market_tr.setVisibility(View.GONE);
				item_basic_market_line.setVisibility(View.GONE);
			}
			// The concatenation never yields null, so the row hides only when the result is empty,
			// that is when phone is null and mobile is null or empty. Phone "123" with no mobile
			// shows "123 " with a trailing space.
			String showPhone=(shop.phone==null?"":(shop.phone+" "))+(shop.mobilePhone==null?"":shop.mobilePhone);
			if(showPhone!=null&&showPhone.length()>0){
				item_basic_phone_ctv.setText(showPhone);
			}else{
				item_basic_phone_tr.setVisibility(View.GONE);
			}
			
			// Shown only when both ends are non-empty; for example, "09:00" and "21:00" give
			// "09:00~21:00". Otherwise the text keeps whatever it held before.
			if((shop.openStartTime!=null&&shop.openStartTime.length()>0)&&(shop.openEndTime!=null&&shop.openEndTime.length()>0)){
				item_basic_time_tv.setText(shop.openStartTime+"~"+shop.openEndTime);
			}
			
			
			if(shop.specialOffer!=null){
				TextViewLinkUtil textUtil=new TextViewLinkUtil();
				
				shopdetail_specialoffer_include.setVisibility(View.VISIBLE);
				shopdetail_specialoffer_line_v.setVisibility(View.VISIBLE);
				if(shop.specialOffer.oneOfPicPath!=null){
					BitmapHelper.getInstance(getApplicationContext()).display(shopdetail_specialoffer_logo_iv, shop.specialOffer.oneOfPicPath);
				}else{
					shopdetail_specialoffer_logo_iv.setBackgroundResource(R.drawable.icon_empty);
				}
				if(shop.specialOffer.name!=null&&shop.specialOffer.name.length()>0){
					shopdetail_specialoffer_name_tv.setText(shop.specialOffer.name);
				}else{
					shopdetail_specialoffer_name_tv.setText("");
				}
				if(shop.specialOffer.oldPrice!=null){
					// Both prices are normalized by checkPriceDecimalPoint and written back into
					// the bean before display. The strikethrough covers the whole old-price label,
					// including its prefix.
					shop.specialOffer.oldPrice=CommonUtil.checkPriceDecimalPoint(shop.specialOffer.oldPrice);
					SpannableString spstr=new SpannableString("市价："+shop.specialOffer.oldPrice);
					textUtil.getStrikethroughSpan(spstr, 0, spstr.length());
					shopdetail_specialoffer_oldprice_tv.setText(spstr);
				}
				if(shop.specialOffer.nowPrice!=null){
					shop.specialOffer.nowPrice=CommonUtil.checkPriceDecimalPoint(shop.specialOffer.nowPrice);
					shopdetail_specialoffer_price_tv.setText("￥"+shop.specialOffer.nowPrice);
				}
				// With a special offer present, the bank list's layout params are replaced with
				// zero margins. The promotion list below gets the same treatment only when it has
				// rows and either an offer or bank activities sit above it.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				shopdetail_bank_nslv.setLayoutParams(lp);
			}
			if(shop.bankActivityList!=null&&shop.bankActivityList.size()>0){
				bankAdapter.setList(shop.bankActivityList,shop.shopName);
			}
			promotionAdapter.setData(shop.promotionList, shop.goodsSetList);
			if(promotionAdapter.getCount()>0&&(shop.specialOffer!=null||(shop.bankActivityList!=null&&shop.bankActivityList.size()>0))){
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				shopdetail_specialoffer_nslv.setLayoutParams(lp);
			}
			
			if(shop.isReservation==1){
				shopdetail_order_ll.setVisibility(View.VISIBLE);
				if(shop.reservationPhone!=null){
					shopdetail_order_phone_ctv.setText(shop.reservationPhone);
				}
			}else{
				shopdetail_order_ll.setVisibility(View.GONE);
				shopdetail_order_line_lv.setVisibility(View.GONE);
			}
			// The title collect icon follows the server's isCollection here, and later follows
			// getResultStringData after each confirmed toggle.
			if(shop.isCollection==1){
				title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
			}else{
				title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
			}
			if(shop.hasOwner==1){
				//店铺已有商家时，隐藏前往商家中心的按钮
				shopdetail_go_business_app_ll.setVisibility(View.GONE);
			}else{
				shopdetail_go_business_app_ll.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 扩展信息View
	 * 用户点评、热卖、新品、服务员点评
	 */
	void setExpandView(){
		// Assumes shop is non-null, which getShopDetail ensures before calling. Adapters are
		// created lazily once and reused across reloads. A missing or empty list hides its
		// section; the hot-goods section also hides its divider, while the new-goods section hides
		// only its title and grid.
		shopdetail_expand_ll.setVisibility(View.VISIBLE);
		if(shop.hotGoodsList!=null&&shop.hotGoodsList.size()>0){
			if(hotGoodsAdapter==null){
				hotGoodsAdapter=new GridShopDetailGoodsAdapter(this);
			}
			hotGoodsAdapter.setData(shop.hotGoodsList);
			shopdetail_hot_goods_nsgv.setAdapter(hotGoodsAdapter);
		}else{
			shopdetail_hot_goods_title_tv.setVisibility(View.GONE);
			shopdetail_hot_goods_nsgv.setVisibility(View.GONE);
			shopdetail_hot_goods_line_lv.setVisibility(View.GONE);
		}
		if(shop.newGoodsList!=null&&shop.newGoodsList.size()>0){
			if(newGoodsAdapter==null){
				newGoodsAdapter=new GridShopDetailGoodsAdapter(this);
			}
			newGoodsAdapter.setData(shop.newGoodsList);
			shopdetail_new_goods_nsgv.setAdapter(newGoodsAdapter);
		}else{
			shopdetail_new_goods_title_tv.setVisibility(View.GONE);
			shopdetail_new_goods_nsgv.setVisibility(View.GONE);
		}
		
		// Each comment block switches between the list with its divider and a no-data image, and
		// its header row, which opens the full list, is hidden when there is nothing to show. The
		// waiter adapter also receives shopId.
		if(shop.waiterList!=null&&shop.waiterList.size()>0){
			item_shopwoker_comment_list.setVisibility(View.VISIBLE);
			item_shopwoker_comment_nodata_iv.setVisibility(View.GONE);
			item_shopworker_comment_nodata_v.setVisibility(View.VISIBLE);
			shopdetail_shopworker_comment_rl.setVisibility(View.VISIBLE);
			if(shopDetailShopWorkerListAdapter==null){
				shopDetailShopWorkerListAdapter=new ShopDetailShopWorkerListAdapter(this);
			}
			shopDetailShopWorkerListAdapter.setList(shop.waiterList,shopId);
			item_shopwoker_comment_list.setAdapter(shopDetailShopWorkerListAdapter);
		}else{
			item_shopwoker_comment_list.setAdapter(null);
			item_shopwoker_comment_list.setVisibility(View.GONE);
			item_shopwoker_comment_nodata_iv.setVisibility(View.VISIBLE);
			item_shopworker_comment_nodata_v.setVisibility(View.GONE);
			shopdetail_shopworker_comment_rl.setVisibility(View.GONE);
			
		}
		if(shop.discussList!=null&&shop.discussList.size()>0){
			item_shop_comment_list.setVisibility(View.VISIBLE);
			item_shop_comment_nodata_iv.setVisibility(View.GONE);
			item_shop_comment_nodata_v.setVisibility(View.VISIBLE);
			shopdetail_shop_comment_rl.setVisibility(View.VISIBLE);
			if(shopDetailShopCommentListAdapter==null){
				shopDetailShopCommentListAdapter=new ShopDetailShopCommentListAdapter(this);
			}
			shopDetailShopCommentListAdapter.setList(shop.discussList);
			item_shop_comment_list.setAdapter(shopDetailShopCommentListAdapter);
		}else{
			item_shop_comment_list.setAdapter(null);
			item_shop_comment_list.setVisibility(View.GONE);
			item_shop_comment_nodata_iv.setVisibility(View.VISIBLE);
			item_shop_comment_nodata_v.setVisibility(View.GONE);
			shopdetail_shop_comment_rl.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * phoneArr is set by the click cases just before showPhoneDialog is called, and both of them
	 * make its last entry the cancel label.
	 */
	Dialog phoneDialog=null;
	String[] phoneArr=null;
	/**
	 * Tapping any entry before the last opens the dialer with a tel: URI, since ACTION_DIAL only
	 * pre-fills the number. Every choice then dismisses the dialog. With phoneArr {landline,
	 * mobile, cancel}, which values 0 and 1 dial and 2 only closes the dialog.
	 */
	void showPhoneDialog(final Context context){
		if(phoneArr!=null){
			phoneDialog=new AlertDialog.Builder(context).setTitle("拨打电话").setItems(phoneArr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//最后一项为“取消”
							if(which<phoneArr.length-1){
								LogUtils.e(phoneArr[which]);
								Intent callintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phoneArr[which]));
								startActivity(callintent);
							}
							phoneDialog.dismiss();
						}
					}).create();
			phoneDialog.show();
		}
		
	}
	
	
	
	//-------------------------------------收藏及操作--------------------------
	boolean isCollectOperate=false;
	/**
	 * Only status 1 changes state. It marks isCollectOperate for exitFunction and uses
	 * isAddCollect to set isCollection to 1 or 0 and swap the title icon. Failures leave the
	 * previous state and only show a toast.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				isCollectOperate=true;
				if(isAddCollect){
					ToastUtil.showToast(this, "收藏成功", false);
					shop.isCollection=1;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				}else{
					ToastUtil.showToast(this, "取消收藏成功", false);
					shop.isCollection=0;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	/**
	 * 收藏操作
	 * @param flag true:收藏，false:取消收藏
	 */
	void collect(boolean flag){
		// isAddCollect is set before the shop check, so it changes even when no request is sent.
		// The control and the request bean are created once and reused. An add sends targetType
		// "2" and a delete clears it, and both pass the stored authCode as a separate argument.
		isAddCollect=flag;
		if(shop!=null){
			if(collectOperateControl==null){
				collectOperateControl=new CollectOperateControl(this);
			}
			if(requestCollect==null){
				requestCollect=new RequestCollectBean();
			}
			requestCollect.targetId=shop.id;
			requestCollect.userId=xmlDB.getKeyStringValue("userid", null);
			String authCode=this.xmlDB.getKeyStringValue("authCode", null);
			if(flag){
				//添加收藏
				requestCollect.targetType="2";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
				
			}else{
				//取消收藏
				requestCollect.targetType=null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
		}
		
	}
	
}
