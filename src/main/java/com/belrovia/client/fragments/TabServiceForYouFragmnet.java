/*
 * Shows a service tab with a banner pager of service text items that advances on a timer, above a
 * paged, pull-to-refresh list of nearby shop workers filtered by three spinners for distance or
 * area, sex, and category. initParams builds the adapters and reads the saved city, and it must
 * run before initView and onViewCreated, which use those adapters. Two control objects send the
 * requests and call back into getServiceTextList and getNearShopWorkerCommentList. The shared
 * fields isDrop and currentPageNo tell the list callback whether to replace rows or append a page,
 * and a Handler reposts a delayed message to rotate the banner while isActive is true.
 */
package com.belrovia.client.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.NearShopWorkerCommentListAdapter;
import com.belrovia.client.adapters.ServiceTextListImageAdapter;
import com.belrovia.client.adapters.SpinnerAddressRedAdapter;
import com.belrovia.client.adapters.SpinnerStringRedAdapter;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.NearShopWorkerCommentBean;
import com.belrovia.client.bean.ServiceTextBean;
import com.belrovia.client.controls.NearShopWorkerCommentListControl;
import com.belrovia.client.controls.ServiceTextListControl;
import com.belrovia.client.db.AddressDB;
import com.belrovia.client.db.TypeDB;
import com.belrovia.client.interfaces.ResultNearShopWorkerCommnetInterface;
import com.belrovia.client.interfaces.ResultServiceTextInterface;
import com.belrovia.client.request.RequestNearShopWorkerCommentList;
import com.belrovia.client.request.RequestServiceTextBean;
import com.belrovia.client.result.ResultNearShopWorkerCommentList;
import com.belrovia.client.result.ResultServiceTextListBean;
import com.belrovia.client.ui.MainActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.SeekWaiterListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * Implements both result interfaces so the two control objects can deliver their responses back to
 * this fragment.
 */
public class TabServiceForYouFragmnet extends BaseFragment implements ResultServiceTextInterface, ResultNearShopWorkerCommnetInterface {

