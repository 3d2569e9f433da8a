/*
 * Shows one task's details and lets the user claim a check code, invite friends and share.
 * onCreate injects views, registers this activity on the application object, shows the empty
 * placeholder and requests the detail. getTaskDetail then stores the returned bean in task, and
 * setView fills the screen from it. Login state is read from the stored authCode each time it is
 * needed. Any action that needs a login opens LoginActivity under request code 1003 instead, and a
 * return with result 2001 reloads the detail. String results land in getResultStringData, where
 * isGetCode decides between showing a claimed code and reloading.
 */
package com.belrovia.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.GsonHelper;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CircleImageView;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.adapters.ImageListPagerAdapter;
import com.belrovia.client.bean.TaskDetailBean;
import com.belrovia.client.controls.ExecuteTaskControl;
import com.belrovia.client.controls.GetTaskCheckCodeControl;
import com.belrovia.client.controls.TaskDetailControl;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.interfaces.ResultTaskDetailInterface;
import com.belrovia.client.request.RequestExecuteTaskBean;
import com.belrovia.client.request.RequestGetTaskCheckCodeBean;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.result.ResultTaskDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import net.sourceforge.simcpux.WXShare;

public class TaskDetailActivity extends BaseActivity implements
		ResultTaskDetailInterface, ResultStringInterface {

	@ViewInject(R.id.taskdetail_scrollview)
	ScrollView taskdetail_scrollview;

	@ViewInject(R.id.taskdetail_login_rl)
	RelativeLayout taskdetail_login_rl;

	@ViewInject(R.id.taskdetail_logined_rl)
	RelativeLayout taskdetail_logined_rl;

	@ViewInject(R.id.taskdetail_outdate_iv)
	ImageView taskdetail_outdate_iv;

	@ViewInject(R.id.taskdetail_outdate_rl)
	RelativeLayout taskdetail_outdate_rl;

	@ViewInject(R.id.taskdetail_date_num_ll)
	LinearLayout taskdetail_date_num_ll;

	@ViewInject(R.id.taskdetail_pics_rl)
	RelativeLayout taskdetail_pics_rl;

	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;

	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;

	@ViewInject(R.id.taskdetail_date_tv)
	TextView taskdetail_date_tv;

	@ViewInject(R.id.taskdetail_today_numbers_tv)
	TextView taskdetail_today_numbers_tv;

	@ViewInject(R.id.taskdetail_get_rl)
	RelativeLayout taskdetail_get_rl;

	@ViewInject(R.id.taskdetail_checkcode_ll)
	LinearLayout taskdetail_checkcode_ll;

	@ViewInject(R.id.taskdetail_get_btn)
	Button taskdetail_get_btn;

	@ViewInject(R.id.taskdetail_checkcode_value_tv)
	TextView taskdetail_checkcode_value_tv;

	@ViewInject(R.id.taskdetail_checkcode_state_used_iv)
	ImageView taskdetail_checkcode_state_used_iv;

	@ViewInject(R.id.taskdetail_invitefriends_code_ctv)
	CopyTextView taskdetail_invitefriends_code_ctv;

	@ViewInject(R.id.taskdetail_invite_friends_register_process_tv)
	TextView taskdetail_invite_friends_register_process_tv;

	@ViewInject(R.id.taskdetail_invite_friends_register_finish_iv)
	ImageView taskdetail_invite_friends_register_finish_iv;

	@ViewInject(R.id.taskdetail_invite_friends_register_name_tv)
	TextView taskdetail_invite_friends_register_name_tv;

	@ViewInject(R.id.taskdetail_share2friends_process_tv)
	TextView taskdetail_share2friends_process_tv;

	@ViewInject(R.id.taskdetail_share2friends_finish_iv)
	ImageView taskdetail_share2friends_finish_iv;

	@ViewInject(R.id.taskdetail_content_ll)
	LinearLayout taskdetail_content_ll;

	@ViewInject(R.id.taskdetail_rule_ctv)
	TextView taskdetail_rule_ctv;

	@ViewInject(R.id.taskdetail_rule_line_v)
	View taskdetail_rule_line_v;

	@ViewInject(R.id.taskdetail_rule_control_show_iv)
	ImageView taskdetail_rule_control_show_iv;

	@ViewInject(R.id.taskdetail_rule_control_show_tv)
	TextView taskdetail_rule_control_show_tv;

	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	
	@ViewInject(R.id.taskdetail_state_over_iv)
	ImageView taskdetail_state_over_iv;
	
	@ViewInject(R.id.my_head_image_civ)
	CircleImageView my_head_image_civ;

	/**
	 * Created on the first queryDetail and reused for every later detail request.
	 */
	TaskDetailControl mTaskDetailControl = null;
	/**
	 * Null until a detail response with status 1 arrives; most handlers below check it before use.
	 */
	TaskDetailBean task = null;

	/**
	 * Rebuilt on each setView that finds pictures, then bound to the pager and indicator.
	 */
	ImageListPagerAdapter imagesAdapter = null;

	/**
	 * One handler for all the annotated views. The claim, invite and share actions share one gate:
	 * an empty authCode opens LoginActivity for request 1003 instead of performing the action.
	 */
	@OnClick({ R.id.title_back_btn, R.id.taskdetail_invite_friends_register_rl,
			R.id.taskdetail_share2friends_rl,
			R.id.taskdetail_rule_control_show_ll, R.id.taskdetail_get_btn,
			R.id.my_login_tv, R.id.my_edit_info_tv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// The result is set before exitFunction, which also persists task before the base exit
			// runs.
			setResult(2001);
			exitFunction();
			break;
		case R.id.my_login_tv:
		case R.id.my_edit_info_tv:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 1003);
			break;
		case R.id.taskdetail_invite_friends_register_rl:
			String authCode1 = xmlDB.getKeyStringValue("authCode", null);
			if (TextUtils.isEmpty(authCode1)) {
				Intent loginintent = new Intent();
				loginintent.setClass(this, LoginActivity.class);
				startActivityForResult(loginintent, 1003);
			} else {
				if (task != null) {
					showInviteFriendsDialog(task.spreadCode);
				}
			}
			break;
		case R.id.taskdetail_share2friends_rl:
			String authCode2 = xmlDB.getKeyStringValue("authCode", null);
			if (TextUtils.isEmpty(authCode2)) {
				Intent loginintent = new Intent();
				loginintent.setClass(this, LoginActivity.class);
				startActivityForResult(loginintent, 1003);
			} else {
				if (task != null) {
					// The share content is passed twice, in the two text positions. Clearing
					// isShareRegister is what lets execurteTask send its request.
					WXShare.share(this, task.shareContent, task.shareContent,
							task.url, "", 1);
					isShareRegister = false;
				}
			}
			break;
		case R.id.taskdetail_rule_control_show_ll:
			// The rules panel toggles on its own current visibility, and the label and arrow icon
			// swap to match. setView collapses it again on every refresh.
			if (taskdetail_rule_ctv.getVisibility() == View.VISIBLE) {
				taskdetail_rule_ctv.setVisibility(View.GONE);
				taskdetail_rule_line_v.setVisibility(View.GONE);
				taskdetail_rule_control_show_tv.setText("任务细则");
				taskdetail_rule_control_show_iv
						.setBackgroundResource(R.drawable.icon_shop_show_iv);
			} else {
				taskdetail_rule_ctv.setVisibility(View.VISIBLE);
				taskdetail_rule_line_v.setVisibility(View.VISIBLE);
				taskdetail_rule_control_show_tv.setText("收起");
				taskdetail_rule_control_show_iv
						.setBackgroundResource(R.drawable.icon_shop_not_show_iv);
			}
			break;
		case R.id.taskdetail_get_btn:
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (TextUtils.isEmpty(authCode)) {
				Intent loginintent = new Intent();
				loginintent.setClass(this, LoginActivity.class);
				startActivityForResult(loginintent, 1003);
			} else {
				// The flag marks the next string result as a claimed code, not as a cue to reload.
				isGetCode = true;
				getTaskCheckCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_taskdetail);
		// Injection must precede initView, which writes to the injected fields.
		ViewUtils.inject(this);
		initParams();
		initView();
		queryDetail();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// The application holds this reference until destoryRes clears it.
		application.mTaskDetailActivity = this;
	}

	@Override
	protected void initView() {
		// The login-dependent button and header are set before any data arrives. The placeholder
		// stays visible and the scroll view hidden until setView sees a task with isHasTask not 0.
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (!TextUtils.isEmpty(authCode)) {
			taskdetail_logined_rl.setVisibility(View.VISIBLE);
			taskdetail_login_rl.setVisibility(View.GONE);
			taskdetail_get_btn.setText("领取");
			taskdetail_get_btn
					.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
		} else {
			taskdetail_logined_rl.setVisibility(View.GONE);
			taskdetail_login_rl.setVisibility(View.VISIBLE);
			taskdetail_get_btn.setText("马上参与");
			taskdetail_get_btn
					.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
			
		}
		empty_include.setVisibility(View.VISIBLE);
		taskdetail_scrollview.setVisibility(View.GONE);
	}

	@Override
	public void destoryRes() {
		// Only the execute control is torn down here; it is nulled so a later call would create a
		// fresh one.
		application.mTaskDetailActivity = null;
		if (mExecuteTaskControl != null) {
			mExecuteTaskControl.destory();
			mExecuteTaskControl = null;
		}
		super.destoryRes();
	}

	void queryDetail() {
		if (mTaskDetailControl == null) {
			mTaskDetailControl = new TaskDetailControl(this);
		}
		// A user id is sent only when an authCode is stored; otherwise the request carries an
		// empty string.
		String userId = "";
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (!TextUtils.isEmpty(authCode)) {
			userId = xmlDB.getKeyStringValue("userid", "");
		}
		
		mTaskDetailControl.requestTaskDetail(userId);
		// The dialog opened here is closed at the start of getTaskDetail, whatever the outcome.
		show_prossdialog(null);
	}

	/**
	 * Works in three cases. With no task, or isHasTask 0, only the spread code may change and the
	 * placeholder stays up. With isExpire 1, the expired layout is shown. Otherwise the full task
	 * view is shown.
	 */
	void setView() {

		if (task != null && !TextUtils.isEmpty(task.spreadCode)) {
			taskdetail_invitefriends_code_ctv.setText(task.spreadCode);
		}
		if (task != null && task.isHasTask != 0) {
			empty_include.setVisibility(View.GONE);
			taskdetail_scrollview.setVisibility(View.VISIBLE);
			// Expired case: the date, pictures and content sections are hidden, and the over badge
			// and expiry picture are shown.
			if (task.isExpire == 1) {
				
				taskdetail_date_num_ll.setVisibility(View.GONE);
				taskdetail_pics_rl.setVisibility(View.GONE);
				taskdetail_content_ll.setVisibility(View.GONE);
				taskdetail_state_over_iv.setVisibility(View.VISIBLE);
				taskdetail_outdate_rl.setVisibility(View.VISIBLE);
				// A loaded picture is centre-cropped. An empty path or a failed load both fall
				// back to icon_empty stretched with FIT_XY.
				if(!TextUtils.isEmpty(task.expirePicPath)){
					BitmapHelper bmpHelper = BitmapHelper
							.getInstance(getApplicationContext());
					bmpHelper
							.display(
									taskdetail_outdate_iv,
									task.expirePicPath,
									new DefaultBitmapLoadCallBack<ImageView>() {
										@Override
										public void onLoadCompleted(
												ImageView container, String uri,
												Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											super.onLoadCompleted(container,
													uri, bitmap, config,from);
											container
													.setScaleType(ImageView.ScaleType.CENTER_CROP);
											container.setImageBitmap(bitmap);
										}
	
										@Override
										public void onLoadFailed(
												ImageView container, String uri,
												Drawable drawable) {
											super.onLoadFailed(container, uri,
													drawable);
											container
													.setScaleType(ImageView.ScaleType.FIT_XY);
											container
													.setImageResource(R.drawable.icon_empty);
										}
									});
				}else{
					taskdetail_outdate_iv.setScaleType(ImageView.ScaleType.FIT_XY);
					taskdetail_outdate_iv.setImageResource(R.drawable.icon_empty);
				}
				
			} else {
				taskdetail_date_num_ll.setVisibility(View.VISIBLE);
				taskdetail_state_over_iv.setVisibility(View.GONE);
				// The pager is only given a new adapter when the list has at least one picture.
				if(task.pics!=null&&task.pics.size()>0){
					imagesAdapter = new ImageListPagerAdapter(this,false);
					imagesAdapter.setPathList(task.pics);
					viewpager.setAdapter(imagesAdapter);
					indicator.setViewPager(viewpager);
					indicator.setOnPageChangeListener(imagePageChangeListener);
				}
				
				// The range is written as "start~end" only when both dates are present; otherwise
				// the previous text stays.
				if(!TextUtils.isEmpty(task.startDate)&&!TextUtils.isEmpty(task.endDate)){
					taskdetail_date_tv.setText(task.startDate + "~" + task.endDate);
				}
				taskdetail_today_numbers_tv.setText("当日可领取：" + task.surplusCount
						+ "份");
				// A non-null dealCode means the user already holds a code, so the claim row gives
				// way to the code row. A null inner code is shown as an empty string.
				if (task.dealCode != null) {
					taskdetail_get_rl.setVisibility(View.GONE);
					taskdetail_checkcode_ll.setVisibility(View.VISIBLE);
					String code;
					if(task.dealCode.dealCode==null){
						code="";
					}else{
						code=task.dealCode.dealCode;
					}
					// For a used code, isUsed 1, the text turns grey with a strikethrough from 0
					// to its full length, and the used marker appears. Otherwise it is red and
					// plain.
					if (task.dealCode.isUsed == 1) {
						taskdetail_checkcode_value_tv.setTextColor(res
								.getColor(R.color.text_contnet));
						TextViewLinkUtil textUtil = new TextViewLinkUtil();
						SpannableString sprstr = new SpannableString(code);
						textUtil.getStrikethroughSpan(sprstr, 0,
								sprstr.length());
						taskdetail_checkcode_value_tv.setText(sprstr);

						taskdetail_checkcode_state_used_iv
								.setVisibility(View.VISIBLE);
					} else {
						taskdetail_checkcode_value_tv.setTextColor(res
								.getColor(R.color.red_2));
						taskdetail_checkcode_value_tv.setText(code);
						taskdetail_checkcode_state_used_iv
								.setVisibility(View.GONE);
					}
				} else {
					// With no code yet, the claim row returns and the login-dependent label and
					// background are applied again, matching initView.
					taskdetail_checkcode_ll.setVisibility(View.GONE);
					taskdetail_get_rl.setVisibility(View.VISIBLE);
					String authCode = xmlDB.getKeyStringValue("authCode", null);
					if (!TextUtils.isEmpty(authCode)) {
						taskdetail_logined_rl.setVisibility(View.VISIBLE);
						taskdetail_login_rl.setVisibility(View.GONE);
						taskdetail_get_btn.setText("领取");
						taskdetail_get_btn
								.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
					} else {
						taskdetail_logined_rl.setVisibility(View.GONE);
						taskdetail_login_rl.setVisibility(View.VISIBLE);
						taskdetail_get_btn.setText("马上参与");
						taskdetail_get_btn
								.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
					}
				}
				// Example: friendCount 3 and friendInviteCount 1 give "1/3" with the finish icon
				// hidden. The icon appears once the invite count reaches 3 or more.
				taskdetail_invite_friends_register_name_tv.setText("邀请"
						+ task.friendCount + "位好友注册");
				taskdetail_invite_friends_register_process_tv.setText("当前进度 "
						+ task.friendInviteCount + "/" + task.friendCount);
				if (task.friendInviteCount >= task.friendCount) {
					taskdetail_invite_friends_register_finish_iv
							.setVisibility(View.VISIBLE);
				} else {
					taskdetail_invite_friends_register_finish_iv
							.setVisibility(View.GONE);
				}

				// Share progress has only two states, 1/1 when isShare is 1 and 0/1 otherwise.
				if (task.isShare == 1) {
					taskdetail_share2friends_finish_iv
							.setVisibility(View.VISIBLE);
					taskdetail_share2friends_process_tv.setText("当前进度 1/1");
				} else {
					taskdetail_share2friends_finish_iv.setVisibility(View.GONE);
					taskdetail_share2friends_process_tv.setText("当前进度 0/1");
				}

				// A null remark shows as empty text, and the rules start collapsed on every
				// refresh.
				taskdetail_rule_ctv.setText(task.remark == null ? "" : task.remark);
				taskdetail_rule_ctv.setVisibility(View.GONE);
				taskdetail_rule_line_v.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * The progress dialog is closed first. Status 1 stores and renders the task, another status
	 * toasts the server message, and a null response toasts the generic request error.
	 */
	@Override
	public void getTaskDetail(ResultTaskDetailBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				task = data.returnSingleObject;
				setView();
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
		// Only request 1003 is handled here, and only when resultCode is 2001.
		switch (requestCode) {
		case 1003:
			if (2001 == resultCode) {
				String authCode = xmlDB.getKeyStringValue("authCode", null);
				if (!TextUtils.isEmpty(authCode)) {
					taskdetail_logined_rl.setVisibility(View.VISIBLE);
					taskdetail_login_rl.setVisibility(View.GONE);
					taskdetail_get_btn.setText("领取");
					taskdetail_get_btn
							.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
					// Passes 2001 on to this activity's own caller, then queries again so the
					// request now includes the user id.
					setResult(2001);
					queryDetail();
				} else {
					// No authCode after returning, so the logged-out header and button are
					// restored.
					taskdetail_logined_rl.setVisibility(View.GONE);
					taskdetail_login_rl.setVisibility(View.VISIBLE);
					taskdetail_get_btn.setText("马上参与");
					taskdetail_get_btn
							.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
				}
			}
			break;
		}
	}

	/**
	 * Created on the first claim and reused.
	 */
	GetTaskCheckCodeControl mGetTaskCheckCodeControl = null;
	/**
	 * Set to true by the claim button and back to false by execurteTask. It routes the next string
	 * result.
	 */
	boolean isGetCode = false;
	/**
	 * Starts true. The share click sets it false and the invite dialog's confirm sets it true.
	 * execurteTask acts only while it is false.
	 */
	boolean isShareRegister = true;

	/**
	 * Does nothing when no task is loaded, and then no request is sent and no dialog is shown.
	 */
	void getTaskCheckCode() {
		if (task != null) {
			if (mGetTaskCheckCodeControl == null) {
				mGetTaskCheckCodeControl = new GetTaskCheckCodeControl(this);
			}
			RequestGetTaskCheckCodeBean request = new RequestGetTaskCheckCodeBean();
			request.userId = xmlDB.getKeyStringValue("userid", null);
			request.targetId = task.id;
			// codeType is turned into a string by concatenation, while targetType is always the
			// fixed "6".
			request.codeType = task.codeType + "";
			request.targetType = "6";
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			mGetTaskCheckCodeControl.requestGetTaskCheckCode(request, authCode);
			show_prossdialog(null);
		}
	}

	/**
	 * The progress dialog is closed first. On status 1 with isGetCode set, a non-null code
	 * replaces the claim row in red with the used marker hidden. On status 1 without the flag, the
	 * detail is queried again.
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				if (isGetCode) {
					if (data.returnSingleObject != null) {
						taskdetail_get_rl.setVisibility(View.GONE);
						taskdetail_checkcode_ll.setVisibility(View.VISIBLE);
						taskdetail_checkcode_value_tv
								.setTextColor(res.getColor(R.color.red_2));
						taskdetail_checkcode_value_tv
								.setText(data.returnSingleObject);

						taskdetail_checkcode_state_used_iv
								.setVisibility(View.GONE);
						task.isHasTask=0;
					}
				} else {
					queryDetail();
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	Dialog mInviteFriendsDialog = null;

	/**
	 * Nothing happens for an empty code. The dialog is built once and its confirm listener reads
	 * task when clicked. The code text is refreshed on every call, and calling while the dialog is
	 * showing closes it instead.
	 */
	void showInviteFriendsDialog(final String code) {
		if (!TextUtils.isEmpty(code)) {
			if (mInviteFriendsDialog == null) {
				mInviteFriendsDialog = new Dialog(this, R.style.shareDialog);
				mInviteFriendsDialog
						.setContentView(R.layout.dialog_invite_friends_register);
				mInviteFriendsDialog.setCanceledOnTouchOutside(true);
				Button confirm = (Button) mInviteFriendsDialog
						.findViewById(R.id.dialog_invite_friends_register_confirm_btn);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mInviteFriendsDialog.isShowing()) {
							mInviteFriendsDialog.dismiss();
						}
						// Opens the friend-share screen for request 1023 with an empty image path
						// and the task's friend-share content, url and title.
						Intent shareActivityIntent = new Intent(
								TaskDetailActivity.this,
								ShareSelect2Activity.class);
						shareActivityIntent.putExtra("imagePath", "");
						shareActivityIntent.putExtra("content",task.shareContentToFriend);
						shareActivityIntent.putExtra("url",task.urlToFriend);
						shareActivityIntent.putExtra("title",task.shareTitleToFriend);
						startActivityForResult(shareActivityIntent, 1023);
						isShareRegister = true;
					}
				});
			}
			TextView code_tv = (TextView) mInviteFriendsDialog
					.findViewById(R.id.dialog_invite_friends_register_code_tv);
			code_tv.setText(code);
			if (mInviteFriendsDialog.isShowing()) {
				mInviteFriendsDialog.dismiss();
			} else {
				mInviteFriendsDialog.show();
			}
		}
	}

	/**
	 * Created on first use and destroyed in destoryRes.
	 */
	ExecuteTaskControl mExecuteTaskControl = null;

	/**
	 * Acts only while isShareRegister is false, after a share click. Because the flag is false at
	 * that point, taskType evaluates to "2".
	 */
	public void execurteTask() {
		if (isShareRegister == false) {
			if (mExecuteTaskControl == null) {
				mExecuteTaskControl = new ExecuteTaskControl(this);
			}
			RequestExecuteTaskBean request = new RequestExecuteTaskBean();
			request.userId = xmlDB.getKeyStringValue("userid", null);
			request.taskId = task.id;
			request.taskType = isShareRegister ? "1" : "2";
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			mExecuteTaskControl.requestExecuteTask(request, authCode);
			// After this, a later string result is treated as a cue to reload, not as a claimed
			// code.
			isGetCode = false;
		}
	}

	/**
	 * Attached to the indicator in setView; all three callbacks are empty, so page changes do
	 * nothing here.
	 */
	ViewPager.OnPageChangeListener imagePageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void exitFunction() {
		// The current task is saved as Gson JSON under "taskdetail" before the base exit. Nothing
		// is saved when no task was loaded.
		if (task != null) {
			String str = GsonHelper.getGson().toJson(task);
			xmlDB.saveKey("taskdetail", str);
		}
		super.exitFunction();
	}
}
