/*
 * Shows the details of one job posting, chosen by the intent extras "id" and "shopName". onCreate
 * injects the views and reads those extras, then queryData asks ShopJobControl for the detail. The
 * answer arrives in getJobDetailData, which stores jobBean and calls setView to fill the screen.
 * The share, collect and phone controls all read jobBean, so they toast or do nothing until a
 * detail has loaded. A collect toggle goes through collect() and CollectOperateControl, and
 * getResultStringData records it in isCollectOperate so that exitFunction can report result 2001
 * to the caller.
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
import com.belrovia.client.R;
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
 * 岗位详情主页面
 */
public class RecruitDetailActivity extends BaseActivity implements ResultJobDetailInterface, ResultStringInterface {

    @ViewInject(R.id.title_back_btn)
    TextView title_back_btn;
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    @ViewInject(R.id.recruitdetail_sc)
    ScrollView recruitdetail_sc;

    @ViewInject(R.id.activity_recruit_share_btn)
    ImageView activity_recruit_share_btn;
    @ViewInject(R.id.activity_recruit_collect_btn)
    ImageView activity_recruit_collect_btn;

    @ViewInject(R.id.activity_recruit_name_ctv)
    CopyTextView activity_recruit_name_ctv;

    @ViewInject(R.id.activity_recruit_peoplenum_tv)
    TextView activity_recruit_peoplenum_tv;
    @ViewInject(R.id.activity_recruit_salary_tv)
    TextView activity_recruit_salary_tv;
    @ViewInject(R.id.activity_recruit_salary_type_tv)
    TextView activity_recruit_salary_type_tv;
    @ViewInject(R.id.activity_recruit_explain_ctv)
    CopyTextView activity_recruit_explain_ctv;
    @ViewInject(R.id.activity_recruit_tel_rl)
    RelativeLayout activity_recruit_tel_rl;
    /**
     * These two views are not injected; initView looks them up inside activity_recruit_tel_rl, so
     * they are null until initView has run.
     */
    TextView activity_job_tel_ctv;
    ImageView activity_job_tel_iv;

    @ViewInject(R.id.activity_recruit_welfare_tv)
    TextView activity_recruit_welfare_tv;

    String id;
    String shopName;

    CollectOperateControl collectOperateControl;
    ShopJobControl shopJobControl;


    RequestCollectBean requestCollect;
    RequestDetailBean requestDetailBean;


    JobBean jobBean;

    /**
     * Records which direction the last collect request went, so getResultStringData knows whether
     * to set isCollection to 1 or 0.
     */
    boolean isAddCollect;
    /**
     * Set true after any successful add or remove, and read by exitFunction when the screen
     * closes.
     */
    boolean isCollectOperate = false;


    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;

    @OnClick({R.id.title_back_btn, R.id.activity_recruit_share_btn,
            R.id.activity_recruit_collect_btn, R.id.activity_recruit_tel_rl, R.id.empty_refresh_iv})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.activity_recruit_share_btn:
                // Sharing needs a loaded job whose id is longer than 3 characters; otherwise only
                // a toast is shown.
                if (jobBean == null || jobBean.id == null || jobBean.id.length() <= 3) {
                    ToastUtil.showToast(this, "暂无工作信息", false);
                    return;
                }

