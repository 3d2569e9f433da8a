/*
 * Shows one new-goods activity, loaded by the "id" extra of the launching intent. queryData sends
 * the id through ActivityDetailControl, and getActivityDetail stores the returned ActivityBean and
 * hands it to setView, which fills the image pager, texts, store address and action button. Title
 * buttons share the activity, add or remove it from the collection, or go back. The action button
 * opens a join dialog, opens a web page or requests a deal code, depending on activityUrl and
 * isUseDealCode. Collect and deal-code replies both arrive in getResultStringData, which tells
 * them apart by the requestType set just before each request.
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
 * Implements the three result callbacks. Each one first cancels the progress dialog opened before
 * its request, then handles a null reply, status 1, or an error message.
 */
public class NewGoodsActivityDetailActivity extends BaseActivity implements
        ResultActivityDetailInterface,ResultStringInterface,
        ResultJoinActivityInterface{
    /**
     * Stays visible until a reply carries a non-null activity; its refresh image calls queryData
     * again.
     */
    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;
    @ViewInject(R.id.activitydetail_sc)
    ScrollView activitydetail_sc;

    @ViewInject(R.id.viewpager)
    HackyViewPager viewpager;
    @ViewInject(R.id.indicator)
    CirclePageIndicator indicator;
    /**
     * Created in initParams so that initView can attach it to the pager before setView later gives
     * it the picture list.
     */
    ActivityImageListAdapter myadapter;

    /**
     * Built on the first queryData with the intent id and reused on later reloads; only
     * optionUserId is reset each time.
     */
    RequestDetailBean request;
    ActivityDetailControl activityDetailControl;
    /**
     * Stays null until a detail reply with status 1 and a non-null object arrives; the click
     * branches and the collect callback read it.
     */
    ActivityBean activity;
    String id;

    @ViewInject(R.id.activitydetail_title_ctv)
    CopyTextView activitydetail_title_ctv;
    @ViewInject(R.id.activitydetail_host_ctv)
    CopyTextView activitydetail_host_ctv;
    @ViewInject(R.id.activitydetail_activity_time_tv)
    TextView activitydetail_activity_time_tv;
    @ViewInject(R.id.activitydetail_activity_content_ctv)
    CopyTextView activitydetail_activity_content_ctv;
    @ViewInject(R.id.activitydetail_go_url_btn)
    Button activitydetail_go_url_btn;
    @ViewInject(R.id.activitydetail_go_url_rl)
    RelativeLayout activitydetail_go_url_rl;
    @ViewInject(R.id.activitydetail_go_url_line_v)
    View activitydetail_go_url_line_v;//按钮横向线条
    @ViewInject(R.id.shop_show_address_iv)
    ImageView shop_show_address_iv;
    @ViewInject(R.id.shop_address_ctv)
    CopyTextView shop_address_ctv;
    @ViewInject(R.id.shop_address_line)
    View shop_address_line;
    @ViewInject(R.id.shop_show_address_tv)
    TextView shop_show_address_tv;
    @ViewInject(R.id.specialpromotion_detail_search_shopaddress_ll)
    RelativeLayout specialpromotion_detail_search_shopaddress_ll;
    @ViewInject(R.id.specialpromotion_detail_search_shopaddress_line)
    View specialpromotion_detail_search_shopaddress_line;//门店显示横向线条

    @ViewInject(R.id.title_more_collect_btn)
    ImageView title_more_collect_btn;

    @ViewInject(R.id.title_more_share_btn)
    ImageView title_more_share_btn;

    /**
     * Filled only when the share button is tapped, from the current activity.
     */
    String shareContent;
    String shareImagePath;
    String shareUrl;
    /**
     * True means the address list is collapsed, so the next tap on the address row expands it;
     * each tap flips the flag.
     */
    boolean isShowShop=true;



    RequestCollectBean requestCollect;
    CollectOperateControl collectOperateControl;
    /**
     * Remembers the direction of the pending collect request, so getResultStringData knows whether
     * to set isCollection to 1 or 0.
     */
    boolean isAddCollect;

    /**
     * Set after any successful collect change; exitFunction then reports result 2001 to the
     * calling screen.
     */
    boolean isCollectOperate=false;
    /**
     * 0 marks a pending collect request and 1 a pending deal-code request; getResultStringData
     * branches on it.
     */
    int requestType;

    /**
     * One handler bound through xUtils to the six listed views; the views must be injected by
     * ViewUtils.inject for this binding to exist.
     */
    @OnClick({R.id.activitydetail_go_url_btn,R.id.title_back_btn,R.id.empty_refresh_iv,R.id.title_more_collect_btn,R.id.title_more_share_btn,R.id.specialpromotion_detail_search_shopaddress_ll})
    public void btnClick(View v){
        switch (v.getId()) {
            // Shows or hides the address text and its line together, and swaps the row's label and
            // icon to match the new state.
            case R.id.specialpromotion_detail_search_shopaddress_ll:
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
            case R.id.title_more_share_btn:
                // Needs an id longer than three characters, so for example "123" is refused and
                // "1234" is accepted.
                if(activity==null||activity.id==null||activity.id.length()<=3){
                    ToastUtil.showToast(this,"暂无活动信息",false);
                    return;
                }
                // Prefers picPath, falls back to the first entry of pics, and leaves an empty path
                // when neither has a value.
                String imagePath="";
                if(activity.picPath!=null&&activity.picPath.length()>0){
                    imagePath=activity.picPath;
                }else if(activity.pics!=null&&activity.pics.size()>0){
                    imagePath=activity.pics.getFirst();
                }
                shareContent=activity.title;
                shareImagePath=imagePath;
                shareUrl= HttpHelper.getInstance().getShareActivityUrl(activity.id);

                Intent shareActivityIntent=new Intent(this,ShareSelect2Activity.class);
                shareActivityIntent.putExtra("imagePath",imagePath);
                shareActivityIntent.putExtra("content",shareContent);
                shareActivityIntent.putExtra("url",shareUrl);
                startActivity(shareActivityIntent);
                break;
            case R.id.title_more_collect_btn: {
                // Without a stored authCode, login opens with request code 1003. onActivityResult
                // reloads the detail when login returns 2001, so isCollection is fetched again
                // with the user id.
                String authCode = xmlDB.getKeyStringValue("authCode",null);
                if (authCode == null || authCode.length() <= 0) {
                    Intent intent=new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent,1003);
                    return;
                }
                if (activity == null) {
                    ToastUtil.showToast(this, "数据错误！", false);
                    return;
                }
                // isCollection 1 sends a remove request; any other value sends an add request.
                collect(activity.isCollection != 1);
                break;
            }
            case R.id.activitydetail_go_url_btn:
                // The checks run in this order: login, then a non-empty activityUrl, then
                // isUseDealCode. Login here uses startActivity without a result, so the page is
                // not reloaded after returning.
                String authCodeStr = xmlDB.getKeyStringValue("authCode", null);
                Intent intent = new Intent();
                if (authCodeStr == null || authCodeStr.length() <= 0) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }else if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
                    // "1" opens the name-and-phone dialog; any other value must pass checkUrlStr
                    // to open in MyWebActivity, or a link error is shown.
                    if(activity.activityUrl.equals("1")){
                        joinActivityDialog();
                    }else if(CommonUtil.checkUrlStr(activity.activityUrl)){
                        intent.setClass(this,MyWebActivity.class);
                        intent.putExtra("typeNum",1);
                        intent.putExtra("url",activity.activityUrl);
                        intent.putExtra("title",activity.title);
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(this,"链接错误",false);
                    }
                }else if(activity.isUseDealCode==1){
                    // Created on first use and kept for later deal-code requests.
                    if (getDealCodeControl == null) {
                        getDealCodeControl = new GetDealCodeControl(this);
                    }
                    RequestGetDealCodeBean request = new RequestGetDealCodeBean();
                    request.targetType = 5;//new goods active
                    request.targetId = activity.id;
                    request.userId = xmlDB.getKeyStringValue("userid", null);
                    // Marks the reply as a deal code, so getResultStringData writes the returned
                    // string onto the button through setGetCheckCode type 1.
                    requestType = 1;
                    show_prossdialog("");
                    getDealCodeControl.requestGetDealCode(request, authCodeStr);

                }
                break;
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.empty_refresh_iv:
                // Retries the detail request only while conncetState is true; otherwise a network
                // error toast is shown.
                if(conncetState)
                    queryData();
                else
                    ToastUtil.showToast(this,"网络错误!",false);
                break;
        }
    }

    /**
     * The order matters: injection must come before initParams, which reads the collect button's
     * parent; initView needs the adapter from initParams; queryData needs the id.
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
     * Sends optionUserId only while an authCode is stored and clears it otherwise, so a reload
     * after login carries the user id.
     */
    private void queryData() {
        if(activityDetailControl==null)
            activityDetailControl=new ActivityDetailControl(this);
        if(request==null){
            request=new RequestDetailBean();
            request.id=id;
        }
        String authCode = xmlDB.getKeyStringValue("authCode",null);
        if(authCode!=null&&authCode.length()>0){
            request.optionUserId=xmlDB.getKeyStringValue("userid",null);
        }else{
            request.optionUserId=null;
        }

        show_prossdialog("加载中...");
        activityDetailControl.requestNewGoodsActivity(request);
    }

    @Override
    protected void initParams() {
        ((View) title_more_collect_btn.getParent()).setVisibility(View.INVISIBLE);
        myadapter=new ActivityImageListAdapter(this);
        // Created here because joinActivity uses it without a null check.
        joinActivityControl=new JoinActivityControl(this);
        if (getIntent() != null) {
            // id stays null when the intent has no "id" extra, and the detail request then carries
            // a null id.
            id = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void initView() {
        if(myadapter!=null){
            viewpager.setAdapter(myadapter);
            indicator.setViewPager(viewpager);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Releases the collect and detail controls and clears the request and activity state.
     */
    @Override
    public void destoryRes() {
        super.destoryRes();
        requestCollect=null;
        if (collectOperateControl != null) {
            collectOperateControl.destory();
            collectOperateControl = null;
        }
        if (activityDetailControl != null) {
            activityDetailControl.destory();
            activityDetailControl = null;
        }
        id=null;
        activity=null;
        request=null;


    }
    /**
     * Requires a non-null activity; it is only called from getActivityDetail after that check.
     */
    private void setView() {
        activitydetail_sc.setVisibility(View.VISIBLE);
        if(activity.pics!=null&&activity.pics.size()>0){
            myadapter.setPathList(activity.pics);
        }else{
            // Without pictures the adapter keeps its empty list, and the pager shows an
            // empty-image background.
            viewpager.setBackgroundResource(R.drawable.icon_big_empty);
        }
        if(activity.title!=null){
            activitydetail_title_ctv.setText(activity.title);
        }
        if(activity.host!=null){
            activitydetail_host_ctv.setText(activity.host);
        }
        // The time line appears if either date exists, and a missing side stays blank: start "A"
        // with no end gives the prefix followed by "A~".
        if(activity.startDate!=null||activity.endDate!=null){
            activitydetail_activity_time_tv.setText("活动时间："+(activity.startDate==null?"":activity.startDate)+"~"+(activity.endDate==null?"":activity.endDate));
        }
        if(activity.remark!=null&&activity.remark.length()>0){
            activitydetail_activity_content_ctv.setText(activity.remark);
        }else {
            activitydetail_activity_content_ctv.setText("无");
        }
        if (activity.isCollection == 1) {
            title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
        } else {
            title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
        }
        // An empty address hides the whole expand row and its separator line.
        if(activity.address!=null&&activity.address.length()>0){
            specialpromotion_detail_search_shopaddress_ll.setVisibility(View.VISIBLE);
            shop_address_ctv.setText(activity.address);
        }else{
            specialpromotion_detail_search_shopaddress_ll.setVisibility(View.GONE);
            specialpromotion_detail_search_shopaddress_line.setVisibility(View.GONE);
        }

        // activityUrl："0"不显示按钮；其他值显示按钮（"1"弹出填写姓名和电话的窗口，网址在应用内打开）
        // 无activityUrl且使用参与码时，按钮用于领取或显示参与码
        if(activity.activityUrl!=null&&activity.activityUrl.length()>0){
            if(activity.activityUrl.equals("0")){
                activitydetail_go_url_rl.setVisibility(View.GONE);
            }else{
                activitydetail_go_url_rl.setVisibility(View.VISIBLE);
            }
        }else if(activity.isUseDealCode==1){
            activitydetail_go_url_rl.setVisibility(View.VISIBLE);
            if(activity.dealCode!=null){
                if(activity.dealCode.isUsed==1){
                    setGetCheckCode(null,2);//已使用
                }else{
                    setGetCheckCode(activity.dealCode.dealCode,1);
                }
            }else{
                setGetCheckCode(null,0);
            }
        }else{
            activitydetail_go_url_rl.setVisibility(View.GONE);
        }
    }



    /**
     * Status 1 with a null object leaves the empty view shown, and no toast appears.
     */
    @Override
    public void getActivityDetail(ResultActivityDetailBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                activity=data.returnSingleObject;
                if(activity!=null){
                    empty_include.setVisibility(View.GONE);
                    setView();
                }
            }else{
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
    }

    /**
     * Only request 1003 returning 2001 triggers a reload; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1003:
                if(resultCode==2001){
                    queryData();
                }
                break;
        }
    }

    GetDealCodeControl getDealCodeControl;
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

    //true==收藏   false==取消收藏
    void collect(boolean add) {
        // Stored before the null check, so the flag changes even when no request is sent.
        isAddCollect = add;
        if (activity == null)
            return;
        if (collectOperateControl == null) {
            collectOperateControl = new CollectOperateControl(this);
        }
        if (requestCollect == null) {
            requestCollect = new RequestCollectBean();
        }
        requestCollect.targetId = activity.id;
        requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        show_prossdialog("");
        requestType = 0;
        if (add) {
            requestCollect.targetType = "7";
            collectOperateControl.requestAddCollect(requestCollect, authCode);
        } else {
            requestCollect.targetType = null;
            collectOperateControl.requestDeleteCollect(requestCollect, authCode);
        }
    }

    Dialog cashGiftDialog;
    EditText dialog_cash_gift_name_et,dialog_cash_gift_phone_et,dialog_cash_gift_address_et;
    CheckBox dialog_cash_gift_protocol_cb;
    Button dialog_cash_gift_commit_btn,dialog_cash_gift_close_btn;
    TextView dialog_cash_gift_goods_tv;
    void joinActivityDialog() {

        // Built once and reused, so the typed name and phone remain when the dialog opens again.
        if (cashGiftDialog == null) {
            cashGiftDialog = new Dialog(this, R.style.shareDialog);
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

        // An open dialog is dismissed before being shown again.
        if (cashGiftDialog.isShowing())
            cashGiftDialog.dismiss();
        cashGiftDialog.show();
    }

    JoinActivityControl joinActivityControl;
    RequestJoinActivityBean requestJoinActivityBean;
    /**
     * Validation runs in this order: a non-empty trimmed name, a non-empty phone, then
     * checkPhoneNum. The request is sent only when an authCode and a target id exist; otherwise
     * nothing happens and no message is shown.
     */
    void joinActivity(){
        if(requestJoinActivityBean==null){
            requestJoinActivityBean=new RequestJoinActivityBean();
        }
        requestJoinActivityBean.userName=dialog_cash_gift_name_et.getText().toString().trim();
        if(requestJoinActivityBean.userName.length()==0){
            ToastUtil.showToast(this,"请输入姓名！",false);
            return;
        }
        requestJoinActivityBean.phone=dialog_cash_gift_phone_et.getText().toString().trim();
        if(requestJoinActivityBean.phone.length()==0){
            ToastUtil.showToast(this,"请输入联系方式！",false);
            return;
        }
        if(!CommonUtil.checkPhoneNum(requestJoinActivityBean.phone)){
            ToastUtil.showToast(this,"请输入正确的联系方式！",false);
            return;
        }
        requestJoinActivityBean.createUser=xmlDB.getKeyStringValue("userid",null);
        requestJoinActivityBean.targetType =2;
        // Uses the id from the intent, not the id of the loaded activity.
        requestJoinActivityBean.targetId =id;
        String authCode=xmlDB.getKeyStringValue("authCode",null);
        if(authCode!=null&&requestJoinActivityBean.targetId!=null){
            show_prossdialog("");
            joinActivityControl.requestJoinActivity(requestJoinActivityBean,authCode);
        }
    }

    /**
     * Reports 2001 before closing, but only if a collect change succeeded during this visit.
     */
    @Override
    public void exitFunction() {
        if(isCollectOperate)
            setResult(2001);
        super.exitFunction();
    }

    /**
     * Success closes the join dialog. The relogin status opens the re-login dialog with the server
     * message, and any other status shows that message as a toast.
     */
    @Override
    public void getJoinActivityDate(ResultStringBean data) {
        cancle_prossdialog();
        if (data != null) {
            if (data.status == 1) {
                ToastUtil.showToast(this,"提交成功",false);
                if (cashGiftDialog.isShowing())
                    cashGiftDialog.dismiss();
            }else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
                showReLoginDialog(data.errorMsg);
            }else{
                ToastUtil.showToast(this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
    }
    /**
     * Type 0 offers a new code, 1 shows the given code, and 2 offers a code again after use with
     * smaller text. Other values leave the button unchanged.
     */
    void setGetCheckCode(String code,int type){
        switch (type){
            case 0://可以领取
                activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
                activitydetail_go_url_btn.setTextColor(res.getColor(R.color.white));
                activitydetail_go_url_btn.setText(R.string.get_activity_checkcode);
                activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_solid_rounded);
                break;
            case 1://已经领取
                activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_size));
                activitydetail_go_url_btn.setTextColor(res.getColor(R.color.title_bg_color));
                activitydetail_go_url_btn.setText(code);
                activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red_rounded);
                break;
            case 2://已使用，重新领取
                activitydetail_go_url_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.checkcode_text_small_size));
                activitydetail_go_url_btn.setTextColor(res.getColor(R.color.white));
                activitydetail_go_url_btn.setText(R.string.get_checkcode_again);
                activitydetail_go_url_btn.setBackgroundResource(R.drawable.bg_btn_red2_solid_rounded);
                break;
        }
    }
}
