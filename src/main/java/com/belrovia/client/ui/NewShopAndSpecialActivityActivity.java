/*
 * Shows four promotion pages in a swipeable pager, with a row of tab labels and a title, and opens
 * on the page chosen by the "type" intent extra. Tab clicks and swipes both end in the pager's
 * page-change listener, which records the current page in tabIndex and recolours the tabs and
 * title through setTabColor. While the activity is started, a broadcast receiver stores the latest
 * latitude and longitude from location broadcasts in public fields. The order in onCreate matters:
 * views are injected before initParams writes the title, and the pager is filled before the
 * listener is attached.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.ui.base.BaseFragmentActivity;
import com.belrovia.client.R;
import com.belrovia.client.adapters.PromotionFragmentAdapter;
import com.belrovia.client.fragments.PromotionActivityFragment;
import com.belrovia.client.fragments.PromotionHotFragment;
import com.belrovia.client.fragments.PromotionNewGoodsFragment;
import com.belrovia.client.fragments.PromotionNewShopsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

public class NewShopAndSpecialActivityActivity extends BaseFragmentActivity {
    @ViewInject(R.id.title_name_tv) TextView title_name_tv;
    @ViewInject(R.id.tab_special_promotion_tv) TextView tab_special_promotion_tv;
    @ViewInject(R.id.tab_activity_tv) TextView tab_activity_tv;
    @ViewInject(R.id.tab_newgoods_tv) TextView tab_newgoods_tv;
    @ViewInject(R.id.tab_newshops_tv) TextView tab_newshops_tv;

    /**
     * The back button exits. Each tab layout maps to a fixed page index, 0 to 3, which must match
     * the order the fragments are added in initView. The tabIndex check skips re-selecting the
     * page already shown. Tab colours are not changed here but by pageChangeListener once the
     * pager switches pages.
     */
    @OnClick({R.id.tab_title_back_btn,
              R.id.tab_special_promotion_ll,
              R.id.tab_activity_ll,
              R.id.tab_newgoods_ll,
              R.id.tab_newshops_ll})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.tab_title_back_btn: {
                exitFunction();
            }
            break;
            case R.id.tab_special_promotion_ll: {
                if(tabIndex != 0) {
                    // tabIndex is set before the switch, and onPageSelected then writes the same
                    // value again.
                    tabIndex = 0;
                    viewpager.setCurrentItem(tabIndex);
                }
            }
            break;
            case R.id.tab_activity_ll: {
                if(tabIndex != 1) {
                    tabIndex = 1;
                    viewpager.setCurrentItem(tabIndex);
                }
            }
            break;
            case R.id.tab_newgoods_ll: {
                if(tabIndex != 2) {
                    tabIndex = 2;
                    viewpager.setCurrentItem(tabIndex);
                }
            }
            break;
            case R.id.tab_newshops_ll: {
                if(tabIndex != 3) {
                    tabIndex = 3;
                    viewpager.setCurrentItem(tabIndex);
                }
            }
            break;
        }
    }

    @ViewInject(R.id.viewpager) HackyViewPager viewpager;

    /**
     * Start page index read from the intent. Values 0 to 3 match real pages.
     */
    int type;
    PromotionFragmentAdapter fragmentAdapter;
    LinkedList<BaseFragment> fragmentList = null;
    PromotionHotFragment promotionHotFragment;
    PromotionActivityFragment promotionActivityFragment;
    PromotionNewGoodsFragment promotionNewGoodsFragment;
    PromotionNewShopsFragment promotionNewShopsFragment;

    /**
     * Mirrors the pager's current page. It starts at 0, and initView resets it to type.
     */
    int tabIndex = 0;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Runs for swipes and for setCurrentItem calls alike, so this is the one place where
            // the tab colours and title follow the page.
            tabIndex = arg0;
            setTabColor(tabIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshop_specialactivity);
        // Must run before initParams, which writes to the injected title_name_tv.
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
    }

    @Override
    protected void initParams() {
        // The receiver and filter are created once here and registered later in onStart.
        // Registration depends on m_receiver being non-null.
        if (m_receiver == null)
            m_receiver = new LocationReciver();

        if (m_filter == null)
            m_filter = new IntentFilter();

        m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");

        if(this.getIntent() != null) {
            // A missing extra gives 0, so the activity opens on the first page.
            type = this.getIntent().getIntExtra("type", 0);
        }

        // A type outside 0 to 3 leaves the title unset here. In every case, setTabColor(type) in
        // initView overwrites this title shortly after.
        switch (type) {
            case 0:
                title_name_tv.setText("特惠");
                break;
            case 1:
                title_name_tv.setText("活动");
                break;
            case 2:
                title_name_tv.setText("新品");
                break;
            case 3:
                title_name_tv.setText("新店");
                break;
        }
    }

    @Override
    protected void initView() {
        if (fragmentAdapter == null)
            fragmentAdapter = new PromotionFragmentAdapter(getSupportFragmentManager());

        // The list is built only when empty. Its order fixes the page indices: 0 hot, 1 activity,
        // 2 new goods, 3 new shops. btnClick and setTabColor rely on the same order.
        if (fragmentList == null || fragmentList.size() == 0) {
            fragmentList = new LinkedList<>();

            promotionHotFragment = new PromotionHotFragment();
            fragmentList.add(promotionHotFragment);

            promotionActivityFragment = new PromotionActivityFragment();
            fragmentList.add(promotionActivityFragment);

            promotionNewGoodsFragment = new PromotionNewGoodsFragment();
            fragmentList.add(promotionNewGoodsFragment);

            promotionNewShopsFragment = new PromotionNewShopsFragment();
            fragmentList.add(promotionNewShopsFragment);
        }
        fragmentAdapter.setData(null, fragmentList);
        viewpager.setAdapter(fragmentAdapter);
        // For example, type 2 sets the third title, highlights tab_newgoods_tv and turns the other
        // three tabs black.
        setTabColor(type);
        // the page listener is not attached yet, so keep the tab index in step with the start page
        tabIndex = type;
        viewpager.setCurrentItem(type);
    }

    @Override
    protected void initListener() {
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * The selected tab gets new_bg_color and the other three get new_black1, and the title is
     * rewritten to match. Any index other than 0, 1 or 2 falls into the last branch, so an index
     * of 5 highlights the new-shops tab.
     */
    void setTabColor(int tabIndex) {
        if(tabIndex == 0) {
            title_name_tv.setText("特惠");
            tab_special_promotion_tv.setTextColor(getResources().getColor(R.color.new_bg_color));
            tab_activity_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newgoods_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newshops_tv.setTextColor(getResources().getColor(R.color.new_black1));
        } else if(tabIndex == 1) {
            title_name_tv.setText("活动");
            tab_special_promotion_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_activity_tv.setTextColor(getResources().getColor(R.color.new_bg_color));
            tab_newgoods_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newshops_tv.setTextColor(getResources().getColor(R.color.new_black1));
        } else if(tabIndex == 2) {
            title_name_tv.setText("新品");
            tab_special_promotion_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_activity_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newgoods_tv.setTextColor(getResources().getColor(R.color.new_bg_color));
            tab_newshops_tv.setTextColor(getResources().getColor(R.color.new_black1));
        } else {
            title_name_tv.setText("新店");
            tab_special_promotion_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_activity_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newgoods_tv.setTextColor(getResources().getColor(R.color.new_black1));
            tab_newshops_tv.setTextColor(getResources().getColor(R.color.new_bg_color));
        }
    }

    /**
     * Last coordinates received from a location broadcast. Both stay 0 until one arrives, or if a
     * broadcast lacks the extras.
     */
    public double lat;
    public double lon;

    private IntentFilter m_filter;
    private LocationReciver m_receiver;

    @Override
    protected void onStart() {
        super.onStart();
        // initParams has already created the receiver, so it is registered on every start. This
        // pairs with the unregister in onStop.
        if (m_receiver != null) {
            this.registerReceiver(m_receiver, m_filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (m_receiver != null) {
            // Undoes the onStart registration, so broadcasts update lat and lon only between
            // onStart and onStop.
            this.unregisterReceiver(m_receiver);
        }
    }

    class LocationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing "lat" or "lon" extras are read as 0, overwriting any earlier value.
            if (intent != null) {
                lat = intent.getDoubleExtra("lat", 0);
                lon = intent.getDoubleExtra("lon", 0);
            }
        }
    }
}
