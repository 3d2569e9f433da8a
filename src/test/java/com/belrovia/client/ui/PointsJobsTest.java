/*
 * Tests for the points screens: IntegralShopActivity with its prize grid, exchange form and
 * dialogs, HistoryintegralListActivity with its paged history, and TaskDetailActivity with its
 * invite and moments-share task. Tests log in as POINTS_USER, register fresh users with
 * registerUser, or stay logged out, then launch a screen and wait for its loaded field before
 * acting. The exchange form is driven through the activity's own fields: clickPrize taps a grid
 * row, fillForm sets three fields, and the commit button checks name, phone, phone format, address
 * and the protocol box in that order. WeChat replies are fed by launching WXEntryActivity with the
 * intent the share started.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.ui.wxapi.WXEntryActivity;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.sourceforge.simcpux.WXShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points: the prize shop, the exchange history and the points task. */
public class PointsJobsTest extends AppTestBase {

	/** The seeded user with points and a long exchange history. */
	static final String POINTS_USER = "13900000013";

	/**
	 * The success and lack-of-points dialogs share the textView1 id for their heading, so one
	 * lookup serves both.
	 */
	static TextView text(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	static IntegralShopActivity openShop() {
		IntegralShopActivity shop = launch(IntegralShopActivity.class, new Intent()).get();
		// With no saved authCode the shop is logged out and curScore stays 0, so only the prizes
		// are awaited. When logged in, the score is awaited too.
		waitFor(() -> shop.prizes != null && (shop.xmlDB.getKeyStringValue("authCode", null) == null
				|| shop.curScore > 0));
		return shop;
	}

	static void clickPrize(IntegralShopActivity shop, int position) {
		// The grid sits inside a pull-to-refresh wrapper, so rows are tapped on its inner view.
		tapRow(shop.integral_shop_gridv.getRefreshableView(), position);
	}

	static void fillForm(IntegralShopActivity shop, String name, String phone, String address) {
		shop.dialog_cash_gift_name_et.setText(name);
		shop.dialog_cash_gift_phone_et.setText(phone);
		shop.dialog_cash_gift_address_et.setText(address);
	}

	@Test
	public void exchangePrizeFromTheShop() {
		logIn(POINTS_USER, "123456");
		MainActivity main = launch(MainActivity.class, new Intent()).get();
		main.mTabHost.setCurrentTabByTag("3");
		// Idling the main looper after switching tabs lets the fragment create its view before it
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("3");
		TextView nickname = (TextView) tab.getView().findViewById(R.id.personalinfo_nickname_tv);
		waitFor(() -> "积分用户".equals(nickname.getText().toString()));
		// performClick returns true only when a click listener is set, so this also checks that
		// the gift row is wired.
		assertTrue(tab.getView().findViewById(R.id.fragment_main_gift_ll).performClick());
		Intent toShop = waitStarted(IntegralShopActivity.class);
		assertEquals("积分用户", ((MyApplication) RuntimeEnvironment.getApplication()).mUser.nickName);

		IntegralShopActivity shop = launch(IntegralShopActivity.class, toShop).get();
		waitFor(() -> shop.prizes != null && shop.curScore > 0);
		assertEquals("积分用户", shop.integral_shop_myintegral_value_tv.getText().toString());
		int score = shop.curScore;
		assertEquals("积分：" + score, shop.integral_shop_myintegral_tv.getText().toString());

		clickPrize(shop, 3);
		assertSame(shop.mLackOfIntegralDialog, ShadowDialog.getLatestDialog());
		assertEquals("积分不足", text(shop.mLackOfIntegralDialog, R.id.textView1).getText().toString());
		// The lack dialog shows the missing points: prize 3's 500 minus the current score.
		assertEquals(String.valueOf(500 - score), shop.dialog_lack_of_interal_current_interal_tv.getText().toString());
		shop.dialog_lack_of_interal_konw_btn.performClick();
		assertFalse(shop.mLackOfIntegralDialog.isShowing());

		clickPrize(shop, 0);
		assertTrue(shop.cashGiftDialog.isShowing());
		assertEquals("10元话费", shop.dialog_cash_gift_goods_tv.getText().toString());
		// The address field is prefilled from the logged-in user's saved address.
		assertEquals("上海市徐汇区漕溪北路100号", shop.dialog_cash_gift_address_et.getText().toString());
		shop.dialog_cash_gift_name_et.setText("李四");
		shop.dialog_cash_gift_phone_et.setText(POINTS_USER);
		shop.dialog_cash_gift_commit_btn.performClick();
		// An exchange of prize 0 takes 50 points; waiting on curScore confirms the server reply
		// was applied, which also closes the form and shows the success dialog.
		waitFor(() -> shop.curScore == score - 50);
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(success.isShowing());
		assertFalse(shop.cashGiftDialog.isShowing());
		assertEquals("兑奖成功", text(success, R.id.textView1).getText().toString());
		assertEquals("积分：" + (score - 50), shop.integral_shop_myintegral_tv.getText().toString());

		// The success dialog reuses the lack dialog's button id; its click starts the share screen
		// with the prize name in the text.
		success.findViewById(R.id.dialog_lack_of_interal_konw_btn).performClick();
		Intent share = nextStarted(ShareSelect2Activity.class);
		assertEquals("我用积分免费兑换了10元话费，推荐给你。", share.getStringExtra("content"));

		click(shop, R.id.title_more_btn);
		// The more button opens the web page with typeNum 4.
		assertEquals(4, nextStarted(MyWebActivity.class).getIntExtra("typeNum", 0));
		click(shop, R.id.integral_shop_history_iv);
		nextStarted(HistoryintegralListActivity.class);
	}

	@Test
	public void exchangeFormChecksAndTheDialogsAfterASuccess() {
		logIn(POINTS_USER, "123456");
		IntegralShopActivity shop = openShop();
		clickPrize(shop, 2);
		fillForm(shop, "", POINTS_USER, "");
		shop.dialog_cash_gift_commit_btn.performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		fillForm(shop, "李四", "", "");
		shop.dialog_cash_gift_commit_btn.performClick();
		assertEquals("请输入联系方式！", ShadowToast.getTextOfLatestToast());
		fillForm(shop, "李四", "1390000", "");
		shop.dialog_cash_gift_commit_btn.performClick();
		assertEquals("请输入正确的联系方式！", ShadowToast.getTextOfLatestToast());
		fillForm(shop, "李四", POINTS_USER, "");
		shop.dialog_cash_gift_commit_btn.performClick();
		assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
		fillForm(shop, "李四", POINTS_USER, "上海");
		// The protocol box is unticked last, so every earlier field is valid and its toast is the
		// one shown; the form stays open after each refusal.
		shop.dialog_cash_gift_protocol_cb.setChecked(false);
		shop.dialog_cash_gift_commit_btn.performClick();
		assertEquals("请先同意兑奖说明！", ShadowToast.getTextOfLatestToast());
		assertTrue(shop.cashGiftDialog.isShowing());

		// a success first, then a "not enough points" dialog
		shop.dialog_cash_gift_close_btn.performClick();
		int score = shop.curScore;
		clickPrize(shop, 0);
		fillForm(shop, "李四", POINTS_USER, "");
		shop.dialog_cash_gift_commit_btn.performClick();
		waitFor(() -> shop.curScore == score - 50);
		assertEquals("兑奖成功", text(ShadowDialog.getLatestDialog(), R.id.textView1).getText().toString());
		clickPrize(shop, 3);
		Dialog lack = ShadowDialog.getLatestDialog();
		assertEquals("积分不足", text(lack, R.id.textView1).getText().toString());
		// After the success, the missing points are recomputed from the lowered curScore.
		assertEquals(String.valueOf(500 - shop.curScore), text(lack, R.id.dialog_lack_of_interal_current_interal_tv).getText().toString());
	}

	@Test
	public void shopWithoutLoginAsksForIt() {
		IntegralShopActivity shop = openShop();
		assertEquals("登录/注册", shop.integral_shop_myintegral_value_tv.getText().toString());
		click(shop, R.id.integral_shop_history_iv);
		// When logged out, the history button starts LoginActivity for result instead of the
		// history screen, and so does a prize tap.
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivityForResult().intent.getComponent().getClassName());
		clickPrize(shop, 0);
		// No exchange dialog is even created before login.
		assertNull(shop.cashGiftDialog);
		Intent login = shadowOf(shop).getNextStartedActivityForResult().intent;

		logIn(POINTS_USER, "123456");
		// Feeding result 2001 back for the login request makes the shop reload the user, the score
		// and the user's address.
		shadowOf(shop).receiveResult(login, 2001, null);
		waitFor(() -> "积分用户".equals(shop.integral_shop_myintegral_value_tv.getText().toString()));
		waitFor(() -> shop.integral_shop_myintegral_tv.getText().toString().equals("积分：" + shop.curScore));
		assertEquals("上海市徐汇区漕溪北路100号", shop.mUser.address);
	}

