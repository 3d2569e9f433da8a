/*
 * Shows a pager of hot activities for the city stored under "cityid", plus buttons that open
 * registration, login or one of three MainActivity tabs. onCreate wires the views, builds the
 * shared adapter, sets the indicator listener and requests the first page of activities.
 * getActivities fills the adapter and the list that the Handler reads to advance the pager every
 * five seconds, but only while the activity is between onStart and onStop. onPageSelected keeps
 * the shared index in step with manual swipes. onResume offers a points dialog when the stored day
 * differs from today, and tapping its image sends a sign request.
 */
package com.belrovia.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.TimeTools;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.FreeActivityListImageAdapter;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.controls.ActivitiesControl;
import com.belrovia.client.controls.SignControl;
import com.belrovia.client.interfaces.ResultActivityiesInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestActivitiesBean;
import com.belrovia.client.request.RequestSignInBean;
import com.belrovia.client.result.ResultActivitiesBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

public class FirstPageActivity extends BaseActivity implements
		ResultActivityiesInterface, ResultStringInterface {

	 @ViewInject(R.id.viewpager)
	    HackyViewPager viewpager;

	    @ViewInject(R.id.indicator)
	    CirclePageIndicator indicator;
	    
	    @ViewInject(R.id.title_register_btn)
		Button title_register_btn;
		
		@ViewInject(R.id.title_login_btn)
		Button title_login_btn;
		
		@ViewInject(R.id.item_zyh_ll)
		LinearLayout item_zyh_ll;
		
		@ViewInject(R.id.item_zfw_ll)
		LinearLayout item_zfw_ll;
		
		@ViewInject(R.id.item_zgz_ll)
		LinearLayout item_zgz_ll;
	

	    /**
	     * Created once in initParams and shared by the pager and getActivities, so it must exist
	     * before initView attaches it.
	     */
	    FreeActivityListImageAdapter freeActivityListImageAdapter;
	    ActivitiesControl activitiesControl;
	    /**
	     * Reused across queries; queryFreeData overwrites cityId and the paging fields on each
	     * call.
	     */
	    RequestActivitiesBean request;;
	    /**
	     * Null until the first successful reply; onStart, getActivities and the Handler all need
	     * more than one item before scheduling an auto-advance step.
	     */
	    LinkedList<ActivityBean> activityList;
	    String cityId;

	
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	final int DELAY_SECONDS=5000;
	/**
	 * Message code for one auto-advance step; the Handler ignores other codes.
	 */
	final int CHANGE_IMG_MSG=1000;
	/**
	 * Page the carousel is on, advanced by the Handler and overwritten by onPageSelected.
	 */
	int activtyImageIndex;

	/**
	 * True between onStart and onStop; once it is false the Handler stops rescheduling, so the
	 * loop does not run while the screen is hidden.
	 */
	boolean isActive;
	
	/**
	 * Register and login start for a result with request codes 1004 and 1003; the three list items
	 * open MainActivity with tabIndex 0, 1 or 2.
	 */
	@OnClick({R.id.title_register_btn,R.id.title_login_btn,R.id.item_zyh_ll,R.id.item_zfw_ll,R.id.item_zgz_ll})
	public void btnClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.title_register_btn:
			// 去注册界面
			intent.setClass(this, RegisterActivity.class);
			startActivityForResult(intent, 1004);
			break;
		case R.id.title_login_btn:
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 1003);
			break;
		case R.id.item_zyh_ll:
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tabIndex", 0);
			startActivity(intent);
			break;
		case R.id.item_zfw_ll:
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tabIndex", 1);
			startActivity(intent);
			break;
		case R.id.item_zgz_ll:
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tabIndex", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstpage_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		// Runs after initParams, so cityId has already been read from storage.
		queryFreeData();
	}

	@Override
    protected void initParams() {
        super.initParams();
        XmlDB xmlDb= XmlDB.getInstance(getApplicationContext());
        // Falls back to the default_city_id string when no city has been saved.
        cityId=xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));

        if(freeActivityListImageAdapter==null)
        {
            freeActivityListImageAdapter=new FreeActivityListImageAdapter(this);
        }

    }
	    @Override
	    protected void initView() {
	        super.initView();
	        if(freeActivityListImageAdapter!=null)
	        {
	            viewpager.setAdapter(freeActivityListImageAdapter);
	            indicator.setViewPager(viewpager);
	        }
	    }
	    @Override
	    protected void initListener() {
	        super.initListener();
	        // Set on the indicator rather than the pager, because setViewPager makes the indicator
	        // the pager's listener and it forwards page events to this one.
	        indicator.setOnPageChangeListener(pageChangeListener);
	    }

	    @Override
	    public void onStart()
	    {
	        super.onStart();
	        isActive=true;
	        // Restarts the auto-advance loop that stopped when onStop cleared isActive; nothing is
	        // scheduled for zero or one item.
	        if (activityList!=null&&activityList.size()>1)
	        {
	            handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG,DELAY_SECONDS);
	        }

	    }
	    @Override
	    public void onStop()
	    {
	        super.onStop();
	        isActive=false;

	    }
	    /**
	     * Created on the main thread, so handleMessage may move the pager directly.
	     */
	    final Handler handler=new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if (CHANGE_IMG_MSG==msg.what)
	            {
	                // Clears any other pending step first, so if onStart and getActivities both
	                // scheduled one, only a single chain of steps survives.
	                handler.removeMessages(CHANGE_IMG_MSG);
	                if (!isActive)
	                {
	                    return;
	                }

	                if(activityList!=null&&activityList.size()>1)
	                {
	                    // Wraps to the first page after the last: with three items, index 2
	                    // becomes 0, otherwise the index rises by one.
	                    if(activtyImageIndex+1==activityList.size())
	                    {
	                        activtyImageIndex=0;

	                    }
	                    else
	                    {
	                        activtyImageIndex++;
	                    }
	                    viewpager.setCurrentItem(activtyImageIndex);
	                    // Schedules the next step, so the loop keeps going every DELAY_SECONDS
	                    // until isActive turns false.
	                    handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
	                }

	            }
	        }
	    };

	    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrolled(int i, float v, int i2) {

	        }

	        @Override
	        public void onPageSelected(int i) {
	            // Keeps the auto-advance index on the page the user swiped to, so the next step
	            // continues from there.
	            activtyImageIndex=i;

	        }

	        @Override
	        public void onPageScrollStateChanged(int i) {

	        }
	    };
	    /**
	     * Time of the last back press that showed the exit hint; it starts at 0, so the first
	     * press always shows the hint.
	     */
	    long mExitTime;
	    
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                                // Exits only when this press falls within 3000 ms of the hint: a
                                // press at 10000 ms after one at 8500 ms exits, while one at 12000
                                // ms shows the hint again and resets the time.
                                if (System.currentTimeMillis() - mExitTime > 3000) {
                                        ToastUtil.showToast(FirstPageActivity.this, "再按一次退出欢迎光临", false);
                                        mExitTime = System.currentTimeMillis();
                                } else {
                                        exitFunction();
                                }
                                result = true;
                                break;

                        default:
                                break;
                }
                return result;
        }
	    /**
	     * Asks for page 1 with at most 5 entries for the current cityId; the progress dialog stays
	     * up until getActivities cancels it.
	     */
	    private void queryFreeData() {
	        if (activitiesControl == null) {
	            activitiesControl = new ActivitiesControl(this);
	        }
	        if (request == null) {
	            request = new RequestActivitiesBean();
	        }
	        request.cityId = cityId;
	        request.pg.currentPage = 1;
	        request.pg.pageSize = 5;
	        show_prossdialog("");
	        activitiesControl.requestHotActivities(request);
	    }

	/**
	 * Reply to queryFreeData. Status 1 replaces the list and the adapter data, any other status
	 * shows the server's errorMsg, and a null reply shows the generic request error. The progress
	 * dialog is dismissed in every case.
	 */
	@Override
	public void getActivities(ResultActivitiesBean data) {
		cancle_prossdialog();
        if(data!=null)
        {
            if(data.status== 1)
            {
                activityList=data.returnListObject;
                if(activityList!=null)
                {
                    freeActivityListImageAdapter.setActivityList(activityList);
                }
                // Schedules only while started; if the reply arrives while stopped, onStart
                // schedules once the list is set.
                if(isActive&&activityList!=null&&activityList.size()>1)
                {
                    handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG,DELAY_SECONDS);
                }

            }
            else
            {
                ToastUtil.showToast(this, data.errorMsg,false);
            }
        }
        else
        {
            ToastUtil.showToast(this, R.string.request_error, false);
        }
	}

	@Override
	public void getResultStringData(ResultStringBean data) {

	}

	@Override
    protected void onResume() {
        super.onResume();
        String historyDate= xmlDB.getKeyStringValue("get_integral_date",null);
        String curDay= TimeTools.getCurDayDate();
        // The date is saved right after the dialog is shown, so it appears at most once per day
        // string whether or not the user claims.
        if(historyDate==null||!historyDate.equals(curDay))
        {
            showIntegralDialog();
            xmlDB.saveKey("get_integral_date", curDay);
        }

    }
	/**
	 * Built lazily by showIntegralDialog and then reused.
	 */
	private Dialog getIntegralDialog=null;
	SignControl signControl;
    RequestSignInBean requestSignInBean;
    /**
     * Sends a sign request only when a non-empty authCode is stored; with none, tapping the dialog
     * just closes it. A missing userid is sent as an empty string.
     */
    void getIntegral() {
        String authCode = xmlDB.getKeyStringValue("authCode", null);
        if (authCode != null&&authCode.length()>0) {
        	if (signControl == null) {
        		signControl = new SignControl(this);
            }
        	 if (requestSignInBean == null) {
                 requestSignInBean = new RequestSignInBean();
             }
        	 requestSignInBean.type="1";
             requestSignInBean.userId=xmlDB.getKeyStringValue("userid", "");
             signControl.requestSign(requestSignInBean,authCode);
        }
    }
    public void showIntegralDialog() {
        if(getIntegralDialog==null)
        {
            getIntegralDialog = new Dialog(this,R.style.shareDialog);
            getIntegralDialog.setContentView(R.layout.dialog_get_the_integral);
            // Neither outside taps nor back close the dialog, so tapping get_iv is the only way
            // out.
            getIntegralDialog.setCanceledOnTouchOutside(false);
            getIntegralDialog.setCancelable(false);
            ImageView get_iv = (ImageView) getIntegralDialog.findViewById(R.id.get_iv);

            get_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getIntegral();
                    getIntegralDialog.dismiss();
                }
            });
        }
        // Avoids calling show on a dialog that is already on screen.
        if (!getIntegralDialog.isShowing()) {
            getIntegralDialog.show();
        }
    }
}
