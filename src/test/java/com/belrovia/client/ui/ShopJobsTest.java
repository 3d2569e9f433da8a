/*
 * Covers ShopDetailActivity and the goods screens it leads to, against the test server's shops
 * SHP001, SHP002 and SHP005 and the goods list of HZS001. openShop launches the detail screen with
 * an id and name and waits until the shop and its hot goods are loaded. Tests then read the
 * activity's adapters and views directly and check each click through nextStarted or the newest
 * dialog. GoodsListActivity is driven by calling its item-selected and refresh listeners directly,
 * so no spinner or pull gesture is needed.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.ShopBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop: its offers, bank deals, goods, pictures, map, phone and brand page; its goods list and one product. */
public class ShopJobsTest extends AppTestBase {

	static ShopDetailActivity openShop(String id, String name) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		ShopDetailActivity shop = launch(ShopDetailActivity.class, intent).get();
		// Waiting on hotGoodsList as well as shop means the lists are filled before any test reads
		// their adapters.
		waitFor(() -> shop.shop != null && shop.shop.hotGoodsList != null);
		return shop;
	}

	static void clickItem(AdapterView<?> list, int position) {
		// The clicked view is null and the id equals the position, so a listener that reads the
		// view itself would get null.
		list.performItemClick(null, position, position);
	}

	@Test
	public void shopShowsItsOffersBankDealsAndGoods() {
		ShopDetailActivity shop = openShop("SHP001", "川味火锅(南京东路店)");
		assertEquals("川味火锅(南京东路店)", shop.shopdetail_head_name_ctv.getText().toString());
		assertEquals("招牌羊肉半价", shop.shopdetail_specialoffer_name_tv.getText().toString());
		// The counts follow SHP001's server data: one bank deal, two promotions, three hot goods
		// and two new goods.
		assertEquals(1, shop.bankAdapter.getCount());
		assertEquals(2, shop.promotionAdapter.getCount());
		assertEquals(3, shop.hotGoodsAdapter.getCount());
		assertEquals(2, shop.newGoodsAdapter.getCount());

		// a login from the shop loads it again: the header keeps its badges, not twice as many
		int badges = shop.shopdetail_head_bank_hll.getChildCount();
		// The reference to the first bean shows when a reload has replaced it.
		ShopBean first = shop.shop;
		click(shop, R.id.title_more_collect_btn);
		// Collecting without a login starts the login screen for a result, which the test takes
		// here.
		Intent login = shadowOf(shop).getNextStartedActivityForResult().intent;
		logIn();
		// Returning result 2001 from the login makes the shop reload. The bank badge count must
		// then equal the count before the reload, so the header is not filled twice.
		shadowOf(shop).receiveResult(login, 2001, null);
		waitFor(() -> shop.shop != first && shop.shop.hotGoodsList != null);
		assertEquals(badges, shop.shopdetail_head_bank_hll.getChildCount());

		click(shop, R.id.shopdetail_specialoffer_include);
		Intent offer = nextStarted(TodaySaleDetailActivity.class);
		assertEquals("SOF001", offer.getStringExtra("id"));
		assertEquals("SHP001", offer.getStringExtra("shopid"));

		// Row 0 of the offer list is a promotion and row 1 a goods set; each opens its own detail
		// screen.
		clickItem(shop.shopdetail_specialoffer_nslv, 0);
		Intent promotion = nextStarted(PromotionDetailActivity.class);
		assertEquals("PRM001", promotion.getStringExtra("id"));
		assertEquals("SHP001", promotion.getStringExtra("shopid"));
		clickItem(shop.shopdetail_specialoffer_nslv, 1);
		Intent set = nextStarted(GoodsSetDetailActivity.class);
		assertEquals("GST001", set.getStringExtra("id"));

		// Bank rows react to a click on their view, not to an item click, so the adapter's view is
		// clicked.
		assertTrue(shop.bankAdapter.getView(0, null, shop.shopdetail_bank_nslv).performClick());
		assertEquals("BKA001", nextStarted(BankActivityDetailActivity.class).getStringExtra("id"));

		clickItem(shop.shopdetail_new_goods_nsgv, 0);
		Intent goods = nextStarted(GoodsListActivity.class);
		assertEquals("SHP001", goods.getStringExtra("shopid"));
		// New goods open the goods list with type 2.
		assertEquals(2, goods.getIntExtra("type", 0));
	}

	@Test
	public void shopOpensPicturesMapDialAndBrandPage() {
		ShopDetailActivity shop = openShop("SHP001", "川味火锅(南京东路店)");
		click(shop, R.id.shopdetail_head_logo_rl);
		nextStarted(ImagesActvity.class);
		// The logo click fills fileList with the shop's two pictures before ImagesActvity opens.
		assertEquals(2, ((MyApplication) RuntimeEnvironment.getApplication()).fileList.size());

		click(shop, R.id.item_basic_address_ctv);
		Intent map = nextStarted(GetLoactionActivity.class);
		assertEquals(3001, map.getIntExtra("KEY_VALUE_TYPE", 0));
		// The map intent carries the shop's coordinates, compared to within 1e-6.
		assertEquals(31.2350, map.getDoubleExtra("KEY_LAT_TYPE", 0), 1e-6);
		assertEquals(121.4752, map.getDoubleExtra("KEY_LON_TYPE", 0), 1e-6);
		assertEquals("川味火锅(南京东路店)", map.getStringExtra("name"));

		click(shop, R.id.item_basic_phone_ctv);
		AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView numbers = dial.getListView();
		// The phone row offers three numbers; choosing item 0 dials the landline exactly as
		// listed.
		assertEquals(3, numbers.getCount());
		assertEquals("02163500001", numbers.getItemAtPosition(0));
		assertEquals("13900000001", numbers.getItemAtPosition(1));
		numbers.performItemClick(null, 0, 0);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:02163500001", call.getDataString());

		// The reservation number is shown with its dash and dialled with it too, from a list of
		// two.
		assertEquals("021-63500011", shop.shopdetail_order_phone_ctv.getText().toString());
		click(shop, R.id.shopdetail_order_ll);
		numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, numbers.getCount());
		numbers.performItemClick(null, 0, 0);
		call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:021-63500011", call.getDataString());

		click(shop, R.id.item_band_story_tv);
		Intent brand = nextStarted(MyWebActivity.class);
		assertEquals(1, brand.getIntExtra("typeNum", 0));
		// The brand row opens the web screen with typeNum 1, the shop's brand page and the shop
		// name as title.
		assertTrue(brand.getStringExtra("url").endsWith("/pages/brand_chuanwei.html"));
		assertEquals("川味火锅(南京东路店)", brand.getStringExtra("title"));
	}

	@Test
	public void shopWithoutBrandOrReservationHidesThoseRows() {
		// SHP002 has no brand story, reservation or special offer, so those rows are hidden and
		// the go-business row is shown.
		ShopDetailActivity shop = openShop("SHP002", "城隍庙小吃");
		assertEquals(View.GONE, shop.item_band_story_tr.getVisibility());
		assertEquals(View.GONE, shop.shopdetail_order_ll.getVisibility());
		assertEquals(View.GONE, shop.shopdetail_specialoffer_include.getVisibility());
		assertEquals(View.VISIBLE, shop.shopdetail_go_business_app_ll.getVisibility());
	}

	@Test
	public void shopRefusedOrWithoutIdShowsError() {
		// Without extras the screen shows the data-error toast at once and no shop is ever set.
		ShopDetailActivity none = launch(ShopDetailActivity.class, null).get();
		assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
		assertNull(none.shop);

		Intent intent = new Intent();
		intent.putExtra("id", "SHP999");
		// An id the server does not know ends in the "no such shop" toast.
		launch(ShopDetailActivity.class, intent);
		waitFor(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodsListFiltersAndSorts() {
		ShopDetailActivity shop = openShop("SHP001", "川味火锅(南京东路店)");
		clickItem(shop.shopdetail_hot_goods_nsgv, 0);
		GoodsListActivity list = launch(GoodsListActivity.class, nextStarted(GoodsListActivity.class)).get();
		assertEquals("川味火锅(南京东路店)", list.title_name_tv.getText().toString());
		waitFor(() -> list.goodslist != null);
		assertEquals(3, list.goodslist.size());

		// The listeners are called as the spinners would call them. Type item 0 widens the list
		// from 3 to 5 goods; state item 1 keeps 5 but reorders them; type item 2 narrows the list
		// to 2.
		list.onItemSelectListener.onItemSelected(list.activity_goods_type_spinner, null, 0, 0);
		waitFor(() -> list.goodslist != null && list.goodslist.size() == 5);
		list.onItemSelectListener.onItemSelected(list.activity_goods_state_spinner, null, 1, 1);
		waitFor(() -> list.goodslist != null && list.goodslist.size() == 5);
		assertEquals("手工拉面", list.goodslist.getFirst().goodsName);
		list.onItemSelectListener.onItemSelected(list.activity_goods_type_spinner, null, 2, 2);
		waitFor(() -> list.goodslist != null && list.goodslist.size() == 2);
		assertEquals("菌汤锅底", list.goodslist.getFirst().goodsName);
	}

	@Test
	public void goodsListAddsTheNextPage() {
		Intent intent = new Intent();
		intent.putExtra("shopid", "HZS001");
		intent.putExtra("name", "西湖小馆1号店");
		intent.putExtra("type", 1);
		intent.putExtra("shop_is_takeout", true);
		GoodsListActivity list = launch(GoodsListActivity.class, intent).get();
		waitFor(() -> list.goodslist != null);
		list.onItemSelectListener.onItemSelected(list.activity_goods_type_spinner, null, 0, 0);
		// With type 1 the first page holds 20 goods and allows a pull-up.
		waitFor(() -> list.goodslist != null && list.goodslist.size() == 20);
		assertEquals(PullToRefreshBase.Mode.BOTH, list.activity_goods_lv.getMode());
		list.refreshListener.onPullUpToRefresh(list.activity_goods_lv);
		// The next page adds one item, the 21st, after which the mode drops to PULL_FROM_START.
		waitFor(() -> list.goodslist.size() == 21);
		assertEquals("西湖点心21", list.goodslist.getLast().goodsName);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.activity_goods_lv.getMode());
	}

	@Test
	public void goodsOfADeliveringShopShowTheTakeoutLabel() {
		assertEquals(View.VISIBLE, takeoutLabelOfFirstHotGoods("SHP005", "简衣服饰(淮海中路店)"));
		assertEquals(View.GONE, takeoutLabelOfFirstHotGoods("SHP001", "川味火锅(南京东路店)"));
	}

	private static int takeoutLabelOfFirstHotGoods(String shopId, String name) {
		// Opens the shop's first hot goods list, clicks its first goods row and checks the detail
		// screen's name, price and picture click, then returns the visibility of its takeout
		// label.
		ShopDetailActivity shop = openShop(shopId, name);
		clickItem(shop.shopdetail_hot_goods_nsgv, 0);
		GoodsListActivity list = launch(GoodsListActivity.class, nextStarted(GoodsListActivity.class)).get();
		waitFor(() -> list.goodslist != null);
		ListView rows = list.activity_goods_lv.getRefreshableView();
		ListAdapter adapter = rows.getAdapter();
		// The list's adapter counts the pull-to-refresh header rows first, so the header count is
		// the position of the first goods row.
		View row = adapter.getView(rows.getHeaderViewsCount(), null, rows);
		assertTrue(row.performClick());
		Intent intent = nextStarted(GoodsDetailActivity.class);
		assertEquals(name, intent.getStringExtra("name"));
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent).get();
		waitFor(() -> detail.goods != null);
		assertEquals(list.goodslist.getFirst().goodsName, ((TextView) detail.findViewById(R.id.goods_name_tv)).getText().toString());
		assertFalse(detail.goods_price_tv.getText().toString().isEmpty());
		click(detail, R.id.goods_iv);
		nextStarted(ImagesActvity.class);
		return detail.goodsdetail_takeout_tv.getVisibility();
	}
}
