/*
 * Runs a points shop screen that shows the signed-in user's avatar, name and point balance above a
 * paged, pull-to-refresh grid of prizes they can redeem. Prize pages come back through getPrizes,
 * and the field isDrop decides whether a page replaces the grid or is appended to it. The balance
 * query and the redemption request share one string callback, and the field type tells the two
 * apart. Tapping a prize checks login, stock and balance, then opens either a shortfall dialog or
 * a redemption form. The redemption form is checked field by field before it is sent, and a
 * successful redemption reloads the first page and the balance.
 */
package com.belrovia.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.dalmeto.widget.CircleImageView;
import com.belrovia.business.statistics.BdStatistics;
import com.belrovia.client.R;
import com.belrovia.client.adapters.FreeActivityListImageAdapter;
import com.belrovia.client.adapters.GridPrizesAdapter;
import com.belrovia.client.bean.PrizeBean;
import com.belrovia.client.bean.User;
import com.belrovia.client.controls.CashGiftControl;
import com.belrovia.client.controls.GetIntegralControl;
import com.belrovia.client.controls.GetPersonalInfoControl;
import com.belrovia.client.controls.PrizesControl;
import com.belrovia.client.interfaces.ResultLoginDataInterface;
import com.belrovia.client.interfaces.ResultPrizesInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCashGiftBean;
import com.belrovia.client.request.RequestGoodsListBean;
import com.belrovia.client.result.ResultLoginBean;
import com.belrovia.client.result.ResultPrizesBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class IntegralShopActivity extends BaseActivity implements
		ResultStringInterface, ResultPrizesInterface,ResultLoginDataInterface {
	
	/** 主界面用户头像 */
	@ViewInject(R.id.integral_shop_head_civ)
	CircleImageView integral_shop_head_civ;
	/** 我的积分 */
	@ViewInject(R.id.integral_shop_myintegral_tv)
	TextView integral_shop_myintegral_tv;
	
	/**
	 * Shows the user's nickname, the stored login name after a login returns, or the
	 * login/register prompt set in setPersonalView.
	 */
	@ViewInject(R.id.integral_shop_myintegral_value_tv)
	TextView integral_shop_myintegral_value_tv;
	
	
	
	@ViewInject(R.id.integral_shop_gridv)
	PullToRefreshGridView integral_shop_gridv;
	
	/**
	 * Part of the grid's empty view; it is hidden while a load runs on an empty grid and shown
	 * again once getPrizes finishes.
	 */
	LinearLayout		empty_include;
    ImageView 			rocketImage;
    /**
     * Taken from rocketImage's background in queryPrizes and stopped at the end of getPrizes.
     */
    AnimationDrawable 	rocketAnimation;
	
	GetIntegralControl getIntegralControl;
	RequestGoodsListBean request;
	PrizesControl prizesControl;
	GridPrizesAdapter prizesAdapter;
	/**
	 * Holds the prizes shown in the grid; onItemClick indexes it by grid position, so it must stay
	 * in step with the adapter's data.
	 */
	LinkedList<PrizeBean> prizes;
	/**
	 * Set on each prize tap and read later by the redemption form, cashGift and the success
	 * dialog's share button.
	 */
	PrizeBean curPrize;
	CashGiftControl cashGiftControl;
	RequestCashGiftBean requestCashGift;
	/**
	 * Last balance parsed in getResultStringData; it stays 0 until the first balance reply
	 * arrives, so before that every prize with a positive score counts as unaffordable.
	 */
	int curScore;
	Dialog cashGiftDialog;
	Dialog mLackOfIntegralDialog;
	Dialog mSuccessOfIntegralDialog;
	TextView dialog_cash_gift_goods_tv;
	EditText dialog_cash_gift_name_et;
	EditText dialog_cash_gift_phone_et;
	EditText dialog_cash_gift_address_et;
	CheckBox dialog_cash_gift_protocol_cb;
	Button dialog_cash_gift_close_btn,dialog_cash_gift_commit_btn;
	TextView dialog_lack_of_interal_current_interal_tv;
	Button dialog_lack_of_interal_konw_btn;
	String shareUrl;
	String shareContent;
	String shareImagePath;
	
	//自由兑换活动
	FreeActivityListImageAdapter freeActivityListImageAdapter;
	
	
	/**
	 * currentPageNo is the 1-based page sent to the server, and isDrop is 0 for the first load, 1
	 * for a refresh that replaces the list, and 2 for a pull-up that appends. type is 0 while a
	 * balance query is pending and 1 after a redemption is sent.
	 */
	int currentPageNo = 1, isDrop = 0,type=0;

	User mUser = null;
	GetPersonalInfoControl mPersonalInfoControl = null;
	BitmapHelper bmpHelper = null;
	
	/**
	 * For the header, isLogin both checks the stored auth code and, when it is missing, opens the
	 * login screen for request code 1003, so no explicit else branch is needed.
	 */
	@OnClick({ R.id.main_login_ll, R.id.title_back_btn ,R.id.title_more_btn, R.id.integral_shop_history_iv})
	public void btnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.main_login_ll:
				if (isLogin()) {// 用户是否登录
					 queryMyIntegral();
				}
				break;
			case R.id.title_back_btn:
				exitFunction();
				break;
			case R.id.title_more_btn:
			{
				intent.setClass(IntegralShopActivity.this, MyWebActivity.class);
				// typeNum 4 selects which page MyWebActivity shows; its meaning lives in that
				// activity.
				intent.putExtra("typeNum", 4);
				startActivity(intent);
			}	
			break;
			case R.id.integral_shop_history_iv:
				{
					if(isLogin()){//跳转至积分历史记录界面
						intent.setClass(IntegralShopActivity.this, HistoryintegralListActivity.class);
						startActivity(intent);
					}
				}
			break;
			default:
				break;
		}

	}

	/**
	 * initParams must run before initView, because initView binds prizesAdapter to the grid and
	 * setPersonalView reads mUser. Listeners are attached only after the first page request has
	 * been sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intergral_shop);
		ViewUtils.inject(this);

		initParams();
		initView();
		queryPrizes();
		initListener();
		queryMyIntegral();
		// Logs a statistics event with the entries at index 24 of the id and name string arrays,
		// so both arrays must have at least 25 items.
		BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[24], getResources().getStringArray(R.array.bd_statistic_name_arr)[24]);
	}

	@Override
	protected void initParams() {
		prizesAdapter = new GridPrizesAdapter(this);
		mUser = application.mUser;
		
		if(null==freeActivityListImageAdapter){
			freeActivityListImageAdapter=new FreeActivityListImageAdapter(IntegralShopActivity.this);
		}

	}

	@Override
	protected void initView() {
		integral_shop_gridv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		GridView actualListView = integral_shop_gridv.getRefreshableView();
		// A transparent selector hides the grid's default press highlight.
		actualListView.setSelector(new ColorDrawable(0));
		// The inflated layout becomes the grid's empty view and fills the grid area. Its refresh
		// icon reloads page 1 through refreshListListener.
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = ((ImageView) emptyView.findViewById(R.id.imageView1));
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyView
				.findViewById(R.id.empty_include);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyView);
		integral_shop_gridv.setAdapter(prizesAdapter);
		
		setPersonalView();
	}

	@Override
	protected void initListener() {
		integral_shop_gridv.setOnItemClickListener(itemClick);
		integral_shop_gridv.setOnRefreshListener(refreshListener);
	}

	/**
	 * 1003 is the request code isLogin uses for LoginActivity, and 2001 is the result code that
	 * counts as a successful login. Even then the stored auth code is checked again before the
	 * balance, label and profile are reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==1003 && 2001 == resultCode){
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (null != authCode	&& authCode.length() > 0) {
				 queryMyIntegral();
				 integral_shop_myintegral_value_tv.setText(xmlDB.getKeyStringValue("loginname", ""));
				 queryPersonalInfo();
			}
		}	
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (null != integral_shop_gridv) {
			integral_shop_gridv.setAdapter(null);
			integral_shop_gridv.setOnItemClickListener(null);
			integral_shop_gridv = null;
		}
		itemClick = null;
		if (null != getIntegralControl) {
			getIntegralControl.destory();
			getIntegralControl = null;
		}
		request = null;
		if (null != prizesControl) {
			prizesControl.destory();
			prizesControl = null;
		}
		if (null != prizesAdapter) {
			prizesAdapter.destoryRes();
			prizesAdapter = null;
		}
		if (null != prizes) {
			prizes.clear();
			prizes = null;
		}
		curPrize = null;
		if (null != cashGiftControl) {
			cashGiftControl.destory();
			cashGiftControl = null;
		}
		if (null != mPersonalInfoControl) {
			mPersonalInfoControl.destory();
			mPersonalInfoControl = null;
		}
		requestCashGift = null;
	}

	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// conncetState is inherited network state; when offline only a toast is shown.
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryPrizes();
			}else{
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
			}
				
		}
	};

	/**
	 * 刷新监听事件
	 */
	PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> refreshView) {
			// Stamps the pull header with the current date and time as its last-updated label
			// before reloading.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Pull-down always restarts at page 1 with isDrop 1, so getPrizes replaces the list.
			// When offline the spinner is closed at once, because no reply will close it.
			if(conncetState){
				currentPageNo = 1;
				isDrop = 1;
				queryPrizes();
			}else{
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<GridView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(conncetState){
				// The page number is increased before the request. getPrizes decrements it again
				// on any failure while isDrop is 2, so a failed page can be retried. For example,
				// page 3 fails, and the next pull asks for 3 again.
				isDrop = 2;
				currentPageNo++;
				queryPrizes();
			}else{
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * 礼品条目点击
	 */
	AdapterView.OnItemClickListener itemClick =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (isLogin()) {// 用户是否登录
				// The position indexes prizes directly. A prize with num 0 is out of stock.
				// Otherwise, with a prize score of 500 and curScore 320, the shortfall dialog
				// shows 180. With curScore 500 or more, the redemption form opens instead.
				curPrize = prizes.get(position);
				if(curPrize.num==0){
					ToastUtil.showToast(IntegralShopActivity.this, "该礼品已兑完", false);
				}else{
					if(curPrize.score<=curScore){
						showCashGiftDialog();
					}else{
						showLackOfIntegralDialog(curPrize.score-curScore);
					}
				}
			}
		}
	};
	
	/**
	 * Returns true when a non-empty auth code is stored. Otherwise it starts LoginActivity for
	 * result 1003 and returns false, and onActivityResult picks up the login.
	 */
	boolean isLogin(){
		boolean flag = false;
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (null != authCode	&& authCode.length() > 0) {
			flag = true;
		}else{
			Intent intent = new Intent(IntegralShopActivity.this, LoginActivity.class);
			startActivityForResult(intent, 1003);
		}
		return flag;
	}
	/**
	 * 查询当前用户的积分
	 */
	void queryMyIntegral() {
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		// No request is made when logged out, so the balance text keeps its layout value.
		if(!TextUtils.isEmpty(authCode)){
			if (null == getIntegralControl) {
				getIntegralControl = new GetIntegralControl(
						IntegralShopActivity.this);
			}
			getIntegralControl.requestGetIntegral(xmlDB.getKeyStringValue("userid", null), xmlDB.getKeyStringValue("authCode", null));
			// Marks the pending string reply as a balance, so getResultStringData writes it to the
			// header rather than treating it as a redemption.
			type=0;
		}
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		// The progress dialog and redemption form are closed for every reply, including a balance
		// reply.
		cancle_prossdialog();
		if(null!=cashGiftDialog&&cashGiftDialog.isShowing()){
			cashGiftDialog.dismiss();
		}
		if (null != data) {
			if (data.status == 1) {
				if (null != data.returnSingleObject) {
					// With type 0 the payload is the balance text. An empty payload leaves
					// curScore unchanged. Any other type means a redemption succeeded, so the
					// success dialog opens, page 1 is reloaded in place, and queryMyIntegral
					// refreshes the balance and sets type back to 0.
					if(type==0){
						integral_shop_myintegral_tv.setText("积分："
								+ data.returnSingleObject);
						if(data.returnSingleObject.length()>0){
							curScore=Integer.parseInt(data.returnSingleObject);
						}
					}else{
						showSuccessOfIntegralDialog();
						currentPageNo = 1;
						isDrop = 1;
						queryPrizes();
						queryMyIntegral();
					}
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * 查询礼品
	 */
	void queryPrizes() {
		// The control and request bean are created once. The page size is fixed at 20, and only
		// the current page changes per call.
		if (null == prizesControl) {
			prizesControl = new PrizesControl(IntegralShopActivity.this);
		}
		if (null == request) {
			request = new RequestGoodsListBean();
			request.pg.pageSize = 20;
		}
		request.pg.currentPage = currentPageNo;
		prizesControl.requestPrizes(request);
		// The loading animation on the empty view runs only when no prizes are shown yet. During a
		// refresh of a filled grid, the pull header's own spinner is the only indicator.
		if(null==prizes||prizes.size()==0){
			empty_include.setVisibility(View.GONE);
			rocketAnimation = (AnimationDrawable) rocketImage
					.getBackground();
			rocketAnimation.start();
		}
	}

	@Override
	public void getPrizes(ResultPrizesBean data) {
		if (null != data) {
			if (data.status == 1) {
				// isDrop 0 and 1 both take the returned list as the new prizes. For isDrop 2, the
				// returned items are appended to the existing list and the adapter is told to
				// redraw. An empty page only shows a no-more-data toast.
				if(isDrop==0){
					prizes= data.returnListObject;
					prizesAdapter.setData(data.returnListObject);
				}else if(isDrop==1){
					if(null!=prizes){
						prizes.clear();
						prizes=null;
					}
					prizes= data.returnListObject;
					prizesAdapter.setData(data.returnListObject);
				}else{// 向下加载更多
					if(null==prizes){
						prizes=new LinkedList<PrizeBean>();
					}
					if((null != data.returnListObject)&&(data.returnListObject.size() > 0)) {
						prizes.addAll(data.returnListObject);
						
						prizesAdapter.notifyDataSetChanged();
						integral_shop_gridv.onRefreshComplete();
					} else {
						ToastUtil.showToast(IntegralShopActivity.this,"暂无更多数据", false);
					}
				}
				// 条目是否够多,够多就继续显示加载更多
				if (null != data.returnListObject && data.returnListObject.size() >= 20) {
					if (integral_shop_gridv.getMode() != PullToRefreshBase.Mode.BOTH) {
						integral_shop_gridv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					if (integral_shop_gridv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
						integral_shop_gridv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {// 重新登录
				showReLoginDialog(data.errorMsg);
				if (isDrop == 2) {
					currentPageNo--;
				}
			} else {
				ToastUtil.showToast(IntegralShopActivity.this, data.errorMsg, false);
				if (isDrop == 2) {
					currentPageNo--;
				}
			}
		} else {
			ToastUtil.showToast(IntegralShopActivity.this, R.string.request_error,
					false);
			if (isDrop == 2) {
				currentPageNo--;
			}
		}
		// These steps run for every outcome, so the pull spinner always closes and the empty
		// view's retry area comes back.
		integral_shop_gridv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();
	}
	
	/**
	 * 展示缺乏积分对话框
	 * @param score
	 */
	void showLackOfIntegralDialog(int score){
		// The dialog and its views are built once and reused. Only the shortfall text changes on
		// each show.
		if(null==mLackOfIntegralDialog){
			mLackOfIntegralDialog=new Dialog(IntegralShopActivity.this, R.style.shareDialog);
			mLackOfIntegralDialog.setContentView(R.layout.dialog_lack_of_interal);
			mLackOfIntegralDialog.setCanceledOnTouchOutside(true);
			
			
			dialog_lack_of_interal_current_interal_tv=(TextView)mLackOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_current_interal_tv);
			dialog_lack_of_interal_konw_btn=(Button)mLackOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_konw_btn);
			
			
			dialog_lack_of_interal_konw_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(null!=mLackOfIntegralDialog&&mLackOfIntegralDialog.isShowing()){
						mLackOfIntegralDialog.dismiss();
					}
				}
			});
		}
		if(null!=mLackOfIntegralDialog&&mLackOfIntegralDialog.isShowing()){
			mLackOfIntegralDialog.dismiss();
		}
		if(null!=dialog_lack_of_interal_current_interal_tv){
			// score is the missing amount, the prize cost minus curScore, not the user's balance.
			dialog_lack_of_interal_current_interal_tv.setText(new StringBuilder(String.valueOf(score)).toString());
		}
		mLackOfIntegralDialog.show();
	}
	
	/**
	 * 兑换礼品
	 */
	void showCashGiftDialog(){
		// The form is built once, and its views are cached in fields that cashGift reads. It
		// ignores outside touches, so only the close button or a server reply closes it.
		if(null==cashGiftDialog){
			cashGiftDialog=new Dialog(IntegralShopActivity.this, R.style.shareDialog);
			cashGiftDialog.setContentView(R.layout.dialog_cash_gift);
			cashGiftDialog.setCanceledOnTouchOutside(false);
			
			dialog_cash_gift_goods_tv=(TextView)cashGiftDialog.findViewById(R.id.dialog_cash_gift_goods_tv);
			dialog_cash_gift_name_et=(EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_name_et);
			dialog_cash_gift_phone_et=(EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_phone_et);
			dialog_cash_gift_address_et=(EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_address_et);
			dialog_cash_gift_protocol_cb=(CheckBox)cashGiftDialog.findViewById(R.id.dialog_cash_gift_protocol_cb);
			dialog_cash_gift_commit_btn=(Button)cashGiftDialog.findViewById(R.id.dialog_cash_gift_commit_btn);
			dialog_cash_gift_close_btn=(Button)cashGiftDialog.findViewById(R.id.dialog_cash_gift_close_btn);
			
			dialog_cash_gift_commit_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cashGift();
				}
			});
			dialog_cash_gift_close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(null!=cashGiftDialog&&cashGiftDialog.isShowing()){
						cashGiftDialog.dismiss();
					}
				}
			});
		}
		if(null!=cashGiftDialog&&cashGiftDialog.isShowing()){
			cashGiftDialog.dismiss();
		}
		// On each show the prize name is refreshed, the address is prefilled from mUser when one
		// is known, and the agreement box is re-checked. Name and phone keep whatever was typed
		// before.
		dialog_cash_gift_goods_tv.setText(curPrize.name);
		if(mUser!=null&&!TextUtils.isEmpty(mUser.address)){//地址
			dialog_cash_gift_address_et.setText(mUser.address);
		}
		dialog_cash_gift_protocol_cb.setChecked(true);
		cashGiftDialog.show();
	}
	
	
	/**
	 * 提交兑奖数据
	 */
	void cashGift(){
		// Each check stops at the first failure with its own toast: name, then non-empty phone,
		// then phone format via CommonUtil.checkPhoneNum, then an address only when the prize's
		// isReal is 1, then the agreement box.
		if(null==requestCashGift){
			requestCashGift=new RequestCashGiftBean();
		}
		requestCashGift.userName=dialog_cash_gift_name_et.getText().toString().trim();
		if(requestCashGift.userName.length()==0){
			ToastUtil.showToast(this, "请输入姓名！", false);
		}else{
			requestCashGift.phone=dialog_cash_gift_phone_et.getText().toString().trim();
			if(requestCashGift.phone.length()==0){
				ToastUtil.showToast(this, "请输入联系方式！", false);
			}else{
				boolean pflag=CommonUtil.checkPhoneNum(requestCashGift.phone);
				if(!pflag){
					ToastUtil.showToast(this, "请输入正确的联系方式！", false);
				}else{
					requestCashGift.address=dialog_cash_gift_address_et.getText().toString().trim();
					if(curPrize.isReal==1&&requestCashGift.address.length()==0){
						ToastUtil.showToast(this, "请输入收货地址！", false);
					}else{
						if(!dialog_cash_gift_protocol_cb.isChecked()){
							ToastUtil.showToast(this, "请先同意兑奖说明！", false);
						}else{
							// The prize cost is sent as a decimal string. For example, a score of
							// 500 becomes "500".
							requestCashGift.userId=xmlDB.getKeyStringValue("userid", null);
							requestCashGift.trophyId=curPrize.id;
							requestCashGift.score=new StringBuilder(String.valueOf(curPrize.score)).toString();
							if(null==cashGiftControl){
								cashGiftControl=new CashGiftControl(IntegralShopActivity.this);
							}
							// type must be 1 before the reply arrives, so getResultStringData
							// treats it as a redemption result.
							type=1;
							show_prossdialog("");
							cashGiftControl.requestCashGift(requestCashGift, xmlDB.getKeyStringValue("authCode", ""));
						}
					}
				}
			}
		}
	}
	
		
	/**
	 *查询用户个人信息
	 */
	void queryPersonalInfo() {
		if (mPersonalInfoControl == null) {
			mPersonalInfoControl = new GetPersonalInfoControl(this);
		}
		// Reads the stored user id and auth code through XmlDB.getInstance. The request is sent,
		// with a progress dialog, only when both are non-empty.
		XmlDB xml = XmlDB.getInstance(this);
		String userId = xml.getKeyStringValue("userid", null);
		String authCode = xml.getKeyStringValue("authCode", null);
		if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authCode)){
			mPersonalInfoControl.requestGetPersonalInfo(userId, authCode);
			show_prossdialog("");
		}
	}
	
	@Override
	public void getLoginResult(ResultLoginBean data) {
		cancle_prossdialog();
		if (null != data) {
			if (data.status == 1) {
				mUser = data.returnSingleObject;
				setPersonalView();
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	/**
	 * The avatar is loaded from picPath through a lazily created BitmapHelper, or the default head
	 * image is shown when there is no user or no picture path.
	 */
	void setPersonalView() {
		//用户头像
		if(null!=mUser){
			if (!TextUtils.isEmpty(mUser.picPath)) {
				if (null == bmpHelper) {
					bmpHelper = BitmapHelper
							.getInstance(getApplicationContext());
				}
				bmpHelper.display(integral_shop_head_civ, mUser.picPath);
			}else{
				integral_shop_head_civ.setImageResource(R.drawable.icon_login_head_iv);
			}
			
		}else{
			integral_shop_head_civ.setImageResource(R.drawable.icon_login_head_iv);
		}
		
		if (null != mUser && null != mUser.nickName && mUser.nickName.length() > 0) {
			integral_shop_myintegral_value_tv.setText(mUser.nickName);
		} else {
			integral_shop_myintegral_value_tv.setText("登录/注册");
		}
	}
	
	
	/**
	 * This shares the layout of showLackOfIntegralDialog in a dialog of its own. The success texts
	 * and share button below are set when the dialog is first built.
	 */
	void showSuccessOfIntegralDialog(){
		if(null==mSuccessOfIntegralDialog){
			mSuccessOfIntegralDialog=new Dialog(IntegralShopActivity.this, R.style.shareDialog);
			mSuccessOfIntegralDialog.setContentView(R.layout.dialog_lack_of_interal);
			mSuccessOfIntegralDialog.setCanceledOnTouchOutside(true);
			
			
			ImageView dialog_get_the_intergal_icon_iv=(ImageView)mSuccessOfIntegralDialog.findViewById(R.id.dialog_get_the_intergal_icon_iv);
			TextView textView1=(TextView)mSuccessOfIntegralDialog.findViewById(R.id.textView1);
			TextView textView2=(TextView)mSuccessOfIntegralDialog.findViewById(R.id.textView2);
			TextView dialog_lack_of_interal_current_interal_tv=(TextView)mSuccessOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_current_interal_tv);
			Button dialog_lack_of_interal_konw_btn=(Button)mSuccessOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_konw_btn);
			
			dialog_get_the_intergal_icon_iv.setBackgroundResource(R.drawable.dialog_successofintegral);
			textView1.setText("兑奖成功");
			textView2.setText("把好消息分享给小伙伴们吧！");
			dialog_lack_of_interal_current_interal_tv.setText("");
			dialog_lack_of_interal_current_interal_tv.setVisibility(View.GONE);
			dialog_lack_of_interal_konw_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null!=mSuccessOfIntegralDialog&&mSuccessOfIntegralDialog.isShowing()){
						mSuccessOfIntegralDialog.dismiss();
					}
					// The share text is built from the prize that was current when the button is
					// pressed. The share screen gets an empty image path, the text and a fixed
					// page address. Nothing is shared when the prize has no name.
					if(curPrize.name!=null&&curPrize.name.length()>0){
						shareContent="我用积分";
						shareContent += "免费兑换了"+curPrize.name+"，推荐给你。";
						shareImagePath="";
						shareUrl="http://www.points.example/m/jf.html";
						
						Intent intent=new Intent(IntegralShopActivity.this,ShareSelect2Activity.class);
						intent.putExtra("imagePath", shareImagePath);
						intent.putExtra("content", shareContent);
						intent.putExtra("url", shareUrl);
						startActivity(intent);
						
					}
				}
			});
		}	
		if(null!=mSuccessOfIntegralDialog&&mSuccessOfIntegralDialog.isShowing()){
			mSuccessOfIntegralDialog.dismiss();
		}
		
		
		mSuccessOfIntegralDialog.show();
	}
	
}
