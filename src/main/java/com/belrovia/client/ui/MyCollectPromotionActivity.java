/*
 * Shows the user's saved items of one category, chosen by the "typeNum" intent extra, in a
 * pull-to-refresh list loaded 20 at a time, and lets the user delete one item or clear the whole
 * category. queryList builds a page request from currentPageNo, the stored user id and the auth
 * code. The reply arrives in getCollectList, which uses isDrop to decide whether to replace or
 * append to collectList and whether pull-up paging stays enabled. Deletions go from the dialogs
 * through CollectOperateControl, and their reply arrives in getResultStringData, where
 * isDeleteItem tells a single removal from a full clear. The single-item dialog opens when
 * DELETE_MSG is sent to handler, and it acts on curCollect, so curCollect must be set first.
 */
package com.belrovia.client.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.belrovia.client.adapters.ListMyCollectDetailAdapter;
import com.belrovia.client.bean.CollectListBean;
import com.belrovia.client.controls.CollectListControl;
import com.belrovia.client.controls.CollectOperateControl;
import com.belrovia.client.interfaces.ResultCollectListInterface;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.request.RequestCollectBean;
import com.belrovia.client.request.RequestCollectListBean;
import com.belrovia.client.result.ResultCollectListBean;
import com.belrovia.client.result.ResultStringBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class MyCollectPromotionActivity extends BaseActivity implements
		ResultCollectListInterface, ResultStringInterface {
	@ViewInject(R.id.activity_mycollect_promotion_lv)
	PullToRefreshListView activity_mycollect_promotion_lv;
	@ViewInject(R.id.title_name_tv)
	TextView item_basic_name_tv;
	@ViewInject(R.id.title_more_btn)
	Button title_more_btn;
	ListMyCollectDetailAdapter listMyCollectDetailAdapter;
	LinkedList<CollectListBean> collectList;
	CollectListControl collectListControl;
	CollectOperateControl collectOperateControl;
	RequestCollectListBean requestCollectListBean;
	RequestCollectBean requestCollect;
	/**
	 * Besides choosing the title and the clear-confirmation text, this value is sent as targetType
	 * in every list and clear request. It is 0 when the extra is missing, and then no title or
	 * message is set.
	 */
	int typeNum = 0;// 1.商场，2.店铺，3.特惠，4.工作，5.促销，7.活动
	private int currentPageNo = 1;// 当前请求数据的页数
	/**
	 * Set before each queryList call and read when the reply arrives. It is not reset after a
	 * reply, so it keeps the value of the last request sent.
	 */
	private int isDrop = 0;// 0.首次加载，1.下拉刷新，2.上拉加载更多
	// CollectListBean 收藏对象
	public CollectListBean curCollect;
	Dialog deleteItemDilaog, deleteAllDilaog;
	String authCode = "";
	String msgStr = "";
	/**
	 * Set to true by dellectCurCollect and to false by dellectSameCollect. getResultStringData
	 * reads it to choose between removing curCollect and clearing the whole list.
	 */
	boolean isDeleteItem = true;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	LinearLayout empty_include;

	@OnClick({ R.id.title_back_btn, R.id.title_more_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:// 返回
			exitFunction();
			break;
		case R.id.title_more_btn:// 清空按钮
			// The clear dialog opens only when at least one item is loaded.
			if (collectList != null && collectList.size() > 0) {
				showDeleteAllDialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_promotion);
		ViewUtils.inject(this);
		// initParams must come before queryList, which uses collectListControl. initView must also
		// come first, because it reads typeNum and creates rocketImage and empty_include, which
		// queryList touches.
		initParams();
		initView();
		initListener();
		queryList();
	}

	@Override
	protected void initParams() {
		collectListControl = new CollectListControl(this);
	}

	@Override
	protected void initView() {
		if (getIntent() != null) {
			typeNum = getIntent().getIntExtra("typeNum", 0);
		}
		switch (typeNum) {
		case 1:
			item_basic_name_tv.setText("我收藏的商场");
			msgStr = "您确定要清空已收藏的商场吗？";
			break;
		case 2:
			item_basic_name_tv.setText("我收藏的店铺");
			msgStr = "您确定要清空已收藏的店铺吗？";
			break;
		case 3:
			item_basic_name_tv.setText("我收藏的特惠");
			msgStr = "您确定要清空已收藏的特惠吗？";
			break;
		case 4:
			item_basic_name_tv.setText("我收藏的工作");
			msgStr = "您确定要清空已收藏的工作吗？";
			break;
		case 5:
			item_basic_name_tv.setText("我收藏的促销");
			msgStr = "您确定要清空已收藏的促销吗？";
			break;
		case 7:
			item_basic_name_tv.setText("我收藏的活动");
			msgStr = "您确定要清空已收藏的活动吗？";
			break;

		default:
			break;
		}
		// The title bar's extra button is reused as the "clear" button for this screen.
		title_more_btn.setVisibility(View.VISIBLE);
		title_more_btn.setBackgroundResource(res.getColor(R.color.transparent));
		title_more_btn.setText("清空");
		listMyCollectDetailAdapter = new ListMyCollectDetailAdapter(this);
		// Only pull-down is allowed at first; getCollectList switches to BOTH once a full page
		// arrives.
		activity_mycollect_promotion_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = activity_mycollect_promotion_lv
				.getRefreshableView();

		// The ListView shows this view whenever the adapter is empty. It holds the loading
		// animation and a refresh icon. queryList hides empty_include and starts the animation,
		// and getCollectList shows it again and stops the animation.
		View emptyLoadingView = LayoutInflater.from(this).inflate(
				R.layout.load_animation, null);
		rocketImage = (ImageView) emptyLoadingView
				.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) emptyLoadingView
				.findViewById(R.id.empty_include);
		emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) emptyLoadingView
				.findViewById(R.id.empty_refresh_iv);
		empty_refresh_iv.setOnClickListener(refreshListListener);
		actualListView.setEmptyView(emptyLoadingView);
		actualListView.setAdapter(listMyCollectDetailAdapter);

	}

	@Override
	protected void initListener() {
		activity_mycollect_promotion_lv.setOnRefreshListener(refreshListener);
	}

	void queryList() {
		// The request bean is created once with a fixed page size of 20; later calls only update
		// the page, user and type. When offline nothing is sent, so no reply will come back.
		if (requestCollectListBean == null) {
			requestCollectListBean = new RequestCollectListBean();
			requestCollectListBean.pg.pageSize = 20;
		}
		requestCollectListBean.pg.currentPage = currentPageNo;
		requestCollectListBean.userId = xmlDB.getKeyStringValue("userid", "");
		requestCollectListBean.targetType = typeNum;
		if (typeNum == 5) {
			requestCollectListBean.isSearchCustom = "1";
		}
		authCode = xmlDB.getKeyStringValue("authCode", "");
		if (conncetState) {
			collectListControl.requestCollectList(requestCollectListBean,
					authCode);
			// The loading animation appears only when nothing is on screen, so paging a list that
			// already has items shows no loader.
			if (collectList == null || collectList.size() == 0) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage
						.getBackground();
				rocketAnimation.start();
			}
		}
	}

	/**
	 * Tapping the refresh icon in the empty view reloads page 1 as a refresh.
	 */
	View.OnClickListener refreshListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(
						MyCollectPromotionActivity.this,
						R.string.check_net, false);
			}

		}
	};

	/**
	 * Pull-down resets to page 1 as a refresh, and pull-up asks for the next page. When offline,
	 * onRefreshComplete is called at once because no reply will arrive to end the pull indicator.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				ToastUtil.showToast(
						MyCollectPromotionActivity.this,
						R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}

		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				isDrop = 2;
				// The page number is advanced before the request. getCollectList takes it back on
				// an empty, failed or missing reply, so the next pull-up retries the same page.
				// For example, with page 3 shown, a pull-up asks for 4; if 4 comes back empty,
				// currentPageNo returns to 3.
				currentPageNo += 1;
				queryList();
			} else {
				ToastUtil.showToast(
						MyCollectPromotionActivity.this,
						R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public void getCollectList(ResultCollectListBean data) {
		if (data != null) {
			if (data.status == 1) {

				if (isDrop == 0) {
					collectList = data.returnListObject;
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				} else if (isDrop == 1) {
					if (collectList != null) {
						collectList.clear();
						collectList = null;
					}
					collectList = data.returnListObject;
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				} else {
					// The list can still be null here if the first load failed before any page
					// arrived.
					if (collectList == null) {
						collectList = new LinkedList<CollectListBean>();
					}
					if (data.returnListObject != null
							&& data.returnListObject.size() > 0) {
						collectList.addAll(data.returnListObject);
						listMyCollectDetailAdapter.notifyDataSetChanged();
						if (activity_mycollect_promotion_lv != null)
							activity_mycollect_promotion_lv.onRefreshComplete();
					} else {
						ToastUtil.showToast(MyCollectPromotionActivity.this,
								"暂无更多数据", false);
						if (isDrop == 2) {
							currentPageNo -= 1;
						}
					}
				}
				// 显示上拉下拉还是下拉
				if (activity_mycollect_promotion_lv != null) {
					// The decision uses the size of this reply, not of the whole list. A reply of
					// 20 or more items (the page size) enables pull-up; for example, 20 items
					// gives BOTH, while 7 items means the last page, so only pull-down stays.
					if (data.returnListObject != null
							&& data.returnListObject.size() >= 20) {
						if (activity_mycollect_promotion_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
							activity_mycollect_promotion_lv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						if (activity_mycollect_promotion_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
							activity_mycollect_promotion_lv
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}
			} else {
				ToastUtil.showToast(MyCollectPromotionActivity.this,
						data.errorMsg, false);
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			}
		} else {
			ToastUtil.showToast(MyCollectPromotionActivity.this,
					R.string.request_error, false);
			if (isDrop == 2) {
				currentPageNo -= 1;
			}
		}
		// 刷新完成
		if (activity_mycollect_promotion_lv != null) {
			activity_mycollect_promotion_lv.onRefreshComplete();
		}
		// Brings back the empty view's content and stops the loader started in queryList, whatever
		// the outcome.
		if (empty_include != null) {
			empty_include.setVisibility(View.VISIBLE);
			rocketAnimation.stop();
		}

	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (activity_mycollect_promotion_lv != null) {
			activity_mycollect_promotion_lv.setAdapter(null);
			activity_mycollect_promotion_lv = null;
		}
		if (listMyCollectDetailAdapter != null) {
			listMyCollectDetailAdapter.destoryRes();
			listMyCollectDetailAdapter = null;
		}
		if (collectList != null) {
			collectList.clear();
			collectList = null;
		}

		collectListControl = null;
		requestCollectListBean = null;
	}

	/**
	 * When an activity started with this code returns result 2001, the list reloads from page 1 as
	 * a refresh. MyWebActivity's back button sets 2001.
	 */
	public final int REQUEST_DETAIL_CODE = 200;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_DETAIL_CODE == requestCode && 2001 == resultCode) {
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			}
		}
	}

	public final int DELETE_MSG = 1000;// 删除单条收藏
	/**
	 * Only DELETE_MSG is handled; it opens the single-item delete dialog, and other message codes
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_MSG:
				showDeleteItemDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 删除单个收藏
	 */
	void dellectCurCollect() {
		// The control and the request bean are created lazily and shared with dellectSameCollect.
		// Each call overwrites userId, targetId and targetType, so a single delete sends an id
		// with a null type, while a clear sends a type with a null id.
		if (collectOperateControl == null) {
			collectOperateControl = new CollectOperateControl(this);
		}
		if (requestCollect == null) {
			requestCollect = new RequestCollectBean();
		}
		requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		requestCollect.targetId = curCollect.id;
		requestCollect.targetType = null;
		collectOperateControl.requestDeleteCollect(requestCollect, authCode);
		show_prossdialog("");
		isDeleteItem = true;
	}

	@Override
	public void getResultStringData(ResultStringBean data) {
		cancle_prossdialog();
		if (data != null) {
			if (data.status == 1) {
				if (isDeleteItem) {
					ToastUtil.showToast(MyCollectPromotionActivity.this,
							"取消收藏成功", false);
					// Removes the exact object the dialog acted on, then passes the same list back
					// to the adapter so the row disappears.
					collectList.remove(curCollect);
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				} else {
					ToastUtil.showToast(MyCollectPromotionActivity.this,
							"清空收藏成功", false);
					collectList.clear();
					listMyCollectDetailAdapter.setList(collectList, typeNum);
				}
			} else {
				ToastUtil.showToast(MyCollectPromotionActivity.this,
						data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(MyCollectPromotionActivity.this,
					R.string.request_error, false);
		}
	}

	/**
	 * 清空此类收藏
	 */
	void dellectSameCollect() {
		if (collectOperateControl == null) {
			collectOperateControl = new CollectOperateControl(this);
		}
		if (requestCollect == null) {
			requestCollect = new RequestCollectBean();
		}
		requestCollect.userId = xmlDB.getKeyStringValue("userid", null);
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		requestCollect.targetType = "" + typeNum;
		requestCollect.targetId = null;
		collectOperateControl.requestDeleteAllSameCollect(requestCollect,
				authCode);
		show_prossdialog("");
		isDeleteItem = false;
	}

	/**
	 * 删除单条收藏dialog
	 */
	void showDeleteItemDialog() {
		// Built once and reused. Choosing item 0 deletes curCollect; any other choice just closes
		// the dialog.
		if (deleteItemDilaog == null) {
			deleteItemDilaog = new AlertDialog.Builder(this).setTitle("删除收藏")
					.setItems(new String[] { "删除", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:// 删除
										dellectCurCollect();
										break;

									default:
										break;
									}
									deleteItemDilaog.dismiss();

								}
							}).create();
		}
		deleteItemDilaog.show();
	}

	/**
	 * 清空收藏Dialog
	 */
	void showDeleteAllDialog() {
		// Built once, so the message is taken from msgStr at the first show; initView has already
		// set it by then. The button labelled "确定" runs the clear, while the one labelled "取消" has
		// no listener and only dismisses the dialog.
		if (deleteAllDilaog == null) {
			deleteAllDilaog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(msgStr)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dellectSameCollect();// 清空收藏
								}
							})
					.setPositiveButton("取消", null).create();
		}
		deleteAllDilaog.show();
	}
}