                String imageStr = "";
                if (jobBean.shopPicPath != null && jobBean.shopPicPath.length() > 0) {
                    imageStr = jobBean.shopPicPath;
                }
                // The share text, image and url are kept in fields and also passed as the extras
                // "content", "imagePath" and "url"; imagePath is "" when the shop has no picture.
                shareContent = jobBean.shopName + "招聘【" + jobBean.jdTitle + "】啦！推荐给小伙伴们！";
                shareImagePath = imageStr;
                shareUrl = HttpHelper.getInstance().getShareRecruitmentUrl(jobBean.id);
                Intent intent = new Intent(this, ShareSelect2Activity.class);
                intent.putExtra("imagePath", imageStr);
                intent.putExtra("content", shareContent);
                intent.putExtra("url", shareUrl);
                startActivity(intent);
                break;
            case R.id.activity_recruit_collect_btn:
                // The user counts as logged in only when a non-empty authCode is stored; otherwise
                // LoginActivity starts with request code 1003, which onActivityResult handles.
                String authCode = xmlDB.getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() <= 0) {//未登录
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(this, LoginActivity.class);
                    startActivityForResult(intentLogin, 1003);
                } else {
                    if (jobBean == null) {
                        ToastUtil.showToast(this, "数据错误！", false);
                        return;
                    }
                    // Any isCollection value other than 1 counts as not collected, so the tap
                    // adds; a value of 1 removes.
                    collect(jobBean.isCollection != 1);

                }
                break;
            case R.id.activity_recruit_tel_rl:
                // Phone numbers of 5 characters or fewer are ignored without a message.
                if (jobBean == null || jobBean.phone == null || jobBean.phone.length() <= 5) {
                    return;
                }
                // The option array is built only on the first tap and reused afterwards. Example:
                // phone "0571-8888" gives ["05718888", cancel label]; the cancel label is always
                // the last entry, which the dialog's click handler relies on.
                if (phoneArr == null) {
                    LinkedList<String> strList = new LinkedList<String>();
                    if (jobBean.phone.indexOf("-") != -1) {
                        strList.add(jobBean.phone.replaceAll("-", ""));
                    } else {
                        strList.add(jobBean.phone);
                    }
                    if (strList.size() > 0) {

                        strList.add("取消");
                        phoneArr = new String[strList.size()];
                        strList.toArray(phoneArr);
                    }
                    strList.clear();
                }
                showPhoneDialog(this);

                break;
            case R.id.empty_refresh_iv:
                // Retry from the empty view reloads only when conncetState is true; otherwise it
                // toasts.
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
        // Injection must come before initView, which uses the injected title_name_tv and
        // activity_recruit_tel_rl.
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
        queryData();

    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            shopName = getIntent().getStringExtra("shopName");
        }
        shopJobControl = new ShopJobControl(this);


    }

    @Override
    protected void initView() {
        super.initView();

        title_name_tv.setText(shopName);

        activity_job_tel_ctv = (TextView) activity_recruit_tel_rl.findViewById(R.id.item_basic_name_tv);
        activity_job_tel_iv = (ImageView) activity_recruit_tel_rl.findViewById(R.id.item_basic_iv);
        activity_job_tel_iv.setBackgroundResource(R.drawable.item_tag_phone);
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * Reuses one RequestDetailBean. optionUserId is read again on every call: it is set to the
     * stored userid only while an authCode exists, so the re-query after a login carries the user
     * id. The progress dialog shown here is dismissed in getJobDetailData.
     */
    void queryData() {
        if (requestDetailBean == null) {
            requestDetailBean = new RequestDetailBean();
        }
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        if (authCode != null && authCode.length() > 0) {
            requestDetailBean.optionUserId = xmlDB.getKeyStringValue("userid", null);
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
     * Expects a non-null jobBean; its only caller, getJobDetailData, checks that first. Makes the
     * scroll view visible and fills each field.
     */
    void setView() {

        recruitdetail_sc.setVisibility(View.VISIBLE);

        if (jobBean.jdTitle != null) {
            activity_recruit_name_ctv.setText(jobBean.jdTitle);
        }
        activity_recruit_peoplenum_tv.setText(jobBean.numberOfPeoPle + "人");
        // salaryType 1 selects the annual label, 2 the monthly label, and any other value the
        // daily label.
        if (jobBean.salaryType == 1) {
            activity_recruit_salary_type_tv.setText("年薪范围：");
        } else if (jobBean.salaryType == 2) {
            activity_recruit_salary_type_tv.setText("月薪范围：");
        } else {
            activity_recruit_salary_type_tv.setText("日薪范围：");
        }
        activity_recruit_salary_tv.setText(jobBean.salaryFrom + "元~" + jobBean.salaryTo + "元");

        if (jobBean.description != null && jobBean.description.length() > 0) {
            activity_recruit_explain_ctv.setText(jobBean.description);
        } else {
            activity_recruit_explain_ctv.setText("无");
        }


        activity_job_tel_ctv.setText(jobBean.phone);

        String isCommission = jobBean.isCommission == 1 ? "提成" : "";

        String isProvideFood = jobBean.isProvideFood == 1 ? "包吃" : "";

        String isWrap = jobBean.isWrap == 1 ? "包住" : "";


        // Each flag equal to 1 adds its label followed by a separator, and the final separator is
        // then deleted as the last character. Example: isCommission=1 and isWrap=1 give "提成、包住、",
        // which becomes "提成、包住"; with no flags set the text is "无".
        StringBuilder fulistStringBuilder = new StringBuilder();
        if (isCommission.length() > 0) {
            fulistStringBuilder.append(isCommission).append("、");
        }
        if (isProvideFood.length() > 0) {
            fulistStringBuilder.append(isProvideFood).append("、");
        }
        if (isWrap.length() > 0) {
            fulistStringBuilder.append(isWrap).append("、");
        }

        if (fulistStringBuilder.length() > 0) {
            fulistStringBuilder.delete(fulistStringBuilder.length() - 1, fulistStringBuilder.length());
        } else {
            fulistStringBuilder.append("无");
        }

        activity_recruit_welfare_tv.setText(fulistStringBuilder.toString());


        // The collect icon follows isCollection as returned in the detail.
        if (jobBean.isCollection == 1) {//已收藏
            activity_recruit_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
        } else {
            activity_recruit_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003://登录返回
                // Only result code 2001 from the login screen triggers a re-query.
                if (resultCode == 2001) {
                    queryData();

                }
                break;
        }
    }

    @Override
    public void getJobDetailData(ResultJobDetailBean data) {
        // The dialog is dismissed before any check, so it closes on every outcome. A status other
        // than 1, or a null returnSingleObject, leaves the views unchanged with no message; only
        // null data gets a toast.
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


    /**
     * 收藏
     */
    void collect(boolean isAdd) {
        // isAddCollect is stored before the request so the response can be interpreted. With a
        // null jobBean nothing is sent and no dialog opens.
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
            show_prossdialog("");
            if (isAdd) {

                // An add sends targetType "4", and a removal sends targetType null. Both send the
                // job id, the stored userid and the authCode.
                requestCollect.targetType = "4";
                collectOperateControl.requestAddCollect(requestCollect, authCode);
            } else {
                requestCollect.targetType = null;
                collectOperateControl.requestDeleteCollect(requestCollect, authCode);
            }
        }


    }

    @Override
    public void exitFunction() {
        // Result 2001 tells the calling screen that a collect state changed during this visit.
        if (isCollectOperate) {
            setResult(2001);
        }
        super.exitFunction();
    }

    @Override
    public void getResultStringData(ResultStringBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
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


    /**
     * Dial options with a cancel entry last; filled lazily by the phone branch of btnClick.
     */
    String[] phoneArr = null;

    void showPhoneDialog(Context context) {
        if (phoneArr != null) {
            if (phoneDialog == null) {
                phoneDialog = new AlertDialog.Builder(context).setTitle("拨打电话").setItems(phoneArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every item except the last opens the dialer through ACTION_DIAL; the
                        // last item only dismisses the dialog.
                        if (which < phoneArr.length - 1) {
                            Intent callintent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + phoneArr[which]));
                            startActivity(callintent);
                        }
                        phoneDialog.dismiss();
                    }
                }).create();
            }
            phoneDialog.show();
        }
    }

    /**
     * Created on the first showPhoneDialog call and reused for later taps.
     */
    Dialog phoneDialog = null;


    /**
     * The most recent share values, set in the share branch of btnClick.
     */
    String shareContent;
    String shareImagePath;
    String shareUrl;
}
