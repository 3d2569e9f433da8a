/*
 * Tests the bank-deal list and deal detail screens against the test server that AppTestBase
 * starts. Each test launches a screen with the intent a caller would send. It then uses waitFor to
 * wait until the asynchronous reply has filled fields the test reads directly, such as
 * shopOfBankActivityList or bankActivity. Finally it checks the request fields, the shop ids, the
 * pull mode of the list and the intents the screen starts. Spinner selection, row building and
 * item counts go through MarketJobsTest helpers, so spinner changes pass through the screen's own
 * listeners.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.bean.ShopListOfBankBean;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bank-card deals: the shops with deals of a bank, filtered, and one deal with its bank's page. */
public class BankDealJobsTest extends AppTestBase {

	/**
	 * Sorting with a null comparator uses natural String order, so the assertions do not depend on
	 * the order the server returns shops in. The list read is the one from the latest reply, so
	 * after a filter it holds only the filtered shops.
	 */
	static List<String> shopIds(BankActivityListActivity activity) {
		List<String> ids = new ArrayList<>();
		for (ShopListOfBankBean shop : activity.shopOfBankActivityList.shopList) {
			ids.add(shop.id);
		}
		ids.sort(null);
		return ids;
	}

	/**
	 * A missing category fails here with its id instead of returning -1, which would select the
	 * wrong spinner position.
	 */
	static int typeIndex(BankActivityListActivity activity, String id) {
		for (int i = 0; i < activity.typeList.size(); i++) {
			AddressBean type = activity.typeList.get(i);
			if (id.equals(type.id)) {
				return i;
			}
		}
		throw new AssertionError("no category " + id);
	}

