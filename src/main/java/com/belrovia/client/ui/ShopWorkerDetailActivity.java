/*
 * Shows one waiter's profile and a paged list of comments about them. Two separate controls load
 * the data, and their results come back through the two result interfaces this activity
 * implements. onCreate reads the waiter, owner id and owner type from the intent, then sends the
 * detail request and the first comment page together. The detail result fills the header views
 * through setView, and comment results feed a LinkedList shown by the adapter, with isDrop and
 * currentPageNo deciding whether to replace or append. Buttons lead to login, adding a comment, a
 * full-size image, sharing, and the owning shop or market; returning from login or a posted
 * comment reloads everything from page one.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.ShopWorkerCommentListAdapter;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.ShopWorkerCommentBean;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.controls.ShopWorkerCommentListControl;
import com.belrovia.client.controls.ShopWorkerDetailDataControl;
import com.belrovia.client.interfaces.ResultShopWorkerCommentInterface;
import com.belrovia.client.interfaces.ResultShopWorkerDetailInterface;
import com.belrovia.client.request.RequestShopWorkerCommentBean;
import com.belrovia.client.result.ResultShopWorkerCommentList;
import com.belrovia.client.result.ResultShopWorkerDetailData;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 服务员详情页面
 */
public class ShopWorkerDetailActivity extends BaseActivity implements ResultShopWorkerDetailInterface, ResultShopWorkerCommentInterface {

    @ViewInject(R.id.shopworker_detail_age_tv)
    TextView shopworker_detail_age_tv;
    @ViewInject(R.id.shopworker_detail_comment_list)
    PullToRefreshListView shopworker_detail_comment_list;
    @ViewInject(R.id.shopworker_detail_logo_iv)
    ImageView shopworker_detail_logo_iv;
    @ViewInject(R.id.shopworker_detail_name_tv)
    TextView shopworker_detail_name_tv;
    @ViewInject(R.id.shopworker_detail_remark_tv)
    TextView shopworker_detail_remark_tv;
    @ViewInject(R.id.shopworker_detail_sex_tv)
    TextView shopworker_detail_sex_tv;
    @ViewInject(R.id.shopworker_detail_tbadnum_tv)
    TextView shopworker_detail_tbadnum_tv;
    @ViewInject(R.id.shopworker_detail_tgoodnum_tv)
    TextView shopworker_detail_tgoodnum_tv;
    @ViewInject(R.id.shopworker_ofshop_address_tv)
    TextView shopworker_ofshop_address_tv;
    @ViewInject(R.id.shopworker_ofshop_rl)
    RelativeLayout shopworker_ofshop_rl;
    @ViewInject(R.id.shopworker_ofshop_tv)
    TextView shopworker_ofshop_tv;
    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;
    @ViewInject(R.id.shopworker_detail_add_comment_ll)
    LinearLayout shopworker_detail_add_comment_ll;
    /**
     * Injected from the activity layout. It is a different view from empty_include below, which
     * lives in the inflated loading view even though both use the empty_include id. This one is
     * shown when the detail request fails or no waiter is returned.
     */
    @ViewInject(R.id.empty_include)
    LinearLayout empty_include_ll;

    /**
     * Waiter returned by the detail request. It stays null until a status-1 response arrives, and
     * until then the add-comment, image, share and owner-row taps do nothing beyond the login
     * check and the share toast.
     */
    WaiterBean waitData;

