/*
 * Shows one job posting and lets the user share it, favourite it, call its phone number or open
 * the shop. onCreate reads the job id from the intent and sends a detail request through
 * ShopJobControl. The getJobDetailData callback stores the returned JobBean, and setView fills the
 * screen from it; every later action reads that stored bean. The favourite toggle goes through
 * CollectOperateControl, and its outcome arrives in getResultStringData, which flips the bean's
 * flag and the icon. Leaving after any successful toggle sets result 2001, and a login result of
 * 2001 reloads the detail.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrovia.client.R;
import com.dalmeto.foundation.bitmap.BitmapHelper;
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
 * Both controls are built with this activity and answer through the two interface callbacks, and
 * each callback closes the progress dialog opened before its request.
 */
public class JobDetailActivity extends BaseActivity implements
		ResultJobDetailInterface,ResultStringInterface {

    @ViewInject(R.id.activity_job_more_rl)
	RelativeLayout activity_job_more_rl;
	BitmapHelper bmpHelp;

	/**
	 * Replaced in initParams by the "id" extra, which is null when the extra is absent.
	 */
	String id = "";
	/**
	 * Starts at -1, but initParams replaces it with the "distance" extra, or 0 when that extra is
	 * missing.
	 */
	int distance = -1;
	/**
	 * Stays null until a detail response with status 1 carries an object, so each handler that
	 * reads it checks for null first.
	 */
	JobBean jobBean;
	ShopJobControl shopJobControl;
	@ViewInject(R.id.shopdetail_complaint_include)
	Button shopdetail_complaint_include;

	@ViewInject(R.id.jobdetail_sc)
	ScrollView jobdetail_sc;
	@ViewInject(R.id.activity_job_shop_iv)
	ImageView activity_job_shop_iv;
	@ViewInject(R.id.activity_job_shop_name_ctv)
	CopyTextView activity_job_shop_name_ctv;
	@ViewInject(R.id.activity_job_shop_address_ctv)
	CopyTextView activity_job_shop_address_ctv;
	@ViewInject(R.id.activity_job_name_ctv)
	CopyTextView activity_job_name_ctv;
	@ViewInject(R.id.activity_job_peoplenum_tv)
	TextView activity_job_peoplenum_tv;
	@ViewInject(R.id.activity_job_salary_type_tv)
	TextView activity_job_salary_type_tv;
	@ViewInject(R.id.activity_job_salary_tv)
	TextView activity_job_salary_tv;
	@ViewInject(R.id.activity_job_explain_ctv)
	CopyTextView activity_job_explain_ctv;
	@ViewInject(R.id.activity_job_welfare_tv)
	TextView activity_job_welfare_tv;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	@ViewInject(R.id.jobdetail_tel_rl)
	RelativeLayout jobdetail_tel_rl;
	TextView activity_job_tel_ctv;
	ImageView activity_job_tel_iv;
	/**
	 * Built on the first phone tap and cached: the number comes first and the cancel label is
	 * always last, which the dialog's click handler relies on.
	 */
	String[] phoneArr = null;
	/**
	 * Created once and reused, so the item list it shows is whatever phoneArr held at creation.
	 */
	Dialog phoneDialog = null;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
    @ViewInject(R.id.title_more_share_btn)
    ImageView title_more_share_btn;
    @ViewInject(R.id.title_more_collect_btn)
    ImageView title_more_collect_btn;


	/**
	 * Copied from jobBean in setView, so these stay null until the detail has loaded.
	 */
	String shopId;
	String shopName;
    /**
     * Set to true after any successful add or remove, and read by exitFunction to report a change
     * to the caller.
     */
    boolean isCollectOperate = false;

	RequestDetailBean requestDetailBean;

    CollectOperateControl collectOperateControl;
    RequestCollectBean requestCollect;
    /**
     * The add and remove requests share one result callback, so this records which of the two is
     * pending.
     */
    boolean isAddCollect;

    String shareContent, shareImagePath, shareUrl;

	/**
	 * xUtils binds these view ids to this method, and the switch dispatches on the id of the
	 * tapped view.
	 */
	@OnClick({ R.id.title_more_collect_btn, R.id.title_more_share_btn,R.id.title_back_btn, R.id.activity_job_shop_info_rl,
			R.id.jobdetail_tel_rl, R.id.empty_refresh_iv,R.id.activity_job_more_rl })
	public void btnClick(View v) {
		switch (v.getId()) {
            case R.id.title_more_collect_btn:
                // A non-empty authCode counts as logged in, and only then may the favourite state
                // change.
                String authCode = xmlDB.getKeyStringValue("authCode", null);
                if (authCode != null && authCode.length() > 0) {
                    if (jobBean == null) {
                        ToastUtil.showToast(this, "数据错误！", false);
                    } else {
                        // isCollection 1 means the job is already favourited, so the tap removes
                        // it; any other value adds it. For example, isCollection 1 leads to
                        // collect(false) and a delete request.
                        collect(jobBean.isCollection != 1);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    // Request code 1003 is matched in onActivityResult, which reloads the detail
                    // when login returns 2001.
                    startActivityForResult(intent, 1003);
                }
                break;
            case R.id.title_more_share_btn:
                // Sharing needs a loaded job whose id is longer than three characters; otherwise a
                // toast says no job information is available.
                if (jobBean != null && jobBean.id != null && jobBean.id.length() > 3) {
                    String shopPicPath = "";
                    // With no shop picture, an empty image path is sent to the share screen.
                    if (jobBean.shopPicPath != null && jobBean.shopPicPath.length() > 0) {
                        shopPicPath = jobBean.shopPicPath;
                    }
                    shareContent = jobBean.shopName + "招聘【" + jobBean.jdTitle + "】啦！推荐给小伙伴们！ ";
                    shareImagePath = shopPicPath;
                    shareUrl = HttpHelper.getInstance().getShareRecruitmentUrl(jobBean.id);

                    Intent intent = new Intent(this, ShareSelect2Activity.class);
                    intent.putExtra("imagePath", shareImagePath);
                    intent.putExtra("content", shareContent);
                    intent.putExtra("url", shareUrl);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(JobDetailActivity.this, "暂无工作信息", false);
                }

                break;

			case R.id.title_back_btn:
				exitFunction();
			break;
			case R.id.activity_job_shop_info_rl:
				if (jobBean != null) {
					Intent intent = new Intent();
					intent.setClass(this, ShopDetailActivity.class);
					intent.putExtra("id", jobBean.shopId);
					intent.putExtra("name", jobBean.shopName);
					startActivity(intent);
				}
				break;
			case R.id.jobdetail_tel_rl:
				// The row does nothing unless the phone string is longer than five characters.
				if (jobBean != null && jobBean.phone != null && jobBean.phone.length() > 5) {
					if (phoneArr == null) {
						LinkedList<String> strList = new LinkedList<String>();
						// Dashes are removed before dialling, so "0571-8888" becomes "05718888".
						strList.add(jobBean.phone.replaceAll("-", ""));
						if (strList.size() > 0) {
							strList.add("取消");
							phoneArr = new String[strList.size()];
							strList.toArray(phoneArr);
						}
                        strList.clear();
					}
					showPhoneDialog(this);
				}

				break;
			case R.id.empty_refresh_iv:
				// The empty-state refresh icon only resends the query while the connection flag is
				// set.
				if (conncetState) {
					queryData();
				} else {
					ToastUtil.showToast(this, "网络错误!", false);
				}
				break;
			case R.id.activity_job_more_rl:
				// Opens the list of this shop's postings using the id and name that setView saved.
				if (shopId.length() > 0 && shopName.length() > 0) {
					Intent intent = new Intent();
					intent.setClass(this, RecruitListActivity.class);
					intent.putExtra("name", shopName);
					intent.putExtra("shopid", shopId);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		// Injection must run before initView, because initView uses the injected fields.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// The request goes out last, once the views and the control exist.
		queryData();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			distance = getIntent().getIntExtra("distance", 0);
		}
		// Used by setView to load the shop picture into its ImageView.
		bmpHelp = BitmapHelper.getInstance(getApplicationContext());
		shopJobControl = new ShopJobControl(this);
	}

	@Override
	protected void initView() {
		shopdetail_complaint_include.setVisibility(View.GONE);
		title_name_tv.setText("职位详情");
        // The phone row is an included layout, so its text and icon views are looked up inside it
        // and not injected.
        activity_job_tel_ctv = (TextView) jobdetail_tel_rl
                .findViewById(R.id.item_basic_name_tv);
        activity_job_tel_iv = (ImageView) jobdetail_tel_rl
                .findViewById(R.id.item_basic_iv);
        activity_job_tel_iv.setBackgroundResource(R.drawable.item_tag_phone);

	}

	@Override
	protected void initListener() {
		super.initListener();

	}

	/**
	 * Reuses one request bean and attaches the user id only when logged in. It sends nothing
	 * without a connection, so the progress dialog opens only when a request is actually made.
	 */
	private void queryData() {
		if (requestDetailBean == null) {
			requestDetailBean = new RequestDetailBean();
		}
        String authCode = xmlDB.getKeyStringValue("authCode", null);
            if (authCode != null && authCode.length() > 0) {
                // The same authCode check as the favourite button decides whether the request
                // carries the viewer's user id.
                requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid",null);
            } else {
                requestDetailBean.optionUserId = null;
            }
		requestDetailBean.id = id;
		if (conncetState) {
			show_prossdialog("加载中...");
			shopJobControl.requestJobDetail(requestDetailBean);
		} else {
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	/**
	 * Needs a non-null jobBean and shows the scroll view that holds the details.
	 */
	private void setView() {
		jobdetail_sc.setVisibility(View.VISIBLE);
		shopId = jobBean.shopId;
		shopName = jobBean.shopName;
		activity_job_shop_name_ctv.setText(jobBean.shopName);
		activity_job_shop_address_ctv.setText(jobBean.shopAddress);
		if (jobBean.shopPicPath != null && jobBean.shopPicPath.length() > 0) {
			bmpHelp.display(activity_job_shop_iv, jobBean.shopPicPath);
		}
		activity_job_name_ctv.setText(jobBean.jdTitle);
		activity_job_peoplenum_tv.setText(jobBean.numberOfPeoPle + "人");
		// Type 1 shows a yearly range, type 2 a monthly range, and any other value a daily range.
		if (jobBean.salaryType == 1) {
			activity_job_salary_type_tv.setText("年薪范围：");
		} else if (jobBean.salaryType == 2) {
			activity_job_salary_type_tv.setText("月薪范围：");
		} else {
			activity_job_salary_type_tv.setText("日薪范围：");
		}
		// With salaryFrom 3000 and salaryTo 5000, this shows "3000元~5000元".
		activity_job_salary_tv.setText(jobBean.salaryFrom + "元~"
				+ jobBean.salaryTo + "元");
		if (jobBean.description != null && jobBean.description.length() > 0) {
			activity_job_explain_ctv.setText(jobBean.description);
		} else {
			activity_job_explain_ctv.setText("无");
		}

        if(jobBean.phone != null && jobBean.phone.length() > 0){
            activity_job_tel_ctv.setText(jobBean.phone);
        }

		String iscommission = "";
		String isprovidefood = "";
		String iswrap = "";

		if (jobBean.isCommission == 1) {
			iscommission = "提成";
		}
		if (jobBean.isProvideFood == 1) {
			isprovidefood = "包吃";
		}
		if (jobBean.isWrap == 1) {
			iswrap = "包住";
		}
		// Each benefit whose flag equals 1 is appended with a trailing "、". With commission and
		// housing set, the text is "提成、包住、" before trimming.
		StringBuilder sbBuilder = new StringBuilder();
		if (iscommission.length() > 0) {
			sbBuilder.append(iscommission);
			sbBuilder.append("、");
		}
		if (isprovidefood.length() > 0) {
			sbBuilder.append(isprovidefood);
			sbBuilder.append("、");
		}
		if (iswrap.length() > 0) {
			sbBuilder.append(iswrap);
			sbBuilder.append("、");
		}

		// drop the trailing separator, or show "none" when there is no welfare
		if (sbBuilder.length() > 0) {
			// Trimming the last character turns "提成、包住、" into "提成、包住".
			sbBuilder.delete(sbBuilder.length() - 1, sbBuilder.length());
		} else {
			sbBuilder.append("无");
		}
		activity_job_welfare_tv.setText(sbBuilder.toString());
        // The title icon shows the favourite state the server sent, matching the check in
        // btnClick.
        if (jobBean.isCollection == 1) {
            title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
        } else {
            title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
            case 1003: // 登录
                if (resultCode == 2001) {
                    queryData();
                }
                break;
            default:
                break;
		}
	}

	@Override
	public void getJobDetailData(ResultJobDetailBean data) {
		// The dialog is closed before the data is checked, so it also closes on errors and null
		// responses.
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				// If status is 1 but the object is null, the empty view stays visible and nothing
				// is filled in.
				jobBean = data.returnSingleObject;
				if (jobBean != null) {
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
	public void getResultStringData(ResultStringBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                // Any success, add or remove, marks the screen as changed for exitFunction.
                isCollectOperate = true;
                if (isAddCollect) {
                    ToastUtil.showToast(this, "收藏成功", false);
                    // Updating the local flag makes the next tap send the opposite request without
                    // reloading.
                    jobBean.isCollection = 1;
                    title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
                } else {
                    ToastUtil.showToast(this, "取消收藏成功", false);
                    jobBean.isCollection = 0;
                    title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
                }
            } else {
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
	}

    /**
     * Records the direction in isAddCollect for the shared callback, then lazily creates the
     * control and request bean and sends an add or delete request for this job's id.
     */
    void collect(boolean isAdd){
        isAddCollect = isAdd;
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
            if (isAdd){
                // The add request sets targetType to "4", and the delete request clears it to
                // null.
                requestCollect.targetType = "4";
            collectOperateControl.requestAddCollect(requestCollect, authCode);
            }else{
                requestCollect.targetType = null;
                collectOperateControl.requestDeleteCollect(requestCollect, authCode);
            }
        }
    }



	/**
	 * Does nothing until phoneArr exists, and builds the dialog only on the first call.
	 */
	void showPhoneDialog(Context context) {
		if (phoneArr != null) {
			if (phoneDialog == null) {
				phoneDialog = new AlertDialog.Builder(context).setTitle("拨打电话")
						.setItems(phoneArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                final int which) {
								// the last item is "cancel"
								if (which < phoneArr.length - 1) {
									// Any item before the cancel label opens the dialler with that
									// number through ACTION_DIAL, which does not place the call
									// itself.
									Intent callintent = new Intent(
											Intent.ACTION_DIAL, Uri
                                            .parse("tel:"
                                                    + phoneArr[which]));
									startActivity(callintent);
								}
								// The dialog is dismissed for every choice, cancel included.
								phoneDialog.dismiss();
							}
						}).create();

			}
			phoneDialog.show();
		}
	}


    @Override
    public void exitFunction() {
        // Result 2001 tells the caller that the favourite state changed, so it can refresh.
        if(isCollectOperate){
            setResult(2001);
        }
        super.exitFunction();
    }
}
