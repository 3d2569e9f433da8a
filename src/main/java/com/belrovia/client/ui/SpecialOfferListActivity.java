/*
 * Shows a pull-to-refresh list of nearby special-offer shops, filtered by three spinners: area or
 * distance, category and sort order. Spinner changes, pull gestures, the empty-view refresh button
 * and setData all set startLine and isDrop and then call queryList. queryList builds a
 * RequestSpecialSaleShopList from the city, the coordinates and the spinner indexes, and passes it
 * to NearSpecialOffersControl. The result comes back through getSpecailOffers, which uses isDrop
 * to replace or append the shop list. It also switches the list between pull-down-only and two-way
 * pulling, based on page.isMore. A broadcast receiver, registered only between onStart and onStop,
 * keeps lat/lon current.
 */
package com.belrovia.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.ListPormotionSpecailOfferNewAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.NearShopListOfPromotionBean;
import com.belrovia.client.bean.SpecialSalePageBean;
import com.belrovia.client.controls.NearSpecialOffersControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.db.TypeDB;
import com.belrovia.client.interfaces.ResultSpecailOffersInterface;
import com.belrovia.client.request.RequestSpecialSaleShopList;
import com.belrovia.client.result.ResultNearSpecialOffersBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * Receives request results through ResultSpecailOffersInterface.getSpecailOffers, the callback the
 * control is built with via this.
 */
public class SpecialOfferListActivity extends BaseActivity implements ResultSpecailOffersInterface{
    @ViewInject(R.id.pulltorefresh_lv)
    PullToRefreshListView pulltorefresh_lv;
    @ViewInject(R.id.shops_area_spinner)
    Spinner shops_area_spinner;         // 区域Spinner
    @ViewInject(R.id.shops_sort_spinner)
    Spinner shops_sort_spinner;         // 排序Spinner
    @ViewInject(R.id.shops_type_spinner)
    Spinner shops_type_spinner;          //分类 type spinner
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    SpinnerAddressRedAdapter areaAdapter;           // 商圈 adapter
    SpinnerAddressRedAdapter typeAdapter;           // 分类 adapter
    SpinnerStringRedAdapter sortAdapter;            // 排序 adapter

    ListPormotionSpecailOfferNewAdapter specailOfferAdapter;
    NearShopListOfPromotionBean specialOfferList;
    SpecialSalePageBean page;


    LinearLayout empty_include;
    AnimationDrawable rocketAnimation;
    ImageView rocketImage;

    /**
     * First-page marker sent as request.page.startLine; reset to 1 for every fresh query and taken
     * from page.startLine when paging down.
     */
    int startLine = 1;
    private IntentFilter m_filter;
    private LocationReciver m_receiver;
    /**
     * Read by getSpecailOffers to decide how a result is merged: 0 assigns it as the first load, 1
     * replaces the current list, 2 appends to it.
     */
    private int isDrop = 0;                 // 0:默认，1：dropdown / 刷新，2：pullup 分页添加
    boolean isActivie = false;
    RequestSpecialSaleShopList request;
    NearSpecialOffersControl specialOffersControl;

    String key;
    String type;
    /**
     * Seeded from the application in initParams and overwritten by LocationReciver; queryList
     * falls back to the application's values when either one is 0.
     */
    double lat, lon;
    String cityId;           // 城市Id,cityName,cityCode
    String cityName;
    String cityCode;

