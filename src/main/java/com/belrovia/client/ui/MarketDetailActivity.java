/*
 * Shows one market's details and lets the user act on it. onCreate injects the views, reads the
 * market id and name from the launching intent, and starts two requests: queryData for the market
 * detail and queryList for the market's shop list. The controls answer through getMarketDetail,
 * getShops and getResultStringData, which fill the page; the resulting MarketBean is kept in
 * market and read by the click handlers. btnClick collects, shares, dials, opens the map and opens
 * other screens, and onActivityResult reloads the detail when a child screen returns certain codes
 * or the stored login token has changed. A Handler rotates the activity banner every five seconds
 * while the screen is started.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.dalmeto.widget.NoScrollGridView;
import com.dalmeto.widget.NoScrollListView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.adapters.MarketActivityListImageAdapter;
import com.belrovia.client.adapters.MarketDetailHotShopListAdapter;
import com.belrovia.client.adapters.ShopDetailShopCommentListAdapter;
import com.belrovia.client.adapters.ShopDetailShopWorkerListAdapter;
import com.belrovia.client.adapters.SuperMarketdetailMoreShopAdapter;
import com.belrovia.client.adapters.SuperMarketdetailSpecialGoodsAdapter;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.MarketDetailControl;
import com.belrovia.client.controls.ShopsControl;
import com.belrovia.client.interfaces.ResultMarketDetailInterface;
import com.belrovia.client.interfaces.ResultShopsInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.request.RequestMarketShopsBean;
import com.belrovia.client.result.ResultMarketBean;
import com.belrovia.client.result.ResultShopsBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 超级市场
 */

public class MarketDetailActivity extends BaseActivity implements ResultMarketDetailInterface,ResultStringInterface,ResultShopsInterface {

