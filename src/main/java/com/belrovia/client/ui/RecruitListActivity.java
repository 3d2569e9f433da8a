/*
 * Lists a shop's job postings with pull-to-refresh and paging; the shop id and name come from the
 * intent extras "shopid" and "name". queryList asks JobsControl for page currentPageNo at 20 items
 * per page, and getJobsData uses isDrop to decide whether that page replaces the list or is
 * appended to it. Pull-down and the empty-view retry button reset to page 1. Pull-up moves to the
 * next page, which is stepped back if the request fails. Pull-up is offered only while the last
 * response held at least 20 items.
 */
package com.belrovia.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.R;
import com.belrovia.client.adapters.RecruitListAdapter;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.controls.JobsControl;
import com.belrovia.client.interfaces.ResultShopJobsInterface;
import com.belrovia.client.request.RequestShopJobsBean;
import com.belrovia.client.result.ResultShopJobsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 主营岗位列表
 */
public class RecruitListActivity extends BaseActivity implements ResultShopJobsInterface {
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    @ViewInject(R.id.activity_recruit_lv)
    PullToRefreshListView activity_recruit_lv;
    LinkedList<JobBean> jobList;
    RecruitListAdapter recruitListAdapter;

    /**
     * 1-based page number sent with each request; pull-up increments it before sending.
     */
    private int currentPageNo = 1;
    /**
     * Stays 0 only for the first load; after a gesture it keeps that gesture's value, so later
     * responses follow the last gesture's branch.
     */
    private int isDrop = 0;//列表刷新状态 0，默认；1，下拉刷新；2，上拉加载

