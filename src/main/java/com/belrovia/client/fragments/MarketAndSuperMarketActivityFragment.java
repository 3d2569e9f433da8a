/*
 * Shows a rotating banner of activities and a paged pull-to-refresh list of nearby activities,
 * both requested for the saved city id. initParams reads the city id and starts both requests,
 * whose results come back through getMarketListAndPayProList and getActivities. A Handler turns
 * the banner every five seconds while the fragment is started and has more than one banner item.
 * isDrop and currentPageNo record whether the pending list request is a first load, a refresh or a
 * next page, so getActivities knows whether to replace or append rows and when to roll the page
 * number back. Location comes from the host activity, cast to MarketAndSupermarketActivty, with
 * the application's coordinates as fallback.
 */
package com.belrovia.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.ListNearActivityAdapter;
import com.belrovia.client.adapters.MarketActivityListImageAdapter;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.controls.ActivitiesControl;
import com.belrovia.client.controls.MarketListAndPayProListControl;
import com.belrovia.client.interfaces.ResultActivityiesInterface;
import com.belrovia.client.interfaces.ResultMarketListAndPayProListInterface;
import com.belrovia.client.request.RequestMarketsBean;
import com.belrovia.client.result.ResultActivitiesBean;
import com.belrovia.client.result.ResultMarketListAndPayProListBean;
import com.belrovia.client.ui.MarketAndSupermarketActivty;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * 类描述: 超市购活动
 */


public class MarketAndSuperMarketActivityFragment extends BaseFragment implements  ResultMarketListAndPayProListInterface, ResultActivityiesInterface {
    @ViewInject(R.id.viewpager)
    HackyViewPager viewpager;
    @ViewInject(R.id.indicator)
    CirclePageIndicator indicator;
    @ViewInject(R.id.market_activity_rl)
    RelativeLayout market_activity_rl;
    @ViewInject(R.id.tab_marketsactivity_lv)
    PullToRefreshListView tab_marketsactivity_lv;

    MarketActivityListImageAdapter marketActivityListImageAdapter;
    /**
     * Banner items, replaced by each successful banner response; its size decides banner
     * visibility (any items) and rotation (more than one).
     */
    LinkedList<ActivityBean> activityAndPayProList;
    /**
     * Page the banner shows; moved by the Handler and by user swipes through pageChangeListener,
     * so rotation carries on from where the user stopped.
     */
    int activtyImageIndex;
    /**
     * True between onStart and onStop; the Handler checks it and ends its message chain when
     * false, and onStart begins a new chain.
     */
    boolean isActive;

    MarketListAndPayProListControl marketListAndPayProListControl;
    ActivitiesControl activitiesControl;
    /**
     * List rows: replaced on first load and pull-down, appended on load more.
     */
    LinkedList<ActivityBean> marketactivityList;
    String cityId;

    /**
     * Built once and reused, so later requests only change page, location and city.
     */
    RequestMarketsBean request;
    ListNearActivityAdapter activityAdapter;

    AnimationDrawable rocketAnimation;//用于加载动画
    ImageView rocketImage;
    /**
     * Retry container inside the empty view; hidden while a request is pending and shown once a
     * list response arrives.
     */
    LinearLayout empty_include;

