/*
 * Drives the comment screens under Robolectric. It covers opening the comment list from a shop or
 * market detail screen, adding a comment and handing its result back to the list, the per-rating
 * counts and the rating filter, the input checks on a new comment, and key handling on the list.
 * Each test starts activities through the shared base class and reads their package-visible fields
 * and views directly. openList and reLoginDialog hold the waits that these reply-driven screens
 * need before anything can be asserted.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belrovia.client.bean.CommentBean;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments on a shop or a market: the list by rating tab with its counts, and adding one. */
public class CommentJobsTest extends AppTestBase {

	/**
	 * The rows and the rating counts come from separate replies, so this waits until both the
	 * comment list and the count bean are set; asserting earlier would read an empty adapter or
	 * stale tab labels.
	 */
	private static CommentListActivity openList(Intent fromDetail) {
		CommentListActivity list = launch(CommentListActivity.class, fromDetail).get();
		waitFor(() -> list.commentList != null && list.commentCountBean != null);
		return list;
	}

	/** The dialog that asks for a new login after a -80000 reply. */
	static AlertDialog reLoginDialog() {
		// The wait matches the dialog's message as well as its presence, so an unrelated dialog
		// that happens to be the latest does not end the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录已失效,请重新登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void shopCommentAddedFromTheListShowsOnReturn() {
		logIn();
		Intent in = new Intent().putExtra("id", "SHP008").putExtra("name", "台湾小馆(南京东路店)");
		ShopDetailActivity shop = launch(ShopDetailActivity.class, in).get();
		waitFor(() -> shop.shop != null);
		click(shop, R.id.shopdetail_shop_comment_rl);
		CommentListActivity list = openList(nextStarted(CommentListActivity.class));
		// The row count and the bad-tab label are captured here so the checks after the add can
		// see the list grow by one and the bad count change.
		int before = list.commentDetailListAdapter.getCount();
		String bad = list.activity_comment_bad_rbtn.getText().toString();

		click(list, R.id.title_more_btn);
		Intent addIntent = nextStarted(AddCommentActivity.class);
		AddCommentActivity add = launch(AddCommentActivity.class, addIntent).get();
		add.findViewById(R.id.activity_addcomment_bad_rbtn).performClick();
		((EditText) add.findViewById(R.id.activity_addcomment_evaluate_et)).setText("锅底太咸了");
		click(add, R.id.activity_addcomment_btn);
		waitFor(add::isFinishing);
		// 2007 is the code the add screen finishes with on success. The same code is handed to the
		// list at 58, and the list is then expected to show the new row first.
		assertEquals(2007, shadowOf(add).getResultCode());

		shadowOf(list).receiveResult(addIntent, 2007, null);
		waitFor(() -> list.commentDetailListAdapter.getCount() == before + 1);
		assertEquals("锅底太咸了", ((CommentBean) list.commentDetailListAdapter.getItem(0)).content);
		// The new comment was rated bad at 52, so the bad tab's label has to differ from the text
		// captured at 47.
		waitFor(() -> !bad.equals(list.activity_comment_bad_rbtn.getText().toString()));
		click(list, R.id.title_back_btn);
		// After an add, leaving by the title back button returns 2001 to the detail screen.
		assertEquals(2001, shadowOf(list).getResultCode());
	}

	@Test
	public void marketCommentsByRatingTab() {
		Intent in = new Intent().putExtra("id", "MKT001").putExtra("name", "南京路步行街商圈");
		MarketDetailActivity market = launch(MarketDetailActivity.class, in).get();
		waitFor(() -> market.market != null);
		click(market, R.id.shopdetail_shop_comment_rl);
		CommentListActivity list = openList(nextStarted(CommentListActivity.class));
		// Counts the good rows (discussType 1) in the unfiltered list so the tab label can be
		// checked against them. For example, 3 good rows must give the label "（3）" with full-width
		// brackets.
		int all = list.commentDetailListAdapter.getCount();
		int good = 0;
		for (int i = 0; i < all; i++) {
			good += ((CommentBean) list.commentDetailListAdapter.getItem(i)).discussType == 1 ? 1 : 0;
		}
		assertEquals("（" + good + "）", list.activity_comment_good_rbtn.getText().toString());
		// Both kinds of comment must be present, otherwise the filtered list at 83 could not be
		// told apart from the full one.
		assertTrue(good > 0 && good < all);
		// good is changed inside the loop, so it is copied into an effectively final local for the
		// lambda at 83.
		int shown = good;

		list.findViewById(R.id.activity_comment_good_rbtn).performClick();
		waitFor(() -> list.commentDetailListAdapter.getCount() == shown);
		for (int i = 0; i < list.commentDetailListAdapter.getCount(); i++) {
			assertEquals(1, ((CommentBean) list.commentDetailListAdapter.getItem(i)).discussType);
		}

		// not logged in: the comment button asks for a login
		click(list, R.id.title_more_btn);
		nextStarted(LoginActivity.class);
	}

	@Test
	public void shortCommentAndExpiredLoginAreRefused() {
		logIn();
		AddCommentActivity add = launch(AddCommentActivity.class,
				new Intent().putExtra("targetId", "SHP001").putExtra("type", 1)).get();
		EditText text = (EditText) add.findViewById(R.id.activity_addcomment_evaluate_et);
		click(add, R.id.activity_addcomment_btn);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// " 好吃 " is four characters with its spaces but is still refused as too short, so the
		// length check ignores the surrounding spaces. "好吃不贵" at 107 has four real characters and
		// gets past it.
		text.setText(" 好吃 ");
		click(add, R.id.activity_addcomment_btn);
		assertEquals("评论需大于3个字", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Overwrites the stored authCode so the next submission gets the expired-login reply,
		// which brings up the dialog that reLoginDialog waits for.
		XmlDB.getInstance(add).saveKey("authCode", "999999");
		text.setText("好吃不贵");
		click(add, R.id.activity_addcomment_btn);
		AlertDialog dialog = reLoginDialog();
		// Declining the dialog and letting the main looper run makes the screen finish with result
		// -80000.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-80000, shadowOf(add).getResultCode());
	}

	@Test
	public void onlyBackLeavesTheList() {
		CommentListActivity list = launch(CommentListActivity.class,
				new Intent().putExtra("type", 1).putExtra("id", "SHP003").putExtra("name", "星光KTV")).get();
		// A non-back key leaves the list open; only KEYCODE_BACK finishes it.
		list.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(list.isFinishing());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
	}
}