	@ViewInject(R.id.title_more_share_btn)
	ImageView title_more_share_btn;
	@ViewInject(R.id.title_more_collect_btn)
	ImageView title_more_collect_btn;
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.supermarket_logo_iv)
	ImageView supermarket_logo_iv;

	@ViewInject(R.id.supermarket_name_tv)
	TextView supermarket_name_tv;

	@ViewInject(R.id.supermarket_time_iv)
	ImageView supermarket_time_iv;

	@ViewInject(R.id.supermarket_time_tv)
	TextView supermarket_time_tv;



	@ViewInject(R.id.supermarket_more_goods_rl)
	RelativeLayout supermarket_more_goods_rl;

	@ViewInject(R.id.supermarket_more_goods_ptgv)
	NoScrollGridView supermarket_more_goods_ptgv;

	@ViewInject(R.id.supermarket_more_shop_tv)
	TextView supermarket_more_shop_tv;

	@ViewInject(R.id.supermarket_more_shop_nslv)
	NoScrollListView supermarket_more_shop_nslv;

	@ViewInject(R.id.supermarket_more_shop_line)
	View supermarket_more_shop_line;

	@ViewInject(R.id.supermarket_more_goods_line)
	View supermarket_more_goods_line;

	@ViewInject(R.id.supermarket_access_supershop_ll)
	RelativeLayout supermarket_access_supershop_ll;

	@ViewInject(R.id.supermarket_access_supershop_line)
	View supermarket_access_supershop_line;


	@ViewInject(R.id.supermarket_access_supershop_ptgv)
	NoScrollGridView supermarket_access_supershop_ptgv;

	@ViewInject(R.id.market_detail_address_ctv)
	CopyTextView market_detail_address_ctv;

	@ViewInject(R.id.market_detail_address_tr)
	RelativeLayout market_detail_address_tr;

	@ViewInject(R.id.market_detail_address_line)
	View market_detail_address_line;

	@ViewInject(R.id.market_detail_park_ctv)
	CopyTextView market_detail_park_ctv;

	@ViewInject(R.id.market_detail_park_tr)
	RelativeLayout market_detail_park_tr;


	@ViewInject(R.id.market_detail_phone_ctv)
	CopyTextView market_detail_phone_ctv;

	@ViewInject(R.id.market_detail_phone_tr)
	RelativeLayout market_detail_phone_tr;

	@ViewInject(R.id.market_detail_phone_line)
	View market_detail_phone_line;


	/**
	 * Shop worker comment section. setView shows or hides it depending on whether
	 * market.waiterList has entries.
	 */
	@ViewInject(R.id.shopdetail_shopworker_comment_rl)
	RelativeLayout shopdetail_shopworker_comment_rl;

	@ViewInject(R.id.item_shopwoker_comment_list)
	NoScrollListView item_shopwoker_comment_list;
	@ViewInject(R.id.item_shopworker_comment_nodata_v)
	View item_shopworker_comment_nodata_v;
	@ViewInject(R.id.item_shopwoker_comment_nodata_iv)
	ImageView item_shopwoker_comment_nodata_iv;

	@ViewInject(R.id.item_shopwoker_comment_ll)
	LinearLayout item_shopwoker_comment__ll;

	@ViewInject(R.id.shopdetail_shop_comment_rl)
	RelativeLayout shopdetail_shop_comment_rl;

	@ViewInject(R.id.item_shop_comment_list)
	NoScrollListView item_shop_comment_list;
	@ViewInject(R.id.item_shop_comment_nodata_v)
	View item_shop_comment_nodata_v;
	@ViewInject(R.id.item_shop_comment_nodata_iv)
	ImageView item_shop_comment_nodata_iv;
	@ViewInject(R.id.item_shop_comment_ll)
	LinearLayout item_shop_comment_ll;
	@ViewInject(R.id.item_shop_comment_tag_tv)
	TextView item_shop_comment_tag_tv;


	/**
	 * Complaint button, hidden unconditionally in initView.
	 */
	@ViewInject(R.id.shopdetail_complaint_include)
	Button shopdetail_complaint_include;



	@ViewInject(R.id.shopdetail_recruit_include)
	RelativeLayout shopdetail_recruit_include;

	/**
	 * These two are not injected; initView looks them up inside the included recruit layout and
	 * gives them a fixed icon, colour and text.
	 */
	ImageView recruit_iv;
	TextView recruit_tv;

	/**
	 * Empty-state layout. It is hidden once a detail response delivers a non-null market.
	 */
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;

	@ViewInject(R.id.marketdetail_sc)
	ScrollView marketdetail_sc;
	


	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;

	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;

	@ViewInject(R.id.market_activity_rl)
	RelativeLayout market_activity_rl;

	/**
	 * True between onStart and onStop. The banner Handler reschedules itself only while this is
	 * set.
	 */
	boolean isActive;

	/**
	 * Null until getMarketDetail receives a status 1 response with a body. Most click branches
	 * check it before reading fields.
	 */
	MarketBean market;

	RequestDetailBean requestDetail;

	/**
	 * Login token as read at the last queryData or collect. onActivityResult compares it with the
	 * stored token to tell whether the user logged in or switched accounts while away.
	 */
	String authCode;

	MarketDetailControl marketDetailControl;

	/**
	 * Taken from the intent extra "id". It is used as the detail request id, as the shop-list
	 * market id, and as the target id passed to child screens.
	 */
	String marketId;

	String marketName;


	CollectOperateControl collectOperateControl;

	RequestCollectBean requestCollect;

	SuperMarketdetailSpecialGoodsAdapter specilaGoodsAdapter;

	MarketDetailHotShopListAdapter marketDetailHotShopListAdapter;

	SuperMarketdetailMoreShopAdapter superMarketdetailMoreShopAdapter;

	ShopDetailShopWorkerListAdapter shopDetailShopWorkerListAdapter;

	ShopDetailShopCommentListAdapter shopDetailShopCommentListAdapter;

	MarketActivityListImageAdapter marketActivityListImageAdapter;

	BitmapDisplayConfig bmpConfig;

	/**
	 * Direction of the last collect request: true for add, false for remove. getResultStringData
	 * reads it to decide which state to apply on success.
	 */
	boolean isAddCollect;


	/**
	 * Banner rotation interval in milliseconds, here 5000.
	 */
	final int DELAY_SECONDS = 5*1000;

	final int CHANGE_IMG_MSG = 1000;

	/**
	 * Index of the banner page currently shown. Both the Handler and onPageSelected write it, so
	 * after a manual swipe the automatic rotation continues from the swiped page.
	 */
	int activtyImageIndex;

	// 轮播活动图片
	Handler handler = new Handler(){
		// Advances the banner by one page and wraps at the end. With 3 images, index 2 goes to 0
		// and index 0 goes to 1. It then queues the next tick, so one message keeps the rotation
		// going.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(CHANGE_IMG_MSG == msg.what){
				// setView and onStart can each queue a tick. Clearing the pending ones here leaves
				// a single rotation chain instead of two running at once.
				handler.removeMessages(CHANGE_IMG_MSG);
				// When the activity has stopped, or there is at most one image, no new tick is
				// queued and the chain ends. onStart restarts it.
				if(isActive&&market!=null&&market.activityList!=null&&market.activityList.size()>1){
					if((activtyImageIndex+1)==market.activityList.size()){
						activtyImageIndex = 0;
					}
					else{
						activtyImageIndex++;
					}
					viewpager.setCurrentItem(activtyImageIndex);
					handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
				}
			}
		}
	};

	/**
	 * Shop list from the last successful getShops response.
	 */
	LinkedList<ShopBean> shopList = null;

	/**
	 * Values of the last share, built in the share click branch.
	 */
	String shareContent;
	String shareImagePath;
	String shareUrl;

	/**
	 * ViewUtils routes clicks on each listed id to this method. Ids without a case fall through to
	 * default and do nothing.
	 */
	@OnClick({R.id.title_back_btn,R.id.empty_refresh_iv,R.id.shopdetail_recruit_include,
			R.id.title_more_share_btn,R.id.title_more_collect_btn,R.id.shopdetail_shop_comment_rl,
			R.id.shopdetail_shopworker_comment_rl,R.id.activitydetail_addshop_comment_btn,R.id.supermarket_more_specialsale_tv,
			R.id.supermarket_access_supershop_ll,R.id.market_detail_phone_tr,R.id.market_detail_phone_ctv,R.id.market_detail_address_tr,R.id.market_detail_address_ctv})
	public void btnClick(View v){
		switch (v.getId()) {
			case R.id.title_more_collect_btn:
				// This local shadows the authCode field, so the field is not updated by the
				// collect click.
				String authCode = xmlDB.getKeyStringValue("authCode", null);
				if(authCode==null||authCode.length()<=0){
					Intent intent = new Intent();
					intent.setClass(MarketDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1003);
				}
				else{
					if(market==null){
						ToastUtil.showToast(this, "数据错误！", false);
					}
					else{
						// Sends the opposite of the current state: isCollection 1 requests
						// removal, any other value requests an add.
						collect(!(market.isCollection==1));
					}
				}
				break;
			case R.id.title_more_share_btn:
				// Sharing is refused when there is no market or its id has three characters or
				// fewer.
				if(market==null||market.id==null||market.id.length()<=3){
					ToastUtil.showToast(this, "暂无商场信息", false);
					return;
				}
				// The share image path falls back to an empty string when the market has no
				// picture.
				String imagePath = "";
				if(market.picPath!=null&&market.picPath.length()>0){
					imagePath = market.picPath;
				}
				shareContent = "有小伙伴一起去逛"+market.name+"吗？";
				shareImagePath = imagePath;
				shareUrl = HttpHelper.getInstance().getShareMarketUrl(market.id);
				Intent shareActivityIntent =new Intent(MarketDetailActivity.this,ShareSelect2Activity.class);
				shareActivityIntent.putExtra("imagePath", imagePath);
				shareActivityIntent.putExtra("content", shareContent);
				shareActivityIntent.putExtra("url", shareUrl);
				startActivity(shareActivityIntent);
				break;
			case R.id.title_back_btn:
				exitFunction();
				break;
			case R.id.shopdetail_shopworker_comment_rl:
				Intent shopWorkerIntent = new Intent();
				shopWorkerIntent.setClass(MarketDetailActivity.this, ShopWorkerListActivity.class);
				// The market id is sent under the "shopid" key with type "2".
				shopWorkerIntent.putExtra("shopid", marketId);
				shopWorkerIntent.putExtra("type", "2");
				startActivity(shopWorkerIntent);
				break;

			case R.id.activitydetail_addshop_comment_btn:
				// The same intent goes either to login (request code 1003) or to the add-comment
				// screen (1005), depending on whether a token is stored. onActivityResult handles
				// both codes.
				Intent intent = new Intent();
				String authCode2 = xmlDB.getKeyStringValue("authCode", null);
				if(authCode2==null||authCode2.length()==0){
					intent.setClass(MarketDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1003);
				}
				else{
					intent.setClass(MarketDetailActivity.this, AddCommentActivity.class);
					intent.putExtra("targetId", marketId);
					intent.putExtra("type", 2);
					startActivityForResult(intent, 1005);
				}

				break;
			case R.id.shopdetail_shop_comment_rl:
				if(market!=null){
					Intent commentIntent = new Intent(MarketDetailActivity.this,CommentListActivity.class);
					commentIntent.putExtra("type", 2);
					commentIntent.putExtra("id", marketId);
					commentIntent.putExtra("name", market.name);
					startActivityForResult(commentIntent,1007);
				}
				else{
					ToastUtil.showToast(this, "数据错误", false);
				}
				break;
			case R.id.shopdetail_recruit_include:
				Intent recruitIntent = new Intent();
				recruitIntent.setClass(MarketDetailActivity.this, MarketRecruitListActivity.class);
				recruitIntent.putExtra("id", marketId);
				recruitIntent.putExtra("marketName", market.name);
				startActivity(recruitIntent);
				break;
			case R.id.supermarket_more_specialsale_tv:
				Intent goodsIntent = new Intent();
				goodsIntent.setClass(MarketDetailActivity.this, SpecialGoodsListActivity.class);
				goodsIntent.putExtra("id", marketId);
				startActivity(goodsIntent);
				break;
			case R.id.supermarket_access_supershop_ll:
				if(market!=null){
					Intent shopsIntent = new Intent(MarketDetailActivity.this,MarketShopsActivity.class);
					shopsIntent.putExtra("id", market.id);
					shopsIntent.putExtra("floorStart", market.floorStart);
					shopsIntent.putExtra("floorEnd", market.floorEnd);
					shopsIntent.putExtra("name", market.name);
					startActivityForResult(shopsIntent,1010);
				}
				else{
					ToastUtil.showToast(this, "数据错误", false);
				}
				break;
			case R.id.empty_refresh_iv:
				// Only the detail request is retried here; the shop list is not re-requested.
				if(conncetState){
					queryData();
				}
				else{
					ToastUtil.showToast(this, "网络错误!", false);
				}
				break;
			case R.id.market_detail_phone_tr:
			case R.id.market_detail_phone_ctv:
				// The dialog is offered only for numbers longer than five characters. phoneArr is
				// built on the first tap and reused afterwards.
				if(market.phone!=null&&market.phone.length()>5){
					if(phoneArr==null){
						LinkedList<String> strList = new LinkedList<String>();
						// Hyphens are removed before dialing, so "12-34-56" becomes "123456". A
						// cancel label is then appended as the last entry, which showPhoneDialog
						// relies on.
						if (market.phone.indexOf("-") != -1) {

							strList.add(market.phone.replaceAll("-", ""));

						} else {

							strList.add(market.phone);

						}
						if(strList.size()>0){
							strList.add("取消");
							phoneArr = new String[strList.size()];
							strList.toArray(phoneArr);
						}
						strList.clear();
					}

					showPhoneDialog(this);
				}
				break;
			case R.id.market_detail_address_tr:
			case R.id.market_detail_address_ctv:
				if(market!=null){
					Intent mapIntent = new Intent(this,GetLoactionActivity.class);
					// Coordinates are sent only when both are positive. Otherwise the address is
					// sent under the "filepath" key, and when neither is available the map screen
					// gets no type extra at all.
					if(market.latitude>0&&market.longitude>0){
						mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.LATLON_TYPE);
						mapIntent.putExtra("KEY_LAT_TYPE", market.latitude);
						mapIntent.putExtra("KEY_LON_TYPE", market.longitude);
					}
					else if(market.address!=null){
						mapIntent.putExtra("KEY_VALUE_TYPE", ConstInt.ADDRESS_TYPE);
						mapIntent.putExtra("filepath", market.address);
					}
					if(market.name!=null){
						mapIntent.putExtra("name", market.name);
					}
					startActivity(mapIntent);
				}

				break;
			default:
				break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be injected before initParams and initView touch them.
		// Both queries then start while market is still null, so queryList has to use marketId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket_detail);
		ViewUtils.inject(this);// 注入
		initParams();// 初始化参数
		initView();// 初始化View
		initListener();// 初始化监听器
		queryData();
		queryList();
		if (application != null) {
			// Logs a statistics event using entry 18 of both the id and the name string arrays.
			BdStatistics.logEvent(application.getBdStatistics(),getResources().getStringArray(R.array.bd_statistic_id_arr)[18], getResources().getStringArray(R.array.bd_statistic_name_arr)[18]);
		}
	}
	
	@Override
	protected void initParams() {

		// The activity passes itself, and it implements the result interfaces the controls report
		// to.
		marketDetailControl = new MarketDetailControl(this);
		
		if(getIntent()!=null){
			marketId = getIntent().getStringExtra("id");
			marketName = getIntent().getStringExtra("name");
		}
		specilaGoodsAdapter = new SuperMarketdetailSpecialGoodsAdapter(this);
		marketDetailHotShopListAdapter = new MarketDetailHotShopListAdapter(this);
		superMarketdetailMoreShopAdapter = new SuperMarketdetailMoreShopAdapter(this);
		bmpConfig = new BitmapDisplayConfig();
		// Placeholder drawable shown while the logo bitmap is loading.
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_empty));

		if(marketActivityListImageAdapter==null){
			marketActivityListImageAdapter = new MarketActivityListImageAdapter(this);
		}
	}

	@Override
	protected void initView() {
		// The title first shows the name from the intent. setView replaces it with market.name
		// when that is non-empty.
		title_name_tv.setText(marketName);
		shopdetail_complaint_include.setVisibility(View.GONE);
		supermarket_more_goods_ptgv.setAdapter(specilaGoodsAdapter);
		supermarket_access_supershop_ptgv.setAdapter(marketDetailHotShopListAdapter);
		supermarket_more_shop_nslv.setAdapter(superMarketdetailMoreShopAdapter);

		if(marketActivityListImageAdapter!=null){
			viewpager.setAdapter(marketActivityListImageAdapter);
			// Binds the indicator to the pager. The page listener is registered on the indicator
			// in initListener, because CirclePageIndicator takes over the pager's page-change
			// callback.
			indicator.setViewPager(viewpager);
		}

		recruit_tv = (TextView)shopdetail_recruit_include.findViewById(R.id.item_basic_name_tv);
		recruit_iv = (ImageView)shopdetail_recruit_include.findViewById(R.id.item_basic_iv);
		recruit_iv.setBackgroundResource(R.drawable.icon_shopdetail_job_iv);
		recruit_tv.setTextColor(res.getColor(R.color.text_contnet));
		recruit_tv.setText("招聘岗位");
	}

	@Override
	protected void initListener() {
		supermarket_more_goods_ptgv.setOnItemClickListener(itemClick);

		indicator.setOnPageChangeListener(pageChangeListener);
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes market.specialGoodsList, which is the same list setView hands to
			// the grid adapter.
			if(market!=null&&market.specialGoodsList!=null){
				Intent intent = new Intent();
				intent.setClass(MarketDetailActivity.this, SpecialGoodsDetailActivity.class);
				intent.putExtra("id", market.specialGoodsList.get(position).id);
				intent.putExtra("name",market.name);
				startActivity(intent);
			}
		}
	};

	/**
	 * The request and control objects are created lazily and reused across calls.
	 */
	RequestMarketShopsBean request;

	ShopsControl shopsControl;

	/**
	 * Always asks for the first page with a page size of 10.
	 */
	void queryList(){
		if(request==null){
			request = new RequestMarketShopsBean();
		}
		if(shopsControl==null){
			shopsControl =new ShopsControl(this);	
		}

		// Falls back to the loaded market's id when no id came with the intent.
		if(marketId!=null&&marketId.length()>0){
			request.marketId = marketId;
		}
		else if(market!=null){
			request.marketId = market.id;
		}
		request.pg.currentPage = 1;
		request.pg.pageSize = 10;

		if(conncetState){
			shopsControl.requestMarketShops(request);
		}
		else{
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	/**
	 * Requests the market detail. The user id is attached only when a non-empty token is stored,
	 * and the token is kept in authCode for later comparison.
	 */
	void queryData(){
		if(requestDetail==null){
			requestDetail = new RequestDetailBean();
		}

		authCode = xmlDB.getKeyStringValue("authCode", null);
		if(authCode!=null&&authCode.length()>0){
			requestDetail.optionUserId = xmlDB.getKeyStringValue("userid", null);
		}
		else{
			requestDetail.optionUserId = null;
		}
		requestDetail.id = marketId;
		if(conncetState){
			// getMarketDetail dismisses this dialog whatever the response is.
			show_prossdialog("加载中...");
			marketDetailControl.requestMarketDetail(requestDetail);
		}
		else{
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				case 1003:
					if(resultCode==2001){
						queryData();
					}
					break;

				case 1005:
					if(resultCode==2007){
						queryData();
					}
					else{
						// A reload happens when a token appears where there was none, or when the
						// token differs from before. Example: null before and "x" now reloads; "x"
						// before and null now does not.
						String tempAuthCode = xmlDB.getKeyStringValue("authCode", null);
						if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)
								||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
							queryData();
						}
					}
					break;
				case 1007:
					if(resultCode==2001){
						queryData();
					}
					else{
						String tempAuthCode = xmlDB.getKeyStringValue("authCode", null);
						if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)
								||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
							queryData();
						}
					}
					break;
				case 1010:
				case 1015:
					String tempAuthCode = xmlDB.getKeyStringValue("authCode", null);
					if((authCode==null&&tempAuthCode!=null&&tempAuthCode.length()>0)
							||(authCode!=null&&tempAuthCode!=null&&!authCode.equals(tempAuthCode))){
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
		//释放资源
		if(supermarket_more_goods_ptgv!=null){
			supermarket_more_goods_ptgv.setOnItemClickListener(null);
			supermarket_more_goods_ptgv.setAdapter(null);
			supermarket_more_goods_ptgv = null;
		}

		if(supermarket_access_supershop_ptgv!=null){
			supermarket_access_supershop_ptgv.setOnItemClickListener(null);
			supermarket_access_supershop_ptgv.setAdapter(null);
			supermarket_access_supershop_ptgv = null;
		}

		if(supermarket_more_shop_nslv!=null){
			supermarket_more_shop_nslv.setOnItemClickListener(null);
			supermarket_more_shop_nslv.setAdapter(null);
			supermarket_more_shop_nslv = null;
		}
		if(specilaGoodsAdapter!=null){
			specilaGoodsAdapter.destory();
			specilaGoodsAdapter = null;
		}
		if(superMarketdetailMoreShopAdapter!=null){
			superMarketdetailMoreShopAdapter.destoryRes();
			superMarketdetailMoreShopAdapter = null;
		}
		if(shopDetailShopWorkerListAdapter!=null){
			shopDetailShopWorkerListAdapter.destory();
			shopDetailShopWorkerListAdapter = null;
		}
		if(shopDetailShopCommentListAdapter!=null){
			shopDetailShopCommentListAdapter.destory();
			shopDetailShopCommentListAdapter = null;
		}
		authCode = null;
	}

	@Override
	public void getMarketDetail(ResultMarketBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				market = data.returnSingleObject;
				if(market!=null){
					empty_include.setVisibility(View.GONE);
					// setView runs only when the body is non-null. Otherwise the empty layout
					// stays visible.
					setView();
				}
			}
			else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}
			else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}
		else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}

	}

	/**
	 * Copies market into the views. Each optional field either fills its row or hides the row
	 * along with any divider next to it.
	 */
	void setView(){
		if(market!=null){
			marketdetail_sc.setVisibility(View.VISIBLE);

			if(market.activityList!=null&&market.activityList.size()>0){
				market_activity_rl.setVisibility(View.VISIBLE);
				marketActivityListImageAdapter.setActivityList(market.activityList,false);
				// Rotation starts only with two or more images and while the activity is started.
				// The Handler removes duplicate ticks if onStart has already queued one.
				if(isActive&&market.activityList!=null&&market.activityList.size()>1){
					handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
				}
			}
			else{
				market_activity_rl.setVisibility(View.GONE);
			}

			if(market.picPath!=null&&market.picPath.length()>0){
				BitmapHelper.getInstance(getApplicationContext()).display(supermarket_logo_iv,market.picPath,bmpConfig,callBack);
			}
			else{
				supermarket_logo_iv.setImageResource(R.drawable.icon_empty);
			}

			if(market.name!=null&&market.name.length()>0){
				supermarket_name_tv.setText(market.name);
				title_name_tv.setText(market.name);
			}
			else{
				supermarket_name_tv.setText("");
			}

			if(market.openStartTime!=null&&market.openEndTime!=null){
				supermarket_time_tv.setText(market.openStartTime+"~"+market.openEndTime);
			}
			else{
				supermarket_time_tv.setText("");
			}

			// isCollection equal to 1 selects the filled collect icon; any other value selects the
			// outline icon.
			if(market.isCollection ==1){
				title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
			}
			else{
				title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
			}

			if(market.address!=null&&market.address.length()>0){
				market_detail_address_ctv.setText(market.address);
			}
			else{
				market_detail_address_tr.setVisibility(View.GONE);
				market_detail_address_line.setVisibility(View.GONE);
			}

			if(market.parkInfo!=null&&market.parkInfo.length()>0){
				market_detail_park_ctv.setText(market.parkInfo);
			}
			else{
				market_detail_park_tr.setVisibility(View.GONE);
			}

			if(market.phone!=null&&market.phone.length()>0){
				market_detail_phone_ctv.setText(market.phone);
			}
			else{
				market_detail_phone_tr.setVisibility(View.GONE);
				market_detail_phone_line.setVisibility(View.GONE);
			}

			// With workers, the list gets a reused adapter seeded with marketId. With none, the
			// adapter is detached and the whole section hidden.
			if(market.waiterList!=null&&market.waiterList.size()>0){
				item_shopwoker_comment_list.setVisibility(View.VISIBLE);
				item_shopwoker_comment_nodata_iv.setVisibility(View.GONE);
				item_shopworker_comment_nodata_v.setVisibility(View.VISIBLE);
				shopdetail_shopworker_comment_rl.setVisibility(View.VISIBLE);
				if(shopDetailShopWorkerListAdapter== null){
					shopDetailShopWorkerListAdapter = new ShopDetailShopWorkerListAdapter(this);
				}
				shopDetailShopWorkerListAdapter.setList(market.waiterList,marketId);
				item_shopwoker_comment_list.setAdapter(shopDetailShopWorkerListAdapter);
			}
			else{
				item_shopwoker_comment_list.setAdapter(null);
				item_shopwoker_comment_list.setVisibility(View.GONE);
				item_shopwoker_comment_nodata_iv.setVisibility(View.VISIBLE);
				item_shopworker_comment_nodata_v.setVisibility(View.GONE);
				shopdetail_shopworker_comment_rl.setVisibility(View.GONE);
			}

			// A tag of 99 selects the first comment heading, and every other tag selects the
			// second.
			if(market.tag==99){
				item_shop_comment_tag_tv.setText("卖场评价");
			}
			else{
				item_shop_comment_tag_tv.setText("商场评价");
			}

			if(market.discussList!=null&&market.discussList.size()>0){
				item_shop_comment_list.setVisibility(View.VISIBLE);
				item_shop_comment_nodata_iv.setVisibility(View.GONE);
				item_shop_comment_nodata_v.setVisibility(View.VISIBLE);
				shopdetail_shop_comment_rl.setVisibility(View.VISIBLE);
				if(shopDetailShopCommentListAdapter== null){
					shopDetailShopCommentListAdapter = new ShopDetailShopCommentListAdapter(this);
				}
				shopDetailShopCommentListAdapter.setList(market.discussList);
				item_shop_comment_list.setAdapter(shopDetailShopCommentListAdapter);
			}
			else{
				item_shop_comment_list.setAdapter(null);
				item_shop_comment_list.setVisibility(View.GONE);
				item_shop_comment_nodata_iv.setVisibility(View.VISIBLE);
				item_shop_comment_nodata_v.setVisibility(View.GONE);
				shopdetail_shop_comment_rl.setVisibility(View.GONE);
			}

			// The grid keeps the adapter bound in initView, so only its data is replaced here. An
			// empty list hides the header, grid and divider.
			if(market.specialGoodsList!=null&&market.specialGoodsList.size()>0){
				if(specilaGoodsAdapter!=null){
					specilaGoodsAdapter.setList(market.specialGoodsList);
				}
			}
			else{
				supermarket_more_goods_rl.setVisibility(View.GONE);
				supermarket_more_goods_ptgv.setVisibility(View.GONE);
				supermarket_more_goods_line.setVisibility(View.GONE);
			}

			if(market.subMarketList!=null&&market.subMarketList.size()>0){
				if(superMarketdetailMoreShopAdapter!=null){
					superMarketdetailMoreShopAdapter.setList(market.subMarketList);
				}
			}
			else{
				supermarket_more_shop_tv.setVisibility(View.GONE);
				supermarket_more_shop_nslv.setVisibility(View.GONE);
				supermarket_more_shop_line.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				// Once any collect change succeeds, exitFunction returns result 2001 to the
				// caller.
				isCollectOperate = true;
				if(isAddCollect){
					ToastUtil.showToast(this, "收藏成功", false);
					market.isCollection = 1;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				}
				else{
					ToastUtil.showToast(this, "取消收藏成功", false);
					market.isCollection = 0;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			}
			else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}
		else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * An add request carries targetType "1" and a remove request carries null. Both send the
	 * stored user id and a freshly read token, which also updates the authCode field.
	 */
	void collect(boolean flag){
		isAddCollect = flag;
		if(market!=null){
			if(collectOperateControl==null){
				collectOperateControl = new CollectOperateControl(this);
			}
			if(requestCollect==null){
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = market.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			authCode = xmlDB.getKeyStringValue("authCode", null);
			if(flag){
				requestCollect.targetType = "1";
				collectOperateControl.requestAddCollect(requestCollect,authCode);
			}
			else{
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect,authCode);
			}
		}
	}

	/**
	 * Set after a successful collect change and read by exitFunction.
	 */
	boolean isCollectOperate;
	@Override
	public void exitFunction() {
		if(isCollectOperate){
			setResult(2001);
		}
		super.exitFunction();
	}

	/**
	 * Loaded logos are centre-cropped. On failure the placeholder is stretched to fill the view
	 * instead.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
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


	/**
	 * Built on first use and reused, so it always shows the phoneArr contents from when it was
	 * created.
	 */
	Dialog phoneDialog;

	void showPhoneDialog(Context context) {

		if (phoneArr != null) {
			if (phoneDialog == null) {
				phoneDialog = new AlertDialog.Builder(context)
						.setTitle("拨打电话")
						.setItems(phoneArr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The last entry is the cancel label, so only lower
										// indexes dial. With two entries, 0 dials and 1 only
										// dismisses.
										if (which < phoneArr.length - 1) {
											// 用intent启动拨打电话
											Intent callintent = new Intent("android.intent.action.DIAL",
													Uri.parse("tel:" + phoneArr[which]));

											startActivity(callintent);
										}
										phoneDialog.dismiss();
									}
								}).create();
			}
			phoneDialog.show();
		}
	}

	String[] phoneArr = null;

	@Override
	public void onStart() {
		super.onStart();
		isActive = true;
		if(market!=null&&market.activityList!=null&&market.activityList.size()>1){
			handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only clears the flag. A tick already queued still runs once, but it does not queue
		// another.
		isActive = false;
	}

	@Override
	public void getShops(ResultShopsBean data) {
		if(data!=null){
			if(data.status==1){
				shopList = data.returnListObject;
				if(shopList!=null&&shopList.size()>0){
					if(marketDetailHotShopListAdapter!=null){
						supermarket_access_supershop_ll.setVisibility(View.VISIBLE);
						supermarket_access_supershop_ptgv.setVisibility(View.VISIBLE);
						supermarket_access_supershop_line.setVisibility(View.VISIBLE);
						marketDetailHotShopListAdapter.setList(shopList);
					}
				}
				else{
					supermarket_access_supershop_ll.setVisibility(View.GONE);
					supermarket_access_supershop_ptgv.setVisibility(View.GONE);
					supermarket_access_supershop_line.setVisibility(View.GONE);
				}
			}
			else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}
		else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	// 页面切换监听器
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			activtyImageIndex = postion;
		}
	};
}