    /**
     * Read from the launching intent in initParams. targetId and targetType identify the shop or
     * market the waiter belongs to, and type "1" selects the shop screen.
     */
    String waitId, waitName, targetId, targetType;
    /**
     * Shared by queryData and queryList. queryData reuses whatever object is there and sets only
     * id, targetId and targetType, while queryList always replaces it with a new one.
     */
    RequestShopWorkerCommentBean request;
    ShopWorkerDetailDataControl shopWorkerDetailDataControl;
    ShopWorkerCommentListControl shopWorkerCommentListControl;
    ShopWorkerCommentListAdapter shopWorkerCommentListAdapter;
    BitmapHelper bmpHelp;
    LinkedList<ShopWorkerCommentBean> shopWorkerCommentList;
    /**
     * 1-based comment page last requested. It is reset to 1 for refreshes, raised before a pull-up
     * request and lowered again if that request fails.
     */
    int currentPageNo = 1;
    /**
     * Frame animation taken from the loading view's background. It is started in queryList while
     * no comments are shown and stopped when a comment response arrives.
     */
    AnimationDrawable rocketAnimation;
    LinearLayout empty_include;
    ImageView rocketImage;
    /**
     * Mode of the pending comment request: 0 for the first load, 1 for a reload from page one, 2
     * for appending the next page. It is never reset after a response, so every later caller sets
     * it before calling queryList.
     */
    private int isDrop = 0;
    /**
     * Comes from the shop_is_takeout extra; while it is false, tapping the owner row opens
     * nothing.
     */
    boolean entry_shop = false;
    /**
     * Held only to build the share intent in btnClick.
     */
    String shareContent, shareImagePath, shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopworker_detail);
        // Injection must run before initParams and initView, which use the annotated views.
        // initParams must also come before initView, because it creates the adapter attached there
        // and reads the name used for the title.
        ViewUtils.inject(this);

        initParams();
        initView();
        initListener();

        // Detail and first comment page are requested together; isDrop is still 0 here, so the
        // comment response replaces the list outright.
        queryData();
        queryList();
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Missing string extras leave these fields null, and a missing flag leaves entry_shop
        // false.
        if (getIntent() != null) {
            waitId = getIntent().getStringExtra("id");
            waitName = getIntent().getStringExtra("name");
            targetId = getIntent().getStringExtra("shopid");
            targetType = getIntent().getStringExtra("type");
            entry_shop = getIntent().getBooleanExtra("shop_is_takeout", false);
        }
        bmpHelp = BitmapHelper.getInstance(getApplicationContext());
        shopWorkerCommentListAdapter = new ShopWorkerCommentListAdapter(this);
    }

    @Override
    protected void initView() {
        super.initView();

        title_name_tv.setText(waitName == null ? "" : waitName);
        // set up the list view
        shopworker_detail_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The list starts in pull-down-only mode; getShopWorkerCommentList switches it to BOTH
        // once a full page of 20 comments arrives.
        ListView actualListView = shopworker_detail_comment_list.getRefreshableView();
        actualListView.setDividerHeight(CommonUtil.dpToPx(getResources(), 5));
        // The loading layout becomes the list's empty view, so the rocket animation and the retry
        // icon show whenever the adapter has no rows.
        View emptyLoadingView = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
        rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);
        emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
        // The retry icon reloads page one of the comments only; the detail data is not requested
        // again.
        empty_refresh_iv.setOnClickListener(refreshListListener);
        actualListView.setEmptyView(emptyLoadingView);
        actualListView.setAdapter(shopWorkerCommentListAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();

        shopworker_detail_comment_list.setOnRefreshListener(refreshListener);
    }

    @OnClick({R.id.title_back_btn, R.id.shopworker_detail_add_comment_btn, R.id.shopworker_detail_logo_iv, R.id.waiter_share_iv, R.id.shopworker_ofshop_rl})
    public void btnClick(View v) {
        // One intent is shared by the cases that open another screen, each setting its own target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            // ....title bar
            case R.id.title_back_btn:
                exitFunction();
                break;
            case R.id.shopworker_detail_add_comment_btn:// 点击添加评论
                // An absent or empty stored authCode counts as logged out. The user is then sent
                // to login with request 1003, which onActivityResult handles.
                String authCode = xmlDB.getKeyStringValue("authCode", null);
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(ShopWorkerDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    // Adding a comment needs the loaded waiter, passed as a Serializable extra;
                    // request 1005 triggers a reload when it returns with result 2007.
                    if (waitData != null) {
                        intent.setClass(ShopWorkerDetailActivity.this, AddShopWorkerCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("waitBean", waitData);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1005);
                    }
                }
                break;
            case R.id.shopworker_detail_logo_iv:// 点击图片放大
                // The path is put in the application-wide fileList, which is created or cleared
                // first so that it holds exactly this one entry; the intent to the image viewer
                // carries no extras.
                if (waitData != null && waitData.picPath != null && waitData.picPath.length() > 0) {
                    if (application.fileList == null) {
                        application.fileList = new LinkedList<AttactmentBean>();
                    } else {
                        application.fileList.clear();
                    }
                    AttactmentBean attactment = new AttactmentBean();
                    application.fileList.add(attactment);
                    // The bean is already in the list, so setting its path after add still reaches
                    // the stored entry.
                    attactment.filePath = waitData.picPath;

                    intent.setClass(ShopWorkerDetailActivity.this, ImagesActvity.class);
                    startActivity(intent);
                }
                break;
            case R.id.waiter_share_iv:
                // An id of three characters or fewer counts as no waiter: "123" shows the toast,
                // while "1234" goes on to share.
                if (waitData == null || waitData.id == null || waitData.id.length() <= 3) {
                    ToastUtil.showToast(ShopWorkerDetailActivity.this, "暂无服务员信息", false);
                } else {
                    // A missing picture is passed as an empty image path rather than null.
                    String imagePath = "";
                    if (waitData.picPath != null && waitData.picPath.length() > 0) {
                        imagePath = waitData.picPath;
                    }
                    shareContent = waitData.shareContent;
                    shareImagePath = imagePath;
                    shareUrl = HttpHelper.getInstance().getShareWaiterUrl(waitData.id);
                    Intent shareActivityIntent = new Intent(ShopWorkerDetailActivity.this, ShareSelect2Activity.class);
                    shareActivityIntent.putExtra("imagePath", shareImagePath);
                    shareActivityIntent.putExtra("content", shareContent);
                    shareActivityIntent.putExtra("url", shareUrl);
                    startActivity(shareActivityIntent);
                }
                break;
            case R.id.shopworker_ofshop_rl:// 所属商铺
                // Acts only when entry_shop is true and details are loaded. targetType "1" opens
                // the shop screen and any other value the market screen, both keyed by targetId
                // with the waiter's targetName as the name.
                if (entry_shop && waitData != null) {
                    if (targetType.equals("1")) {// 商铺
                        intent.setClass(this, ShopDetailActivity.class);
                        intent.putExtra("id", targetId);
                        intent.putExtra("name", waitData.targetName);
                        startActivity(intent);
                    } else {// 市场
                        intent.setClass(this, MarketDetailActivity.class);
                        intent.putExtra("id", targetId);
                        intent.putExtra("name", waitData.targetName);
                        startActivity(intent);
                    }
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login (1003 with result 2001) and a posted comment (1005 with result 2007) both reload
        // the detail and restart the comments at page one; other results leave the screen as it
        // is.
        switch (requestCode) {
            case 1003: // 登录
                if (resultCode == 2001) {
                    currentPageNo = 1;
                    isDrop = 1;
                    queryData();
                    queryList();
                }
                break;
            case 1005:
                if (resultCode == 2007) {
                    currentPageNo = 1;
                    isDrop = 1;
                    queryData();
                    queryList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新列表事件
     */
    View.OnClickListener refreshListListener = new View.OnClickListener() {
        // Works like a pull-down: it restarts at page one with isDrop 1 so the response replaces
        // the list. When offline, only a toast is shown.
        public void onClick(View v) {
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;
                queryList();
            } else
                ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.check_net, false);
        }
    };

    /**
     * 刷新加载
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (ShopWorkerDetailActivity.this != null) {
                // The label shows the time this pull started, in abbreviated date and time form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;
                queryList();
            } else {
                ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.check_net, false);
                // With no network no request is sent, so the spinner has to be closed here;
                // otherwise getShopWorkerCommentList closes it.
                refreshView.onRefreshComplete();
            }
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (ShopWorkerDetailActivity.this != null) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            if (conncetState) {
                // The page number is raised before the request, and a failed response lowers it
                // again. For example, a failed pull for page 3 leaves currentPageNo at 2, so the
                // next pull asks for page 3 again.
                isDrop = 2;
                currentPageNo++;
                queryList();
            } else {
                ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.check_net, false);
                refreshView.onRefreshComplete();
            }
        }

    };

    /**
     * 请求详情数据
     */
    private void queryData() {
        // Request and control are created lazily; the request object is shared with queryList.
        if (request == null) {
            request = new RequestShopWorkerCommentBean();
        }
        if (shopWorkerDetailDataControl == null) {
            shopWorkerDetailDataControl = new ShopWorkerDetailDataControl(this);
        }
        request.id = waitId;
        request.targetId = targetId;
        request.targetType = targetType;

        // The progress dialog shown here is closed in getShopWorkerDetailData. When offline,
        // nothing is sent and no dialog appears.
        if (conncetState) {
            show_prossdialog("加载中...");
            shopWorkerDetailDataControl.requestShopWorkerDetailData(request);
        } else {
            ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.check_net, false);
        }
    }

    /**
     * 请求服务员评论列表
     */
    private void queryList() {
        if (shopWorkerCommentListControl == null) {
            shopWorkerCommentListControl = new ShopWorkerCommentListControl(this);
        }
        // Always a new object, so fields set by queryData are not carried into the comment query.
        if (request == null) {
            request = new RequestShopWorkerCommentBean();
        } else {
            request = null;
            request = new RequestShopWorkerCommentBean();
        }
        // Page size 20 matches the threshold in getShopWorkerCommentList that decides whether
        // another page can be pulled.
        request.pg.pageSize = 20;
        request.pg.currentPage = currentPageNo;
        request.waiterId = waitId;

        if (request != null) {
            shopWorkerCommentListControl.requestShopWorkerCommentList(request);
            // While no comments are shown, the retry content is hidden and the loading animation
            // runs; both are reversed when the response arrives.
            if (shopWorkerCommentList == null || shopWorkerCommentList.size() == 0) {
                empty_include.setVisibility(View.GONE);
                rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
                rocketAnimation.start();
            }
        }
    }

    @Override
    public void getShopWorkerDetailData(ResultShopWorkerDetailData data) {
        // The dialog from queryData is closed on every outcome.
        cancle_prossdialog();
        if (data != null) {
            // Status 1 is success. Other statuses show the server's errorMsg and keep any waiter
            // already loaded.
            if (data.status == 1) {
                waitData = data.returnSingleObject;
                setView();
            } else {
                ToastUtil.showToast(ShopWorkerDetailActivity.this, data.errorMsg, false);
            }
        } else {
            // A null result means the request itself failed, so the empty layout is shown over the
            // header.
            empty_include_ll.setVisibility(View.VISIBLE);
            ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.request_error, false);
        }
    }

    /**
     * 开始设置界面数据
     */
    void setView() {
        // Called after each successful detail response. Missing values fall back to empty text, or
        // to "0" for the two rating counts.
        if (waitData != null) {
            empty_include_ll.setVisibility(View.GONE);
            shopworker_detail_add_comment_ll.setVisibility(View.VISIBLE);
            // 头像
            if (waitData.picPath != null && waitData.picPath.length() > 0) {
                bmpHelp.display(shopworker_detail_logo_iv, waitData.picPath);
            } else {
                shopworker_detail_logo_iv.setImageResource(R.drawable.icon_empty);
            }
            // 姓名
            if (waitData.name != null && waitData.name.length() > 0) {
                shopworker_detail_name_tv.setText(waitData.name);
            } else {
                shopworker_detail_name_tv.setText("");
            }
            // 性别
            if (waitData.sex == null || waitData.sex.length() == 0) {
                shopworker_detail_sex_tv.setText("");
            } else {
                // Only "1" and "2" are mapped; any other non-empty value leaves the text view
                // unchanged.
                if (waitData.sex.equals("1")) {// 女
                    shopworker_detail_sex_tv.setText("女");
                } else if (waitData.sex.equals("2")) {// 男
                    shopworker_detail_sex_tv.setText("男");
                }
            }
            // 年龄
            if (waitData.age != null && waitData.age.length() > 0) {
                // Age is shown after the sex text; for example, age "25" shows as "/25岁".
                shopworker_detail_age_tv.setText("/" + waitData.age + "岁");
            } else {
                shopworker_detail_age_tv.setText("");
            }
            // 服务员介绍
            if (waitData.remark != null && waitData.remark.length() > 0) {
                shopworker_detail_remark_tv.setText("宣言：" + waitData.remark);
            } else {
                shopworker_detail_remark_tv.setText("");
            }
            // 好评
            if (waitData.tGoodNum != null && waitData.tGoodNum.length() > 0) {
                shopworker_detail_tgoodnum_tv.setText(waitData.tGoodNum);
            } else {
                shopworker_detail_tgoodnum_tv.setText("0");
            }
            // 差评
            if (waitData.tBadNum != null && waitData.tBadNum.length() > 0) {
                shopworker_detail_tbadnum_tv.setText(waitData.tBadNum);
            } else {
                shopworker_detail_tbadnum_tv.setText("0");
            }
            // 所属商店的名称和地址
            if (waitData.targetName != null && waitData.targetName.length() > 0) {
                shopworker_ofshop_tv.setText(waitData.targetName);
            } else {
                shopworker_ofshop_tv.setText("");
            }
            if (waitData.targetAddress != null && waitData.targetAddress.length() > 0) {
                shopworker_ofshop_address_tv.setText(waitData.targetAddress);
            } else {
                shopworker_ofshop_address_tv.setText("");
            }
        } else {
            empty_include_ll.setVisibility(View.VISIBLE);
            shopworker_detail_add_comment_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void getShopWorkerCommentList(ResultShopWorkerCommentList data) {
        if (data != null) {
            if (data.status == 1) {
                // isDrop 0 and 1 both replace the adapter's list with the returned one, and 1
                // first clears the old list. For 2 the returned page is appended, and an empty
                // page only shows a toast.
                if (isDrop == 0) {
                    shopWorkerCommentList = data.returnListObject;
                    shopWorkerCommentListAdapter.setList(shopWorkerCommentList);
                } else if (isDrop == 1) {
                    if (shopWorkerCommentList != null) {
                        shopWorkerCommentList.clear();
                        shopWorkerCommentList = null;
                    }
                    shopWorkerCommentList = data.returnListObject;
                    shopWorkerCommentListAdapter.setList(shopWorkerCommentList);
                } else {
                    if (shopWorkerCommentList == null) {
                        shopWorkerCommentList = new LinkedList<ShopWorkerCommentBean>();
                    }
                    if (data.returnListObject != null && data.returnListObject.size() > 0) {
                        shopWorkerCommentList.addAll(data.returnListObject);
                        shopWorkerCommentListAdapter.notifyDataSetChanged();
                        if (shopworker_detail_comment_list != null) {
                            shopworker_detail_comment_list.onRefreshComplete();
                        }
                    } else {
                        ToastUtil.showToast(ShopWorkerDetailActivity.this, "暂无更多数据", false);
                    }
                }
                // 设置是否可滑动
                if (data.returnListObject != null && data.returnListObject.size() >= 20) {
                    // Decided by the size of the page just returned, not by the total. For
                    // example, 20 items enable pull-up through BOTH so page 2 can be loaded, while
                    // 7 items limit the list to pull-down.
                    if (shopworker_detail_comment_list.getMode() != PullToRefreshBase.Mode.BOTH) {
                        shopworker_detail_comment_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (shopworker_detail_comment_list.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        shopworker_detail_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {
                // The relogin status opens a dialog instead of a toast. A failed pull-up gives
                // back its page number so the next pull retries the same page.
                showReLoginDialog(data.errorMsg);
                if (isDrop == 2) {
                    currentPageNo--;
                }
            } else {
                ToastUtil.showToast(ShopWorkerDetailActivity.this, data.errorMsg, false);
                if (isDrop == 2) {
                    currentPageNo--;
                }
            }
        } else {
            // A null result means the request failed; the page number is restored in the same way.
            ToastUtil.showToast(ShopWorkerDetailActivity.this, R.string.request_error, false);
            if (isDrop == 2) {
                currentPageNo--;
            }
        }
        // Runs on every outcome: it ends the pull spinner, shows the retry content again and stops
        // the loading animation.
        if (shopworker_detail_comment_list != null) {
            shopworker_detail_comment_list.onRefreshComplete();
            if (empty_include != null) {
                empty_include.setVisibility(View.VISIBLE);
                rocketAnimation.stop();
            }
        }
    }

}