    public MarketAndSuperMarketActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied;
        // ViewUtils.inject then fills the @ViewInject fields from this view.
        View v = inflater.inflate(R.layout.fragmentmarketandmarketactivity, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //视图创建完毕后判断广告栏是显示还是隐藏
        if (activityAndPayProList != null && activityAndPayProList.size() > 0) {
            market_activity_rl.setVisibility(View.VISIBLE);
        } else {
            market_activity_rl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() 
    {
        super.initParams();
     //获取上一次已选择的cityId
        XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
        // Falls back to R.string.default_city_id when nothing was saved, so the check below only
        // skips the requests when the stored or default id is empty.
        cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
     //如果cityId存在就查询各种数据
        if (cityId != null && cityId.length() > 0) {
            // isDrop is still 0 here, so the list response replaces any rows instead of appending.
            queryAndPayProList();
            queryList();
        }


        // Null checks keep the same adapters if this runs again for the same fragment.
        if (marketActivityListImageAdapter == null) {
            marketActivityListImageAdapter = new MarketActivityListImageAdapter(getActivity());
        }

        if (activityAdapter == null) {
            activityAdapter = new ListNearActivityAdapter(getActivity());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The banner adapter is created in initParams; if it does not exist yet the pager and
        // indicator stay unbound.
        if (marketActivityListImageAdapter != null) {
            viewpager.setAdapter(marketActivityListImageAdapter);
            indicator.setViewPager(viewpager);
        }

        // Pull-up starts disabled; getActivities enables it once a full page of 20 rows arrives.
        tab_marketsactivity_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView actualListView = tab_marketsactivity_lv.getRefreshableView();


        // Empty view for the list: a loading animation plus a refresh image, shown by the ListView
        // while its adapter has no rows.
        View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
        rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
        emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cast assumes R.anim.load_animation, set as background just above, yields an
        // AnimationDrawable.
        rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
        ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
        empty_refresh_iv.setOnClickListener(refreshListListener);

        actualListView.setEmptyView(emptyLoadingView);
        actualListView.setAdapter(activityAdapter);

        // Shows the animation instead of the retry container while the first request is pending;
        // getActivities reverses this.
        if (empty_include != null) {
            empty_include.setVisibility(View.GONE);
            rocketAnimation.start();
        }
    }

    @Override
    protected void initListener() {
        // The indicator is bound to the pager in initView, so the page listener is given to the
        // indicator, which passes page changes on.
        indicator.setOnPageChangeListener(pageChangeListener);
        tab_marketsactivity_lv.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        // Rotation needs at least two items; with one there is nothing to turn to.
        if (activityAndPayProList != null && activityAndPayProList.size() > 1) {
            handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Milliseconds: 5 * 1000 = 5000, a five-second delay.
     */
    final int DELAY_SECONDS = 5 * 1000;
    final int CHANGE_IMG_MSG = 1000;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (CHANGE_IMG_MSG == msg.what) {
                // Clearing pending messages merges chains started by both onStart and the banner
                // callback into one, so the banner does not advance twice per interval.
                handler.removeMessages(CHANGE_IMG_MSG);
                if (isActive && activityAndPayProList != null && activityAndPayProList.size() > 1) {
                    // Wraps at the end: with 3 items at index 2, 2 + 1 == 3 so the index returns
                    // to 0; at index 1 it moves to 2.
                    if (activtyImageIndex + 1 == activityAndPayProList.size()) {
                        activtyImageIndex = 0;
                    } else {
                        ++activtyImageIndex;
                    }
                    viewpager.setCurrentItem(activtyImageIndex);
                    handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
                }
            }
        }
    };

     /**
      * The control is created lazily with this fragment as callback; its result arrives in
      * getMarketListAndPayProList.
      */
     void queryAndPayProList() {
        if (marketListAndPayProListControl == null) {
            marketListAndPayProListControl = new MarketListAndPayProListControl(this);
        }
        marketListAndPayProListControl.requestMarketListAndPayProList(cityId);
    }


    int currentPageNo = 1;// 当前页号
    private int isDrop = 0;//0 首次加载 1 下拉刷新 2 上拉加载更多
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Header label shows the time of this refresh as abbreviated date and time.
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Pull-down reloads the banner as well, then asks for page 1 in refresh mode.
            queryAndPayProList();
            currentPageNo = 1;
            isDrop = 1;
            queryList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isDrop = 2;
            // The page moves forward before the request; failure paths step it back, so after page
            // 3 fails the next pull asks for page 3 again.
            ++currentPageNo;
            queryList();
        }
    };

    private void queryList() {
        if (request == null) {
            request = new RequestMarketsBean();
            // Page size 20 matches the full-page test in getActivities that decides whether more
            // pages may exist.
            request.pg.currentPage = 1;
            request.pg.pageSize = 20;
        }
        double lat = 0;
        double lon = 0;
        if (getActivity() != null) {
            // Requires the host to be MarketAndSupermarketActivty; the cast fails for any other
            // activity.
            MarketAndSupermarketActivty activity = (MarketAndSupermarketActivty) getActivity();
            lat = activity.lat;
            lon = activity.lon;
            // A zero in either coordinate counts as no fix, and the application's coordinates are
            // used instead.
            if (lat == 0 || lon == 0) {
                lat = activity.application.lat;
                lon = activity.application.lon;
            }
        }

        // Without a usable location no request is sent.
        if (lat != 0 && lon != 0) {
        //把lat lon 赋值给接口
            request.latitude = "" + lat;
            request.longitude = "" + lon;
            request.pg.currentPage = currentPageNo;
            request.cityId = cityId;
            if (activitiesControl == null) {
                activitiesControl = new ActivitiesControl(this);
            }
            activitiesControl.requestActivities(request);
            // The loading state is reset only while the banner or the list is missing or empty.
            if ((activityAndPayProList == null || activityAndPayProList.size() == 0 || marketactivityList == null ||
                    marketactivityList.size() == 0) && (empty_include != null && rocketAnimation != null)) {
                empty_include.setVisibility(View.GONE);
                rocketAnimation.start();
            }
        } else {

            if (getActivity() != null) {
                // No location: show the GPS error, undo a load-more page step and end the
                // pull-to-refresh spinner, since no callback will do it.
                ToastUtil.showToast(getActivity(), R.string.gps_error, false);
            }
            if (isDrop == 2) {
                --currentPageNo;
            }
            if (tab_marketsactivity_lv != null) {
                tab_marketsactivity_lv.onRefreshComplete();
            }
        }
    }

    View.OnClickListener refreshListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry from the empty view reloads page 1 as a refresh, replacing the rows.
            currentPageNo = 1;
            isDrop = 1;
            queryList();
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps auto-rotation in step with manual swipes.
            activtyImageIndex = position;
        }
    };

    @Override
    public void getMarketListAndPayProList(ResultMarketListAndPayProListBean data) {
        cancle_prossdialog();
        if (data != null) {
            // Status 1 counts as success; any other status shows the server's errorMsg.
            if (data.status == 1) {
                activityAndPayProList = data.returnListObject;

                if (marketActivityListImageAdapter != null && activityAndPayProList != null && activityAndPayProList.size() > 0) {
                    market_activity_rl.setVisibility(View.VISIBLE);
                    marketActivityListImageAdapter.setActivityList(activityAndPayProList, true);
                    // A new chain starts only while the fragment is started; otherwise onStart
                    // starts it later.
                    if (isActive && activityAndPayProList != null && activityAndPayProList.size() > 1) {
                        handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
                    }
                } else {
                    market_activity_rl.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showToast(getActivity(), data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
        }
    }

    @Override
    public void getActivities(ResultActivitiesBean data) {
        // Returns without touching any state when the list view was never injected.
        if (tab_marketsactivity_lv == null) {
            return;
        }
        if (data != null) {
            if (data.status == 1) {
                if (isDrop == 0) {
                    marketactivityList = data.returnListObject;
                    if (activityAdapter != null) {
                        activityAdapter.setList(marketactivityList);
                    }
                } else if (isDrop == 1) {
                    // Pull-down: the old list is emptied and dropped before the new rows are
                    // installed.
                    if (marketactivityList != null) {
                        marketactivityList.clear();
                        marketactivityList = null;
                    }
                    marketactivityList = data.returnListObject;
                    if (activityAdapter != null) {
                        activityAdapter.setList(marketactivityList);
                    }
                } else {
                    // Load more: new rows are appended to the current list; an empty page shows a
                    // no-more-data toast and keeps the advanced page number.
                    if (marketactivityList == null) {
                        marketactivityList = new LinkedList<>();
                    }
                    if (data.returnListObject != null && data.returnListObject.size() > 0) {
                        marketactivityList.addAll(data.returnListObject);
                        activityAdapter.notifyDataSetChanged();
                        if (tab_marketsactivity_lv != null) {
                            tab_marketsactivity_lv.onRefreshComplete();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "暂无更多数据", false);
                    }
                }

                if (tab_marketsactivity_lv != null) {
                    // A full page means more may follow, so pull-up is enabled: 20 rows give BOTH,
                    // 7 rows give PULL_FROM_START and end paging.
                    if (data.returnListObject != null && data.returnListObject.size() >= 20) {
                        if (tab_marketsactivity_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
                            tab_marketsactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        if (tab_marketsactivity_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                            tab_marketsactivity_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            } else {

                ToastUtil.showToast(getActivity(), data.errorMsg, false);
                // A failed load more steps the page back so the same page is asked for next time.
                if (isDrop == 2) {
                    --currentPageNo;
                }
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
            if (isDrop == 2) {
                --currentPageNo;
            }
        }
        // Every path ends the spinner and swaps the loading animation for the retry container,
        // which the ListView shows only while the list is empty.
        if (tab_marketsactivity_lv != null) {
            tab_marketsactivity_lv.onRefreshComplete();
            if (empty_include != null && rocketAnimation != null) {
                empty_include.setVisibility(View.VISIBLE);
                rocketAnimation.stop();
            }
        }
    }
}
