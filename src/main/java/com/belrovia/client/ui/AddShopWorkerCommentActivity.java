/*
 * Lets the user rate one shop worker: onCreate injects the views, reads the WaiterBean passed in
 * the Intent and fills the header with the worker's photo, remark and good/bad counts. A
 * RadioGroup listener keeps tabIndex (good or bad) and recolors the two buttons, while a shared
 * click listener keeps tagIndex (one of ten service tags) and shows the matching marker view. The
 * submit button runs commit, which fills a RequestAddShopWorkerCommentBean from the bean, stored
 * login values, both indices and the typed text. If the text is long enough and conncetState is
 * true, commit hands the request to AddShopWorkerCommentControl, whose reply arrives in
 * getAddShopWorkerCommentData to close the dialog and either finish with a result code or show an
 * error.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CircleImageView;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.controls.AddShopWorkerCommentControl;
import com.belrovia.client.interfaces.ResultAddShopworkerCommentInterface;
import com.belrovia.client.request.RequestAddShopWorkerCommentBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加店员评价
 * 
 */
public class AddShopWorkerCommentActivity extends BaseActivity implements ResultAddShopworkerCommentInterface {
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.shopworker_head_image_civ)
	CircleImageView shopworker_head_image_civ;// 店员头像
	@ViewInject(R.id.item_shopworker_remark_tv)
	TextView item_shopworker_remark_tv;// 宣言信息
	@ViewInject(R.id.item_shopworker_tgoodnum_tv)
	TextView item_shopworker_tgoodnum_tv;// 好评数
	@ViewInject(R.id.item_shopworker_tbadnum_tv)
	TextView item_shopworker_tbadnum_tv;// 差评数

	@ViewInject(R.id.item_addshopworker_good_bad_rp)
	RadioGroup item_addshopworker_good_bad_rp;// 好评 差评标签

	@ViewInject(R.id.item_addshopworkercomment_good_rbtn)
	RadioButton item_addshopworkercomment_good_rbtn;// 好评 rbtn
	@ViewInject(R.id.item_addshopworkercomment_bad_rbtn)
	RadioButton item_addshopworkercomment_bad_rbtn;// 差评 rbtn

	/**
	 * Ten tappable service tag images, all routed to onClickListener, which maps image N to
	 * tagIndex N.
	 */
	@ViewInject(R.id.item_addcomment_iv1)
	ImageView item_addcomment_iv1;// 选择服务 1
	@ViewInject(R.id.item_addcomment_iv2)
	ImageView item_addcomment_iv2;// 选择服务 2
	@ViewInject(R.id.item_addcomment_iv3)
	ImageView item_addcomment_iv3;// 选择服务 3
	@ViewInject(R.id.item_addcomment_iv4)
	ImageView item_addcomment_iv4;// 选择服务 4
	@ViewInject(R.id.item_addcomment_iv5)
	ImageView item_addcomment_iv5;// 选择服务 5
	@ViewInject(R.id.item_addcomment_iv6)
	ImageView item_addcomment_iv6;// 选择服务 6
	@ViewInject(R.id.item_addcomment_iv7)
	ImageView item_addcomment_iv7;// 选择服务 7
	@ViewInject(R.id.item_addcomment_iv8)
	ImageView item_addcomment_iv8;// 选择服务 8
	@ViewInject(R.id.item_addcomment_iv9)
	ImageView item_addcomment_iv9;// 选择服务 9
	@ViewInject(R.id.item_addcomment_iv10)
	ImageView item_addcomment_iv10;// 选择服务 10


	/**
	 * Marker views paired one-to-one with the tag images; after any tap onClickListener leaves
	 * exactly one of them visible, showing which tag is picked.
	 */
	@ViewInject(R.id.item_addcomment_v1)
	View item_addcomment_v1;// 选择服务 1
	@ViewInject(R.id.item_addcomment_v2)
	View item_addcomment_v2;// 选择服务 2
	@ViewInject(R.id.item_addcomment_v3)
	View item_addcomment_v3;// 选择服务 3
	@ViewInject(R.id.item_addcomment_v4)
	View item_addcomment_v4;// 选择服务 4
	@ViewInject(R.id.item_addcomment_v5)
	View item_addcomment_v5;// 选择服务 5
	@ViewInject(R.id.item_addcomment_v6)
	View item_addcomment_v6;// 选择服务 6
	@ViewInject(R.id.item_addcomment_v7)
	View item_addcomment_v7;// 选择服务 7
	@ViewInject(R.id.item_addcomment_v8)
	View item_addcomment_v8;// 选择服务 8
	@ViewInject(R.id.item_addcomment_v9)
	View item_addcomment_v9;// 选择服务 9
	@ViewInject(R.id.item_addcomment_v10)
	View item_addcomment_v10;// 选择服务 10

	@ViewInject(R.id.item_shopworker_comment_et)
	EditText item_shopworker_comment_tv;// 评论内容
	

	BitmapHelper bmpHelp;

	AddShopWorkerCommentControl addShopWorkerCommentControl;// 添加评论接口

	/**
	 * Read again from xmlDB on each commit and passed to the control alongside the request.
	 */
	String authCode;// 验证码

	/**
	 * Worker being rated, taken from the "waitBean" Intent extra; commit reads its id, targetId
	 * and targetType.
	 */
	WaiterBean wait;

	/**
	 * Created lazily on the first commit and reused afterwards, with its fields overwritten on
	 * each attempt.
	 */
	RequestAddShopWorkerCommentBean request;

	/**
	 * 0 means good and 1 means bad; commit sends it as discussType tabIndex + 1, so good becomes
	 * "1" and bad "2".
	 */
	int tabIndex = 0; // 默认选择 好评
	/**
	 * 0 means no tag picked and 1 to 10 match the tag images; nothing in this class sets it back
	 * to 0, so once a tag is picked the user can only switch to another.
	 */
	int tagIndex = 0;// 默认不选

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id other than the two buttons leaves tabIndex unchanged, and the colors
			// are redrawn from that unchanged value.
			switch (checkedId) {
			case R.id.item_addshopworkercomment_good_rbtn:
				tabIndex = 0;
				break;
			case R.id.item_addshopworkercomment_bad_rbtn:
				tabIndex = 1;
				break;
			}
			setTabTextColor(tabIndex);

		}
	};

	// 点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {

		// Each case stores the tapped image's number and hides all ten markers except the matching
		// one, so a tap on image 3 gives tagIndex 3 with only item_addcomment_v3 visible. An id
		// that matches no case changes nothing.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_addcomment_iv1:
				tagIndex = 1;
				item_addcomment_v1.setVisibility(View.VISIBLE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv2:
				tagIndex = 2;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.VISIBLE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv3:
				tagIndex = 3;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.VISIBLE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv4:
				tagIndex = 4;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.VISIBLE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv5:
				tagIndex = 5;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.VISIBLE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv6:
				tagIndex = 6;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.VISIBLE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv7:
				tagIndex = 7;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.VISIBLE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv8:
				tagIndex = 8;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.VISIBLE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv9:
				tagIndex = 9;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.VISIBLE);
				item_addcomment_v10.setVisibility(View.GONE);
				break;

			case R.id.item_addcomment_iv10:
				tagIndex = 10;
				item_addcomment_v1.setVisibility(View.GONE);
				item_addcomment_v2.setVisibility(View.GONE);
				item_addcomment_v3.setVisibility(View.GONE);
				item_addcomment_v4.setVisibility(View.GONE);
				item_addcomment_v5.setVisibility(View.GONE);
				item_addcomment_v6.setVisibility(View.GONE);
				item_addcomment_v7.setVisibility(View.GONE);
				item_addcomment_v8.setVisibility(View.GONE);
				item_addcomment_v9.setVisibility(View.GONE);
				item_addcomment_v10.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.title_back_btn, R.id.item_addshopworker_comment_btn })
	public void btnClick(View view) {
		// Bound by the @OnClick annotation when ViewUtils.inject runs; the back button leaves
		// through exitFunction, and the submit button validates and sends through commit.
		switch (view.getId()) {
		case R.id.title_back_btn:
			exitFunction();
			break;

		case R.id.item_addshopworker_comment_btn:
			commit();
			break;

		}
	}

	/**
	 * Setup order is fixed: layout, injection, parameters, view filling, then listeners, because
	 * initView relies on wait and bmpHelp set in initParams.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shopworker_comment);
		// Must run after setContentView and before initView and initListener, since both of those
		// dereference the injected fields.
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
	}

	@Override
	protected void initParams() {
		super.initParams();
		if (getIntent() != null) {
			Intent intent = getIntent();
			// The stored extra is cast to WaiterBean; if it holds no such value, wait stays null
			// and initView skips the header.
			wait = (WaiterBean) intent.getExtras().getSerializable("waitBean");
		}

		bmpHelp = BitmapHelper.getInstance(getApplicationContext());

		// The activity is passed in as the ResultAddShopworkerCommentInterface, so the control's
		// answer comes back through getAddShopWorkerCommentData.
		addShopWorkerCommentControl = new AddShopWorkerCommentControl(this);
	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("评价");

		// With no worker bean, the header views keep whatever the layout defines.
		if (wait != null) {
			// Null or empty values fall back to defaults: the icon_empty image, an empty remark
			// and "0" for each count. The counts are strings and are shown exactly as given.
			if (wait.picPath != null && wait.picPath.length() > 0) {
				bmpHelp.display(shopworker_head_image_civ, wait.picPath);
			} else {
				shopworker_head_image_civ.setImageResource(R.drawable.icon_empty);// 默认头像
			}

			if (wait.remark != null && wait.remark.length() > 0) {
				item_shopworker_remark_tv.setText("宣言：" + wait.remark);
			} else {
				item_shopworker_remark_tv.setText("");// 默认宣言
			}

			if (wait.tGoodNum != null && wait.tGoodNum.length() > 0) {
				item_shopworker_tgoodnum_tv.setText(wait.tGoodNum);
			} else {
				item_shopworker_tgoodnum_tv.setText("0");// 默认好评数量
			}
			if (wait.tBadNum != null && wait.tBadNum.length() > 0) {
				item_shopworker_tbadnum_tv.setText(wait.tBadNum);
			} else {
				item_shopworker_tbadnum_tv.setText("0");// 默认差评数量
			}
		}

	}

	@Override
	protected void initListener() {
		super.initListener();

		item_addshopworker_good_bad_rp.setOnCheckedChangeListener(checkedChangeListener);// 评论

		// All ten images share one listener, which tells them apart by view id.
		item_addcomment_iv1.setOnClickListener(onClickListener);
		item_addcomment_iv2.setOnClickListener(onClickListener);
		item_addcomment_iv3.setOnClickListener(onClickListener);
		item_addcomment_iv4.setOnClickListener(onClickListener);
		item_addcomment_iv5.setOnClickListener(onClickListener);
		item_addcomment_iv6.setOnClickListener(onClickListener);
		item_addcomment_iv7.setOnClickListener(onClickListener);
		item_addcomment_iv8.setOnClickListener(onClickListener);
		item_addcomment_iv9.setOnClickListener(onClickListener);
		item_addcomment_iv10.setOnClickListener(onClickListener);
	}

	/**
	 * The button whose index matches gets new_red2 and the other gets new_gray3, so 0 turns good
	 * red, 1 turns bad red and any other value grays both. This runs only on a check change, so
	 * the starting colors come from the layout.
	 */
	void setTabTextColor(int index) {
		if (index == 0) {
			item_addshopworkercomment_good_rbtn.setTextColor(res.getColor(R.color.new_red2));
		} else {
			item_addshopworkercomment_good_rbtn.setTextColor(res.getColor(R.color.new_gray3));
		}

		if (index == 1) {
			item_addshopworkercomment_bad_rbtn.setTextColor(res.getColor(R.color.new_red2));
		} else {
			item_addshopworkercomment_bad_rbtn.setTextColor(res.getColor(R.color.new_gray3));
		}
	}

	/**
	 * 插入评论
	 */
	void commit() {
		// Request fields are filled before validation, so a rejected attempt still leaves them
		// updated in the reused request.
		if (request == null) {
			request = new RequestAddShopWorkerCommentBean();
		}
		request.waiterId = wait.id;
		request.targetId = wait.targetId;
		request.targetType = wait.targetType;
		// userid and loginname are read from xmlDB, with null when no value is stored.
		request.userId = xmlDB.getKeyStringValue("userid", null);
		request.userName = xmlDB.getKeyStringValue("loginname", null);
		request.discussType = String.valueOf((tabIndex + 1));// 好评为 1，差评为 2

		// Equivalent to tagIndex != 0: with tag 4 picked the request carries "4", and with none it
		// carries an empty string.
		if (!String.valueOf(tagIndex).equals("0")) {
			request.tag = String.valueOf(tagIndex);
		} else {
			request.tag = "";
		}

		// The text is trimmed before the checks, so input made only of spaces counts as empty.
		request.content = item_shopworker_comment_tv.getText().toString().trim();
		if (request.content == null || request.content.length() == 0) {
			ToastUtil.showToast(this, "请输入评论内容", false);
			return;
		}
		// Rejects 1 or 2 characters after trimming: "ab" is stopped here while "abc" passes.
		if (request.content != null && request.content.length() > 0 && request.content.length() < 3) {
			ToastUtil.showToast(this, "评论需大于3个字", false);
			return;
		}

		authCode = xmlDB.getKeyStringValue("authCode", null);
		// conncetState is inherited; when it is false, no request is sent and only a toast
		// appears.
		if (conncetState) {
			show_prossdialog("添加评论...");
			addShopWorkerCommentControl.requestAddShopWorkerComment(request, authCode);
		} else {
			ToastUtil.showToast(this, "网络错误!", false);
		}
	}

	@Override
	public void getAddShopWorkerCommentData(BaseReturnBean data) {
		// The dialog opened in commit is closed first on every outcome, including a null reply.
		cancle_prossdialog();
		if (data != null) {
			// Status 1 means success: a toast, result code 2007 for the caller, then exit.
			// RESULT_RELOGIN_CODE opens the re-login dialog with the server message, any other
			// status shows errorMsg as a toast, and a null reply shows request_error.
			if (data.status == 1) {
				ToastUtil.showToast(this, "评论成功", false);
				setResult(2007);// 返回
				exitFunction();
			} else if(data.status == ConstInt.RESULT_RELOGIN_CODE){
				showReLoginDialog(data.errorMsg);
			}
			else {
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

}
