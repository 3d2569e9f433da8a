/*
 * Drives the special-offer list in Robolectric. The application's latitude and longitude are set,
 * the list is launched, and the test waits for its adapter to fill. It then checks which shop ids
 * show, and in what order, as the area, category and sort spinners change. It also checks which
 * screen each part of a row opens and how a pull-up adds a page. select fires the activity's own
 * listener, not the spinner UI, and waits for a reply before the next assertion.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.ShopList;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Nearby special-offer shops with area or distance, category and sort filters, and the next page. */
public class SpecialOfferJobsTest extends AppTestBase {

	/**
	 * City id saved under "cityid" before the second test launches the list, so the list loads the
	 * HZS shops that test checks.
	 */
	static final String HANGZHOU = "723f64a6-d9e6-b210-2604-01a3ce7027d6";

	/**
	 * The location goes into MyApplication before launch because the activity reads it on start;
	 * (0, 0) takes the no-location path.
	 */
	static SpecialOfferListActivity openList(double lat, double lon) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.lat = lat;
		app.lon = lon;
		return launch(SpecialOfferListActivity.class, null).get();
	}

	/**
	 * Ids in adapter order, so comparing with a list checks order and count together.
	 */
	static List<String> shown(SpecialOfferListActivity list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.specailOfferAdapter.getCount(); i++) {
			ids.add(((ShopList) list.specailOfferAdapter.getItem(i)).id);
		}
		return ids;
	}

	/**
	 * Passes the position as both position and row id, then polls until specialOfferList holds a
	 * non-empty shopList from the reply.
	 */
	static void select(SpecialOfferListActivity list, AdapterView<?> spinner, int position) {
		list.selectListener.onItemSelected(spinner, null, position, position);
		waitFor(() -> list.specialOfferList != null && list.specialOfferList.shopList != null
				&& list.specialOfferList.shopList.size() > 0);
	}

	@Test
	public void nearbyOfferShopsByAreaDistanceCategoryAndSort() {
		SpecialOfferListActivity list = openList(31.2304, 121.4737);
		// First load from the unfiltered request.
		waitFor(() -> list.specailOfferAdapter.getCount() > 0);
		assertEquals(List.of("SHP001", "SHP003", "SHP008", "SHP005", "SHP002", "SHP006"), shown(list));
		assertEquals("31.2304", list.request.latitude);
		// Six rows give pull-down only; a full first page of ten gives BOTH, as the next test
		// shows.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.pulltorefresh_lv.getMode());

		select(list, list.shops_area_spinner, 2);
		assertEquals(List.of("SHP001", "SHP003", "SHP008"), shown(list));
		// The name at index 6 is checked first so the single-shop result below belongs to that
		// area.
		assertEquals("浦东新区", list.areaList.get(6).name);
		select(list, list.shops_area_spinner, 6);
		assertEquals(List.of("SHP006"), shown(list));
		// Area back to position 0 so the category filter applies to every area.
		select(list, list.shops_area_spinner, 0);
		assertEquals("美食", list.typeList.get(1).name);
		select(list, list.shops_type_spinner, 1);
		assertEquals(List.of("SHP001", "SHP008", "SHP002", "SHP006"), shown(list));
		select(list, list.shops_sort_spinner, 2);
		assertEquals("SHP006", shown(list).get(0));

		ListView rows = list.pulltorefresh_lv.getRefreshableView();
		// Builds row 0 straight from the adapter, with no layout pass.
		View row = list.specailOfferAdapter.getView(0, null, rows);
		// Two parts of one row go to two screens: shop info sends the shop id, the promotion part
		// sends the offer id SOF002.
		assertTrue(row.findViewById(R.id.item_shop_info_rl).performClick());
		assertEquals("SHP006", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
		assertTrue(row.findViewById(R.id.item_promotion_message_rl).performClick());
		assertEquals("SOF002", nextStarted(TodaySaleDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void offerListAddsTheNextPage() {
		XmlDB.getInstance(RuntimeEnvironment.getApplication()).saveKey("cityid", HANGZHOU);
		SpecialOfferListActivity list = openList(30.2741, 120.1551);
		waitFor(() -> list.specailOfferAdapter.getCount() > 0);
		assertEquals(10, list.specailOfferAdapter.getCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.pulltorefresh_lv.getMode());
		// Calls the listener directly, as a pull-up would.
		list.refreshListener.onPullUpToRefresh(list.pulltorefresh_lv);
		// 10 first-page rows + 1 next-page row = 11; the first row stays HZS001, so the page was
		// appended, not swapped in.
		waitFor(() -> list.specailOfferAdapter.getCount() == 11);
		assertEquals("HZS001", shown(list).get(0));
		assertEquals("HZS011", shown(list).get(10));
		// The short second page turns pull-up off again.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.pulltorefresh_lv.getMode());
	}

	@Test
	public void offerListWithoutAPlaceAsksForNothing() {
		SpecialOfferListActivity list = openList(0, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());
		// With no fix nothing is requested: the latitude and page are both left null.
		assertNull(list.request.latitude);
		assertNull(list.page);
	}
}
