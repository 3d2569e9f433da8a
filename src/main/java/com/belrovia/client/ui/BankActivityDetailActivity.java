/*
 * Shows the details of one bank promotion. onCreate reads the promotion id and a title from the
 * launching intent, shows the title and calls queryData, which shows a progress dialog and asks a
 * lazily created control to fetch the detail. The control reports back through
 * getBankActivityDetail, which closes the dialog, stores the result in bankActivity and calls
 * setView to fill the scroll view. The apply button later reads the same stored bankActivity to
 * open its link in MyWebActivity, and destoryRes releases the control and clears the id.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.bean.BankActivityBean;
import com.belrovia.client.controls.BankActivityDetailControl;
import com.belrovia.client.interfaces.ResultBankActivityDetailInterface;
import com.belrovia.client.result.ResultBankActivityDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 金融优惠 活动详情
 */
public class BankActivityDetailActivity extends BaseActivity implements ResultBankActivityDetailInterface {

    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;
    @ViewInject(R.id.bank_activitydetail_sc)
    ScrollView bank_activitydetail_sc;
    @ViewInject(R.id.bank_activitydetail_icon_iv)
    ImageView bank_activitydetail_icon_iv;
    @ViewInject(R.id.bank_activitydetail_title_ctv)
    CopyTextView bank_activitydetail_title_ctv;
    @ViewInject(R.id.bank_activitydetail_host_ctv)
    CopyTextView bank_activitydetail_host_ctv;
    @ViewInject(R.id.bank_activitydetail_activity_time_tv)
    TextView bank_activitydetail_activity_time_tv;
    @ViewInject(R.id.bank_activitydetail_activity_content_ctv)
    CopyTextView bank_activitydetail_activity_content_ctv;
    @ViewInject(R.id.bank_activitydetail_go_url_btn)
    Button bank_activitydetail_go_url_btn;
    @ViewInject(R.id.bank_activitydetail_go_url_line_v)
    View bank_activitydetail_go_url_line_v;
    @ViewInject(R.id.bank_activitydetail_go_url_rl)
    RelativeLayout bank_activitydetail_go_url_rl;
    
    String title;
    String id;
    BankActivityDetailControl bankActivityDetailControl;
    
    BankActivityBean bankActivity;
    
    @OnClick({R.id.title_back_btn,R.id.empty_refresh_iv,R.id.bank_activitydetail_go_url_btn})
    public void btnClick(View v){
        switch (v.getId()) {
            case R.id.title_back_btn:
                // The caller receives result code 2001 before the screen exits.
                setResult(2001);
                this.exitFunction();
                break;
           case R.id.empty_refresh_iv:
                // The connection flag comes from the base class; without a connection the refresh
                // only shows a toast and sends no request.
                if (conncetState) {
                    queryData();
                }else{
                    ToastUtil.showToast(this, "网络错误!", false);
                }
                break;
           case R.id.bank_activitydetail_go_url_btn:
               if (bankActivity != null) {
                   Intent intent = new Intent();
                   // Nothing happens until a detail has loaded and has a non-empty bank URL; the
                   // web screen gets that URL, the promotion title and typeNum 1.
                   if (bankActivity.bank != null && bankActivity.bank.url != null && bankActivity.bank.url.length() > 0) {//活动(优惠)电子卡申请
                       intent.setClass(this, MyWebActivity.class);
                       intent.putExtra("typeNum", 1);
                       intent.putExtra("url", bankActivity.bank.url);
                       intent.putExtra("title", bankActivity.title);
                       startActivity(intent);
                   }
               }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_activitydetail);
        // Injection must run before initView and setView touch the annotated fields, or they would
        // still be null.
        ViewUtils.inject(this);
        
        // initParams must run before initView, because initView reads the title it stores.
        initParams();
        initView();
        queryData();
    }

