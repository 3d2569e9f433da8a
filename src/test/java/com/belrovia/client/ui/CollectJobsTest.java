/*
 * Tests collecting and uncollecting on twelve detail screens, and the my-collections screens that
 * list, open, delete and clear what was collected. Most tests start with registerUser, which makes
 * a new phone user, so their collections begin empty. open launches a detail screen and waits
 * until its record has loaded. icon reads which drawable resource the collect button's background
 * came from. toggle clicks the button and waits for that icon to change, because the change only
 * shows after the server replies. openList goes through the kinds grid and launches the intent it
 * started, since Robolectric does not start the next activity itself.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

/** Collecting items on their detail screens, and the my-collections screens. */
public class CollectJobsTest extends AppTestBase {

	/** A detail screen with a collect button, opened as its callers open it; item gives the loaded record. */
	record Screen(Class<? extends Activity> type, Intent intent, int button, Function<Activity, Object> item) {
	}

	/**
	 * putExtra returns the same intent, so callers chain more extras onto it.
	 */
	static Intent extras(String id) {
		return new Intent().putExtra("id", id);
	}

	/**
	 * Indices into this array are used by the tests below: 0 market, 1 shop, 3 recruit, 6 market
	 * job, 7 promotion, 8 goods set, 9 activity. Each screen uses the button id of its own layout.
	 */
	static final Screen[] SCREENS = {
			new Screen(MarketDetailActivity.class, extras("MKT002").putExtra("name", "淮海中路商圈"), R.id.title_more_collect_btn,
					a -> ((MarketDetailActivity) a).market),
			new Screen(ShopDetailActivity.class, extras("SHP002").putExtra("name", "城隍庙小吃"), R.id.title_more_collect_btn,
					a -> ((ShopDetailActivity) a).shop),
			new Screen(SpecialPromotionDetailActivity.class, extras("PRF001"), R.id.title_more_collect_btn,
					a -> ((SpecialPromotionDetailActivity) a).specailPromotion),
			new Screen(RecruitDetailActivity.class, extras("JOB001").putExtra("shopName", "川味火锅(南京东路店)"), R.id.activity_recruit_collect_btn,
					a -> ((RecruitDetailActivity) a).jobBean),
			new Screen(JobDetailActivity.class, extras("JOB002").putExtra("distance", 300), R.id.title_more_collect_btn,
					a -> ((JobDetailActivity) a).jobBean),
			new Screen(MarketRecruitDetailActivity.class, extras("JOB005").putExtra("marketName", "南京路步行街商圈"),
					R.id.activity_recruit_collect_btn, a -> ((MarketRecruitDetailActivity) a).jobBean),
			new Screen(MarketJobDetailActivity.class, extras("JOB006"), R.id.title_more_collect_btn,
					a -> ((MarketJobDetailActivity) a).jobBean),
			new Screen(PromotionDetailActivity.class, extras("PRM001").putExtra("shopid", "SHP001").putExtra("name", "川味火锅(南京东路店)")
					.putExtra("type", 1).putExtra("isEnterShop", true), R.id.title_more_collect_iv, a -> ((PromotionDetailActivity) a).sale),
			new Screen(GoodsSetDetailActivity.class, extras("GST001").putExtra("shopid", "SHP001").putExtra("name", "川味火锅(南京东路店)")
					.putExtra("isEnterShop", true), R.id.title_more_collect_iv, a -> ((GoodsSetDetailActivity) a).goodsSet),
			new Screen(ActivityDetailActivity.class, extras("ACT001"), R.id.title_more_collect_btn, a -> ((ActivityDetailActivity) a).activity),
			new Screen(NewGoodsActivityDetailActivity.class, extras("NGA001"), R.id.title_more_collect_btn,
					a -> ((NewGoodsActivityDetailActivity) a).activity),
			new Screen(NewShopsActivityDetailActivity.class, extras("NSA001"), R.id.title_more_collect_btn,
					a -> ((NewShopsActivityDetailActivity) a).activity), };

	static Activity open(Screen screen) {
		// The intent is copied because launch calls setClass on it, which keeps the shared table
		// unchanged between tests.
		Activity detail = launch(screen.type(), new Intent(screen.intent())).get();
		waitFor(() -> screen.item().apply(detail) != null);
		return detail;
	}

