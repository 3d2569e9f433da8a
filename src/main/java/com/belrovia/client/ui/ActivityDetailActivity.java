/*
 * Shows the detail screen for one activity and lets the user collect it, share it, open its link,
 * claim a deal code or sign up for it. onCreate reads the "id" extra, and queryData asks
 * ActivityDetailControl for the record; the reply arrives in getActivityDetail, which stores it in
 * the activity field and paints it through setView. Taps go out through the collect, deal-code and
 * join controls, and each reply comes back through one of the implemented callbacks. The user
 * counts as logged in when xmlDB holds a non-empty "authCode". Without it, the user is sent to
 * LoginActivity with request 1003, and a 2001 result reloads the record.
 */
package com.belrovia.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.R;
import com.belrovia.client.adapters.ActivityImageListAdapter;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.controls.ActivityDetailControl;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.GetDealCodeControl;
import com.belrovia.client.controls.JoinActivityControl;
import com.belrovia.client.interfaces.ResultActivityDetailInterface;
import com.belrovia.client.interfaces.ResultJoinActivityInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.request.RequestGetDealCodeBean;
import com.belrovia.client.request.RequestJoinActivityBean;
import com.belrovia.client.result.ResultActivityDetailBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

/**
 * Each control is built with this activity, and the three callback interfaces it implements are
 * where their results are handled.
 */