	static int rows(HistoryintegralListActivity history) {
		// Passes the history screen's inner ListView to the inherited rows helper and counts its
		// rows.
		return rows(history.historyintegral_prlv.getRefreshableView()).getCount();
	}

	@Test
	public void exchangeHistoryPages() {
		logIn(POINTS_USER, "123456");
		HistoryintegralListActivity history = launch(HistoryintegralListActivity.class, new Intent()).get();
		waitFor(() -> history.historyintegralList != null);
		// The first page holds 20 rows, and mode BOTH allows pulling up for more.
		assertEquals(20, rows(history));
		assertEquals(PullToRefreshBase.Mode.BOTH, history.historyintegral_prlv.getMode());
		ListView list = history.historyintegral_prlv.getRefreshableView();
		View row = history.historyintegralListAdapter.getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.historyintegral_time_tv)).getText().toString().startsWith("兑换时间："));

		// The listener is called directly instead of by a gesture. Page 2 brings the total over
		// 20, and the mode drops to PULL_FROM_START, so pull-up is no longer offered.
		history.refreshListener.onPullUpToRefresh(history.historyintegral_prlv);
		waitFor(() -> rows(history) > 20);
		assertEquals(2, history.currentPageNo);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, history.historyintegral_prlv.getMode());

		click(history, R.id.title_more_btn);
		assertEquals(4, nextStarted(MyWebActivity.class).getIntExtra("typeNum", 0));
	}

	@Test
	public void exchangeHistoryWithAStaleLoginAsksToLogInAgain() {
		logIn(POINTS_USER, "123456");
		// The saved authCode is overwritten after login. The history request then yields an alert,
		// no rows, and after the negative button result -80000.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("authCode", "000000000000");
		HistoryintegralListActivity history = launch(HistoryintegralListActivity.class, new Intent()).get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(0, rows(history));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the work posted by the click finish before the result is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(-80000, shadowOf(history).getResultCode());
		assertTrue(history.isFinishing());
	}

	static TaskDetailActivity openTask() {
		TaskDetailActivity task = launch(TaskDetailActivity.class, new Intent()).get();
		waitFor(() -> task.task != null);
		return task;
	}

	@Test
	public void inviteFriendsWithTheSpreadCode() {
		// Registers and logs in a new user without an invite code.
		registerUser(null);
		TaskDetailActivity task = openTask();
		String code = task.taskdetail_invitefriends_code_ctv.getText().toString();
		// The spread code is six characters, and the invite dialog shows the same code.
		assertEquals(6, code.length());
		assertEquals("当前进度 0/1", task.taskdetail_invite_friends_register_process_tv.getText().toString());
		click(task, R.id.taskdetail_invite_friends_register_rl);
		assertTrue(task.mInviteFriendsDialog.isShowing());
		assertEquals(code, text(task.mInviteFriendsDialog, R.id.dialog_invite_friends_register_code_tv).getText().toString());
		task.mInviteFriendsDialog.findViewById(R.id.dialog_invite_friends_register_confirm_btn).performClick();
		Intent share = nextStarted(ShareSelect2Activity.class);
		assertEquals("注册时填写我的邀请码即可", share.getStringExtra("content"));
		assertEquals("快来注册", share.getStringExtra("title"));
		assertTrue(share.getStringExtra("url").endsWith("/pages/task_invite.html"));
	}

	@Test
	public void shareToMomentsIsReportedWhenWeChatReplies() {
		registerUser(null);
		TaskDetailActivity task = openTask();
		assertEquals("当前进度 0/1", task.taskdetail_share2friends_process_tv.getText().toString());
		click(task, R.id.taskdetail_share2friends_rl);
		// WXShare keeps the scene and description of the last share request, so the click's
		// request can be checked without WeChat.
		assertEquals(1, WXShare.lastScene);
		assertEquals("一起来领好礼", WXShare.lastDescription);
		// The share starts WXEntryActivity; launching it with that intent acts as the reply, which
		// finishes at once and makes the task screen report the share, so progress becomes 1/1.
		Intent reply = waitStarted(WXEntryActivity.class);
		WXEntryActivity entry = launch(WXEntryActivity.class, reply).get();
		assertTrue(entry.isFinishing());
		waitFor(() -> "当前进度 1/1".equals(task.taskdetail_share2friends_process_tv.getText().toString()));
		assertEquals(View.VISIBLE, task.taskdetail_share2friends_finish_iv.getVisibility());
	}

	@Test
	public void claimTheTaskCodeOnceInvitedAndShared() {
		String phone = registerUser(null);
		String code = openTask().task.spreadCode;
		// A second user registers with the first user's spreadCode, which should bring the first
		// user's invite progress to 1/1 after logging back in.
		registerUser(code);
		logIn(phone, "123456");
		waitFor(() -> phone.equals(XmlDB.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("loginname", null)));
		TaskDetailActivity task = openTask();
		assertEquals("当前进度 1/1", task.taskdetail_invite_friends_register_process_tv.getText().toString());
		click(task, R.id.taskdetail_share2friends_rl);
		launch(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
		// The claim needs both conditions, so the test waits until the share is recorded in
		// task.isShare.
		waitFor(() -> task.task.isShare == 1);

		click(task, R.id.taskdetail_get_btn);
		waitFor(() -> task.taskdetail_checkcode_ll.getVisibility() == View.VISIBLE);
		// The claimed check code has 8 characters, and its row replaces the get row.
		assertEquals(8, task.taskdetail_checkcode_value_tv.getText().length());
		assertEquals(View.GONE, task.taskdetail_get_rl.getVisibility());
	}

	@Test
	public void taskCodeIsRefusedBeforeAFriendIsInvited() {
		registerUser(null);
		TaskDetailActivity task = openTask();
		click(task, R.id.taskdetail_get_btn);
		// Without an invited friend the claim is refused with a toast, and no code row appears.
		waitFor(() -> "还需邀请1位好友注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, task.taskdetail_checkcode_ll.getVisibility());
	}

	@Test
	public void onlyASuccessfulMomentsShareIsReported() {
		registerUser(null);
		TaskDetailActivity task = openTask();
		click(task, R.id.taskdetail_share2friends_rl);
		waitStarted(WXEntryActivity.class);
		// A reply with errCode -2, a cancelled share in WeChat's codes, creates no task report
		// object.
		Intent cancelled = new Intent().putExtra("errCode", -2);
		launch(WXEntryActivity.class, cancelled);
		assertNull(task.mExecuteTaskControl);

		click(task, R.id.taskdetail_invite_friends_register_rl);
		task.mInviteFriendsDialog.findViewById(R.id.dialog_invite_friends_register_confirm_btn).performClick();
		// A moments share started from the invite share screen also comes back through
		// WXEntryActivity, but it is not reported as the task's share.
		ShareSelect2Activity select = launch(ShareSelect2Activity.class, nextStarted(ShareSelect2Activity.class)).get();
		click(select, R.id.share_select_wechat_moment_ll);
		launch(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
		assertNull(task.mExecuteTaskControl);
		// A freshly opened task screen confirms that the server's progress is still 0/1.
		assertEquals("当前进度 0/1", openTask().taskdetail_share2friends_process_tv.getText().toString());
	}

	@Test
	public void taskWithoutLoginAsksForIt() {
		TaskDetailActivity task = openTask();
		assertEquals(View.VISIBLE, task.taskdetail_login_rl.getVisibility());
		assertEquals("马上参与", task.taskdetail_get_btn.getText().toString());
		for (int id : new int[] { R.id.taskdetail_invite_friends_register_rl, R.id.taskdetail_share2friends_rl, R.id.taskdetail_get_btn }) {
			click(task, id);
			// When logged out, each of the three taps starts a screen for result with request code
			// 1003 instead of acting.
			assertEquals(1003, shadowOf(task).getNextStartedActivityForResult().requestCode);
		}
		assertNull(task.mInviteFriendsDialog);
	}
}
