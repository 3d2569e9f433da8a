/*
 * Walks the start path. The splash starts the location service, which the test runs by hand. The
 * splash's timed step then opens the first page once. From the first page, the first entry opens
 * MainActivity on tab 0. The tabs are switched by their radio buttons and checked by fragment type
 * and by their first row.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovia.client.fragments.TabMainFragment;
import com.belrovia.client.fragments.TabPromotionFragment;
import com.dalmeto.foundation.service.MyLocationService;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: splash, home and the four tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensHomeOnceThenTabsLoad() {
		SplashActivity splash = launch(SplashActivity.class, null).get();
		// Robolectric records a started service without running it, so its intent is read here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyLocationService.class.getName(), service.getComponent().getClassName());
		// the host creates the started service; the location stand-in reports this machine's place
		Robolectric.buildService(MyLocationService.class, service).create().startCommand(0, 1);
		// Lets the splash's delay pass so it can open the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent home = waitStarted(FirstPageActivity.class);
		// The splash leaves the add_token flag set in XmlDB.
		assertTrue(XmlDB.getInstance(splash).getKeyBooleanValue("add_token", false));
		assertTrue(splash.isFinishing());
		// Nothing else was started besides the first page.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The latitude the service reported reached the application.
		assertEquals(31.2304, splash.application.lat, 1e-6);

		FirstPageActivity first = launch(FirstPageActivity.class, home).get();
		click(first, R.id.item_zyh_ll);
		Intent main = nextStarted(MainActivity.class);
		assertEquals(0, main.getIntExtra("tabIndex", -1));

		MainActivity activity = launch(MainActivity.class, main).get();
		Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof TabPromotionFragment);
		TextView firstShop = (TextView) tab.getView().findViewById(R.id.item_promotion_first_shopname_tv);
		// The promotion tab is ready once its first shop name is filled in.
		waitFor(() -> firstShop.getText().length() > 0);

		// the two list tabs show their first row with its distance from the place the stand-in reported
		assertEquals("531m", firstRowText(activity, R.id.main_service_rb, R.id.pulltorefresh_lv, R.id.item_shopworker_distance_tv));
		assertEquals("531m", firstRowText(activity, R.id.main_job_rb, R.id.activity_jobs_lv, R.id.item_recruit_distance_tv));
		click(activity, R.id.main_my_rb);
		// Idling finishes the tab switch before the current fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tab = activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof TabMainFragment);
		// Logged out, the profile tab offers login or registration.
		assertEquals("登录/注册", ((TextView) tab.getView().findViewById(R.id.my_login_tv)).getText().toString());
		assertFalse(activity.isFinishing());
	}

	/** Opens the tab of that button and waits for its list's first row; returns the text of one of its views. */
	static String firstRowText(MainActivity activity, int tabButton, int listId, int textId) {
		// Idling after the click lets the tab's fragment replace the old one; row 0 is built from
		// the adapter without a layout pass.
		click(activity, tabButton);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(listId)).getRefreshableView();
		waitFor(() -> rows(list).getCount() > 0);
		return ((TextView) rows(list).getView(0, null, list).findViewById(textId)).getText().toString();
	}
}