	@Test
	public void bankDealShopsFilterByBankDistanceAndCategory() {
		// locate has to run before launch, because the screen reads the location when it starts;
		// bankDealsWithoutAPlaceAskForTheLocation shows what happens without it.
		locate();
		BankActivityListActivity activity = launch(BankActivityListActivity.class, null).get();
		// The wait also needs the bank adapter to hold 5 entries, so the bank list has loaded as
		// well as the shops.
		waitFor(() -> activity.shopOfBankActivityList != null && activity.bankAdapter.getCount() == 5);
		assertEquals("31.2304", activity.requestShopListOfBankActivity.latitude);
		assertEquals("121.4737", activity.requestShopListOfBankActivity.longtitude);
		assertEquals(Arrays.asList("SHP001", "SHP002", "SHP003", "SHP005", "SHP006", "SHP008"), shopIds(activity));
		// With these 6 shops the list only pulls from the start, while the full 10-shop page in
		// the next test gives BOTH.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, activity.pulltorefresh_lv.getMode());

		// Each spinner change sends a new request, and each wait has its own condition because the
		// reply is asynchronous. Here position 2 sets distance to 1000, leaving 3 shops.
		MarketJobsTest.select(activity.shops_area_spinner, 2);
		waitFor(() -> "1000".equals(activity.requestShopListOfBankActivity.distance) && activity.shopOfBankActivityList.shopList.size() == 3);
		assertEquals(Arrays.asList("SHP001", "SHP003", "SHP008"), shopIds(activity));
		// Filters combine: the category narrows the 3 shops within 1000 to 2.
		MarketJobsTest.select(activity.shops_type_spinner, typeIndex(activity, "101"));
		waitFor(() -> activity.shopOfBankActivityList.shopList.size() == 2);
		assertEquals(Arrays.asList("SHP001", "SHP008"), shopIds(activity));
		// Position 1 sets bankId BNK001 on top of the distance and category filters, leaving one
		// shop.
		MarketJobsTest.select(activity.shops_bank_spinner, 1);
		waitFor(() -> activity.shopOfBankActivityList.shopList.size() == 1);
		assertEquals("BNK001", activity.requestShopListOfBankActivity.bankId);

		// One row has two click targets: the deal text opens the deal with its id and name, and
		// the shop info area opens the shop detail.
		View row = MarketJobsTest.row(activity.pulltorefresh_lv, 0);
		assertTrue(row.findViewById(R.id.item_shop_bank_activity_tv).performClick());
		Intent deal = nextStarted(BankActivityDetailActivity.class);
		assertEquals("BKA001", deal.getStringExtra("id"));
		assertEquals("川味火锅(南京东路店)", deal.getStringExtra("name"));
		assertTrue(row.findViewById(R.id.item_shop_info_rl).performClick());
		assertEquals("SHP001", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void bankDealShopsAddTheNextPage() {
		locate();
		// The city saved before launch gives a first page of exactly 10 shops, so a further page
		// can be asked for.
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("cityid", "723f64a6-d9e6-b210-2604-01a3ce7027d6");
		BankActivityListActivity activity = launch(BankActivityListActivity.class, null).get();
		waitFor(() -> activity.shopOfBankActivityList != null);
		assertEquals(10, activity.shopOfBankActivityList.shopList.size());
		assertEquals(PullToRefreshBase.Mode.BOTH, activity.pulltorefresh_lv.getMode());
		activity.refreshListener.onPullUpToRefresh(activity.pulltorefresh_lv);
		waitFor(() -> activity.shopOfBankActivityList.shopList.size() == 11);
		assertEquals(11, activity.requestShopListOfBankActivity.page.startLine);
		assertEquals(11, MarketJobsTest.items(activity.pulltorefresh_lv).getCount());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, activity.pulltorefresh_lv.getMode());
	}

	@Test
	public void bankFromTheHomeIconIsPicked() {
		locate();
		Intent in = new Intent();
		in.putExtra("name", "建设银行");
		in.putExtra("id", "BNK003");
		BankActivityListActivity activity = launch(BankActivityListActivity.class, in).get();
		// Picking the bank from the extras reloads the list, so the wait also needs the filtered
		// shop ids and not just any loaded list.
		waitFor(() -> activity.bankIndex == 3 && activity.shopOfBankActivityList != null
				&& shopIds(activity).equals(Arrays.asList("SHP002", "SHP008")));
		assertEquals(3, activity.shops_bank_spinner.getSelectedItemPosition());
	}

	@Test
	public void bankDealsWithoutAPlaceAskForTheLocation() {
		// No locate call here, so the screen shows the gps_error toast at start and sends no
		// request, leaving the list null.
		BankActivityListActivity activity = launch(BankActivityListActivity.class, null).get();
		assertEquals(activity.getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.shopOfBankActivityList);
	}

	@Test
	public void bankDealOpensItsBankPage() {
		Intent in = new Intent();
		in.putExtra("id", "BKA001");
		in.putExtra("name", "川味火锅(南京东路店)");
		BankActivityDetailActivity activity = launch(BankActivityDetailActivity.class, in).get();
		waitFor(() -> activity.bankActivity != null);
		assertEquals("川味火锅(南京东路店)", activity.title_name_tv.getText().toString());
		assertEquals("招行信用卡周三5折", activity.bank_activitydetail_title_ctv.getText().toString());
		assertEquals("招商银行", activity.bank_activitydetail_host_ctv.getText().toString());
		assertEquals("2026-12-01~2030-06-30", activity.bank_activitydetail_activity_time_tv.getText().toString());
		assertEquals(View.VISIBLE, activity.bank_activitydetail_go_url_rl.getVisibility());
		assertEquals("申请招商银行信用卡", activity.bank_activitydetail_go_url_btn.getText().toString());
		// The server listens on a port chosen at start, so only the scheme and the page path of
		// the URL are checked.
		click(activity, R.id.bank_activitydetail_go_url_btn);
		Intent web = nextStarted(MyWebActivity.class);
		assertEquals(1, web.getIntExtra("typeNum", 0));
		assertTrue(web.getStringExtra("url").startsWith("http://") && web.getStringExtra("url").endsWith("/pages/bank_cmb.html"));
		assertEquals("招行信用卡周三5折", web.getStringExtra("title"));

		// A deal without a page hides the whole go-url row, not just its button.
		Intent noPage = new Intent();
		noPage.putExtra("id", "BKA002");
		BankActivityDetailActivity other = launch(BankActivityDetailActivity.class, noPage).get();
		waitFor(() -> other.bankActivity != null);
		assertEquals(View.GONE, other.bank_activitydetail_go_url_rl.getVisibility());

		Intent none = new Intent();
		none.putExtra("id", "BKA999");
		// For an unknown id no record arrives, so the test waits on the toast text instead of on
		// bankActivity.
		launch(BankActivityDetailActivity.class, none);
		waitFor(() -> "银行活动不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
