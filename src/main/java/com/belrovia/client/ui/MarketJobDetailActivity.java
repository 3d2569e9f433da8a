/*
 * Shows one mall job posting fetched by the id passed in the launching Intent. It lets the user
 * share it, dial its contact number, open the mall or its other openings, and add or remove it
 * from favorites. onCreate injects views, reads the Intent in initParams and binds the phone row
 * in initView; queryData then asks ShopJobControl for the detail, which arrives in
 * getJobDetailData, where jobBean is stored and setView fills the views. Favorite changes go
 * through collect and CollectOperateControl and come back in getResultStringData, which flips
 * jobBean.isCollection. Most click handlers depend on jobBean or marketId, which exist only after
 * a successful load.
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

import com.dalmeto.foundation.bitmap.BitmapHelper;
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

/**商场职位详情
 */
public class MarketJobDetailActivity extends BaseActivity implements ResultJobDetailInterface, ResultStringInterface{
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.title_more_share_btn)
    ImageView title_more_share_btn;
    @ViewInject(R.id.title_more_collect_btn)
    ImageView title_more_collect_btn;
    
    @ViewInject(R.id.activity_job_shop_iv)
    ImageView activity_job_shop_iv;// 图标
    @ViewInject(R.id.activity_job_name_ctv)
    CopyTextView activity_job_name_ctv;// 职位名称
    @ViewInject(R.id.activity_job_peoplenum_tv) 
    TextView activity_job_peoplenum_tv;// 需求人数
    @ViewInject(R.id.activity_job_salary_type_tv) 
    TextView activity_job_salary_type_tv;// 薪资类型
    @ViewInject(R.id.activity_job_salary_tv)
    TextView activity_job_salary_tv;// 薪资范围
    @ViewInject(R.id.activity_job_explain_ctv)
    CopyTextView activity_job_explain_ctv;// 职位说明
    /**
     * These two are not injected; initView looks them up inside the jobdetail_tel_rl row.
     */
    TextView activity_job_tel_ctv;// 客服电话
    ImageView activity_job_tel_iv;// 客服电话图标
    @ViewInject(R.id.activity_job_shop_name_ctv)
    CopyTextView activity_job_shop_name_ctv;// 商场名称
    @ViewInject(R.id.activity_job_shop_address_ctv)
    CopyTextView activity_job_shop_address_ctv;// 商场地址
    @ViewInject(R.id.activity_job_welfare_tv) 
    TextView activity_job_welfare_tv;// 福利
    @ViewInject(R.id.activity_job_more_rl)
    RelativeLayout activity_job_more_rl;// 查询更多岗位
    @ViewInject(R.id.shopdetail_complaint_include)
    Button shopdetail_complaint_include;// 投诉按钮
    
    @ViewInject(R.id.empty_include)
    LinearLayout empty_include;
    @ViewInject(R.id.jobdetail_sc)
    ScrollView jobdetail_sc;
    @ViewInject(R.id.jobdetail_tel_rl)
    RelativeLayout jobdetail_tel_rl;// 客服电话
    

    BitmapHelper bmpHelp;
    /**
     * Posting id from the launching Intent; queryData sends it on the first load, on refresh and
     * after login.
     */
    String id = "";
    int distance = -1;
    
    JobBean jobBean;// 商场招聘实体类
    RequestDetailBean requestDetailBean;
    ShopJobControl shopJobControl;
    
    RequestCollectBean requestCollect;
    CollectOperateControl collectOperateControl;
    /**
     * Direction of the pending favorite request, read by getResultStringData to choose the toast,
     * the icon and the new isCollection value.
     */
    boolean isAddCollect;
    
    /**
     * Built on the first phone-row tap: the number, then a cancel entry as the last item.
     */
    String[] phoneArr=null;
    Dialog phoneDialog=null;

    /**
     * Set after any successful favorite change so that exitFunction returns result code 2001 to
     * the caller.
     */
    boolean isCollectOperate = false;
    /**
     * Copied from jobBean.marketInfo in setView; both stay null until a detail load succeeds.
     */
    String marketId;
    String marketName;
    String shareUrl,shareImagePath,shareContent;
    
    @OnClick({R.id.title_more_share_btn,R.id.title_more_collect_btn,R.id.title_back_btn,R.id.activity_job_shop_info_rl,R.id.jobdetail_tel_rl,R.id.empty_refresh_iv,R.id.activity_job_more_rl})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.activity_job_more_rl://查询更多职位
                // Opens the mall's recruitment list only when both the mall id and name are
                // non-empty.
                if(marketId.length()>0&&marketName.length()>0){
                    Intent intent=new Intent();
                    intent.setClass(this, MarketRecruitListActivity.class);
                    intent.putExtra("marketName", marketName);
                    intent.putExtra("id", marketId);
                    startActivity(intent);
                }
                break;
            case R.id.activity_job_shop_info_rl://商场信息点击
                if(jobBean!=null){// 跳转到商场详情界面
                    Intent intent=new Intent();
                    intent.setClass(this, MarketDetailActivity.class);
                    intent.putExtra("id", jobBean.marketInfo.id);
                    intent.putExtra("name", jobBean.marketInfo.name);
                    startActivity(intent);
                }
                break;
            case R.id.jobdetail_tel_rl:
                // The dialog opens only for a number longer than five characters.
                if(jobBean!=null&&jobBean.phone!=null&&jobBean.phone.length()>5){
                    if(phoneArr==null){
                        LinkedList<String> strList=new LinkedList<String>();
                        // Dashes are stripped, so a stored 010-1234 dials as 0101234.
                        strList.add(jobBean.phone.replaceAll("-", ""));
                        if(strList.size()>0){
                            strList.add("取消");
                            phoneArr=new String[strList.size()];
                            strList.toArray(phoneArr);
                        }
                        strList.clear();
                    }
                    showPhoneDialog(this);
                }
                break;
            case R.id.empty_refresh_iv:
                // Retries the load only when the base class reports a connection; otherwise it
                // shows a network error toast.
                if(conncetState){
                    queryData();
                }else{
                    ToastUtil.showToast(this, "网络错误!", false);
                }
                break;
            case R.id.title_more_collect_btn:// 点击收藏
                // A missing or empty authCode sends the user to LoginActivity with request code
                // 1003; onActivityResult reloads the detail if login returns 2001.
                String authCode=xmlDB.getKeyStringValue("authCode", null);
				if(authCode==null||authCode.length()<=0){
					Intent intent=new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, 1003);
					return;
				}
				if(jobBean==null){
					ToastUtil.showToast(this, "数据错误！", false);
					return;
				}
            	// isCollection 1 means the job is already a favorite, so the tap removes it; any
            	// other value adds it.
            	if(jobBean.isCollection==1){
            		collect(false);
            	}else{
            		collect(true);
            	}
            	break;
            case R.id.title_more_share_btn:// 点击分享
                // Sharing needs an id longer than three characters; the shop photo path is passed
                // as the image, or an empty string when there is none.
                if(jobBean!=null&&jobBean.id!=null&&jobBean.id.length()>3){
					String url="";
					if(jobBean.shopPicPath!=null&&jobBean.shopPicPath.length()>0){
						url=jobBean.shopPicPath;
					}
					shareUrl = HttpHelper.getInstance().getShareMarketRecruitmentUrl(jobBean.id);
					// The text joins marketName, the job title in 【】 brackets and a fixed
					// recommendation phrase.
					shareContent = marketName+"招聘"+"【"+jobBean.jdTitle+"】啦！推荐给小伙伴们！";
					shareImagePath = url;
					
					Intent shareActivityIntent = new Intent(this, ShareSelect2Activity.class);
					shareActivityIntent.putExtra("imagePath", url);
					shareActivityIntent.putExtra("content", shareContent);
					shareActivityIntent.putExtra("url", shareUrl);
					startActivity(shareActivityIntent);
				}else{
					ToastUtil.showToast(this, "暂无工作信息", false);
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
        ViewUtils.inject(this);
        
        initParams();
        initView();
        initListener();
        queryData();
    }
    
    @Override
    protected void initParams() {
        // distance falls back to 0 when the extra is absent, replacing the field's initial -1.
        if (getIntent()!=null) {
            id = getIntent().getStringExtra("id");
            distance = getIntent().getIntExtra("distance", 0);
        }
        
        bmpHelp=BitmapHelper.getInstance(getApplicationContext());
        shopJobControl=new ShopJobControl(this);
    }
    
    @Override
    protected void initView() {
    	shopdetail_complaint_include.setVisibility(View.GONE);
    	title_name_tv.setText("职位详情");
    	
    	// The phone row's label and icon are found by id inside jobdetail_tel_rl rather than
    	// injected.
    	activity_job_tel_ctv=(TextView) jobdetail_tel_rl.findViewById(R.id.item_basic_name_tv);
    	activity_job_tel_iv=(ImageView) jobdetail_tel_rl.findViewById(R.id.item_basic_iv);
    	activity_job_tel_iv.setBackgroundResource(R.drawable.item_tag_phone);
    }
    
    @Override
    protected void initListener() {
        super.initListener();
    }
    
    private void queryData(){
    	if(requestDetailBean==null){
            requestDetailBean=new RequestDetailBean();
        }
        // optionUserId carries the stored user id only when an authCode exists; otherwise it is
        // reset to null, since the same request object is reused on every reload.
        String authCode=xmlDB.getKeyStringValue("authCode", null);
        if(authCode!=null&&authCode.length()>0){
            requestDetailBean.optionUserId=xmlDB.getKeyStringValue("userid", null);
        }else{
            requestDetailBean.optionUserId=null;
        }
        requestDetailBean.id=id;
        if(conncetState){
            // The progress dialog opened here is closed in getJobDetailData when the callback
            // arrives.
            show_prossdialog("加载中...");
            shopJobControl.requestMarketJobDetail(requestDetailBean);
        }else{
            ToastUtil.showToast(this, "网络错误!", false);
        }
    }
    
    /**给控件赋值
     */
    private void setView(){
        jobdetail_sc.setVisibility(View.VISIBLE);
        
        // marketId and marketName are kept for the more-jobs and share actions.
        marketId = jobBean.marketInfo.id;
        marketName = jobBean.marketInfo.name;
        activity_job_shop_name_ctv.setText(jobBean.marketInfo.name);// 名称
        activity_job_shop_address_ctv.setText(jobBean.marketInfo.address);// 地址
        if (jobBean.marketInfo.picPath!=null && jobBean.marketInfo.picPath.length()>0) {
            bmpHelp.display(activity_job_shop_iv, jobBean.marketInfo.picPath);
        }
        
        activity_job_name_ctv.setText(jobBean.jdTitle);// 职位名称
        activity_job_peoplenum_tv.setText(jobBean.numberOfPeoPle+"人");// 需求人数
        // salaryType 1 labels a yearly range, 2 a monthly range and any other value a daily range.
        if(jobBean.salaryType==1){
        	activity_job_salary_type_tv.setText("年薪范围：");// 薪资类型
        }else if(jobBean.salaryType==2){
        	activity_job_salary_type_tv.setText("月薪范围：");// 薪资类型
        }else{
        	activity_job_salary_type_tv.setText("日薪范围：");// 薪资类型
        }
        
        // For example, salaryFrom 3000 and salaryTo 5000 show as 3000元~5000元.
        activity_job_salary_tv.setText(jobBean.salaryFrom+"元~"+jobBean.salaryTo+"元");// 薪资范围
        
        if(jobBean.description!=null&&jobBean.description.length()>0){
        	activity_job_explain_ctv.setText(jobBean.description);// 职位说明
        }else{
        	activity_job_explain_ctv.setText("无");// 职位说明
        }
        
        // When phone is null or empty the row keeps its layout text.
        if(jobBean.phone!=null&&jobBean.phone.length()>0){
        	activity_job_tel_ctv.setText(jobBean.phone);// 客服电话
        }
        
        String isCommission="";
        String isProvideFood="";
        String isWrap="";
        if(jobBean.isCommission==1){
        	isCommission="提成";
        }
        if(jobBean.isProvideFood==1){
        	isProvideFood="包吃";
        }
        if(jobBean.isWrap==1){
        	isWrap="包住";
        }
        // Each enabled perk is appended with a trailing 、, and the final one is removed below;
        // commission 1, food 0 and housing 1 build 提成、包住、 and end as 提成、包住.
        StringBuilder stringBuilder=new StringBuilder();
        if(isCommission.length()>0){
        	stringBuilder.append(isCommission).append("、");
        }
        if(isProvideFood.length()>0){
        	stringBuilder.append(isProvideFood).append("、");
        }
        if(isWrap.length()>0){
        	stringBuilder.append(isWrap).append("、");
        }
        // With no perk set, the text becomes 无.
        if(stringBuilder.length()>0){
        	stringBuilder.delete(stringBuilder.length()-1, stringBuilder.length());
        }else{
        	stringBuilder.append("无");
        }

        activity_job_welfare_tv.setText(stringBuilder.toString()); //福利
        
        // Initial favorite icon; getResultStringData switches it after each successful change.
        if(jobBean.isCollection==1){
			title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
		}else{
			title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1003://登录页面返回
				// Only result 2001 from the login screen reloads the detail, so optionUserId is
				// filled from the newly stored user id.
				if(resultCode==2001){
					queryData();
				}
				break;
	
			default:
				break;
		}
	}
    
    @Override
    public void getJobDetailData(ResultJobDetailBean data) {
        cancle_prossdialog();
        if(data!=null){
            // status 1 is success; a null returnSingleObject leaves the screen unchanged.
            if(data.status==1){
                jobBean=data.returnSingleObject;
                if(jobBean!=null){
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
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				// On success the local isCollection and icon are updated without reloading the
				// detail.
				isCollectOperate = true;
				if(isAddCollect){
					ToastUtil.showToast(this, "收藏成功", false);
					jobBean.isCollection = 1;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collectd_new_iv);
				}else{
					ToastUtil.showToast(this, "取消收藏成功", false);
					jobBean.isCollection = 0;
					title_more_collect_btn.setBackgroundResource(R.drawable.icon_collect_new_iv);
				}
			}else{
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}
	
	/**
	 * Sends an add or delete favorite request for jobBean.id with the stored user id and authCode,
	 * and the reply goes to getResultStringData; nothing is sent if jobBean is null.
	 */
	void collect(boolean isAdd){
		isAddCollect = isAdd;
		if(jobBean!=null){
			if(collectOperateControl==null){
				collectOperateControl = new CollectOperateControl(this);
			}
			
			if(requestCollect==null){
				requestCollect=new RequestCollectBean();
			}
			requestCollect.targetId=jobBean.id;
			requestCollect.userId=xmlDB.getKeyStringValue("userid",null);
			String authCode=xmlDB.getKeyStringValue("authCode", null);
			
			if(isAdd){
				// Adds use target type 8; deletes clear the type and send only the target and user
				// ids.
				requestCollect.targetType="8";
				collectOperateControl.requestAddCollect(requestCollect, authCode);
			}else{
				requestCollect.targetType=null;
				collectOperateControl.requestDeleteCollect(requestCollect, authCode);
			}
		}
	}
    
    /**
     * The dialog is created once and reused, so each tap on the phone row shows the same dialog
     * again.
     */
    void showPhoneDialog(Context context) {
        if(phoneArr!=null){
            if (phoneDialog==null) {
                phoneDialog = new AlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setItems(phoneArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 最后一项为"取消"
                        if(which<phoneArr.length-1){
                            // Every item but the last opens the dialer with that number; the last,
                            // the cancel entry, only closes the dialog. The dial action fills in
                            // the dialer without placing the call.
                            Intent callintent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phoneArr[which]));  
                            startActivity(callintent);  
                        }
                        phoneDialog.dismiss();                            
                    }
                })
                .create();
            }  
            phoneDialog.show();
        }
    }
    
    @Override
	public void exitFunction() {
		// Result code 2001 tells the caller that a favorite changed on this screen.
		if(isCollectOperate==true){
			setResult(2001);
		}
		super.exitFunction();
	}
}