    /**
     * 
     * 发送请求查询
     */
    private void queryData() {
        // The control is created once and reused by later refreshes; destoryRes sets it to null,
        // so a call after that builds a new one.
        if (bankActivityDetailControl == null) {
            bankActivityDetailControl = new BankActivityDetailControl(this);
        }
        // The dialog stays up until getBankActivityDetail cancels it.
        show_prossdialog("加载中...");
        bankActivityDetailControl.requestBankActivityDetail(id);
    }

    @Override
    protected void initParams() {
        if (getIntent()!=null) {
            id = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("name");
        }
    }

    @Override
    protected void initView() {
        if (title != null) {
            title_name_tv.setText(title);
        }
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
        if (bankActivityDetailControl != null) {
            bankActivityDetailControl.destory();
            bankActivityDetailControl = null;
        }
        // Clearing the id means a later request would send null.
        id = null;
    }
    
    
    /**
     * 显示活动详情
     */
    private void setView(){
        bank_activitydetail_sc.setVisibility(View.VISIBLE);
        if (bankActivity.bank != null && bankActivity.bank.picPath !=null && bankActivity.bank.picPath.length() > 0) {
            BitmapHelper bmpHelper = BitmapHelper.getInstance(getApplicationContext());
            BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
            bigPicDisplayConfig.setLoadingDrawable(null);
            // The shared callBack applies centre-crop scaling only when the image loads; nothing
            // is requested when there is no picture path.
            bmpHelper.display(bank_activitydetail_icon_iv, bankActivity.bank.picPath, callBack);
        }
        if (bankActivity.title != null) {
            bank_activitydetail_title_ctv.setText(bankActivity.title);
        }
        if (bankActivity.bank != null && bankActivity.bank.bankName != null) {
            bank_activitydetail_host_ctv.setText(bankActivity.bank.bankName);
        }
        // A missing end is left blank rather than hiding the line: start "A" with no end shows
        // "A~", and no end with start "A" ... only when both are null is the text left unchanged.
        if (bankActivity.startDate!=null || bankActivity.endDate != null) {
            bank_activitydetail_activity_time_tv.setText((bankActivity.startDate == null ? "" : bankActivity.startDate)+"~"+(bankActivity.endDate == null ? "" : bankActivity.endDate));
        }
        if (bankActivity.remark!= null &&bankActivity.remark.length() > 0) {
            bank_activitydetail_activity_content_ctv.setText(bankActivity.remark);
        }else{
            // An empty or null remark shows the placeholder "无" instead of a blank area.
            bank_activitydetail_activity_content_ctv.setText("无");
        }
        if (bankActivity.bank != null && bankActivity.bank.url != null && bankActivity.bank.url.length() > 0) {//活动(优惠)电子卡申请
            // A URL of exactly "0" counts as no address and hides the apply row, so the click
            // handler is not reachable for it.
            if (bankActivity.bank.url.equals("0")) {//地址为0的不显示
                bank_activitydetail_go_url_rl.setVisibility(View.GONE);
            }else{
                bank_activitydetail_go_url_rl.setVisibility(View.VISIBLE);
            }
            if (bankActivity.bank.bankName != null) {
                // Without a bank name the button keeps the label from the layout.
                bank_activitydetail_go_url_btn.setText("申请"+bankActivity.bank.bankName+"信用卡");
            }
        }else{
            bank_activitydetail_go_url_rl.setVisibility(View.GONE);
        }
    }
    /**
     * Created with the activity, so it exists before any setView call passes it to the image
     * loader.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            // Setting the scale type here, after loading, lets the placeholder shown during
            // loading keep its own scaling.
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
        }

    };

    /**
     * Called by the control when the request ends. Status 1 with a non-null object hides the empty
     * view and fills the details. Status 1 with a null object changes nothing on screen. Any other
     * status toasts the server's errorMsg, and a null result toasts the generic request error.
     */
    @Override
    public void getBankActivityDetail(ResultBankActivityDetailBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                bankActivity = data.returnSingleObject;
                if (bankActivity!= null) {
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
}