    JobsControl shopJobsControl;
    RequestShopJobsBean requestShopJobsBean;
    @OnClick(R.id.title_back_btn)
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn://返回
                exitFunction();
                break;

        }
    }

    /**
     * The loading animation and the empty block come from the inflated empty view, not from
     * injection.
     */
    ImageView rocketImage;
    AnimationDrawable rocketAnimation;
    LinearLayout empty_include;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_list);
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
        queryList();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (getIntent() != null) {
            shopName = getIntent().getStringExtra("name");
            shopId = getIntent().getStringExtra("shopid");
        }
        shopJobsControl = new JobsControl(this);

    }

    @Override
    protected void initView() {
        super.initView();
        recruitListAdapter = new RecruitListAdapter(this, 1, false);


        // Starts with pull-down only; getJobsData turns on pull-up once a full page arrives.
        activity_recruit_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        ListView actualListView = activity_recruit_lv.getRefreshableView();

        // The ListView shows this view while the adapter has no items; it holds the loading
        // animation and empty_include with its refresh button.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
        rocketImage = (ImageView) emptyView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout) emptyView.findViewById(R.id.empty_include);


        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ImageView empty_refresh_iv = (ImageView) emptyView.findViewById(R.id.empty_refresh_iv);

        empty_refresh_iv.setOnClickListener(refreshListListener);
        actualListView.setEmptyView(emptyView);
        actualListView.setAdapter(recruitListAdapter);
        if (shopName != null) {
            title_name_tv.setText(shopName);
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        activity_recruit_lv.setOnRefreshListener(refreshListener);
    }


    /**
     * The retry button resets to page 1 with isDrop 1, so the response replaces the list.
     */
    View.OnClickListener refreshListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;
                queryList();
            } else {
                ToastUtil.showToast(RecruitListActivity.this, R.string.check_net, false);
            }
        }
    };

    /**
     * Both callbacks stamp the current time as the last-updated label. When offline they end the
     * refresh indicator at once, because no response will arrive to do it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;

                queryList();
            } else {
                ToastUtil.showToast(RecruitListActivity.this, R.string.check_net, false);
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (conncetState) {
                isDrop = 2;
                // The page is advanced before the request; getJobsData decrements it on failure so
                // the next pull-up asks for the same page again. Example: with page 2 shown, a
                // pull-up sends 3, and an error puts it back to 2.
                currentPageNo++;
                queryList();
            } else {
                ToastUtil.showToast(RecruitListActivity.this, R.string.check_net, false);
                refreshView.onRefreshComplete();
            }
        }
    };
    public String shopId;
    /**
     * Static, so the value is shared by every instance of this activity until destoryRes clears
     * it.
     */
    public static String shopName;

    /**
     * Without a shopId no request is sent and the refresh indicator is stopped. The request bean
     * is created once with pageSize 20; later calls change only shopId and currentPage.
     */
    void queryList() {
        if (shopId == null) {
            activity_recruit_lv.onRefreshComplete();
            return;
        }
        if (requestShopJobsBean == null) {
            requestShopJobsBean = new RequestShopJobsBean();
            requestShopJobsBean.pg.pageSize = 20;
        }

        requestShopJobsBean.shopId = shopId;
        requestShopJobsBean.pg.currentPage = currentPageNo;

        if (conncetState) {

            shopJobsControl.requestShopJobs(requestShopJobsBean);

            // The loading animation runs only while no items are shown, and empty_include is
            // hidden meanwhile; getJobsData shows it again and stops the animation.
            if (jobList == null || jobList.size() == 0) {
                empty_include.setVisibility(View.GONE);
                rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
                rocketAnimation.start();
            }
        } else {
            ToastUtil.showToast(this, "网络错误!", false);

        }
    }

    @Override
    public void getJobsData(ResultShopJobsBean data) {
        if (data != null) {
            if (data.status == 1) {

                // Both the first load and a pull-down take the server list as jobList; a pull-down
                // clears the old list first.
                if (isDrop == 0) {
                    jobList = data.returnListObject;
                    recruitListAdapter.setList(jobList);

                } else if (isDrop == 1) {//下拉刷新
                    if (jobList != null) {
                        jobList.clear();
                        jobList = null;
                    }
                    jobList = data.returnListObject;

                    recruitListAdapter.setList(jobList);


                } else {//上拉加载
                    // Pull-up appends the new page and notifies the adapter; an empty page only
                    // shows a "no more data" toast.
                    if (jobList == null) {
                        jobList = new LinkedList<>();
                    }
                    if (data.returnListObject != null && data.returnListObject.size() > 0) {
                        jobList.addAll(data.returnListObject);
                        recruitListAdapter.notifyDataSetChanged();
                        activity_recruit_lv.onRefreshComplete();
                    } else {
                        ToastUtil.showToast(this, "暂无更多数据", false);
                    }
                }
                // A full page (20 or more items) enables pull-up by switching to BOTH; fewer means
                // the last page, so only pull-down remains. Example: 20 items give BOTH, 7 give
                // PULL_FROM_START.
                if (data.returnListObject != null && data.returnListObject.size() >= 20) {//判断是否无更多数据
                    if (activity_recruit_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
                        activity_recruit_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (activity_recruit_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        activity_recruit_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            } else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
                // The relogin status opens a login prompt with the server message.
                showReLoginDialog(data.errorMsg);
                if (isDrop == 2) {
                    currentPageNo--;
                }
            } else {
                ToastUtil.showToast(this, data.errorMsg, false);
                if (isDrop == 2) {
                    currentPageNo--;
                }
            }
        } else {
            ToastUtil.showToast(this, R.string.request_error, false);
            if (isDrop == 2) {
                currentPageNo--;
            }
        }
        // Reached on every outcome: the indicator stops, empty_include becomes visible and the
        // animation stops.
        activity_recruit_lv.onRefreshComplete();
        empty_include.setVisibility(View.VISIBLE);
        rocketAnimation.stop();
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
        if (recruitListAdapter != null) {
            recruitListAdapter.destory();
            recruitListAdapter = null;
        }
        requestShopJobsBean = null;
        if (shopJobsControl != null) {
            shopJobsControl.destory();
            shopJobsControl = null;
        }

        if (jobList != null) {
            jobList.clear();
            jobList = null;
        }

        shopId = null;
        shopName = null;

        if (activity_recruit_lv != null) {
            activity_recruit_lv.setAdapter(null);
            activity_recruit_lv = null;
        }

    }
}
