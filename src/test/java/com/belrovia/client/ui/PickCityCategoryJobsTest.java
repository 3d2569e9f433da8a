/*
 * Tests for CitiesActivity and SelectCateoryActivity. cities() launches the city list with
 * SHANGHAI as the current cityid and waits until the list fills. row finds a city by name, and
 * search types a key and waits until the filtered list starts with the expected city. Picking a
 * row finishes the activity with result 2001 and the pick in the result intent, except picking the
 * current city, which gives RESULT_CANCELED. categories() launches the two category lists with
 * optional big and small ids and waits for the big list.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovia.client.bean.AddressBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Picking a city (CitiesActivity) and a category (SelectCateoryActivity). */
public class PickCityCategoryJobsTest extends AppTestBase {

	/**
	 * This id is passed as the current city, which is why tapping Shanghai's row cancels instead
	 * of picking.
	 */
	private static final String SHANGHAI = "4f8cd306-95b1-c5cd-19f3-5ccf3e26b694";

	private static CitiesActivity cities() {
		Intent intent = new Intent();
		intent.putExtra("cityid", SHANGHAI);
		CitiesActivity activity = launch(CitiesActivity.class, intent).get();
		waitFor(() -> activity.cities_lv.getAdapter().getCount() > 0);
		return activity;
	}

	/**
	 * A linear scan over the adapter; a missing city throws an AssertionError that names it.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AddressBean) list.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static void search(CitiesActivity activity, String key, String first) {
		activity.search_content_et.setText(key);
		click(activity, R.id.search_btn);
		// 24 is the full list size asserted in pickCityFromTheList. Waiting for a smaller count
		// and the expected first name shows that the filter has run, not that the old list is
		// still there.
		waitFor(() -> activity.cities_lv.getAdapter().getCount() < 24
				&& first.equals(((AddressBean) activity.cities_lv.getAdapter().getItem(0)).name));
	}

	@Test
	public void pickCityFromTheList() {
		CitiesActivity activity = cities();
		assertEquals(24, activity.cities_lv.getAdapter().getCount());
		tapRow(activity.cities_lv, row(activity.cities_lv, "杭州"));
		assertEquals(2001, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("杭州", data.getStringExtra("cityname"));
		assertEquals("723f64a6-d9e6-b210-2604-01a3ce7027d6", data.getStringExtra("cityid"));
		assertEquals("HANGZHOU", data.getStringExtra("citycode"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchByNameOrPinyinAndClearingShowsAllAgain() {
		CitiesActivity activity = cities();
		search(activity, "广州", "广州");
		assertEquals(1, activity.cities_lv.getAdapter().getCount());
		// The pinyin prefix "bei" is expected to leave only one city, 北京.
		search(activity, "bei", "北京");
		assertEquals(1, activity.cities_lv.getAdapter().getCount());
		// the index bar's only letter leads to that one row
		assertEquals(java.util.Arrays.asList(0), new java.util.ArrayList<>(activity.alphaIndexerMap.values()));
		assertEquals(View.VISIBLE, activity.search_btn.getVisibility());

		// Clearing the text restores all 24 cities without a click and hides the search button.
		activity.search_content_et.setText("");
		waitFor(() -> activity.cities_lv.getAdapter().getCount() == 24);
		assertEquals(View.GONE, activity.search_btn.getVisibility());

		tapRow(activity.cities_lv, row(activity.cities_lv, "上海"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void locatedCityIsPickedOnceKnown() {
		CitiesActivity activity = cities();
		// Before any location broadcast, tapping the GPS row does nothing, so the activity stays
		// open.
		click(activity, R.id.selectcities_gps_tv);
		assertFalse(activity.isFinishing());

		// This broadcast carries the located city in the same extras as a pick. The activity
		// writes the name into the GPS row, and a second tap returns that city with result 2001.
		Intent located = new Intent("com.dalmeto.foundation.service.MyLocationService.action");
		located.putExtra("cityname", "上海");
		located.putExtra("cityid", SHANGHAI);
		located.putExtra("citycode", "SHANHAI");
		RuntimeEnvironment.getApplication().sendBroadcast(located);
		waitFor(() -> "上海 GPS定位".equals(activity.selectcities_gps_tv.getText().toString()));
		click(activity, R.id.selectcities_gps_tv);
		assertEquals(2001, shadowOf(activity).getResultCode());
		assertEquals("SHANHAI", shadowOf(activity).getResultIntent().getStringExtra("citycode"));
	}

	private static SelectCateoryActivity categories(String bigCategoryId, String smallCategoryId) {
		Intent intent = new Intent();
		intent.putExtra("bigCategoryId", bigCategoryId);
		intent.putExtra("smallCategoryId", smallCategoryId);
		SelectCateoryActivity activity = launch(SelectCateoryActivity.class, intent).get();
		waitFor(() -> activity.selectcategory_big_lv.getAdapter().getCount() > 0);
		return activity;
	}

	private static String name(ListView list, int position) {
		return ((AddressBean) list.getAdapter().getItem(position)).name;
	}

	@Test
	public void pickSubcategoryOfTheCurrentCategory() {
		SelectCateoryActivity activity = categories("101", null);
		assertEquals(5, activity.selectcategory_big_lv.getAdapter().getCount());
		// With bigCategoryId "101", bigIndex is 1, because row 0 of the big list is the "全部" entry
		// checked in pickCategoryOrAllOfIt.
		assertEquals(1, activity.bigIndex);
		ListView small = activity.selectcategory_small_lv;
		assertEquals(3, small.getAdapter().getCount());
		// Row 0 of the sub list is the catch-all entry for the current category, so real
		// subcategories start at row 1.
		assertEquals("全部美食", name(small, 0));
		assertEquals("小吃", name(small, 2));

		tapRow(small, 2);
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(2001, shadowOf(activity).getResultCode());
		assertEquals("小吃", data.getStringExtra("categroyName"));
		// The result carries the small id "10102" and its parent "101"; the name extra key is
		// spelled categroyName.
		assertEquals("10102", data.getStringExtra("smallCategoryId"));
		assertEquals("101", data.getStringExtra("bigCategoryId"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickCategoryOrAllOfIt() {
		SelectCateoryActivity first = categories(null, null);
		assertEquals("全部", name(first.selectcategory_big_lv, 0));
		// Tapping big row 3, with no subcategory step, returns 丽人 and big id 103 directly.
		tapRow(first.selectcategory_big_lv, 3);
		assertEquals("丽人", shadowOf(first).getResultIntent().getStringExtra("categroyName"));
		assertEquals("103", shadowOf(first).getResultIntent().getStringExtra("bigCategoryId"));

		SelectCateoryActivity again = categories("101", null);
		// Row 0 of the sub list returns the parent category's name and no smallCategoryId.
		tapRow(again.selectcategory_small_lv, 0);
		Intent data = shadowOf(again).getResultIntent();
		assertEquals("美食", data.getStringExtra("categroyName"));
		assertNull(data.getStringExtra("smallCategoryId"));
		assertEquals("101", data.getStringExtra("bigCategoryId"));
	}
}