	static int icon(Activity detail, int button) {
		return shadowOf(detail.findViewById(button).getBackground()).getCreatedFromResId();
	}

	/**
	 * Waiting on the icon instead of checking it right away lets the collect or uncollect reply
	 * arrive first.
	 */
	static void toggle(Activity detail, int button, int expectedIcon) {
		click(detail, button);
		waitFor(() -> icon(detail, button) == expectedIcon);
	}

	@Test
	public void collectAndUncollectOnEachDetailScreen() {
		registerUser(null);
		for (Screen screen : SCREENS) {
			Activity detail = open(screen);
			assertEquals(screen.type().getSimpleName(), R.drawable.icon_collect_new_iv, icon(detail, screen.button()));
			toggle(detail, screen.button(), R.drawable.icon_collectd_new_iv);

			// A second screen is opened so the collected icon must come from the loaded record and
			// not from the first screen's state.
			Activity again = open(screen);
			assertEquals(screen.type().getSimpleName(), R.drawable.icon_collectd_new_iv, icon(again, screen.button()));
			toggle(again, screen.button(), R.drawable.icon_collect_new_iv);
			click(again, R.id.title_back_btn);
			// After an uncollect, going back sets result code 2001. The list screen is fed this
			// code in listCollectionsAndOpenOne, and it then drops the row.
			assertEquals(screen.type().getSimpleName(), 2001, shadowOf(again).getResultCode());
			assertEquals(R.drawable.icon_collect_new_iv, icon(open(screen), screen.button()));
		}
	}

	@Test
	public void collectWithoutLoginAsksForIt() {
		// No user is registered here, so the click starts LoginActivity for a result and the icon
		// stays uncollected.
		Activity detail = open(SCREENS[0]);
		click(detail, SCREENS[0].button());
		Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(R.drawable.icon_collect_new_iv, icon(detail, SCREENS[0].button()));
	}

	/**
	 * The grid position picks the kind of collection: 0 markets, 1 shops, 3 promotions and goods
	 * sets, 4 activities, 5 jobs.
	 */
	static MyCollectPromotionActivity openList(int position) {
		MyCollectListActivity kinds = launch(MyCollectListActivity.class, new Intent()).get();
		tapRow(kinds.mycollect_ptgv, position);
		MyCollectPromotionActivity list = launch(MyCollectPromotionActivity.class, nextStarted(MyCollectPromotionActivity.class)).get();
		waitFor(() -> list.collectList != null);
		return list;
	}

	/**
	 * AppTestBase.rows unwraps the header and footer that the pull-to-refresh list adds, so only
	 * collection rows are counted.
	 */
	static int rows(MyCollectPromotionActivity list) {
		return rows(list.activity_mycollect_promotion_lv.getRefreshableView()).getCount();
	}

	/**
	 * Each call builds a new row view from the adapter without attaching it to the list. Clicks on
	 * it still reach the listeners the adapter sets.
	 */
	static View row(MyCollectPromotionActivity list, int position) {
		return list.listMyCollectDetailAdapter.getView(position, null, list.activity_mycollect_promotion_lv.getRefreshableView());
	}

