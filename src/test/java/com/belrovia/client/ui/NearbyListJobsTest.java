/*
 * Tests the nearby shop list and the nearby job list. Both need a place from locate before any
 * request and refuse with a "定位失败" toast when there is none. The spinners filter the shops by area
 * and sort, and the jobs by type. Each change is checked on the request bean the screen sends, and
 * on the list it gets back.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.belrovia.client.bean.JobBean;
import com.belrovia.client.bean.ShopBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Nearby shops (ShopsActivity) and nearby jobs (JobListActivity). */
public class NearbyListJobsTest extends AppTestBase {

	/**
	 * Counts rows in the ListView inside the wrapper; this overload takes the wrapper, while the
	 * base class's rows takes the inner ListView.
	 */
	private static int rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView()).getCount();
	}

	/**
	 * Unlike MarketJobsTest.select, this one relies on Android delivering the selection, so it
	 * runs the main looper to let the listener fire.
	 */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> shopNames(ShopsActivity activity) {
		List<String> names = new ArrayList<>();
		for (ShopBean shop : activity.shopList) {
			names.add(shop.shopName);
		}
		return names;
	}

	/**
	 * Category position 1 with the name 美食. The wait requires a non-empty list, so the first reply
	 * has arrived before a test goes on.
	 */
	private static ShopsActivity shops() {
		locate();
		Intent intent = new Intent();
		intent.putExtra("name", "美食");
		intent.putExtra("position", 1);
		ShopsActivity activity = launch(ShopsActivity.class, intent).get();
		waitFor(() -> activity.shopList != null && !activity.shopList.isEmpty());
		return activity;
	}

	@Test
	public void nearbyShopsOfACategoryByAreaAndSort() {
		ShopsActivity activity = shops();
		// Position 1 is sent as bigCate "101".
		assertEquals("101", activity.request.bigCate);
		assertEquals(List.of("川味火锅(南京东路店)", "台湾小馆(南京东路店)", "城隍庙小吃", "滋味火锅(陆家嘴店)"), shopNames(activity));
		assertEquals(4, rows(activity.shops_lv));

		// Area index 2 sends distance "1000" and leaves two of the four shops.
		select(activity.shops_area_spinner, 2);
		waitFor(() -> activity.shopList != null && activity.shopList.size() == 2);
		assertEquals("1000", activity.request.distance);
		assertEquals(2, rows(activity.shops_lv));

		select(activity.shops_area_spinner, 0);
		waitFor(() -> activity.shopList != null && activity.shopList.size() == 4);
		// Sort index 2 puts 滋味火锅 first. The wait checks the size and the first name together, so
		// the list from before the sort cannot pass it.
		select(activity.shops_sort_spinner, 2);
		waitFor(() -> activity.shopList != null && activity.shopList.size() == 4
				&& "滋味火锅(陆家嘴店)".equals(activity.shopList.get(0).shopName));

		click(activity, R.id.title_more_btn);
		nextStarted(SeekListActivity.class);
	}

	@Test
	public void shopsNeedALocationAndADistrictMayHaveNone() {
		// Without a place the list is never filled, so shopList stays null.
		ShopsActivity unlocated = launch(ShopsActivity.class, null).get();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(unlocated.shopList);

		ShopsActivity activity = shops();
		// Area index 5 sends a district id with no shops; the empty view shows and the list has no
		// rows.
		select(activity.shops_area_spinner, 5);
		waitFor(() -> activity.empty_include.getVisibility() == View.VISIBLE);
		assertEquals("5a1c0001-0000-4000-8000-000000000002", activity.request.area);
		assertEquals(0, rows(activity.shops_lv));
	}

	private static JobListActivity jobs() {
		locate();
		JobListActivity activity = launch(JobListActivity.class, null).get();
		waitFor(() -> activity.jobList != null);
		return activity;
	}

	@Test
	public void nearbyJobsAllThenPartTime() {
		JobListActivity activity = jobs();
		assertEquals("附近工作", activity.title_name_tv.getText().toString());
		// The unfiltered list has at least six jobs, and the adapter shows every one of them.
		assertTrue(activity.jobList.size() >= 6);
		assertEquals(activity.jobList.size(), rows(activity.activity_jobs_lv));

		select(activity.activity_jobs_type_spinner, 2);
		// The wait also checks that the request's type is "2", so the unfiltered list still in
		// place cannot satisfy it.
		waitFor(() -> activity.jobList != null && !activity.jobList.isEmpty() && "2".equals(activity.requestShopJobsBean.type));
		for (JobBean job : activity.jobList) {
			assertEquals(2, job.type);
		}

		// The back control in the tab title finishes the screen.
		click(activity, R.id.tab_title_back_tv);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void jobsNeedALocation() {
		JobListActivity activity = launch(JobListActivity.class, null).get();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(activity.jobList);
	}
}
