/*
 * Shows one activity fetched by the id in the launching Intent. onCreate injects the views, reads
 * the id and calls queryData, whose callback getActivityDetail stores the returned ActivityBean
 * and lets setView fill the image pager, the texts, the collect icon, the shop address row and the
 * action button. Depending on activityUrl and isUseDealCode, the action button opens a join
 * dialog, opens the URL in a web page or requests a deal code. Collect changes and deal-code
 * requests share one string-result callback, told apart by requestType, which is set before each
 * request. A successful collect change makes exitFunction return result 2001 to the caller.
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
 * Receives three kinds of asynchronous replies: activity detail, string results (collect change or
 * deal code) and join-activity results.
 */
public class NewShopsActivityDetailActivity extends BaseActivity implements
		ResultActivityDetailInterface, ResultStringInterface,ResultJoinActivityInterface {

	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;
	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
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
	@ViewInject(R.id.shop_show_address_tv)
	TextView shop_show_address_tv;
	@ViewInject(R.id.shop_show_address_iv)
	ImageView shop_show_address_iv;
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_ll)
	RelativeLayout specialpromotion_detail_search_shopaddress_ll;
	@ViewInject(R.id.specialpromotion_detail_search_shopaddress_line)
	View specialpromotion_detail_search_shopaddress_line;
	@ViewInject(R.id.activitydetail_go_url_line_v)
	View activitydetail_go_url_line_v;
	@ViewInject(R.id.shop_address_line)
	View shop_address_line;
	@ViewInject(R.id.activitydetail_go_url_rl)
	RelativeLayout activitydetail_go_url_rl;
	@ViewInject(R.id.activitydetail_go_url_btn)
	Button activitydetail_go_url_btn;
	
	@ViewInject(R.id.title_more_collect_btn)
	ImageView title_more_collect_btn;
	@ViewInject(R.id.title_more_share_btn)
	ImageView title_more_share_btn;
	@ViewInject(R.id.activitydetail_sc)
	ScrollView activitydetail_sc;
	ActivityImageListAdapter myadapter;
	RequestDetailBean request;
	ActivityDetailControl activityDetailControl;
	String id;
	ActivityBean activity;
	/**
	 * True while the shop address text is hidden, meaning the next tap on the address row reveals
	 * it; btnClick flips it on each tap.
	 */
	boolean isShowShop = true;//是否显示参与门店
	/**
	 * Set only after a collect add or delete succeeds, and read only by exitFunction to decide
	 * whether to set result 2001.
	 */
	boolean isCollectOperate = false; // 是否有收藏操作
	// 收藏参数
	CollectOperateControl collectOperateControl;
	RequestCollectBean requestCollect;
	/**
	 * Remembers whether the pending collect request adds or deletes, so the reply can choose the
	 * toast, the new isCollection value and the icon.
	 */
	boolean isAddCollect; // 是否添加收藏
	/**
	 * Created lazily on the first join tap and reused afterwards, together with the dialog views
	 * held in the fields below.
	 */
	Dialog cashGiftDialog;
	JoinActivityControl joinActivityControl;
	EditText dialog_cash_gift_name_et,dialog_cash_gift_phone_et;
	Button dialog_cash_gift_close_btn,dialog_cash_gift_commit_btn;
	TextView dialog_cash_gift_goods_tv;
	CheckBox dialog_cash_gift_protocol_cb;
	/**
	 * Reused across submissions; each submit overwrites its fields before sending.
	 */
	RequestJoinActivityBean requestJoinActivityBean;
	
	String shareImagePath;
	String shareContent;
	String shareUrl;
	
	GetDealCodeControl getDealCodeControl;
	/**
	 * Only 0 is treated as a collect reply; any other value routes the reply to setGetCheckCode as
	 * a deal code.
	 */
	int requestType; // 收藏 0 获取验证码 1
	
	/**
	 * xUtils binds every listed view id to this single handler once ViewUtils.inject has run in
	 * onCreate.
	 */
	@OnClick({R.id.activitydetail_go_url_btn,
			R.id.specialpromotion_detail_search_shopaddress_ll,
			R.id.title_back_btn, 
			R.id.title_more_collect_btn,
			R.id.title_more_share_btn,
			R.id.empty_refresh_iv
		})
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.empty_refresh_iv:
			// The refresh icon on the empty layout retries the detail query only when conncetState
			// is true; otherwise it shows a network error toast.
			if(conncetState)queryData();
			else ToastUtil.showToast(this, "网络错误!", false);
			break;
			
		case R.id.activitydetail_go_url_btn:// 参与活动
			// Joining needs a non-empty authCode. Without one the user goes to LoginActivity via
			// plain startActivity, so unlike the collect button, nothing reloads after returning.
			String authCodeStr2 = xmlDB.getKeyStringValue("authCode",null);
			Intent intent = new Intent();
			if(authCodeStr2 == null||authCodeStr2.length()<=0){//未登录
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Dispatch on activityUrl: "1" opens the join dialog, a string accepted by
			// CommonUtil.checkUrlStr opens MyWebActivity with typeNum 1, and any other non-empty
			// value shows a link error toast. A null or empty URL falls through to the deal-code
			// branch.
			if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
				if(activity.activityUrl.equals("1")){//报名参与
					joinActivityDialog();
				}else if(CommonUtil.checkUrlStr(activity.activityUrl)){
					intent.setClass(this, MyWebActivity.class);
					intent.putExtra("typeNum", 1);
					intent.putExtra("url", activity.activityUrl);
					intent.putExtra("title", activity.title);
					startActivity(intent);
				}else{
					ToastUtil.showToast(this, "链接错误", false);
				}
			}else{
				// 获取生成验证码
				if(activity.isUseDealCode == 1){
					if(getDealCodeControl==null){
						getDealCodeControl =new GetDealCodeControl(this);
					}
					RequestGetDealCodeBean request = new RequestGetDealCodeBean();
					request.targetType =5;
					request.targetId = activity.id;// 活动id
					request.userId = xmlDB.getKeyStringValue("userid", null);
					
					// Marks the shared string callback to treat the reply as a deal code.
					requestType = 1;
					show_prossdialog("");
					getDealCodeControl.requestGetDealCode(request,authCodeStr2);
				}
			}
			
			break;
			
		case R.id.specialpromotion_detail_search_shopaddress_ll://店铺显示
			// Toggles the address text and its separator line, swapping the row label and icon to
			// match the new state.
			if(isShowShop){
				isShowShop = false;
				shop_address_ctv.setVisibility(View.VISIBLE);
				shop_address_line.setVisibility(View.VISIBLE);
				shop_show_address_tv.setText("收起门店显示");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_not_show_iv);
			}else{
				isShowShop = true;
				shop_address_ctv.setVisibility(View.GONE);
				shop_address_line.setVisibility(View.GONE);
				shop_show_address_tv.setText("显示参与门店");
				shop_show_address_iv.setBackgroundResource(R.drawable.icon_shop_show_iv);
			}
			break;
			
		case R.id.title_back_btn:
			exitFunction();
			break;
		case R.id.title_more_collect_btn:
			// Login here uses request code 1003, so onActivityResult can reload the detail when
			// login returns 2001.
			String authCodeStr = xmlDB.getKeyStringValue("authCode", null);
			if (authCodeStr == null || authCodeStr.length() <= 0) {
				Intent it = new Intent();
				it.setClass(this, LoginActivity.class);
				startActivityForResult(it, 1003);
				return;
			}
			if(activity==null){
				ToastUtil.showToast(this, "数据错误！", false);
				return;
			}
			// Adds when the activity is not collected yet (isCollection other than 1) and removes
			// otherwise.
			collect(activity.isCollection!=1);
			
			break;
		case R.id.title_more_share_btn:
			// Sharing needs an activity id longer than three characters. The image is picPath when
			// it is non-empty, else the first entry of pics, else an empty string.
			if(activity==null||activity.id==null||activity.id.length()<=3){
				ToastUtil.showToast(this, "暂无活动信息", false);
				return;
			}
			
			String imagePath = "";
			if(activity.picPath!=null&&activity.picPath.length()>0){
				imagePath = activity.picPath;
			}else if(activity.pics!=null&&activity.pics.size()>0){
				imagePath = activity.pics.getFirst();
			}
			shareContent = activity.title;
			shareImagePath = imagePath;
			// The share text, image and URL are also kept in fields, not only passed to
			// ShareSelect2Activity.
			shareUrl = HttpHelper.getInstance().getShareActivityUrl(activity.id);
			Intent it3 = new Intent(this,ShareSelect2Activity.class);
			it3.putExtra("imagePath", imagePath);
			it3.putExtra("content", shareContent);
			it3.putExtra("url", shareUrl);
			startActivity(it3);
			break;
		}
	}

	/**
	 * Order matters: inject must run before initParams reads the collect button's parent, and
	 * initParams must create myadapter and read id before initView and queryData use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail);
		ViewUtils.inject(this);

		initParams();
		initView();
		queryData();
	}

	/**
	 * Reuses the control and the request. request.id is set only when the request is first
	 * created, so later reloads keep that id.
	 */
	private void queryData(){
		if (activityDetailControl == null) {
			activityDetailControl = new ActivityDetailControl(this);
		}
		if (request == null) {
			request = new RequestDetailBean();
			request.id = id;
		}
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		// optionUserId is refreshed on every call: it is the stored userid when an authCode exists
		// and null otherwise, so a reload after login carries the user.
		if(authCode!=null&&authCode.length()>0)request.optionUserId = xmlDB.getKeyStringValue("userid", null);
		else request.optionUserId = null;
		show_prossdialog("加载中...");
		activityDetailControl.requestNewShopsActivity(request);
	}
	
	@Override
	protected void initParams() {
		((View) title_more_collect_btn.getParent()).setVisibility(View.INVISIBLE);
		myadapter = new ActivityImageListAdapter(NewShopsActivityDetailActivity.this);
		joinActivityControl = new JoinActivityControl(this);
		if(getIntent()!=null){
			id = getIntent().getStringExtra("id");
		}
	}

	@Override
	protected void initView() {
		// The indicator is bound to the pager only when an adapter was created.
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
			 collectOperateControl = null;
		 }
		 if(activityDetailControl!=null){
			 activityDetailControl.destory();
			 activityDetailControl=null;
		 }
		 id = null;
		 activity = null;
		 request =null;
	}

	
	
	/**
	 * Expects activity to be non-null; getActivityDetail calls it only after that check.
	 */
	private void setView(){
		activitydetail_sc.setVisibility(View.VISIBLE);
	
		
		//显示相册
		if(activity.pics!=null&&activity.pics.size()>0)myadapter.setPathList(activity.pics);
		else viewpager.setBackgroundResource(R.drawable.icon_big_empty);
		
		if(activity.title!=null)activitydetail_title_ctv.setText(activity.title);
		if(activity.host!=null)activitydetail_host_ctv.setText(activity.host);
		// Builds the time line as label, start, "~", end, with a missing date shown as empty;
		// startDate "a" with endDate null yields the label followed by "a~".
		if(activity.startDate!=null||activity.endDate!=null){
			activitydetail_activity_time_tv.setText("活动时间："
					+(activity.startDate==null?"":activity.startDate)+"~"+(activity.endDate==null?"":activity.endDate));
		}
		if(activity.remark!=null&&activity.remark.length()>0)activitydetail_activity_content_ctv.setText(activity.remark);
		else activitydetail_activity_content_ctv.setText("无");
		
		if (activity.isCollection == 1) {
			title_more_collect_btn
					.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		} else {
			title_more_collect_btn
					.setBackgroundResource(R.drawable.icon_collect_new_iv);
		}
		
		// The address row appears only for a non-empty address; when it is hidden, its separator
		// line is hidden too.
		if(activity.address!=null&&activity.address.length()>0){
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.VISIBLE);
			shop_address_ctv.setText(activity.address);
		}else{
			specialpromotion_detail_search_shopaddress_ll.setVisibility(View.GONE);
			specialpromotion_detail_search_shopaddress_line.setVisibility(View.GONE);
		}
		
		// Button state: activityUrl "0" hides it, and any other non-empty value shows it. With an
		// empty URL and isUseDealCode 1, a used dealCode gives state 2, an unused one shows its
		// code (state 1) and no dealCode gives state 0.
		if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
			if(activity.activityUrl.equals("0")){
				activitydetail_go_url_rl.setVisibility(View.GONE);
			}else{
				activitydetail_go_url_rl.setVisibility(View.VISIBLE);
			}
		}else{
			if(activity.isUseDealCode == 1){// 需要生成验证码
				activitydetail_go_url_rl.setVisibility(View.VISIBLE);
				if(activity.dealCode!=null){
					if(activity.dealCode.isUsed == 1){
						setGetCheckCode(null,2);
					}else setGetCheckCode(activity.dealCode.dealCode,1);
				}else{
					setGetCheckCode(null,0);
				}
			}else{
				activitydetail_go_url_rl.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void getActivityDetail(ResultActivityDetailBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				activity = data.returnSingleObject;
				if(activity!=null){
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:
			if (resultCode == 2001) {
				queryData();
			}
			break;

		default:
			break;
		}
	}

	// 获取收藏操作或验证码请求返回的数据
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				if(requestType==0){
					isCollectOperate = true;
					if (isAddCollect) {
						ToastUtil.showToast(this, "收藏成功", false);
						activity.isCollection = 1;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
					} else {
						ToastUtil.showToast(this, "取消收藏成功", false);
						activity.isCollection = 0;
						title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
					} 
				}else{
					setGetCheckCode(data.returnSingleObject,1);
				}
				
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/*
	 * 收藏
	 */
	void collect(boolean flag) {
		isAddCollect = flag;
		if(activity!=null){
			if(collectOperateControl == null){
				collectOperateControl = new CollectOperateControl(this);
			}
			if(requestCollect == null){
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = activity.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			String authCodeStr = xmlDB.getKeyStringValue("authCode", null);
			show_prossdialog("");
			requestType = 0;
			if(flag){
				requestCollect.targetType = "7";
				collectOperateControl.requestAddCollect(requestCollect, authCodeStr);
			}else{
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCodeStr);
			}
		}
	}
	
	
	/**
	 * The commit button calls joinActivity. Dismissing before show lets a repeated tap show the
	 * same dialog again.
	 */
	void joinActivityDialog(){
		
		if(cashGiftDialog==null){
			cashGiftDialog = new Dialog(this,R.style.shareDialog);
			cashGiftDialog.setContentView(R.layout.dialog_join_activity);
			cashGiftDialog.setCanceledOnTouchOutside(false);
			dialog_cash_gift_name_et = (EditText) cashGiftDialog.findViewById(R.id.dialog_cash_gift_name_et);
			dialog_cash_gift_phone_et = (EditText) cashGiftDialog.findViewById(R.id.dialog_cash_gift_phone_et);
			dialog_cash_gift_commit_btn = (Button) cashGiftDialog.findViewById(R.id.dialog_cash_gift_commit_btn);
			
			dialog_cash_gift_commit_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					joinActivity();
				}
			});
			
		}
		
		if(cashGiftDialog.isShowing())cashGiftDialog.dismiss();
		cashGiftDialog.show();
	}
	
	/*
	 * 参与活动
	 */
	void joinActivity(){
		if(requestJoinActivityBean==null){
			requestJoinActivityBean = new RequestJoinActivityBean();
		}
		requestJoinActivityBean.userName = dialog_cash_gift_name_et.getText().toString().trim();
		if(requestJoinActivityBean.userName.length()==0){
			ToastUtil.showToast(this, "请输入姓名！", false);
			return;
		}
		requestJoinActivityBean.phone = dialog_cash_gift_phone_et.getText().toString().trim();
		if(requestJoinActivityBean.phone.length()==0){
			ToastUtil.showToast(this, "请输入联系方式！", false);
			return;
		}
		
		if(!CommonUtil.checkPhoneNum(requestJoinActivityBean.phone)){
			ToastUtil.showToast(this, "请输入正确的联系方式！", false);
			return;
		}
		
		requestJoinActivityBean.createUser = xmlDB.getKeyStringValue("userid", null);
		// targetId comes from the Intent id, not from the loaded activity.
		requestJoinActivityBean.targetType = 3;
		requestJoinActivityBean.targetId = id;
		
		String authCodeStr = xmlDB.getKeyStringValue("authCode", null);
		// The request is sent only when both authCode and targetId are non-null; otherwise the
		// method returns silently with no progress dialog.
		if(authCodeStr!=null&&requestJoinActivityBean.targetId!=null){
			show_prossdialog("");
			joinActivityControl.requestJoinActivity(requestJoinActivityBean, authCodeStr);		
		}
	}
	
	@Override
	public void exitFunction() {
		if (isCollectOperate)setResult(2001);
		super.exitFunction();
	}

	@Override
	public void getJoinActivityDate(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				ToastUtil.showToast(this, "提交成功", false);
				if(cashGiftDialog.isShowing())cashGiftDialog.dismiss();
			} else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}else ToastUtil.showToast(this, data.errorMsg, false);
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * isGot 0 shows the prompt for getting a code, 1 shows checkCode itself in title_bg_color
	 * text, and 2 shows the get-again text at the smaller dimension. Each state sets size, color,
	 * text and background together, and any other value leaves the button unchanged.
	 */
	void setGetCheckCode(String checkCode,int isGot){
		switch (isGot) {
		case 0:
			activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			activitydetail_go_url_btn.setTextColor(res.getColor(R.color.white));
			activitydetail_go_url_btn.setText(R.string.get_activity_checkcode);
			activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
			break;
		case 1:
			activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
			activitydetail_go_url_btn.setTextColor(res.getColor(R.color.title_bg_color));
			activitydetail_go_url_btn.setText(checkCode);
			activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_rounded);
			break;
		case 2:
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
