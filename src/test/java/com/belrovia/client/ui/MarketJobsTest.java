/*
 * Tests the market and supermarket screens. This covers the three-tab list of nearby markets,
 * supermarkets and their activities, a market's detail page and the screens it links to, a
 * market's shops filtered by floor, sort and name, special goods, and a market activity. The
 * static helpers reach the adapter behind a pull-to-refresh list and build row views so clicks go
 * through the adapter's own listeners. select calls the spinner's listener itself, so a filter
 * request starts at once. Most checks wait on a list count or a loaded field, because every screen
 * fills itself from replies.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Markets and supermarkets, their shops, special goods and activities. */
public class MarketJobsTest extends AppTestBase {

	/**
	 * Returns the adapter of the ListView inside the pull-to-refresh wrapper, using the base
	 * class's rows helper.
	 */
	static ListAdapter items(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	/**
	 * Builds a fresh row view with no recycled view, so a click on it runs whatever listener the
	 * adapter sets in getView.
	 */
	static View row(PullToRefreshListView list, int position) {
		return items(list).getView(position, null, list.getRefreshableView());
	}

	static List<String> marketNames(PullToRefreshListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < items(list).getCount(); i++) {
			names.add(((MarketBean) items(list).getItem(i)).name);
		}
		return names;
	}

	/**
	 * Unchecked cast: T is taken from the caller's assignment, and a wrong type fails there with a
	 * ClassCastException.
	 */
	static <T extends View> T in(Fragment fragment, int id) {
		return (T) fragment.getView().findViewById(id);
	}

	/** Picks a spinner entry as the user does; the screen's listener runs. */
	static void select(Spinner spinner, int position) {
		// Calling the listener directly, with the position used as the id as well, makes the
		// screen react without waiting for Android to deliver the selection.
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	@Test
	public void marketPagesListNearbyMarketsSupermarketsAndActivities() {
		// A place has to be set first; without one the screen only shows the gps_error toast, as
		// checked at 466.
		locate();
		MarketAndSupermarketActivty activity = launch(MarketAndSupermarketActivty.class, null).get();
		assertEquals("商场", activity.title_name_tv.getText().toString());
		PullToRefreshListView markets = in(activity.marketListFragment, R.id.tab_markets_lv);
		waitFor(() -> items(markets).getCount() > 0);
		// The expected names are compared as an exact list, so their order is part of the check.
		assertEquals(Arrays.asList("人民广场地下商城", "南京路步行街商圈", "淮海中路商圈", "陆家嘴商圈", "徐家汇商圈"), marketNames(markets));

		EditText search = in(activity.marketListFragment, R.id.search_content_et);
		search.setText("徐家汇");
		assertTrue(activity.marketListFragment.getView().findViewById(R.id.search_btn).performClick());
		waitFor(() -> marketNames(markets).equals(Arrays.asList("徐家汇商圈")));
		assertTrue(row(markets, 0).findViewById(R.id.item_market_info_rl).performClick());
		Intent detail = nextStarted(MarketDetailActivity.class);
		assertEquals("MKT003", detail.getStringExtra("id"));
		assertEquals("徐家汇商圈", detail.getStringExtra("name"));
		// Clearing the search text brings all five markets back without pressing search again, so
		// the list follows the text field itself.
		search.setText("");
		waitFor(() -> items(markets).getCount() == 5);

		// Each tab both switches the fragment and sets the title checked next.
		click(activity, R.id.tab_supermarket_ll);
		assertEquals("超市", activity.title_name_tv.getText().toString());
		PullToRefreshListView superMarkets = in(activity.superMarketListFragment, R.id.tab_markets_lv);
		waitFor(() -> items(superMarkets).getCount() > 0);
		assertEquals(Arrays.asList("惠民超市(人民广场店)", "万家超市(徐汇店)"), marketNames(superMarkets));

		click(activity, R.id.tab_marketactivity_ll);
		assertEquals("商超活动", activity.title_name_tv.getText().toString());
		Fragment page = activity.marketAndSuperMarketActivityFragment;
		PullToRefreshListView acts = in(page, R.id.tab_marketsactivity_lv);
		// The activity list is ready only once it has rows and its header block has been made
		// visible.
		waitFor(() -> items(acts).getCount() > 0 && in(page, R.id.market_activity_rl).getVisibility() == View.VISIBLE);
		assertEquals(4, items(acts).getCount());
		// The first row's id and the from_activity flag are what the detail screen at 603 relies
		// on.
		ActivityBean nearest = (ActivityBean) items(acts).getItem(0);
		assertEquals("超市会员日", nearest.title);
		assertTrue(row(acts, 0).performClick());
		Intent act = nextStarted(MarketActivityDetailActivity.class);
		assertEquals(nearest.id, act.getStringExtra("id"));
		assertTrue(act.getBooleanExtra("from_activity", false));
	}

	@Test
	public void marketPagesWithoutAPlaceAskForTheLocation() {
		MarketAndSupermarketActivty activity = launch(MarketAndSupermarketActivty.class, null).get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(in(activity.marketListFragment, R.id.tab_markets_lv)).getCount());
	}

