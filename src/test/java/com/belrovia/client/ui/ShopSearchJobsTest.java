/*
 * Tests SeekListActivity's keyword search and SearchShopsActivity's shop list for a named
 * promotion. openSearch puts the user at a fixed coordinate in MyApplication before launch and
 * waits for the hot keywords. search types words and clicks the search button. results waits for a
 * non-empty shop list and returns its ids in list order, so the assertions check order as well as
 * membership.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belrovia.client.adapters.ShopsAdapter;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.db.KeyWordDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Shop search by keyword (hot keywords, kept history, results near the user) and the shops of a special promotion. */
public class ShopSearchJobsTest extends AppTestBase {

	static SeekListActivity openSearch() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Set before the launch so the activity's requests use this point.
		app.lat = 31.2304;
		app.lon = 121.4737;
		SeekListActivity seek = launch(SeekListActivity.class, null).get();
		waitFor(() -> seek.seekHotListAdapter.getCount() > 0);
		return seek;
	}

	static List<String> ids(List<ShopBean> shops) {
		List<String> ids = new ArrayList<>();
		for (ShopBean shop : shops) {
			ids.add(shop.id);
		}
		return ids;
	}

	static List<String> results(SeekListActivity seek) {
		// Waits for a non-empty list, so a search that finds nothing would never satisfy the wait.
		waitFor(() -> seek.shopList != null && seek.shopList.size() > 0);
		return ids(seek.shopList);
	}

	static void search(SeekListActivity seek, String words) {
		seek.search_content_et.setText(words);
		click(seek, R.id.search_btn);
	}

	@Test
	public void searchByHotKeywordTypedWordAndHistory() {
		SeekListActivity seek = openSearch();
		assertEquals(List.of("火锅", "KTV", "服饰", "小吃", "美发"), List.of(seek.seekHotListAdapter.getItem(0), seek.seekHotListAdapter.getItem(1),
				seek.seekHotListAdapter.getItem(2), seek.seekHotListAdapter.getItem(3), seek.seekHotListAdapter.getItem(4)));
		// Clicking a hot keyword fills the box and runs the search.
		seek.seek_list_hot_gv.performItemClick(null, 0, 0);
		assertEquals("火锅", seek.search_content_et.getText().toString());
		assertEquals(List.of("SHP001", "SHP006"), results(seek));
		assertEquals(View.VISIBLE, seek.seeks_lv.getVisibility());

		search(seek, "KTV");
		assertEquals(List.of("SHP003"), results(seek));

		click(seek, R.id.search_content_et);
		assertEquals(View.VISIBLE, seek.seek_history_ll.getVisibility());
		// History lists the newest keyword first.
		assertEquals("KTV", seek.historyListAdapter.getItem(0));
		assertEquals("火锅", seek.historyListAdapter.getItem(1));
		// Row 1 is the older keyword; clicking it reruns that search.
		seek.seek_list_history_lv.performItemClick(null, 1, 1);
		assertEquals(List.of("SHP001", "SHP006"), results(seek));

		View row = seek.shopsAdapter.getView(0, null, seek.seeks_lv.getRefreshableView());
		assertTrue(row.findViewById(R.id.item_shop_info_rl).performClick());
		Intent shop = nextStarted(ShopDetailActivity.class);
		assertEquals("SHP001", shop.getStringExtra("id"));
		assertEquals("川味火锅(南京东路店)", shop.getStringExtra("name"));
	}

	@Test
	public void searchBoxAndHistoryRules() {
		// Saving 词0 to 词11 and then 词5 again gives a history of at most 10 items. The re-saved 词5
		// comes first, followed by the newest, 词11.
		for (int i = 0; i < 12; i++) {
			KeyWordDB.saveKeyWord(RuntimeEnvironment.getApplication(), "词" + i, 1);
		}
		KeyWordDB.saveKeyWord(RuntimeEnvironment.getApplication(), "词5", 1);
		SeekListActivity seek = openSearch();
		assertEquals(10, seek.historyListAdapter.getCount());
		assertEquals("词5", seek.historyListAdapter.getItem(0));
		assertEquals("词11", seek.historyListAdapter.getItem(1));

		// A box holding only spaces hides the search button.
		seek.search_content_et.setText("  ");
		assertEquals(View.GONE, seek.search_btn.getVisibility());
		seek.search_content_et.setText("火锅");
		assertEquals(View.VISIBLE, seek.search_btn.getVisibility());
		click(seek, R.id.search_clear_iv);
		assertEquals("", seek.search_content_et.getText().toString());
		assertEquals(View.GONE, seek.search_btn.getVisibility());

		click(seek, R.id.seek_list_clear_history_tv);
		assertEquals(View.GONE, seek.seek_history_ll.getVisibility());
		// Clearing the history also empties the stored keywords of kind 1.
		assertEquals(0, KeyWordDB.getKeyWord(seek, 1).size());
	}

	@Test
	public void shopsOfASpecialPromotion() {
		Intent intent = new Intent();
		intent.putExtra("name", "火锅");
		intent.putExtra("cityid", RuntimeEnvironment.getApplication().getString(R.string.default_city_id));
		SearchShopsActivity search = launch(SearchShopsActivity.class, intent).get();
		assertEquals("火锅", search.title_name_tv.getText().toString());
		waitFor(() -> search.shopList != null);
		assertEquals(List.of("SHP001", "SHP006"), ids(search.shopList));
		ShopsAdapter adapter = search.shopsAdapter;
		// Row 1 of the promotion list is SHP006, and its info area opens that shop.
		View row = adapter.getView(1, null, search.shops_lv.getRefreshableView());
		assertTrue(row.findViewById(R.id.item_shop_info_rl).performClick());
		assertEquals("SHP006", nextStarted(ShopDetailActivity.class).getStringExtra("id"));

		// Without extras the screen shows the data-error toast.
		launch(SearchShopsActivity.class, null);
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
	}
}
