/*
 * Robolectric tests for the activity, new-goods, new-shop and special-promotion screens. They
 * cover the tabbed list page, the detail pages, getting an eight-digit deal code, joining through
 * a name-and-phone dialog, and the login gate before those actions. Details and codes arrive after
 * launch, so tests wait on the detail activities' fields. Helpers find a page's list, build an id
 * intent, fill and submit the join dialog, and search a view tree for visible text. List items and
 * rows come from MarketJobsTest, and launching, waiting, login and registration come from
 * AppTestBase.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activities, new goods, new shops and special promotions: their lists, joining them and their deal codes. */
public class ActivityDealJobsTest extends AppTestBase {

	/**
	 * The promotion list must pass this city id to its detail, and the detail must pass it to shop
	 * search.
	 */
	static final String SHANGHAI = "4f8cd306-95b1-c5cd-19f3-5ccf3e26b694";

	/**
	 * Every tab page keeps its list under the same view id.
	 */
	static PullToRefreshListView list(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.pulltorefresh_lv);
	}

	/**
	 * Detail screens read the record to load from the "id" extra.
	 */
	static Intent withId(String id) {
		Intent in = new Intent();
		in.putExtra("id", id);
		return in;
	}

	/**
	 * Unlike toastAfter, this does not reset the record, so it returns whatever toast was shown
	 * last, possibly one from an earlier step.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the join dialog that the screen shows and submits it. */
	static void join(Dialog dialog, String name, String phone) {
		((EditText) dialog.findViewById(R.id.dialog_cash_gift_name_et)).setText(name);
		((EditText) dialog.findViewById(R.id.dialog_cash_gift_phone_et)).setText(phone);
		// performClick returns true only when a click listener is attached, so this also checks
		// that the commit button is wired.
		assertTrue(dialog.findViewById(R.id.dialog_cash_gift_commit_btn).performClick());
	}

	/** Whether a visible text on the screen reads the given word. */
	static boolean shows(View view, String word) {
		// Counts only shown TextViews, buttons included, and compares character content, so styled
		// text still matches.
		if (view instanceof TextView && view.isShown() && word.contentEquals(((TextView) view).getText())) return true;
		// Searches depth-first through the children and stops at the first match.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), word)) return true;
		return false;
	}

	/**
	 * A deal code is exactly eight digits: "12345678" matches, while "1234567" and the get-code
	 * label do not.
	 */
	static boolean isDealCode(CharSequence text) {
		return text.toString().matches("\\d{8}");
	}

	/**
	 * Opens the tabbed page with type 0 and visits each of the four tabs. For each, it checks that
	 * the tab sets its title, loads its own list and opens the matching detail screen for a row.
	 * It then checks that type 1 opens on the activity tab.
	 */
	@Test
	public void promotionPagesListAndOpenTheirDetails() {
		Intent banner = new Intent();
		banner.putExtra("type", 0);
		NewShopAndSpecialActivityActivity activity = launch(NewShopAndSpecialActivityActivity.class, banner).get();
		assertEquals("特惠", activity.title_name_tv.getText().toString());
		PullToRefreshListView hot = list(activity.promotionHotFragment);
		// Lists fill after the server replies, so the count is polled; the four tabs expect 3, 4,
		// 2 and 2 items.
		waitFor(() -> MarketJobsTest.items(hot).getCount() == 3);
		assertEquals("电影票5折", ((SpecialPromotionBean) MarketJobsTest.items(hot).getItem(0)).name);
		// Clicking a row must start the promotion detail with that promotion's id and the current
		// city.
		assertTrue(MarketJobsTest.row(hot, 0).performClick());
		Intent promotion = nextStarted(SpecialPromotionDetailActivity.class);
		assertEquals("PRF001", promotion.getStringExtra("id"));
		assertEquals(SHANGHAI, promotion.getStringExtra("cityid"));

		click(activity, R.id.tab_activity_ll);
		assertEquals("活动", activity.title_name_tv.getText().toString());
		PullToRefreshListView acts = list(activity.promotionActivityFragment);
		waitFor(() -> MarketJobsTest.items(acts).getCount() == 4);
		assertTrue(MarketJobsTest.row(acts, 1).performClick());
		assertEquals("ACT002", nextStarted(ActivityDetailActivity.class).getStringExtra("id"));

		click(activity, R.id.tab_newgoods_ll);
		assertEquals("新品", activity.title_name_tv.getText().toString());
		PullToRefreshListView goods = list(activity.promotionNewGoodsFragment);
		waitFor(() -> MarketJobsTest.items(goods).getCount() == 2);
		assertEquals("冬季新品发布", ((ActivityBean) MarketJobsTest.items(goods).getItem(0)).title);
		assertTrue(MarketJobsTest.row(goods, 0).performClick());
		assertEquals("NGA001", nextStarted(NewGoodsActivityDetailActivity.class).getStringExtra("id"));

		click(activity, R.id.tab_newshops_ll);
		assertEquals("新店", activity.title_name_tv.getText().toString());
		PullToRefreshListView shops = list(activity.promotionNewShopsFragment);
		waitFor(() -> MarketJobsTest.items(shops).getCount() == 2);
		assertTrue(MarketJobsTest.row(shops, 1).performClick());
		assertEquals("NSA002", nextStarted(NewShopsActivityDetailActivity.class).getStringExtra("id"));

		Intent home = new Intent();
		home.putExtra("type", 1);
		NewShopAndSpecialActivityActivity fromHome = launch(NewShopAndSpecialActivityActivity.class, home).get();
		assertEquals("活动", fromHome.title_name_tv.getText().toString());
		// Type 1 selects page index 1 of the pager, the same tab whose title is checked above.
		assertEquals(1, fromHome.viewpager.getCurrentItem());
	}

	/**
	 * With no login, the action button on all four detail types leads to LoginActivity, and the
	 * new-goods and new-shop details hide the "收藏" text. After logging in, delivering result 2001
	 * to the first detail must make it reload for the logged-in user.
	 */
	@Test
	public void loggedOutUserIsSentToLoginFirst() {
		ActivityDetailActivity activity = launch(ActivityDetailActivity.class, withId("ACT001")).get();
		// Details load after launch; the activity field becomes non-null once the reply arrives.
		waitFor(() -> activity.activity != null);
		click(activity, R.id.activitydetail_go_url_btn);
		// This detail starts login for a result, which lets the 2001 result below come back to it.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		NewGoodsActivityDetailActivity goods = launch(NewGoodsActivityDetailActivity.class, withId("NGA001")).get();
		waitFor(() -> goods.activity != null);
		assertFalse(shows(goods.getWindow().getDecorView(), "收藏"));
		click(goods, R.id.activitydetail_go_url_btn);
		nextStarted(LoginActivity.class);

		NewShopsActivityDetailActivity shop = launch(NewShopsActivityDetailActivity.class, withId("NSA002")).get();
		waitFor(() -> shop.activity != null);
		assertFalse(shows(shop.getWindow().getDecorView(), "收藏"));
		click(shop, R.id.activitydetail_go_url_btn);
		nextStarted(LoginActivity.class);

		SpecialPromotionDetailActivity promotion = launch(SpecialPromotionDetailActivity.class, withId("PRF001")).get();
		waitFor(() -> promotion.specailPromotion != null);
		click(promotion, R.id.specialpromotion_detail_get_dealcode_btn);
		nextStarted(LoginActivity.class);

		logIn();
		shadowOf(activity).receiveResult(login, 2001, null);
		// Polls until the detail's request carries the logged-in user's id.
		waitFor(() -> "100001".equals(activity.request.optionUserId));
	}

	/**
	 * A registered user gets an eight-digit code on each of the three activity-type details.
	 * Opening the same activity again must show the code already issued instead of the get-code
	 * label.
	 */
	@Test
	public void activityDealCodeIsGivenAndKept() {
		registerUser(null);
		ActivityDetailActivity activity = launch(ActivityDetailActivity.class, withId("ACT001")).get();
		waitFor(() -> activity.activity != null);
		assertEquals("周末美食节", activity.activitydetail_title_ctv.getText().toString());
		assertEquals("南京路步行街商圈", activity.activitydetail_host_ctv.getText().toString());
		assertEquals("活动时间：2026-12-01~2030-01-31", activity.activitydetail_activity_time_tv.getText().toString());
		assertEquals(View.VISIBLE, activity.activitydetail_go_url_rl.getVisibility());
		assertEquals(activity.getString(R.string.get_activity_checkcode), activity.activitydetail_go_url_btn.getText().toString());
		click(activity, R.id.activitydetail_go_url_btn);
		// The button text turns into the code once it is issued, so it is polled.
		waitFor(() -> isDealCode(activity.activitydetail_go_url_btn.getText()));
		String code = activity.activitydetail_go_url_btn.getText().toString();

		ActivityDetailActivity again = launch(ActivityDetailActivity.class, withId("ACT001")).get();
		waitFor(() -> again.activity != null);
		// The second screen shows the first screen's code, so the code is kept beyond the screen
		// that got it.
		assertEquals(code, again.activitydetail_go_url_btn.getText().toString());

		NewGoodsActivityDetailActivity goods = launch(NewGoodsActivityDetailActivity.class, withId("NGA002")).get();
		waitFor(() -> goods.activity != null);
		click(goods, R.id.activitydetail_go_url_btn);
		waitFor(() -> isDealCode(goods.activitydetail_go_url_btn.getText()));

		NewShopsActivityDetailActivity shop = launch(NewShopsActivityDetailActivity.class, withId("NSA002")).get();
		waitFor(() -> shop.activity != null);
		click(shop, R.id.activitydetail_go_url_btn);
		waitFor(() -> isDealCode(shop.activitydetail_go_url_btn.getText()));
	}

	/**
	 * The join dialog checks name, then phone presence, then phone format, before a server submit
	 * succeeds and hides it. A repeated sign-up is refused with the dialog left open. Joining also
	 * has to work on the new-goods and new-shop details.
	 */
	@Test
	public void joiningAnActivityChecksTheDialog() {
		registerUser(null);
		ActivityDetailActivity activity = launch(ActivityDetailActivity.class, withId("ACT002")).get();
		waitFor(() -> activity.activity != null);
		click(activity, R.id.activitydetail_go_url_btn);
		// The same dialog object is reused for every step below; the second button click shows it
		// again after it was hidden.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		join(dialog, "", "13900000000");
		// These field checks toast at once, so the toast is read without waiting.
		assertEquals("请输入姓名！", toast());
		join(dialog, "李四", "");
		assertEquals("请输入联系方式！", toast());
		join(dialog, "李四", "12345");
		assertEquals("请输入正确的联系方式！", toast());
		join(dialog, "李四", "13900000000");
		waitFor(() -> "提交成功".equals(toast()));
		assertFalse(dialog.isShowing());
		click(activity, R.id.activitydetail_go_url_btn);
		join(dialog, "李四", "13900000000");
		// The server refuses a second sign-up for the same activity, and the dialog stays open.
		waitFor(() -> "您已经报过名了".equals(toast()));
		assertTrue(dialog.isShowing());

		NewGoodsActivityDetailActivity goods = launch(NewGoodsActivityDetailActivity.class, withId("NGA001")).get();
		waitFor(() -> goods.activity != null);
		click(goods, R.id.activitydetail_go_url_btn);
		join(ShadowDialog.getLatestDialog(), "李四", "13900000000");
		waitFor(() -> "提交成功".equals(toast()));

		NewShopsActivityDetailActivity shop = launch(NewShopsActivityDetailActivity.class, withId("NSA001")).get();
		waitFor(() -> shop.activity != null);
		click(shop, R.id.activitydetail_go_url_btn);
		join(ShadowDialog.getLatestDialog(), "李四", "13900000000");
		waitFor(() -> "提交成功".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Stores an authCode that the server rejects, with a user id, so the app acts logged in.
	 * Submitting the join dialog must then bring up the re-login alert.
	 */
	@Test
	public void expiredLoginIsAskedToLogInAgain() {
		XmlDB xmlDB = XmlDB.getInstance(RuntimeEnvironment.getApplication());
		xmlDB.saveKey("authCode", "42");
		xmlDB.saveKey("userid", "100001");
		ActivityDetailActivity activity = launch(ActivityDetailActivity.class, withId("ACT002")).get();
		waitFor(() -> activity.activity != null);
		click(activity, R.id.activitydetail_go_url_btn);
		join(ShadowDialog.getLatestDialog(), "李四", "13900000000");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录已失效,请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * ACT003 has a link, so the button opens the web screen with its URL and title. ACT004 has
	 * none, so the button row is hidden. ACT999 does not exist, so only a toast appears.
	 */
	@Test
	public void activityLinksOpenOrHideTheButton() {
		logIn();
		ActivityDetailActivity link = launch(ActivityDetailActivity.class, withId("ACT003")).get();
		waitFor(() -> link.activity != null);
		click(link, R.id.activitydetail_go_url_btn);
		Intent web = nextStarted(MyWebActivity.class);
		assertTrue(web.getStringExtra("url").endsWith("/pages/activity_run.html"));
		assertEquals("城市夜跑", web.getStringExtra("title"));

		ActivityDetailActivity none = launch(ActivityDetailActivity.class, withId("ACT004")).get();
		waitFor(() -> none.activity != null);
		assertEquals(View.GONE, none.activitydetail_go_url_rl.getVisibility());

		// The launched screen is not needed; only its toast is awaited.
		launch(ActivityDetailActivity.class, withId("ACT999"));
		waitFor(() -> "活动不存在".equals(toast()));
	}

	/**
	 * For a registered user, the promotion detail shows its name, prices and period, hides the
	 * quantity line when there is no limit, and issues a deal code. It also starts shop search and
	 * a dial intent from its phone list. PRF002 then shows a quantity limit, and PRF003 hides the
	 * code row.
	 */
	@Test
	public void specialPromotionGivesItsCodeAndMatchingShops() {
		registerUser(null);
		Intent in = withId("PRF001");
		in.putExtra("cityid", SHANGHAI);
		SpecialPromotionDetailActivity activity = launch(SpecialPromotionDetailActivity.class, in).get();
		waitFor(() -> activity.specailPromotion != null);
		assertEquals("电影票5折", activity.specialpromotion_detail_name_ctv.getText().toString());
		assertEquals("￥40", activity.specialpromotion_detail_nowprice_tv.getText().toString());
		assertEquals("市价：80", activity.specialpromotion_detail_oldprice_tv.getText().toString());
		assertEquals("活动时间：2026-12-01~2030-03-31", activity.specialpromotion_detail_activity_time_tv.getText().toString());
		// Without a quantity limit the count line is hidden; PRF002 below shows it.
		assertEquals(View.GONE, activity.specialpromotion_detail_activity_number_tv.getVisibility());
		assertEquals(View.VISIBLE, activity.specialpromotion_detail_get_dealcode_rl.getVisibility());
		click(activity, R.id.specialpromotion_detail_get_dealcode_btn);
		waitFor(() -> isDealCode(activity.specialpromotion_detail_get_dealcode_btn.getText()));

		click(activity, R.id.specialpromotion_detail_search_shopaddress_rl);
		Intent search = nextStarted(SearchShopsActivity.class);
		// Shop search must start with the promotion's place name and the same city.
		assertEquals("南京东路", search.getStringExtra("name"));
		assertEquals(SHANGHAI, search.getStringExtra("cityid"));
		click(activity, R.id.specialpromotion_detail_phone_include);
		// Picking the first entry of the phone list dialog must start a dial intent for that
		// number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02163509001", dial.getDataString());

		SpecialPromotionDetailActivity limited = launch(SpecialPromotionDetailActivity.class, withId("PRF002")).get();
		waitFor(() -> limited.specailPromotion != null);
		assertEquals("限量200份", limited.specialpromotion_detail_activity_number_tv.getText().toString());
		SpecialPromotionDetailActivity noCode = launch(SpecialPromotionDetailActivity.class, withId("PRF003")).get();
		waitFor(() -> noCode.specailPromotion != null);
		// PRF003 offers no deal code, so the code row is gone.
		assertEquals(View.GONE, noCode.specialpromotion_detail_get_dealcode_rl.getVisibility());
	}
}