	@Test
	public void marketDetailShowsItsPartsAndLeadsOn() {
		Intent in = new Intent();
		in.putExtra("id", "MKT001");
		in.putExtra("name", "南京路步行街商圈");
		MarketDetailActivity activity = launch(MarketDetailActivity.class, in).get();
		// The market and its shop list come from separate replies, so both must be set before the
		// page counts are read.
		waitFor(() -> activity.market != null && activity.shopList != null);
		assertEquals("南京路步行街商圈", activity.supermarket_name_tv.getText().toString());
		assertEquals("10:00~22:00", activity.supermarket_time_tv.getText().toString());
		assertEquals(View.VISIBLE, activity.market_activity_rl.getVisibility());
		assertEquals(2, activity.supermarket_access_supershop_ptgv.getAdapter().getCount());
		assertEquals(2, activity.supermarket_more_goods_ptgv.getAdapter().getCount());
		assertEquals(1, activity.supermarket_more_shop_nslv.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.item_shopwoker_comment_list.getVisibility());
		assertEquals(2, activity.item_shop_comment_list.getAdapter().getCount());

		View hotShop = activity.supermarket_access_supershop_ptgv.getAdapter().getView(0, null, activity.supermarket_access_supershop_ptgv);
		assertTrue(hotShop.findViewById(R.id.item_gird_image_iv).performClick());
		assertEquals("SHP001", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
		tapRow(activity.supermarket_more_goods_ptgv, 0);
		Intent oneGoods = nextStarted(SpecialGoodsDetailActivity.class);
		assertEquals("SPG001", oneGoods.getStringExtra("id"));
		assertEquals("南京路步行街商圈", oneGoods.getStringExtra("name"));
		click(activity, R.id.supermarket_more_specialsale_tv);
		assertEquals("MKT001", nextStarted(SpecialGoodsListActivity.class).getStringExtra("id"));
		click(activity, R.id.supermarket_access_supershop_ll);
		Intent shops = nextStarted(MarketShopsActivity.class);
		assertEquals("MKT001", shops.getStringExtra("id"));
		// The floor range comes from the market itself; 544 shows how MarketShopsActivity turns -1
		// to 6 into its floor names.
		assertEquals(-1, shops.getIntExtra("floorStart", 0));
		assertEquals(6, shops.getIntExtra("floorEnd", 0));
		click(activity, R.id.shopdetail_recruit_include);
		Intent jobs = nextStarted(MarketRecruitListActivity.class);
		assertEquals("MKT001", jobs.getStringExtra("id"));
		assertEquals("南京路步行街商圈", jobs.getStringExtra("marketName"));
		click(activity, R.id.shopdetail_shopworker_comment_rl);
		Intent staff = nextStarted(ShopWorkerListActivity.class);
		assertEquals("MKT001", staff.getStringExtra("shopid"));
		// The staff list gets the type as the string "2", while the comment list at 512 gets the
		// int 2.
		assertEquals("2", staff.getStringExtra("type"));
		click(activity, R.id.shopdetail_shop_comment_rl);
		Intent comments = nextStarted(CommentListActivity.class);
		assertEquals(2, comments.getIntExtra("type", 0));
		assertEquals("MKT001", comments.getStringExtra("id"));
		click(activity, R.id.market_detail_address_tr);
		Intent map = nextStarted(GetLoactionActivity.class);
		assertEquals(3001, map.getIntExtra("KEY_VALUE_TYPE", 0));
		// The address row opens the map in coordinate mode, with the market's position.
		assertEquals(31.2352, map.getDoubleExtra("KEY_LAT_TYPE", 0), 1e-6);
		assertEquals(121.4754, map.getDoubleExtra("KEY_LON_TYPE", 0), 1e-6);

		click(activity, R.id.market_detail_phone_tr);
		// The phone row shows a dialog; its first item starts ACTION_DIAL with the number as a
		// tel: URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02163220001", dial.getDataString());
	}

	@Test
	public void unknownMarketShowsTheRefusal() {
		Intent in = new Intent();
		in.putExtra("id", "MKT999");
		MarketDetailActivity activity = launch(MarketDetailActivity.class, in).get();
		waitFor(() -> "商圈不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown id gives a toast and shows the empty view instead of the page.
		assertEquals(View.VISIBLE, activity.empty_include.getVisibility());
	}

	@Test
	public void marketShopsFilterByFloorSortAndName() {
		Intent in = new Intent();
		in.putExtra("id", "MKT001");
		in.putExtra("floorStart", -1);
		in.putExtra("floorEnd", 6);
		in.putExtra("name", "南京路步行街商圈");
		MarketShopsActivity activity = launch(MarketShopsActivity.class, in).get();
		// The floors run from -1 to 6 with no floor 0: -1 is shown as "B1楼", and "全部" comes first,
		// giving eight entries.
		assertEquals(Arrays.asList("全部", "B1楼", "1楼", "2楼", "3楼", "4楼", "5楼", "6楼"), Arrays.asList(activity.floorArr));
		waitFor(() -> items(activity.marketshops_lv).getCount() == 2);

		// Index 5 is "4楼" (全部, B1楼, 1楼, 2楼, 3楼, 4楼), where only one of the two shops is.
		select(activity.marketshops_floor_spinner, 5);
		waitFor(() -> items(activity.marketshops_lv).getCount() == 1);
		assertEquals("台湾小馆(南京东路店)", ((ShopBean) items(activity.marketshops_lv).getItem(0)).shopName);
		select(activity.marketshops_floor_spinner, 0);
		// The floor is reset to "全部" first, so the sort runs over both shops. Sort index 1 sends
		// orderBy "5" and puts 川味火锅 first.
		select(activity.marketshops_sort_spinner, 1);
		// The count stays at 2 across the sort, so there is no count change to wait on;
		// waitReplies is used instead.
		waitReplies();
		assertEquals(2, items(activity.marketshops_lv).getCount());
		assertEquals("5", activity.request.orderBy);
		assertEquals("川味火锅(南京东路店)", ((ShopBean) items(activity.marketshops_lv).getItem(0)).shopName);

		activity.search_content_et.setText("台湾");
		click(activity, R.id.search_btn);
		waitFor(() -> items(activity.marketshops_lv).getCount() == 1);
		assertTrue(row(activity.marketshops_lv, 0).findViewById(R.id.item_shop_info_rl).performClick());
		assertEquals("SHP008", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void marketSpecialGoodsListAndOne() {
		Intent in = new Intent();
		in.putExtra("id", "MKT001");
		SpecialGoodsListActivity list = launch(SpecialGoodsListActivity.class, in).get();
		waitFor(() -> items(list.pulltorefresh_lv).getCount() == 2);
		SpecialPromotionBean first = (SpecialPromotionBean) items(list.pulltorefresh_lv).getItem(0);
		assertEquals("羊绒围巾", first.goodsName);
		assertTrue(row(list.pulltorefresh_lv, 0).performClick());
		Intent chosen = nextStarted(SpecialGoodsDetailActivity.class);
		assertEquals("SPG001", chosen.getStringExtra("id"));
		assertEquals("南京路步行街商圈", chosen.getStringExtra("name"));

		Intent one = new Intent();
		one.putExtra("id", "SPG001");
		one.putExtra("name", "南京路步行街商圈");
		SpecialGoodsDetailActivity detail = launch(SpecialGoodsDetailActivity.class, one).get();
		waitFor(() -> detail.goods != null);
		assertEquals("羊绒围巾", detail.goods_name_tv.getText().toString());
		// Prices are shown with a "￥" prefix, and the old price also has "市价：" before it.
		assertEquals("￥199", detail.goods_now_price_tv.getText().toString());
		assertEquals("市价：￥399", detail.goods_old_price_tv.getText().toString());
		assertEquals("活动时间：2026-12-01~2030-01-31", detail.goods_time_tv.getText().toString());
		assertEquals("南京路商圈冬季特卖", detail.goods_info_ctv.getText().toString());
		click(detail, R.id.item_share_iv);
		Intent share = nextStarted(ShareSelect2Activity.class);
		// The share text joins the market name passed in as "name", the goods name, and the now
		// and old prices: 南京路步行街商圈 + 的 + 羊绒围巾 + 特价199元啦（市价399元）.
		assertEquals("南京路步行街商圈的羊绒围巾特价199元啦（市价399元）", share.getStringExtra("content"));
		assertTrue(share.getStringExtra("url").endsWith("/marketSpecialGoods/SPG/SPG001.html"));

		Intent none = new Intent();
		none.putExtra("id", "SPG999");
		// An unknown goods id gives only a toast.
		launch(SpecialGoodsDetailActivity.class, none);
		waitFor(() -> "特价商品不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void marketActivityAndTheWayBackIntoItsMarket() {
		Intent in = new Intent();
		in.putExtra("id", "MAC001");
		// With from_activity true, the enter-market button starts the market's detail screen.
		// Without it (618–622) the button just finishes the screen and starts nothing.
		in.putExtra("from_activity", true);
		MarketActivityDetailActivity activity = launch(MarketActivityDetailActivity.class, in).get();
		waitFor(() -> activity.activity != null);
		assertEquals("南京路冬季购物节", activity.marketactivity_detail_title_ctv.getText().toString());
		// The title shows the market's name; the activity's own title is in the body text.
		assertEquals("南京路步行街商圈", activity.title_name_tv.getText().toString());
		assertEquals("2026-12-01~2030-01-15", activity.marketactivity_detail_date_tv.getText().toString());
		assertEquals("上海市黄浦区南京东路300号", activity.address_ctv.getText().toString());
		assertTrue(activity.marketactivity_detail_addess_include.performClick());
		assertEquals(3001, nextStarted(GetLoactionActivity.class).getIntExtra("KEY_VALUE_TYPE", 0));
		click(activity, R.id.marketactivity_detail_enter_market_ll);
		Intent market = nextStarted(MarketDetailActivity.class);
		assertEquals("MKT001", market.getStringExtra("id"));
		assertEquals("南京路步行街商圈", market.getStringExtra("name"));

		Intent fromMarket = new Intent();
		fromMarket.putExtra("id", "MAC001");
		MarketActivityDetailActivity again = launch(MarketActivityDetailActivity.class, fromMarket).get();
		waitFor(() -> again.activity != null);
		click(again, R.id.marketactivity_detail_enter_market_ll);
		assertTrue(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