    @ViewInject(R.id.pulltorefresh_lv)
    PullToRefreshListView pulltorefresh_lv;
    /**
     * Created lazily on the first banner query and reused afterwards.
     */
    ServiceTextListControl serviceTextListControl;
    /**
     * Created lazily on the first list query and reused for every page.
     */
    NearShopWorkerCommentListControl nearShopWorkerCommentListControl;
    @ViewInject(R.id.viewpager)
    HackyViewPager viewpager;
    @ViewInject(R.id.indicator)
    CirclePageIndicator indicator;
    /**
     * Banner items; replaced as a whole by each successful banner response and read by the
     * rotation handler.
     */
    LinkedList<ServiceTextBean> textList;
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.title_search_btn)
    Button title_search_btn;
    @ViewInject(R.id.shopworkers_sort_spinner)
    Spinner shopworkers_sort_spinner;
    @ViewInject(R.id.shopworkers_area_spinner)
    Spinner shopworkers_area_spinner;
    @ViewInject(R.id.shopworkers_type_spinner)
    Spinner shopworkers_type_spinner;
    @ViewInject(R.id.tab_service_img_rl)
    RelativeLayout tab_service_img_rl;


    SpinnerAddressRedAdapter areaAdapter;
    SpinnerAddressRedAdapter typeAdapter;
    SpinnerStringRedAdapter sortAdapter;
    /**
     * Spinner entries for the distance/area filter: four fixed distance entries built in
     * loadAreaData, then the city's districts from AddressDB, so positions from 4 up map to
     * district ids.
     */
    LinkedList<AddressBean> areaList;
    LinkedList<AddressBean> basicAreaList;
    /**
     * Category spinner entries, with an "all" entry at the head and a market entry at the tail, so
     * spinner positions index this list directly.
     */
    LinkedList<AddressBean> typeList;
    ServiceTextListImageAdapter serviceTextListImageAdapter;
    NearShopWorkerCommentListAdapter nearShopWorkerCommentListAdapter;
    /**
     * One request object reused across pages; only its page number and filters change between
     * calls.
     */
    RequestNearShopWorkerCommentList request;
    RequestServiceTextBean requestTextList;
    LinkedList<NearShopWorkerCommentBean> nearShopWorkerCommentList;
    /**
     * City id, name and code are read from XmlDB in initParams, falling back to string-resource
     * defaults; cityId can later be replaced through setData.
     */
    String cityId;
    String cityName;
    String cityCode;
    String type;
    /**
     * When non-null, initParams uses this name to look up a category and preselect bigCategoryId.
     */
    String categroyName;
    LinearLayout empty_include;
    ImageView rocketImage;
    AnimationDrawable rocketAnimation;
    private IntentFilter m_filter;
    private LocationReciver m_receiver;
    /**
     * Copies the broadcast's lat and lon extras into the fragment's fields, using 0.0 when an
     * extra is absent.
     */
    class LocationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                lat = intent.getDoubleExtra("lat", 0.0);
                lon = intent.getDoubleExtra("lon", 0.0);
            }
        }
    }

    /**
     * Sort labels, loaded from resources once and kept for later view re-creations.
     */
    String[] sortArr = null;
    String bigCategoryId;
    String smallCategoryId;
    /**
     * Index of the banner page on screen; the page change listener keeps it in step with manual
     * swipes so rotation resumes from there.
     */
    int activtyImageIndex;
    double lat, lon;
    /**
     * Last applied spinner positions; the select listener compares new positions with these and
     * refetches only on a real change.
     */
    int sortIndex = 0;
    int areaIndex = 0;
    int typeIndex = 0;
    /**
     * One-based page number sent with each list request; it is decremented again when a next-page
     * request fails.
     */
    int currentPageNo = 1;
    /**
     * True between onStart and onStop; the rotation handler stops reposting itself once this is
     * false.
     */
    boolean isActive;
    /**
     * Drop state
     * 0: init
     * 1: reload all
     * 2: next page
     */
    int isDrop = 0;
    /**
     * Used as milliseconds by sendEmptyMessageDelayed, so 5000 gives a five-second banner
     * interval.
     */
    final int DELAY_SECONDS = 5000;
    final int CHANGE_IMG_MSG = 1000;
    /**
     * Advances the banner one page per message and wraps to the start. With three items, index 2
     * becomes 0, and 0 becomes 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (CHANGE_IMG_MSG == msg.what) {
                // Drops any other pending rotation messages first, so that only one delayed chain
                // runs when onStart and the banner callback both post one.
                handler.removeMessages(CHANGE_IMG_MSG);
                if (isActive && textList != null && textList.size() > 1) {
                    if (activtyImageIndex + 1 == textList.size()) {
                        activtyImageIndex = 0;
                    } else {
                        ++activtyImageIndex;
                    }
                    viewpager.setCurrentItem(activtyImageIndex);
                    // Reposts itself to keep rotating; when the condition above fails, no message
                    // is posted and the chain ends until onStart or a new banner response starts
                    // it again.
                    handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
                }
            }
        }
    };

    /**
     * Back finishes the host activity; search opens SeekWaiterListActivity.
     */
    @OnClick({R.id.title_back_btn, R.id.title_search_btn})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                getActivity().finish();
                break;
            case R.id.title_search_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SeekWaiterListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_service, null);
        // Fills the @ViewInject fields and binds the @OnClick handler from the inflated view;
        // every later use of those views depends on this.
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty layout is shown only when neither the banner nor the worker list holds data;
        // data kept in fields from an earlier view stays on screen without a refetch.
        if ((textList == null || textList.size() == 0) && (nearShopWorkerCommentList == null || nearShopWorkerCommentList.size() == 0)) {
            empty_ll.setVisibility(View.VISIBLE);
        } else {
            empty_ll.setVisibility(View.GONE);
        }
        // Fetches banner items only when none are cached, and keeps the banner area hidden until
        // the response arrives.
        if (textList == null || textList.size() == 0) {
            queryServiceTextList();
            tab_service_img_rl.setVisibility(View.GONE);
        } else {
            tab_service_img_rl.setVisibility(View.VISIBLE);
        }
        if (nearShopWorkerCommentList == null || nearShopWorkerCommentList.size() <= 0) {
            queryList();
        } else {
            empty_ll.setVisibility(View.GONE);
        }
        if (sortArr == null) {
            sortArr = getResources().getStringArray(R.array.shopworker_sex_arr);
        }
        // sortAdapter is created in initParams, so this line relies on initParams having run
        // before the view is created.
        sortAdapter.setList(sortArr);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The receiver and its filter for location broadcasts are built here.
        m_receiver = new LocationReciver();
        m_filter = new IntentFilter();
        m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
        XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
        cityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
        cityName = xmlDb.getKeyStringValue("cityname", getString(R.string.default_city_name));
        cityCode = xmlDb.getKeyStringValue("citycode", getString(R.string.default_city_code));
        areaAdapter = new SpinnerAddressRedAdapter(getActivity());
        typeAdapter = new SpinnerAddressRedAdapter(getActivity());
        sortAdapter = new SpinnerStringRedAdapter(getActivity());
        // The banner and list adapters are created only once per fragment instance, so their data
        // survives; the spinner adapters above are rebuilt on each call.
        if (serviceTextListImageAdapter == null) {
            serviceTextListImageAdapter = new ServiceTextListImageAdapter(getActivity());
        }
        if (nearShopWorkerCommentListAdapter == null) {
            nearShopWorkerCommentListAdapter = new NearShopWorkerCommentListAdapter(getActivity());
        }
        // The category name is wrapped in % wildcards for a LIKE-style lookup, and the id of the
        // match becomes the category filter used by queryList.
        if (categroyName != null) {
            TypeDB db = new TypeDB(getActivity());
            AddressBean type = db.querySimilarByName(cityCode, "%" + categroyName + "%", 1);
            if (type != null) {
                bigCategoryId = type.id;
            }
            db.destory();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        title_name_tv.setText("服务为您");
        // Starts in pull-down-only mode; pull-up for the next page is enabled once a full page of
        // 20 rows arrives.
        pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView actualListView = pulltorefresh_lv.getRefreshableView();
        //split line height
        actualListView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
        // This loading layout becomes the list's empty view, so the rocket animation and the
        // refresh icon show whenever the adapter has no rows.
        View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
        rocketImage=(ImageView)emptyLoadingView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
        emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
        // Tapping the refresh icon in the empty view reloads the list.
        empty_refresh_iv.setOnClickListener(refreshListListener);
        actualListView.setEmptyView(emptyLoadingView);
        actualListView.setAdapter(nearShopWorkerCommentListAdapter);
        shopworkers_area_spinner.setAdapter(areaAdapter);
        shopworkers_sort_spinner.setAdapter(sortAdapter);
        shopworkers_type_spinner.setAdapter(typeAdapter);
        // Area and category data are loaded from the local databases only when a city id is known.
        if (cityId != null) {
            loadAreaData();
        }
        if (serviceTextListImageAdapter != null) {
            viewpager.setAdapter(serviceTextListImageAdapter);
            indicator.setViewPager(viewpager);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered on the indicator, which initView attaches to the pager.
        indicator.setOnPageChangeListener(pageChangeListener);
        pulltorefresh_lv.setOnRefreshListener(refreshListener);
        shopworkers_area_spinner.setOnItemSelectedListener(selectListener);
        shopworkers_sort_spinner.setOnItemSelectedListener(selectListener);
        shopworkers_type_spinner.setOnItemSelectedListener(selectListener);
    }

    /**
     * viewpager page change listener
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Keeps the rotation index equal to the page the user swiped to.
        public void onPageSelected(int arg0) {
            activtyImageIndex = arg0;
        }
    };
    /**
     * swipe list refresh
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Pull-down reloads from page 1, and isDrop 1 makes the callback replace the rows.
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            currentPageNo = 1;
            isDrop = 1;
            queryList();
        }

        // Pull-up requests the next page, and isDrop 2 makes the callback append; the increment is
        // undone if the request cannot be sent or fails.
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isDrop = 2;
            ++currentPageNo;
            queryList();
        }
    };
    /**
     * reload list click listener
     */
    View.OnClickListener refreshListListener = new View.OnClickListener() {
        // Reloads in replace mode but keeps the current page number.
        public void onClick(View v) {
            isDrop = 1;
            queryList();
        }
    };
    /**
     * spinner select listener
     */
    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        // One listener for all three spinners, switched on the spinner's id. Selecting the
        // position already stored is ignored, which also absorbs a callback for the initial
        // position 0.
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.shopworkers_sort_spinner:
                    if (position != sortIndex) {
                        sortIndex = position;
                        sortAdapter.setCurIndex(sortIndex);
                        currentPageNo = 1;
                        isDrop = 1;
                        if (nearShopWorkerCommentList != null) {
                            // Clearing the list and handing it to the adapter removes the old rows
                            // at once, before the filtered page arrives.
                            nearShopWorkerCommentList.clear();
                        }
                        nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
                        queryList();
                    }
                    break;
                case R.id.shopworkers_area_spinner:
                    if (position != areaIndex) {
                        areaIndex = position;
                        areaAdapter.setCurIndex(areaIndex);
                        currentPageNo = 1;
                        isDrop = 1;
                        if (nearShopWorkerCommentList != null) {
                            nearShopWorkerCommentList.clear();
                        }
                        nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
                        queryList();
                    }
                    break;
                case R.id.shopworkers_type_spinner:
                    if (position != typeIndex) {
                        typeIndex = position;
                        typeAdapter.setCurIndex(typeIndex);
                        currentPageNo = 1;
                        isDrop = 1;
                        // Position 0 is the "all" entry and clears the category filter; any other
                        // position takes the id at that index of typeList, whose order matches the
                        // spinner.
                        if (typeIndex == 0) {
                            bigCategoryId = null;
                        } else {
                            bigCategoryId = typeList.get(typeIndex).id;
                        }
                        if (nearShopWorkerCommentList != null) {
                            nearShopWorkerCommentList.clear();
                        }
                        nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
                        queryList();
                    }
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * query shop worker comment list
     */
    void queryList() {
        if (nearShopWorkerCommentListControl == null) {
            nearShopWorkerCommentListControl = new NearShopWorkerCommentListControl(this);
        }
        if (request == null) {
            request = new RequestNearShopWorkerCommentList();
            // The page size of 20 matches the full-page checks in loadAreaData and in the list
            // callback.
            request.pg.pageSize = 20;
        }
        request.pg.currentPage = currentPageNo;
        request.city = cityId;
        request.bigCate = type;

        // The location is read from the host MainActivity and falls back to the application's
        // values when either coordinate is 0; a coordinate of 0 counts as no location.
        double lat = 0.0,lon = 0.0;
        if (getActivity() != null) {
            MainActivity activity = (MainActivity) getActivity();
            lat = activity.lat;
            lon = activity.lon;
            if (lat == 0 || lon == 0) {
                lat = activity.application.lat;
                lon = activity.application.lon;
            }
        }
        if (lat != 0 && lon != 0) {
            request.latitude = lat + "";
            request.longtitude = lon + "";
            //distance or area filter
            if (areaIndex < 4) {
                switch (areaIndex) {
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
                }
                request.area = null;
            } else {
                request.distance = null;
                request.area = areaList.get(areaIndex).id;
            }
            // Overwrites the type value set above with the category chosen in the spinner or
            // preset from categroyName.
            request.bigCate = bigCategoryId;
            // Sort position 1 sends sex "2" and position 2 sends "1"; position 0 sends no sex
            // filter.
            switch (sortIndex) {
                case 0:
                    request.sex = null;
                    break;
                case 1:
                    request.sex = "2";
                    break;
                case 2:
                    request.sex = "1";
                    break;
            }
            if (request != null) {
                nearShopWorkerCommentListControl.requestNearShopWorkerComment(request);
                // While the list is empty, the refresh content in the empty view is hidden and the
                // rocket animation runs until the callback restores both.
                if (nearShopWorkerCommentList == null || nearShopWorkerCommentList.size() == 0) {
                    empty_include.setVisibility(View.GONE);
                    rocketAnimation = (AnimationDrawable)rocketImage.getBackground();
                    rocketAnimation.start();
                }
            }
        } else {
            if(getActivity()!=null){
                ToastUtil.showToast(getActivity(), R.string.gps_error, false);
            }
            // Undoes the page increment from a pull-up, because no request was sent.
            if (isDrop == 2) {
                currentPageNo--;
            }
            if (pulltorefresh_lv != null) {
                pulltorefresh_lv.onRefreshComplete();
            }
        }
    }

    /**
     * query service text list
     */
    void queryServiceTextList() {
        if (serviceTextListControl == null) {
            serviceTextListControl = new ServiceTextListControl(this);
        }
        if (requestTextList == null) {
            requestTextList = new RequestServiceTextBean();
        }
        requestTextList.pg.currentPage = 1;
        requestTextList.pg.pageSize = 10;
        serviceTextListControl.requestServiceTextList(requestTextList);
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        // Restarts banner rotation on return, but only when there is more than one item to rotate
        // through.
        if (textList != null && textList.size() > 1) {
            handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The handler checks this flag on its next tick and stops reposting.
        isActive = false;
    }

    /**
     * load area and category lists
     */
    void loadAreaData() {
        if (nearShopWorkerCommentList != null && nearShopWorkerCommentList.size() != 0) {
            int size = nearShopWorkerCommentList.size();
            // A cached row count that is a multiple of 20 may be followed by another page, so
            // pull-up stays enabled: 40 rows gives both directions, 35 gives pull-down only.
            if (size % 20 == 0) {
                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            queryList();
        }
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
        // The four fixed entries are built in this order to line up with the distance mapping in
        // queryList.
        AddressBean allItem = new AddressBean();
        allItem.name = "全部" + cityName;
        basicAreaList.add(allItem);
        AddressBean metre500Item = new AddressBean();
        metre500Item.name = "500米";
        basicAreaList.add(metre500Item);
        AddressBean metre1000Item = new AddressBean();
        metre1000Item.name = "1000米";
        basicAreaList.add(metre1000Item);
        AddressBean metre3000Item = new AddressBean();
        metre3000Item.name = "3000米";
        basicAreaList.add(metre3000Item);
        areaList.addAll(basicAreaList);
        AddressDB db = new AddressDB(getActivity());
        LinkedList<AddressBean> tmpList = db.queryByParnetBySort(cityId, 3);
        if (tmpList != null && tmpList.size() > 0) {
            areaList.addAll(tmpList);
            tmpList.clear();
        }
        db.destory();
        areaAdapter.setList(areaList);
        shopworkers_area_spinner.setSelection(areaIndex);
        // Filter positions go back to "all"; the category is cleared unless a category name preset
        // it in initParams.
        sortIndex = 0;
        areaIndex = 0;
        typeIndex = 0;
        if (categroyName == null) {
            bigCategoryId = null;
        }
        areaAdapter.setCurIndex(areaIndex);
        TypeDB typedb = new TypeDB(getActivity());
        // The "all" entry goes first and the market entry last, so position 0 means no category in
        // the select listener.
        typeList = typedb.queryByParnet(cityCode, "-1", 1);
        AddressBean bigEmpty = new AddressBean();
        bigEmpty.name = "全部";
        bigEmpty.id = "1";
        typeList.addFirst(bigEmpty);
        AddressBean market = new AddressBean();
        market.name = "商场/超市";
        market.id = "market";
        typeList.addLast(market);
        typedb.destory();
        typeAdapter.setList(typeList);
    }

    /**
     * set city and type, then reload the list
     *
     * @param cityId
     * @param type
     */
    public void setData(String cityId, String type) {
        this.cityId = cityId;
        this.type = type;
        currentPageNo = 1;
        isDrop = 1;
        if (nearShopWorkerCommentList != null) {
            nearShopWorkerCommentList.clear();
            nearShopWorkerCommentList = null;
        }
        if (nearShopWorkerCommentListAdapter != null) {
            nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
        }
        queryList();
    }

    /**
     * On status 1, it replaces the banner items, shows the banner only when there are items, and
     * starts rotation when there are at least two and the fragment is active. Other statuses toast
     * the server's message, and a null response toasts a generic request error.
     */
    public void getServiceTextList(ResultServiceTextListBean data) {
        if (data != null) {
            if (data.status == 1) {
                empty_ll.setVisibility(View.GONE);
                textList = data.returnListObject;
                if ((serviceTextListImageAdapter != null) && (textList != null && textList.size() > 0)) {
                    tab_service_img_rl.setVisibility(View.VISIBLE);
                    serviceTextListImageAdapter.setActivityList(textList);
                } else {
                    tab_service_img_rl.setVisibility(View.GONE);
                }
                if (isActive && textList != null && textList.size() > 1) {
                    handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
                }
            } else {
                ToastUtil.showToast(getActivity(), data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
        }
    }

    /**
     * Applies a page of workers according to isDrop: 0 and 1 replace the list with the response,
     * and 2 appends it. It then sets the pull mode, and on any failure it rolls back a pull-up's
     * page increment.
     */
    public void getNearShopWorkerCommentList(ResultNearShopWorkerCommentList data) {
        if (data != null) {
            if (data.status == 1) {
                if (isDrop == 0) {
                    nearShopWorkerCommentList = data.returnListObject;
                    if (nearShopWorkerCommentListAdapter != null && nearShopWorkerCommentList != null) {
                        nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
                    }
                } else if (isDrop == 1) {
                    if (nearShopWorkerCommentList != null) {
                        nearShopWorkerCommentList.clear();
                        nearShopWorkerCommentList = null;
                    }
                    nearShopWorkerCommentList = data.returnListObject;
                    nearShopWorkerCommentListAdapter.setList(nearShopWorkerCommentList);
                } else {
                    // In append mode, a missing list is replaced by an empty one so the new page
                    // can be added to it.
                    if (nearShopWorkerCommentList == null) {
                        nearShopWorkerCommentList = new LinkedList<NearShopWorkerCommentBean>();
                    }
                    if (data.returnListObject != null && data.returnListObject.size() > 0) {
                        nearShopWorkerCommentList.addAll(data.returnListObject);
                        nearShopWorkerCommentListAdapter.notifyDataSetChanged();
                        if (pulltorefresh_lv != null) {
                            pulltorefresh_lv.onRefreshComplete();
                        }
                    } else {
                        // An empty next page leaves the rows as they are and only shows a "no more
                        // data" toast.
                        ToastUtil.showToast(getActivity(), "暂无更多数据", false);
                    }
                }
                // A full page of 20 or more rows enables pull-up for the next page, and a shorter
                // page is taken as the last one: 20 rows gives both directions, 7 gives pull-down
                // only.
                if (data.returnListObject != null && data.returnListObject.size() >= 20) {
                    if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
                        pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (pulltorefresh_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            } else {
                ToastUtil.showToast(getActivity(), data.errorMsg, false);
                if (isDrop == 2) {
                    currentPageNo--;
                }
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.request_error, false);
            if (isDrop == 2) {
                currentPageNo--;
            }
        }
        // Runs for success and for every failure: it ends the refresh indicator, shows the empty
        // view's refresh content again, and stops the loading animation.
        if (pulltorefresh_lv != null) {
            pulltorefresh_lv.onRefreshComplete();

            if(empty_include!=null){
                empty_include.setVisibility(View.VISIBLE);
                rocketAnimation.stop();
            }
        }
    }

}
