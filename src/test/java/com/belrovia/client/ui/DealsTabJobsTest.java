/*
 * Tests the deals tab of the main screen, which loads a promotion banner, three nearby offer
 * tiles, bank tiles and a market section from separate replies. openDealsTab writes a place into
 * the application's lat/lon fields before launching, because the nearby section depends on it. The
 * tap helper clicks a view and returns the intent it started. One test checks the filled tab and
 * every screen it leads to; the other checks that with no place the nearby section is hidden.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.fragments.TabPromotionFragment;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The deals tab: promotion banner, three nearby offer shops, bank tiles, markets, and the screens they lead to. */
public class DealsTabJobsTest extends AppTestBase {

	/** Sets the place the location service would have written, then opens tab 0 as the home shortcut does. */
	static View openDealsTab(double lat, double lon) {
		// The place is written straight into the application before the launch, so it is already
		// there when the tab makes its nearby request.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.lat = lat;
		app.lon = lon;
		Intent intent = new Intent();
		intent.putExtra("tabIndex", 0);
		MainActivity main = launch(MainActivity.class, intent).get();
		// The fragment is looked up by the current tab's tag, which is tab 0 because of the
		// "tabIndex" extra.
		TabPromotionFragment tab = (TabPromotionFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.mTabHost.getCurrentTabTag());
		return tab.getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Intent tap(View root, int id, Class<?> next) {
		// performClick returns true only when a listener is attached, so tapping a view that was
		// never wired fails here rather than in nextStarted.
		assertTrue(root.findViewById(id).performClick());
		return nextStarted(next);
	}

	@Test
	public void dealsTabShowsItsSectionsAndOpensTheirScreens() {
		View tab = openDealsTab(31.2304, 121.4737);
		// The sections arrive independently, so the wait covers all four. The bank tile counts as
		// loaded once it has a click listener, and the banner once its adapter holds pages.
		waitFor(() -> text(tab, R.id.item_market_first_tv).length() > 0 && text(tab, R.id.item_promotion_third_shopname_tv).length() > 0
				&& tab.findViewById(R.id.item_bank_first_iv).hasOnClickListeners()
				&& ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter().getCount() > 0);
		assertEquals(3, ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("川味火锅(南京东路店)", text(tab, R.id.item_promotion_first_shopname_tv));
		assertEquals("招牌羊肉半价", text(tab, R.id.item_promotion_first_promotionname_tv));
		assertEquals("星光KTV(人民广场店)", text(tab, R.id.item_promotion_second_shopname_tv));
		assertEquals("满200减50", text(tab, R.id.item_promotion_second_promotionname_tv));
		assertEquals("南京路步行街商圈", text(tab, R.id.item_market_first_tv));

		Intent offer = tap(tab, R.id.item_promotion_first_iv, TodaySaleDetailActivity.class);
		assertEquals("SOF001", offer.getStringExtra("id"));
		assertEquals("SHP001", offer.getStringExtra("shopid"));
		// The second offer tile leads to a different screen from the first one, and it sets
		// isEnterShop to true.
		Intent promotion = tap(tab, R.id.item_promotion_second_iv, PromotionDetailActivity.class);
		assertEquals("PRM002", promotion.getStringExtra("id"));
		assertEquals("SHP003", promotion.getStringExtra("shopid"));
		assertTrue(promotion.getBooleanExtra("isEnterShop", false));
		Intent bank = tap(tab, R.id.item_bank_first_iv, BankActivityListActivity.class);
		assertEquals("BNK001", bank.getStringExtra("id"));
		assertEquals("招商银行", bank.getStringExtra("name"));
		assertEquals("MKT001", tap(tab, R.id.item_market_first_iv, MarketDetailActivity.class).getStringExtra("id"));

		// The offers "more" link starts its list with no extras at all, so getExtras is null.
		assertNull(tap(tab, R.id.promition_more_tab, SpecialOfferListActivity.class).getExtras());
		tap(tab, R.id.bank_more_tab, BankActivityListActivity.class);
		tap(tab, R.id.market_more_tab, MarketAndSupermarketActivty.class);
		tap(tab, R.id.item_search_iv, SeekListActivity.class);
		tap(tab, R.id.explore_indictor_btn, CaptureActivity.class);
	}

	@Test
	public void dealsTabWithoutAPlaceLeavesOutTheNearbyShops() {
		// A place of 0, 0 counts as no location here: the nearby offers section is hidden and its
		// texts are left empty.
		View tab = openDealsTab(0, 0);
		waitFor(() -> text(tab, R.id.item_market_first_tv).length() > 0 && tab.findViewById(R.id.item_bank_first_iv).hasOnClickListeners());
		// Running the looper after the wait lets any late reply run before checking that the
		// section stayed hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tab.findViewById(R.id.promotion_include_ll).getVisibility());
		assertEquals("", text(tab, R.id.item_promotion_first_shopname_tv));
	}
}
