/*
 * Tests the map screen in its two modes, chosen by KEY_VALUE_TYPE. In mode 3001 it marks given
 * coordinates. In mode 3000 it searches the address in "filepath" and shows a dialog of matches.
 * The tests read the map's overlays, status and my-location data directly. They check the result
 * the title confirm button sets: code 2001, with the chosen point in KEY_LAT_TYPE and
 * KEY_LON_TYPE.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The map: a place by coordinates (3001) or by address (3000), with my location. */
public class MapJobsTest extends AppTestBase {

	/**
	 * Sets only the mode; each test adds the coordinates, name or address it needs.
	 */
	private static Intent place(int type) {
		Intent intent = new Intent();
		intent.putExtra("KEY_VALUE_TYPE", type);
		return intent;
	}

	@Test
	public void placeByCoordinatesThenMyLocation() {
		Intent intent = place(3001);
		intent.putExtra("KEY_LAT_TYPE", 31.235);
		intent.putExtra("KEY_LON_TYPE", 121.4752);
		intent.putExtra("name", "川味火锅(南京东路店)");
		GetLoactionActivity map = launch(GetLoactionActivity.class, intent).get();
		assertEquals("川味火锅(南京东路店)", ((TextView) map.findViewById(R.id.title_name_tv)).getText().toString());
		assertEquals(31.235, ((Marker) map.mBaiduMap.overlays.get(0)).position.latitude, 1e-9);

		// My location (31.2304) arrives after the marker is placed. After two seconds of
		// main-looper time the camera rests on the marker at zoom 15, not on my location.
		waitFor(() -> map.curLocation != null);
		assertEquals(31.2304, map.mBaiduMap.myLocationData.latitude, 1e-9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(31.235, map.mBaiduMap.mapStatus.target.latitude, 1e-9);
		assertEquals(15f, map.mBaiduMap.mapStatus.zoom, 0f);

		// The my-site button moves only the camera; the result at 323 still carries the marker's
		// longitude.
		click(map, R.id.getlocation_mysite_btn);
		assertEquals(31.2304, map.mBaiduMap.mapStatus.target.latitude, 1e-9);

		click(map, R.id.title_more_btn);
		assertEquals(2001, shadowOf(map).getResultCode());
		assertEquals(121.4752, shadowOf(map).getResultIntent().getDoubleExtra("KEY_LON_TYPE", 0), 1e-9);
		assertTrue(map.isFinishing());
	}

	@Test
	public void placeByAddressFoundAndPicked() {
		Intent intent = place(3000);
		intent.putExtra("filepath", "人民大道");
		GetLoactionActivity map = launch(GetLoactionActivity.class, intent).get();
		waitFor(() -> map.poiDialog != null && map.poiDialog.isShowing());
		assertEquals(2, map.poi_listview.getAdapter().getCount());
		assertEquals("上海博物馆", ((TextView) map.poi_listview.getAdapter().getView(1, null, map.poi_listview)
				.findViewById(R.id.list_two_tv_name_tv)).getText().toString());

		// Picking row 1 closes the dialog and moves both the marker and the camera to that match,
		// at latitude 31.2286.
		tapRow(map.poi_listview, 1);
		assertFalse(map.poiDialog.isShowing());
		assertEquals(31.2286, ((Marker) map.mBaiduMap.overlays.get(0)).position.latitude, 1e-9);
		assertEquals(31.2286, map.mBaiduMap.mapStatus.target.latitude, 1e-9);

		click(map, R.id.title_more_btn);
		assertEquals(2001, shadowOf(map).getResultCode());
		assertEquals(31.2286, shadowOf(map).getResultIntent().getDoubleExtra("KEY_LAT_TYPE", 0), 1e-9);
	}

	@Test
	public void addressNotFoundOrInOtherCityAndNoPlaceGiven() {
		Intent missing = place(3000);
		missing.putExtra("filepath", "火星大道");
		GetLoactionActivity notFound = launch(GetLoactionActivity.class, missing).get();
		// An address with no match gives only a toast; no dialog is ever created.
		waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(notFound.poiDialog);

		Intent elsewhere = place(3000);
		elsewhere.putExtra("filepath", "王府井");
		GetLoactionActivity other = launch(GetLoactionActivity.class, elsewhere).get();
		// A match found only in another city gives a toast naming that city, and no dialog.
		waitFor(() -> "在北京,找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(other.poiDialog);

		// Mode 3001 with no coordinates puts no marker on the map. Confirming still returns
		// latitude 0.0; the default of -1 in the check would show if the extra were missing.
		GetLoactionActivity none = launch(GetLoactionActivity.class, place(3001)).get();
		assertTrue(none.mBaiduMap.overlays.isEmpty());
		click(none, R.id.title_more_btn);
		assertEquals(0.0, shadowOf(none).getResultIntent().getDoubleExtra("KEY_LAT_TYPE", -1), 0);
	}
}