	@Test
	public void listCollectionsAndOpenOne() {
		registerUser(null);
		toggle(open(SCREENS[0]), SCREENS[0].button(), R.drawable.icon_collectd_new_iv);
		MyCollectPromotionActivity list = openList(0);
		assertEquals(1, list.typeNum);
		assertEquals("我收藏的商场", list.item_basic_name_tv.getText().toString());
		assertEquals(1, rows(list));
		assertEquals("淮海中路商圈", ((TextView) row(list, 0).findViewById(R.id.item_market_name_tv)).getText().toString());

		row(list, 0).performClick();
		Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("MKT002", toDetail.getStringExtra("id"));
		MarketDetailActivity detail = launch(MarketDetailActivity.class, toDetail).get();
		waitFor(() -> detail.market != null);
		toggle(detail, R.id.title_more_collect_btn, R.drawable.icon_collect_new_iv);
		click(detail, R.id.title_back_btn);
		// The test plays the system's part: it launches the started detail itself, then hands the
		// detail's result code back to the list, which must then show no rows.
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void collectedGoodsSetShowsWithTheGoodsSetTag() {
		registerUser(null);
		// A goods set is listed among promotions, with its own tag icon, and tapping it opens the
		// goods-set detail.
		toggle(open(SCREENS[8]), SCREENS[8].button(), R.drawable.icon_collectd_new_iv);
		MyCollectPromotionActivity promotions = openList(3);
		assertEquals(1, rows(promotions));
		View set = row(promotions, 0);
		assertEquals(R.drawable.icon_item_tag_goods_set,
				shadowOf(set.findViewById(R.id.item_promotion_type_iv).getBackground()).getCreatedFromResId());
		set.performClick();
		assertEquals(GoodsSetDetailActivity.class.getName(),
				shadowOf(promotions).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void deleteOneCollectionWithALongPress() {
		registerUser(null);
		toggle(open(SCREENS[1]), SCREENS[1].button(), R.drawable.icon_collectd_new_iv);
		// A shop and a promotion are both collected, so the shops list must show only the one
		// shop.
		toggle(open(SCREENS[7]), SCREENS[7].button(), R.drawable.icon_collectd_new_iv);
		MyCollectPromotionActivity shops = openList(1);
		assertEquals(1, rows(shops));
		assertTrue(row(shops, 0).performLongClick());
		// The long press shows its dialog through the main looper, so the looper is idled before
		// the latest dialog is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除收藏", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(shops));
		// Reopening both lists checks with the server that only the shop was deleted and the
		// promotion is kept.
		assertEquals(0, rows(openList(1)));
		assertEquals(1, rows(openList(3)));
	}

	@Test
	public void collectedShopShowsTheRecruitIconByItsJobs() {
		registerUser(null);
		// SHP005 is not in SCREENS. Its row shows the recruit icon and hides the order icon.
		toggle(open(new Screen(ShopDetailActivity.class, extras("SHP005").putExtra("name", "简衣服饰(淮海中路店)"),
				R.id.title_more_collect_btn, a -> ((ShopDetailActivity) a).shop)), R.id.title_more_collect_btn, R.drawable.icon_collectd_new_iv);
		View shop = row(openList(1), 0);
		assertEquals(View.GONE, shop.findViewById(R.id.item_shop_order_iv).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.item_shop_recruit_iv).getVisibility());
	}

	@Test
	public void clearOneKindOfCollections() {
		registerUser(null);
		toggle(open(SCREENS[3]), SCREENS[3].button(), R.drawable.icon_collectd_new_iv);
		toggle(open(SCREENS[6]), SCREENS[6].button(), R.drawable.icon_collectd_new_iv);
		toggle(open(SCREENS[9]), SCREENS[9].button(), R.drawable.icon_collectd_new_iv);
		MyCollectPromotionActivity jobs = openList(5);
		assertEquals(4, jobs.typeNum);
		// The recruit and market-job collections are listed under jobs; the activity collected
		// before goes to position 4.
		assertEquals(2, rows(jobs));
		click(jobs, R.id.title_more_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要清空已收藏的工作吗？", shadowOf(dialog).getMessage().toString());
		// On this dialog the negative button is the one that clears the list.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "清空收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(jobs));
		// Clicking again on the emptied list does not bring the dialog back.
		click(jobs, R.id.title_more_btn);
		assertFalse(dialog.isShowing());
		assertEquals(0, rows(openList(5)));
		assertEquals(1, rows(openList(4)));
	}

	@Test
	public void collectionsWithAStaleLoginShowTheRefusal() {
		registerUser(null);
		// The stored authCode is overwritten after registering, so later requests carry a code
		// other than the one the server issued.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("authCode", "000000000000");
		MyCollectListActivity kinds = launch(MyCollectListActivity.class, new Intent()).get();
		tapRow(kinds.mycollect_ptgv, 1);
		MyCollectPromotionActivity shops = launch(MyCollectPromotionActivity.class, nextStarted(MyCollectPromotionActivity.class)).get();
		waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(shops));

		Activity detail = open(SCREENS[1]);
		// The toast is reset so the next wait cannot be met by the toast from the list screen.
		ShadowToast.reset();
		click(detail, SCREENS[1].button());
		waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_collect_new_iv, icon(detail, SCREENS[1].button()));
	}
}