public class ActivityDetailActivity extends BaseActivity implements ResultActivityDetailInterface, ResultStringInterface, ResultJoinActivityInterface{
	
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	
	@ViewInject(R.id.activitydetail_sc)
	ScrollView activitydetail_sc;
	
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	
	@ViewInject(R.id.title_more_collect_btn)
	ImageView title_more_collect_btn;
	@ViewInject(R.id.title_more_share_btn)
	ImageView title_more_share_btn;
	@ViewInject(R.id.activitydetail_title_ctv)
	CopyTextView activitydetail_title_ctv;
	@ViewInject(R.id.activitydetail_host_ctv)
	CopyTextView activitydetail_host_ctv;
	@ViewInject(R.id.activitydetail_activity_time_tv)
	TextView activitydetail_activity_time_tv;
	@ViewInject(R.id.activitydetail_activity_content_ctv)
	CopyTextView activitydetail_activity_content_ctv;
	@ViewInject(R.id.shop_address_ctv)
	CopyTextView shop_address_ctv;
	@ViewInject(R.id.activitydetail_go_url_btn)
	Button activitydetail_go_url_btn;
	@ViewInject(R.id.activitydetail_go_url_line_v)
	View activitydetail_go_url_line_v;
	@ViewInject(R.id.activitydetail_go_url_rl)
	RelativeLayout activitydetail_go_url_rl;
	
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_ll)
	RelativeLayout specialpromotion_detail_search_shopaddress_ll;
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_line)
	View specialpromotion_detail_search_shopaddress_line;
	@ViewInject(R.id.shop_address_line)
	View shop_address_line;
	@ViewInject(R.id.shop_show_address_iv)
	ImageView shop_show_address_iv;
	@ViewInject(R.id.shop_show_address_tv)
	TextView shop_show_address_tv;
	/**
	 * True means the store address is hidden, so the next tap on the address row reveals it.
	 */
	boolean isShowShop=true;
	
	ActivityImageListAdapter myadapter;
	
	ActivityDetailControl activityDetailControl;
	CollectOperateControl collectOperateControl;
	GetDealCodeControl getDealCodeControl;
	RequestDetailBean request;
	RequestCollectBean requestCollect;
	
	ActivityBean activity;
	
	/**
	 * Marks which request the next getResultStringData reply belongs to: 0 for collect or
	 * uncollect, 1 for a deal code. Both replies arrive through the same callback.
	 */
	int requestType;
	
	String id;
	
	/**
	 * Set after any successful collect or uncollect, so that exitFunction returns 2001 to the
	 * caller.
	 */
	boolean isCollectOperate=false;
	String shareContent;
	String shareImagePath;
	String shareUrl;
	
	@OnClick({R.id.title_more_collect_btn,R.id.title_more_share_btn,
		R.id.activitydetail_go_url_btn,R.id.specialpromotion_detail_search_shopaddress_ll,R.id.empty_refresh_iv,R.id.title_back_btn})
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.empty_refresh_iv:
			// conncetState comes from the base class; the reload is attempted only while it is
			// true, and otherwise a network-error toast is shown.
			if(conncetState){
				queryData();
			}else{
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		case R.id.specialpromotion_detail_search_shopaddress_ll:
			// Each tap flips isShowShop and swaps the address line's visibility, the label and the
			// icon together.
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
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.title_more_collect_btn://收藏
			//判断是否有登录
			String authC=xmlDB.getKeyStringValue("authCode", null);
			if(authC!=null&&authC.length()>0){
				if(activity==null){
					ToastUtil.showToast(this, "数据错误！", false);
					return;
				}
				// Passes true to add when the activity is not collected (isCollection other than
				// 1) and false to remove it. For example, isCollection 1 gives collect(false),
				// which sends a delete request.
				collect(activity.isCollection!=1);
			}else{
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1003);
			}
			break;
		case R.id.title_more_share_btn://分享
			// Sharing needs a loaded activity whose id is longer than three characters. The image
			// is picPath when it is non-empty, otherwise the first entry of pics, otherwise an
			// empty string.
			if(activity!=null&&activity.id!=null&&activity.id.length()>3){
				String path="";
				if(activity.picPath!=null&&activity.picPath.length()>0){
					path=activity.picPath;
				}else if(activity.pics!=null&&activity.pics.size()>0){
					path=activity.pics.getFirst();
				}
				shareContent=activity.title;
				shareImagePath=path;
				shareUrl=HttpHelper.getInstance().getShareActivityUrl(activity.id);
				Intent intent=new Intent(this,ShareSelect2Activity.class);
				intent.putExtra("imagePath", path);
				intent.putExtra("content", shareContent);
				intent.putExtra("url", shareUrl);
				startActivity(intent);
			}else{
				ToastUtil.showToast(this, "暂无活动信息", false);
			}
			break;
		case R.id.activitydetail_go_url_btn:
			// The action button needs a login first; without one, the same 1003 login flow is used
			// as for collecting.
			String authCodeStr=xmlDB.getKeyStringValue("authCode", null);
			Intent intent=new Intent();
			if(authCodeStr==null||authCodeStr.length()<=0){
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 1003);
				return;
			}
			// A non-empty activityUrl decides the action. "1" opens the sign-up dialog, and any
			// other value must pass checkUrlStr before it opens in MyWebActivity. An empty or null
			// URL falls through to the deal-code branch, and if isUseDealCode is not 1 the tap
			// does nothing.
			if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
				if(activity.activityUrl.equals("1")){
					//表示是可以参与活动的
					joinActivityDialog();
				}else{
					boolean flag=CommonUtil.checkUrlStr(activity.activityUrl);
					if(flag){
						intent.setClass(this, MyWebActivity.class);
						intent.putExtra("typeNum", 1);
						intent.putExtra("url", activity.activityUrl);
						intent.putExtra("title", activity.title);
						startActivity(intent);
					}else{
						ToastUtil.showToast(this, "链接错误", false);
					}
				}
			}else if(activity.isUseDealCode==1){
				//表示是领取折扣码
				if(getDealCodeControl==null){
					getDealCodeControl=new GetDealCodeControl(this);
				}
				final RequestGetDealCodeBean request=new RequestGetDealCodeBean();
				//必填
				request.targetType=5;
				request.targetId=activity.id;
				//option
				request.userId=xmlDB.getKeyStringValue("userid", null);
				// Set before sending so that getResultStringData treats the reply as a deal code.
				requestType=1;
				show_prossdialog("");
				getDealCodeControl.requestGetDealCode(request, authCodeStr);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail);
		ViewUtils.inject(this);
		initParams();
		initView();
		// The order matters: initParams creates the adapter that initView attaches and reads the
		// id that queryData sends.
		queryData();
	}
	
	//加载
	private void queryData(){
		// The control and the request bean are created once and then reused. The id is copied only
		// on the first call, but optionUserId is refreshed on every call so a reload after login
		// carries the user id.
		if(activityDetailControl==null){
			activityDetailControl=new ActivityDetailControl(this);
		}
		if(request==null){
			request=new RequestDetailBean();
			request.id=id;
		}
		
		//判断是否有登录
		String authC=xmlDB.getKeyStringValue("authCode", null);
		if(authC!=null&&authC.length()>0){
			request.optionUserId=xmlDB.getKeyStringValue("userid", null);
		}else{
			request.optionUserId=null;
		}
		show_prossdialog("加载中...");
		activityDetailControl.requestActivityDetail(request);
	}
	
	@Override
	protected void initParams() {
		myadapter=new ActivityImageListAdapter(this);
		// Created here rather than on first use because joinActivity calls it without a null
		// check.
		joinActivityControl=new JoinActivityControl(this);
		if(getIntent()!=null){
			id=getIntent().getStringExtra("id");
		}
	}

	@Override
	protected void initView() {
		// Binds the image pager to the adapter and the dot indicator to the pager; the picture
		// list is filled in later by setView.
		if(myadapter!=null){
			viewpager.setAdapter(myadapter);
			indicator.setViewPager(viewpager);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		requestCollect=null;
		if(collectOperateControl!=null){
			collectOperateControl.destory();
			collectOperateControl=null;
		}
		if(activityDetailControl!=null){
			activityDetailControl.destory();
			activityDetailControl=null;
		}
		if(getDealCodeControl!=null){
			getDealCodeControl.destory();
			getDealCodeControl=null;
		}
		if(joinActivityControl!=null){
			joinActivityControl.destory();
			joinActivityControl=null;
		}
		if(cashGiftDialog!=null&&cashGiftDialog.isShowing()){
			cashGiftDialog.dismiss();
		}
		id=null;
		activity=null;
		request=null;
	}

	//给UI赋值
	private void setView(){
		// Relies on activity being non-null; the only caller, getActivityDetail, checks this
		// first.
		activitydetail_sc.setVisibility(View.VISIBLE);
		// With no pictures, the adapter is left empty and the pager shows a placeholder background
		// instead.
		if(activity.pics!=null&&activity.pics.size()>0){
			myadapter.setPathList(activity.pics);
		}else{
			viewpager.setBackgroundResource(R.drawable.icon_big_empty);
		}
		if(activity.title!=null){
			activitydetail_title_ctv.setText(activity.title);
		}
		if(activity.host!=null){
			activitydetail_host_ctv.setText(activity.host);
		}
		// The time line is shown when either end is known, and a missing end becomes blank. For
		// example, start A with no end gives "活动时间：A~".
		if(activity.startDate!=null||activity.endDate!=null){
			activitydetail_activity_time_tv.setText("活动时间："+(activity.startDate==null?"":activity.startDate)
					+"~"+(activity.endDate==null?"":activity.endDate));
		}
		if(activity.remark!=null&&activity.remark.length()>0){
			activitydetail_activity_content_ctv.setText(activity.remark);
		}else{
			activitydetail_activity_content_ctv.setText("无");
		}
		if(activity.isCollection==1){
			title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		}else{
			title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
		}
		// With an address, the toggle row is shown and the text is filled in, while the address
		// line's visibility stays under the toggle; without an address, the row and its divider
		// are hidden.
		if(activity.address!=null&&activity.address.length()>0){
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.VISIBLE);
			shop_address_ctv.setText(activity.address);
		}else{
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.GONE);
			specialpromotion_detail_search_shopaddress_line.setVisibility(View.GONE);
		}
		// The action row is hidden for activityUrl "0" and shown for any other non-empty URL. With
		// no URL, it is shown only for deal-code activities. The button state then follows
		// dealCode: used gives mode 2, unused shows its code in mode 1, and no code gives mode 0.
		if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
			if(activity.activityUrl.equals("0")){
				activitydetail_go_url_rl.setVisibility(View.GONE);
			}else{
				activitydetail_go_url_rl.setVisibility(View.VISIBLE);
			}
		}else{
			if(activity.isUseDealCode==1){
				activitydetail_go_url_rl.setVisibility(View.VISIBLE);
				if(activity.dealCode!=null){
					if(activity.dealCode.isUsed==1){//折扣码已使用
						setGetCheckCode(null,2);
					}else{
						setGetCheckCode(activity.dealCode.dealCode,1);
					}
				}else{
					setGetCheckCode(null, 0);
				}
			}else{
				activitydetail_go_url_rl.setVisibility(View.GONE);
			}
		}
	}

	//获取详情
	@Override
	public void getActivityDetail(ResultActivityDetailBean data) {
		// The progress dialog is closed first on every path. Status 1 with a null object leaves
		// the screen unchanged, another status shows the server's errorMsg, and null data shows
		// the generic request error.
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				activity=data.returnSingleObject;
				if(activity!=null){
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1003:
				// 2001 from the login screen means the user logged in, so the record is reloaded
				// with the stored user id.
				if(resultCode==2001){
					queryData();
				}
				break;
	
			default:
				break;
		}
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				// requestType tells a collect reply (0) apart from a deal-code reply (1).
				if(requestType==0){
					isCollectOperate=true;
					// The remembered direction of the last collect call picks the toast, and the
					// local isCollection and icon are updated without reloading the record.
					if(isAddCollect){
						ToastUtil.showToast(ActivityDetailActivity.this, "收藏成功", false);
						activity.isCollection=1;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
					}else{
						ToastUtil.showToast(ActivityDetailActivity.this, "取消收藏成功", false);
						activity.isCollection=0;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
					}
					
				}else{
					// For a deal-code reply, returnSingleObject is the code text, which is shown
					// on the button in mode 1.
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
	 * Stores the direction of the last collect call so that the reply handler knows which state to
	 * apply.
	 */
	boolean isAddCollect;
	void collect(boolean isAdd) {
		// Assigned before the null check, so it always reflects the latest call even if no request
		// is sent.
		isAddCollect=isAdd;
		if(activity==null){
			return;
		}
		if(collectOperateControl==null){
			collectOperateControl=new CollectOperateControl(this);
		}
		if(requestCollect==null){
			requestCollect=new RequestCollectBean();
		}
		//必填
		requestCollect.targetId=activity.id;
		//option
		requestCollect.userId=xmlDB.getKeyStringValue("userid", null);
		String authCode=xmlDB.getKeyStringValue("authCode", null);
		
		show_prossdialog("");
		requestType=0;
		// Adding uses target type "7". Deleting sets targetType to null, which clears a value an
		// earlier add left on the reused bean.
		if(isAdd){
			//添加收藏
			requestCollect.targetType="7";
			collectOperateControl.requestAddCollect(requestCollect,authCode);
		}else{
			//删除收藏
			requestCollect.targetType=null;
			collectOperateControl.requestDeleteCollect(requestCollect,authCode);
		}
	}

	/******************************加入活动*******************************/
	RequestJoinActivityBean requestJoinActivityBean;
	JoinActivityControl joinActivityControl;
	Dialog cashGiftDialog;
	EditText dialog_cash_gift_name_et,dialog_cash_gift_phone_et;
	TextView dialog_cash_gift_goods_tv;
	Button dialog_cash_gift_close_btn,dialog_cash_gift_commit_btn;
	CheckBox dialog_cash_gift_protocol_cb;
	void joinActivityDialog(){
		// The dialog is built once and kept. Only the name field, the phone field and the commit
		// button are looked up, and touching outside the dialog does not cancel it.
		if(cashGiftDialog==null){
			cashGiftDialog=new Dialog(this,R.style.shareDialog);
			cashGiftDialog.setContentView(R.layout.dialog_join_activity);
			cashGiftDialog.setCanceledOnTouchOutside(false);
			
			dialog_cash_gift_name_et=(EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_name_et);
			dialog_cash_gift_phone_et=(EditText)cashGiftDialog.findViewById(R.id.dialog_cash_gift_phone_et);
			dialog_cash_gift_commit_btn=(Button)cashGiftDialog.findViewById(R.id.dialog_cash_gift_commit_btn);
			dialog_cash_gift_commit_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					joinActivity();
				}
			});
		}
		// Dismissing before show keeps a repeated tap from stacking calls on an already open
		// dialog.
		if(cashGiftDialog.isShowing()){
			cashGiftDialog.dismiss();
		}
		cashGiftDialog.show();
	}
	//点击加入活动
	void joinActivity(){
		// The bean is reused between attempts. Checks run in order: non-empty name, non-empty
		// phone, then the phone format through checkPhoneNum. Each failure shows a toast and
		// returns before any request is sent.
		if(requestJoinActivityBean==null){
			requestJoinActivityBean=new RequestJoinActivityBean();
		}
		//判断数据是否有效
		requestJoinActivityBean.userName=dialog_cash_gift_name_et.getText().toString().trim();
		if(requestJoinActivityBean.userName.length()==0){
			ToastUtil.showToast(this, "请输入姓名！", false);
			return;
		}
		requestJoinActivityBean.phone=dialog_cash_gift_phone_et.getText().toString().trim();
		if(requestJoinActivityBean.phone.length()==0){
			ToastUtil.showToast(this, "请输入联系方式！", false);
			return;
		}
		
		boolean isPhone=CommonUtil.checkPhoneNum(requestJoinActivityBean.phone);
		if(!isPhone){
			ToastUtil.showToast(this, "请输入正确的联系方式！", false);
			return;
		}
		
		//option
		requestJoinActivityBean.createUser=xmlDB.getKeyStringValue("userid", null);
		// Sign-up uses target type 1 and the id from the launching intent, not activity.id.
		requestJoinActivityBean.targetType=1;
		requestJoinActivityBean.targetId=id;
		String authCode=xmlDB.getKeyStringValue("authCode", null);
		// With no authCode or no id, the method returns silently, with no progress dialog and no
		// request.
		if(authCode!=null&&requestJoinActivityBean.targetId!=null){
			show_prossdialog("");
			joinActivityControl.requestJoinActivity(requestJoinActivityBean, authCode);
		}
	}

	@Override
	public void exitFunction() {
		// After a successful collect change, the caller receives 2001 before the base exit runs.
		if(isCollectOperate){
			setResult(2001);
		}
		super.exitFunction();
	}
	//申请加入活动---返回
	@Override
	public void getJoinActivityDate(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			// On success, the dialog is closed while its typed name and phone stay for the next
			// opening. A RESULT_RELOGIN_CODE status shows the relogin dialog with the server
			// message.
			if(data.status==1){
				ToastUtil.showToast(this, "提交成功", false);
				if(cashGiftDialog.isShowing()){
					cashGiftDialog.dismiss();
				}
			}else if(data.status==ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	
	//设置折扣码按钮状态
	void setGetCheckCode(String str,int methods){
		// Mode 0 shows the claim prompt with white text on a solid background. Mode 1 shows str in
		// the title colour on an outlined background. Mode 2 marks the code as used, with smaller
		// text and the claim-again label. Any other mode leaves the button unchanged.
		switch (methods) {
		case 0://初始化
			activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			activitydetail_go_url_btn.setTextColor(res.getColor(R.color.white));
			activitydetail_go_url_btn.setText(R.string.get_activity_checkcode);
			activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
			break;
		case 1://显示折扣码
			activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			activitydetail_go_url_btn.setTextColor(res.getColor(R.color.title_bg_color));
			activitydetail_go_url_btn.setText(str);
			activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_rounded);
			break;
		case 2://折扣已使用
			activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_small_size));
			activitydetail_go_url_btn.setTextColor(res.getColor(R.color.white));
			activitydetail_go_url_btn.setText(R.string.get_checkcode_again);
			activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
			break;
		default:
			break;
		}
	}
	
}