    String categroyName;
    /**
     * Intent extra "position"; when non-zero it preselects the category spinner in initView.
     */
    int position;
    String bigCategoryId;
    String smallCategoryId;
    String[] sortArr = null;
    /**
     * Stored spinner positions; the selection listener only re-queries when a new position differs
     * from these, so repeated or initial callbacks with the same position do nothing.
     */
    int sortIndex = 1;
    int areaIndex = 0;
    int typeIndex = 0;
    /**
     * Holds the four fixed entries from basicAreaList first, then the city's areas from AddressDB;
     * queryList relies on this layout, mapping indexes 0 to 3 to distances and 4 and up to area
     * ids.
     */
    LinkedList<AddressBean> areaList;           // 商圈列表
    LinkedList<AddressBean> basicAreaList;
    LinkedList<AddressBean> typeList;
    /**
     * Back button in the title bar; exitFunction is inherited from BaseActivity.
     */
    @OnClick({R.id.shops_title_back_btn})
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.shops_title_back_btn:
                exitFunction();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pullrefresh_lv);
        // Injection must run before initView, which uses title_name_tv, the spinners and the list
        // view through the injected fields.
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();


        // Reads cityId again with the same default, fills the spinners and starts the first query;
        // isDrop is still 0 then, so the result is assigned as a first load.
        XmlDB xDb = XmlDB.getInstance(getApplicationContext());
        cityId = xDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
        if (cityId != null){
            loadAreaData();
        }

        if(cityId!=null&&cityId.length()>0) {
            /** 从网络获取数据*/
            queryList();
        }
    }

    //initParams
    protected void initParams() {
        super.initParams();

        m_receiver = new LocationReciver();
        m_filter = new IntentFilter();
        m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");

        cityId = xmlDB.getKeyStringValue("cityid", res.getString(R.string.default_city_id));
        cityName = xmlDB.getKeyStringValue("cityname", res.getString(R.string.default_city_name));
        cityCode = xmlDB.getKeyStringValue("citycode", this.getString(R.string.default_city_code));

        MyApplication app = (MyApplication) getApplication();
        lat = app.lat;
        lon = app.lon;
        specialOffersControl = new NearSpecialOffersControl(this);
        if (getIntent() != null) {
            categroyName = getIntent().getStringExtra("name");
            position = getIntent().getIntExtra("position", 0);

            if (categroyName != null) {
                TypeDB td = new TypeDB(this);
                // The name is wrapped in % wildcards, so any type whose name contains it can
                // match; a returned match's id becomes bigCategoryId and filters the first query.
                AddressBean addr = td.querySimilarByName(cityCode,"%" + categroyName + "%", 1);
                if (addr != null) {
                    bigCategoryId = addr.id;
                }
            }
        }

        areaAdapter = new SpinnerAddressRedAdapter(this);
        typeAdapter = new SpinnerAddressRedAdapter(this);
        sortAdapter = new SpinnerStringRedAdapter(this);

        // Created only when absent, so a repeated call keeps the adapter already attached to the
        // list.
        if(specailOfferAdapter == null){
            specailOfferAdapter =  new ListPormotionSpecailOfferNewAdapter(this);
        }
    }

    protected void initView() {
        super.initView();
        title_name_tv.setText("附近特惠");

        // Starts with pull-down only; getSpecailOffers enables pulling up once the server reports
        // more pages.
        pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = pulltorefresh_lv.getRefreshableView();
        listView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
        // The empty view holds the rocket loading animation and a refresh button; queryList hides
        // empty_include and starts the animation, and getSpecailOffers shows it again and stops
        // it.
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.load_animation, null);
        rocketImage = (ImageView)emptyView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout)emptyView.findViewById(R.id.empty_include);

        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView empty_refresh_iv = (ImageView)emptyView.findViewById(R.id.empty_refresh_iv);
        empty_refresh_iv.setOnClickListener(refreshListListener);
        listView.setEmptyView(emptyView);
        listView.setAdapter(specailOfferAdapter);

        shops_area_spinner.setAdapter(areaAdapter);
        shops_sort_spinner.setAdapter(sortAdapter);
        shops_type_spinner.setAdapter(typeAdapter);
        if (position != 0) {
            shops_type_spinner.setSelection(position);
        }
        // Loaded once; its order must match the sortIndex cases in queryList: 0 sends no order, 1
        // sends "1" and 2 sends "6".
        if (sortArr == null) {
            sortArr = getResources().getStringArray(R.array.shops_sort_arr);
        }

        sortAdapter.setList(sortArr);
    }

    protected void initListener() {
        super.initListener();
        // The two-direction listener handles pull-down refresh and pull-up paging separately.
        pulltorefresh_lv.setOnRefreshListener(refreshListener);

        // One listener serves all three spinners and tells them apart by the parent view's id.
        shops_area_spinner.setOnItemSelectedListener(selectListener);
        shops_sort_spinner.setOnItemSelectedListener(selectListener);
        shops_type_spinner.setOnItemSelectedListener(selectListener);
    }



    // 加载商圈、分类数据源
    void loadAreaData() {
        if (areaList == null) {
            areaList = new LinkedList<AddressBean>();
        } else {
            areaList.clear();
        }

        if (basicAreaList == null) {
            basicAreaList = new LinkedList<AddressBean>();
        } else {
            basicAreaList.clear();
        }

        // Fixed entries in the order queryList expects: whole city, then 500, 1000 and 3000
        // metres.
        AddressBean bean = new AddressBean();
        bean.name = "全部" + cityName;
        basicAreaList.add(bean);
        bean = new AddressBean();
        bean.name = "500米";
        basicAreaList.add(bean);
        bean = new AddressBean();
        bean.name = "1000米";
        basicAreaList.add(bean);

        bean = new AddressBean();
        bean.name = "3000米";
        basicAreaList.add(bean);

        areaList.addAll(basicAreaList);

        AddressDB ad = new AddressDB(this);
        // Database areas are appended after the fixed four, so database area k ends up at index k
        // + 4.
        LinkedList<AddressBean> tmpArea = ad.queryByParnetBySort(cityId, 3);
        if (tmpArea != null && tmpArea.size() > 0) {
            areaList.addAll(tmpArea);
            tmpArea.clear();
        }
        ad.destory();

        areaAdapter.setList(areaList);
        // After the indexes are reset to 0, the spinners' selection callbacks for position 0 match
        // the stored index and start no extra query.
        shops_area_spinner.setSelection(areaIndex);
        sortIndex = 0;
        areaIndex = 0;
        typeIndex = 0;
        areaAdapter.setCurIndex(areaIndex);
        TypeDB td = new TypeDB(this);
        // Top-level categories for the city code, with "全部" inserted at index 0; the listener maps
        // index 0 to a null bigCategoryId instead of using this entry's id.
        typeList = td.queryByParnet(cityCode, "-1", 1);
        AddressBean ab = new AddressBean();
        ab.name = "全部";
        ab.id = "1";
        typeList.addFirst(ab);
        td.destory();

        typeAdapter.setList(typeList);
    }

    // 刷新列表
    View.OnClickListener refreshListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startLine = 1;
            isDrop = 1;
            queryList();
        }
    };
    // Spinner 切换
    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Each branch resets paging to page 1 in replace mode and clears the shown shop list
            // before querying, so old items disappear before the new result arrives.
            int spinnerId = parent.getId();

            switch (spinnerId) {
                case R.id.shops_area_spinner:
                    if (pos != areaIndex) {
                        areaIndex = pos;
                        areaAdapter.setCurIndex(areaIndex);
                        startLine = 1;
                        isDrop = 1;
                        if (specialOfferList != null && specialOfferList.shopList != null) {
                            specialOfferList.shopList.clear();
                        }
                        specailOfferAdapter.setList(specialOfferList);
                        queryList();
                    }

                    break;
                case R.id.shops_type_spinner:
                    if (pos != typeIndex) {
                        typeIndex = pos;
                        typeAdapter.setCurIndex(typeIndex);
                        startLine = 1;
                        isDrop = 1;
                        // Index 0 is the "全部" entry, which removes the category filter.
                        if (typeIndex == 0) {
                            bigCategoryId = null;
                        } else {
                            bigCategoryId = typeList.get(typeIndex).id;
                        }
                        if (specialOfferList != null && specialOfferList.shopList != null) {
                            specialOfferList.shopList.clear();
                        }
                        specailOfferAdapter.setList(specialOfferList);
                        queryList();




                    }
                    break;
                case R.id.shops_sort_spinner:
                    if (pos != sortIndex) {
                        sortIndex = pos;
                        sortAdapter.setCurIndex(sortIndex);
                        startLine = 1;
                        isDrop = 1;
                        if (specialOfferList != null && specialOfferList.shopList != null) {
                            specialOfferList.shopList.clear();
                        }
                        specailOfferAdapter.setList(specialOfferList);
                        queryList();


                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Shows the current date and time as the pull header's last-updated label.
            String label = DateUtils.formatDateTime(
                    getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            startLine = 1;
            isDrop =1;
            queryList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Paging continues from the startLine reported by the last response; without a page
            // yet, startLine keeps its current value.
            String label = DateUtils.formatDateTime(
                    getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // 添加加数据
            isDrop =2;
            if (page != null) {
                startLine = page.startLine;
            }
            queryList();
        }
    };


    // 更新ListView
    public void updateListAdapter() {
        // Refreshes rows after the shared shop list has been changed in place.
        if(specailOfferAdapter!=null) {
            specailOfferAdapter.notifyDataSetChanged();
        }
    }

    // 释放资源
    public void destoryRes() {
        // Clears the shop list, destroys the control and drops the request and cityId, so a later
        // queryList has to create the request and control again.
        super.destoryRes();

        if (specialOfferList != null && specialOfferList.shopList != null) {
            specialOfferList.shopList.clear();
            specialOfferList = null;
        }
        if (specialOffersControl != null) {
            specialOffersControl.destory();
            specialOffersControl = null;
        }
        request = null;

        cityId = null;
    }

    /**
     * Updates the coordinates from location-service broadcasts; a missing extra yields 0, which
     * queryList treats as unknown and replaces with the application's values.
     */
    class LocationReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                lat = intent.getDoubleExtra("lat", 0d);
                lon = intent.getDoubleExtra("lon", 0d);

            }

        }

    }
    protected void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so updates arrive only while the
        // screen is visible; the two calls must stay paired.
        if (m_receiver != null && m_filter != null) {
            registerReceiver(m_receiver, m_filter);
        }
    }

    protected void onStop() {
        super.onStop();
        if (m_receiver != null) {
            unregisterReceiver(m_receiver);
        }
    }


    /**
     * 请求数据
     * */
    void queryList() {
        // One request object is reused, so each call overwrites the fields it sets.
        if (request == null) {
            request = new RequestSpecialSaleShopList();
        }

        request.city = cityId;
        double clat = lat;
        double clon = lon;
        // A zero in either coordinate means no fix, so the application's last known position is
        // used instead.
        if (clat == 0 || clon == 0){
            clat = application.lat;
            clon = application.lon;
        }
        // A query is sent only when both coordinates are non-zero; otherwise a GPS error toast is
        // shown and any pending refresh animation is ended.
        if (clat != 0 && clon != 0){
            request.bigCate = this.type;

            request.latitude=clat+"";
            request.longtitude=clon+"";
            request.page.startLine = startLine;
            // For example, areaIndex 2 sends distance "1000" with no area, while areaIndex 5 sends
            // no distance and the id of areaList.get(5), the second database area.
            if (areaIndex < 4){
                switch (areaIndex){
                    case 0:
                        request.distance = null;
                        break;
                    case 1:
                        request.distance = "500";
                        break;
                    case 2:
                        request.distance = "1000";
                        break;
                    case 3:
                        request.distance = "3000";
                        break;
                    default:
                        break;
                }
                request.area = null;
            }else{
                request.distance = null;
                request.area = areaList.get(areaIndex).id;
            }

            // A non-null key drops the category, area and distance filters; otherwise the category
            // comes from bigCategoryId and overrides the earlier assignment from type.
            if (key == null) {
                request.bigCate = bigCategoryId;

            } else {
                request.bigCate = null;
                request.area = null;
                request.distance = null;
            }
            if(key == null && (clat == 0 || clon==0)){
                ToastUtil.showToast(this, R.string.gps_error,false);
            }else{
                // Maps the sort spinner position to the server's orderBy code; position 0 sends no
                // ordering.
                switch (sortIndex) {
                    case 0:
                        request.orderBy = null;
                        break;
                    case 1:
                        request.orderBy = "1";
                        break;
                    case 2:
                        request.orderBy = "6";
                        break;
                }

                if (specialOffersControl == null) {
                    specialOffersControl = new NearSpecialOffersControl(this);
                }
                specialOffersControl.requestSpecialOffers(request);

                // The loading animation is shown only while no shops are displayed, so pulling on
                // a filled list uses just the pull header.
                if ((specialOfferList == null || specialOfferList.shopList == null || specialOfferList.shopList.size() == 0)) {
                    if (empty_include != null ){
                        empty_include.setVisibility(View.GONE);
                        rocketAnimation = (AnimationDrawable)rocketImage.getBackground();
                        rocketAnimation.start();
                    }
                }
            }
        }else {
            ToastUtil.showToast(this,R.string.gps_error,false);
            pulltorefresh_lv.onRefreshComplete();
        }





    }

    /**
     * 获取附近特惠返回
     * @param data
     * */
    @Override
    public void getSpecailOffers(ResultNearSpecialOffersBean data) {
        // Results are ignored once the list view is gone.
        if (pulltorefresh_lv != null) {
            if (data != null) {
                if (data.status == 1) {

                    if (page != null) {
                        page = new SpecialSalePageBean();
                    }
                    // Keeps the server's paging info for the next pull-up and the isMore check
                    // below.
                    page = data.returnSingleObject.page;

                    if (isDrop == 0) { // 首次加载

                        // First load: the response object itself becomes the shared list that the
                        // adapter shows.
                        specialOfferList = data.returnSingleObject;

                        if (specailOfferAdapter != null && specialOfferList != null) {
                            specailOfferAdapter.setList(specialOfferList);
                        }

                    } else if (isDrop == 1) { // Drop 刷新

                        // 清空集合数据
                        if (specialOfferList != null && specialOfferList.shopList != null) {
                            // Drop refresh: the old list is cleared and dropped before the new
                            // response object takes its place.
                            specialOfferList.shopList.clear();
                            specialOfferList = null;
                        }

                        specialOfferList = data.returnSingleObject;
                        if (specailOfferAdapter != null && specialOfferList != null) {
                            specailOfferAdapter.setList(specialOfferList);
                        }

                    } else {    // PullUp 添加数据

                        // Pull-up: the new page's shops are appended to the existing list, and the
                        // adapter is only notified, not reset.
                        if (specialOfferList == null) {
                            specialOfferList = new NearShopListOfPromotionBean();
                        }

                        if (data.returnSingleObject != null
                                && data.returnSingleObject.shopList != null
                                && data.returnSingleObject.shopList.size() > 0) {
                            specialOfferList.shopList.addAll(data.returnSingleObject.shopList);
                            specailOfferAdapter.notifyDataSetChanged();
                            if (pulltorefresh_lv != null) {
                                pulltorefresh_lv.onRefreshComplete();
                            }
                        }
                    }
                    if (pulltorefresh_lv != null) {
                        // isMore 0 means no further pages, so pulling up is turned off; any other
                        // value, or a missing page, allows pulling both ways.
                        if (page != null && page.isMore == 0) {
                            if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                                pulltorefresh_lv.onRefreshComplete();
                                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.BOTH) {

                                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                }else {
                    ToastUtil.showToast(this,data.errorMsg,false);
                }
            }else{
                ToastUtil.showToast(this, R.string.request_error,false);
            }
            // Always ends the refresh gesture and shows the empty view again with the animation
            // stopped, on success, server error or null data.
            if (pulltorefresh_lv != null) {
                pulltorefresh_lv.onRefreshComplete();
                if(empty_include!=null) {
                    empty_include.setVisibility(View.VISIBLE);
                    rocketAnimation.stop();

                }
            }
        }

    }


    /**
     * Switches the city and category from outside: type and bigCategoryId both get the category,
     * paging restarts at 1 in replace mode, and the cleared list is passed to the adapter before a
     * new query.
     */
    public void setData(String city, String category) {
        this.cityId = city;
        this.type = category;
        this.bigCategoryId = category;
        startLine = 1;
        isDrop =1;

        if (specialOfferList != null) {
            specialOfferList.shopList.clear();
            specialOfferList = null;
        }
        if(specailOfferAdapter!=null) {
            specailOfferAdapter.setList(specialOfferList);
        }
        queryList();
    }
}
