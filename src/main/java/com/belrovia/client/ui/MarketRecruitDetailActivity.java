/*
 * Shows one market job posting fetched by id and lets the user favourite it, share it and dial its
 * contact number. onCreate reads the id and market name from the intent, then queryData sends a
 * detail request through ShopJobControl. The answer comes back in getJobDetailData, which stores
 * jobBean and fills the views in setView. jobBean is the state that every button reads. The
 * favourite button calls collect, whose answer arrives in getResultStringData and flips
 * jobBean.isCollection and the icon. A successful favourite change is remembered so that
 * exitFunction can return result 2001 to the caller.
 */
package com.belrovia.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.controls.ShopJobControl;
import com.belrovia.client.interfaces.ResultJobDetailInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultJobDetailBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 招聘详情
 */
public class MarketRecruitDetailActivity extends BaseActivity implements
		ResultJobDetailInterface, ResultStringInterface {
	// 公用标题栏返回
	@ViewInject(R.id.title_back_btn)
	TextView title_back_btn;
	// 公用标题栏名称
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	// 空记录
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;

	// 详情内容
	@ViewInject(R.id.recruitdetail_sc)
	ScrollView recruitdetail_sc;

	// 收藏与取消收藏
	@ViewInject(R.id.activity_recruit_collect_btn)
	ImageView activity_recruit_collect_btn;

	@ViewInject(R.id.activity_recruit_share_btn)
	ImageView activity_recruit_share_btn;

	@ViewInject(R.id.activity_recruit_name_ctv)
	CopyTextView activity_recruit_name_ctv;

	@ViewInject(R.id.activity_recruit_peoplenum_tv)
	TextView activity_recruit_peoplenum_tv;

	@ViewInject(R.id.activity_recruit_salary_type_tv)
	TextView activity_recruit_salary_type_tv;

	@ViewInject(R.id.activity_recruit_salary_tv)
	TextView activity_recruit_salary_tv;

	@ViewInject(R.id.activity_recruit_welfare_tv)
	TextView activity_recruit_welfare_tv;

	@ViewInject(R.id.activity_recruit_explain_ctv)
	CopyTextView activity_recruit_explain_ctv;

	@ViewInject(R.id.activity_recruit_tel_rl)
	RelativeLayout activity_recruit_tel_rl;
	// 电话
	TextView activity_job_tel_ctv;

	/**
	 * These two views are not injected; initView looks them up inside activity_recruit_tel_rl and
	 * sets the phone icon there.
	 */
	ImageView activity_job_tel_iv;

	/** 电话方法 **/
	/** 保存拨打的电话号码 **/
	String[] phoneArr = null;
	/** 拨打电话显示的提示框 **/
	Dialog phoneDialog = null;

	/**
	 * Job id read from the intent and copied into every detail request.
	 */
	String id;
	// 市场名称
	String marketName;

	JobBean jobBean;

	ShopJobControl shopJobControl;

	RequestDetailBean requestDetailBean;

	/**
	 * Direction of the pending favourite request, set in collect and read by getResultStringData
	 * to pick the toast, flag and icon.
	 */
	boolean isAddCollect;

	RequestCollectBean requestCollect;
	// 收藏操作
	CollectOperateControl collectOperateControl;
	/** 是否进行过收藏操作，用于在返回的时候检测 */
	boolean isCollectOperate = false;
	// 分享
	String shareImagePath;
	String shareContent;
	String shareUrl;

	@OnClick({ R.id.title_back_btn, R.id.activity_recruit_collect_btn,
			R.id.activity_recruit_share_btn, R.id.activity_recruit_tel_rl,
			R.id.empty_refresh_iv })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;
		// 收藏与取消收藏
		case R.id.activity_recruit_collect_btn: {
			// Favouriting needs a non-empty authCode. Without one, login opens with request code
			// 1003, and onActivityResult reloads the detail when login returns 2001.
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (null == authCode || authCode.length() <= 0) {
				// 进入登录界面
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				this.startActivityForResult(intent, 1003);
			} else {
				// Toggle: isCollection 1 means the job is already favourited, so the tap removes
				// it; any other value adds it.
				if (jobBean != null) {
					// 收藏操作
					collect(jobBean.isCollection != 1);
				} else {
					ToastUtil.showToast(this, "数据错误！", false);
				}
			}
			break;
		}
		// Sharing needs an id longer than three characters. The text is built from marketName and
		// the job title, the image path falls back to an empty string, and the link comes from
		// HttpHelper for this id. All three are also kept in fields before ShareSelect2Activity
		// opens.
		case R.id.activity_recruit_share_btn:
			// 分享
			if (jobBean != null && jobBean.id != null
					&& jobBean.id.length() > 3) {
				String spath = "";
				if (jobBean.shopPicPath != null
						&& jobBean.shopPicPath.length() > 0) {
					spath = jobBean.shopPicPath;
				}
				shareContent = new StringBuilder().append(marketName)
						.append("招聘【").append(jobBean.jdTitle).append("】啦！推荐给小伙伴们！")
						.toString();
				this.shareImagePath = spath;
				this.shareUrl = HttpHelper.getInstance().getShareMarketRecruitmentUrl(
						jobBean.id);
				Intent intent = new Intent(this, ShareSelect2Activity.class);
				intent.putExtra("imagePath", spath);
				intent.putExtra("content", shareContent);
				intent.putExtra("url", shareUrl);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "暂无工作信息", false);
			}
			break;
		// Dialing needs a phone longer than five characters. The option array is built only on the
		// first tap and then reused. Dashes are stripped, so "010-1234567" becomes "0101234567",
		// and "取消" is appended as the last entry, giving two items.
		case R.id.activity_recruit_tel_rl:
			// 拨打电话
			if (jobBean != null && jobBean.phone != null && jobBean.phone.length() > 5) {
				if (phoneArr == null) {
					LinkedList<String> phoneList = new LinkedList<String>();
					if (jobBean.phone.indexOf("-") != -1) {
						phoneList.add(jobBean.phone.replaceAll("-", ""));
					} else {
						phoneList.add(jobBean.phone);
					}
					if (phoneList.size() > 0) {
						phoneList.add("取消");
						phoneArr = new String[phoneList.size()];
						phoneList.toArray(phoneArr);
					}
					phoneList.clear();
				}
				showPhoneDialog(this);
			}
			break;
		// 无数据时刷新按钮
		case R.id.empty_refresh_iv:
			// Refresh from the empty-record view only re-queries when conncetState is true.
			if (conncetState) {
				queryData();
			} else {
				ToastUtil.showToast(this, "网络错误!", false);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		queryData();
	}

	protected void initParams() {
		if (this.getIntent() != null) {
			id = this.getIntent().getStringExtra("id");
			marketName = this.getIntent().getStringExtra("marketName");
		}
		shopJobControl = new ShopJobControl(this);
	}

	/**
	 * The title is set from marketName before any data arrives.
	 */
	protected void initView() {
		super.initView();
		// 显示传过来值
		title_name_tv.setText(marketName);

		activity_job_tel_ctv = (TextView) activity_recruit_tel_rl
				.findViewById(R.id.item_basic_name_tv);
		activity_job_tel_iv = (ImageView) activity_recruit_tel_rl
				.findViewById(R.id.item_basic_iv);
		activity_job_tel_iv.setBackgroundResource(R.drawable.item_tag_phone);

	}

	protected void initListener() {
		super.initListener();
	}

	// 获取数据
	void queryData() {
		// The request bean is created once and reused. optionUserId carries the stored userid only
		// when a non-empty authCode exists, else null, so a reload after login sends the user id.
		if (requestDetailBean == null) {
			requestDetailBean = new RequestDetailBean();
		}
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (null == authCode || authCode.length() <= 0) {
			requestDetailBean.optionUserId = null;
		} else {
			requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid",
					null);
		}
		requestDetailBean.id = this.id;
		// The progress dialog opened here is closed in getJobDetailData.
		if (conncetState) {
			show_prossdialog("加载中...");
			shopJobControl.requestMarketJobDetail(requestDetailBean);
		} else {
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	// 显示数据
	void setView() {
		// Called only once jobBean is non-null; it shows the scroll view and fills every field,
		// using empty text or "无" where a value is missing.
		recruitdetail_sc.setVisibility(View.VISIBLE);
		if (jobBean.jdTitle != null) {
			activity_recruit_name_ctv.setText(jobBean.jdTitle);
		} else {
			activity_recruit_name_ctv.setText("");
		}

		if (jobBean.numberOfPeoPle != null
				&& jobBean.numberOfPeoPle.length() > 0) {
			activity_recruit_peoplenum_tv.setText(new StringBuilder()
					.append(jobBean.numberOfPeoPle).append("人").toString());
		} else {
			activity_recruit_peoplenum_tv.setText("");
		}
		// 年薪 月薪 日薪
		if (jobBean.salaryType == 1) {
			activity_recruit_salary_type_tv.setText("年薪范围：");
		} else if (jobBean.salaryType == 2) {
			activity_recruit_salary_type_tv.setText("月薪范围：");
		} else {
			activity_recruit_salary_type_tv.setText("日薪范围：");
		}
		// Both bounds are printed as they are, e.g. 3000 and 5000 give "3000元~5000元". The label
		// before them is yearly for type 1, monthly for type 2 and daily for any other value.
		activity_recruit_salary_tv.setText(new StringBuilder()
				.append(jobBean.salaryFrom).append("元~").append(jobBean.salaryTo)
				.append("元").toString());

		if (jobBean.description != null && jobBean.description.length() > 0) {
			activity_recruit_explain_ctv.setText(jobBean.description);
		} else {
			activity_recruit_explain_ctv.setText("无");
		}
		activity_job_tel_ctv.setText(jobBean.phone);

		// Each welfare label stays empty unless its flag equals exactly 1.
		String commis = "", food = "", live = "";

		if (jobBean.isCommission == 1) {
			commis = "提成";
		}

		if (jobBean.isProvideFood == 1) {
			food = "包吃";
		}
		if (jobBean.isWrap == 1) {
			live = "包住";
		}
		StringBuilder wfBuilder = new StringBuilder();
		if (commis.length() > 0) {
			wfBuilder.append(commis);
			wfBuilder.append("、");
		}
		if (food.length() > 0) {
			wfBuilder.append(food);
			wfBuilder.append("、");
		}
		if (live.length() > 0) {
			wfBuilder.append(live);
			wfBuilder.append("、");
		}
		// Drop the trailing separator: with commission and lodging set, the builder holds "提成、包住、"
		// and ends as "提成、包住"; with no flag set it becomes "无".
		if (wfBuilder.length() > 0) {
			wfBuilder.delete(wfBuilder.length() - 1, wfBuilder.length());
		} else {
			wfBuilder.append("无");
		}
		activity_recruit_welfare_tv.setText(wfBuilder.toString());

		// The favourite icon reflects the loaded isCollection; getResultStringData later switches
		// it directly.
		if (jobBean.isCollection == 1) {
			activity_recruit_collect_btn
					.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		} else {
			activity_recruit_collect_btn
					.setBackgroundResource(R.drawable.icon_collect_new_iv);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:
			// 登录
			if (resultCode == 2001) {
				queryData();
			}
			break;
		}
	}

	@Override
	public void getJobDetailData(ResultJobDetailBean data) {
		// Closes the dialog from queryData. A status other than 1, or a null returnSingleObject,
		// leaves the views unchanged with no message; only a null response shows an error toast.
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				jobBean = data.returnSingleObject;
				if (jobBean != null) {
					empty_include.setVisibility(View.GONE);
					setView();
				}
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/** 收藏操作 **/
	void collect(boolean isadd) {
		// isadd is stored before the request so the shared callback knows which action answered.
		// Adding sends targetType "8" while deleting sends null; both carry the job id, the stored
		// userid and authCode.
		this.isAddCollect = isadd;
		if (jobBean != null) {
			if (collectOperateControl == null) {
				collectOperateControl = new CollectOperateControl(this);
			}
			if (requestCollect == null) {
				requestCollect = new RequestCollectBean();
			}
			requestCollect.targetId = jobBean.id;
			requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			show_prossdialog("");
			if (isadd) {
				requestCollect.targetType = "8";
				collectOperateControl.requestAddCollect(requestCollect,
						authCode);
			} else {
				requestCollect.targetType = null;
				collectOperateControl.requestDeleteCollect(requestCollect,
						authCode);
			}
		}
	}

	/** 点击返回 **/
	@Override
	public void exitFunction() {
		// Result 2001 tells the caller that favourites changed while this screen was open.
		if (this.isCollectOperate) {
			setResult(2001);
		}
		super.exitFunction();
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				// Any successful add or delete sets this flag and it is never reset, so the caller
				// gets 2001 even if a later tap reverses the change.
				isCollectOperate = true;
				if (isAddCollect) {
					ToastUtil.showToast(this, "收藏成功", false);
					jobBean.isCollection = 1;
					activity_recruit_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				} else {
					ToastUtil.showToast(this, "取消收藏成功", false);
					jobBean.isCollection = 0;
					activity_recruit_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/** 初始化拨打电话对话框 **/
	void showPhoneDialog(Context context) {
		// The dialog is built once from phoneArr and reused. Any entry but the last opens the
		// dialer with that number via ACTION_DIAL, which fills in the number without placing the
		// call; the last entry, "取消", only dismisses.
		if (phoneArr != null) {
			if (phoneDialog == null) {
				phoneDialog = new AlertDialog.Builder(context)
						.setTitle("拨打电话")
						.setItems(phoneArr,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 最后一项为“取消”
										if (which < phoneArr.length - 1) {
											Intent callintent = new Intent(
													Intent.ACTION_DIAL,
													Uri.parse("tel:"
															+ phoneArr[which]));
											startActivity(callintent);
										}
										phoneDialog.dismiss();
									}
								}).create();
			}
			phoneDialog.show();
		}
	}
}
