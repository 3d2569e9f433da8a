/*
 * Covers the staff screens: the service tab's banner and nearby-staff list, its two spinners, name
 * search, staff lists opened from a shop or market, one member's detail, and adding a rating. Each
 * step clicks a view, takes the intent the app started with nextStarted, and launches that intent
 * to get the next live activity. The extras "id", "shopid", "type" and "shop_is_takeout" carry the
 * context from one screen to the next. locate() runs before the service tab, which reports
 * gps_error without a latitude; logIn() runs before rating.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrovia.client.bean.NearShopWorkerCommentBean;
import com.belrovia.client.bean.ServiceTextBean;
import com.belrovia.client.bean.ShopWorkerCommentBean;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.fragments.TabServiceForYouFragmnet;
import com.dalmeto.foundation.utils.XmlDB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

/** Shop staff: the service tab, the staff search, a shop's or market's staff, one member, rating one. */
public class StaffJobsTest extends AppTestBase {

	/**
	 * Each call launches a fresh MainActivity on tab index 1 and returns the root view of the
	 * fragment under the current tab tag.
	 */
	private static View serviceTab() {
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("tabIndex", 1)).get();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof TabServiceForYouFragmnet);
		return tab.getView();
	}

	/**
	 * Unwraps the pull-to-refresh widget to the inner ListView whose adapter rows() reads.
	 */
	private static ListView listOf(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * TreeSet sorts and drops repeats, so the result ignores row order and row count: two rows
	 * with the same name add one entry.
	 */
	private static Set<String> names(ListView list) {
		Set<String> names = new TreeSet<>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			names.add(((NearShopWorkerCommentBean) rows(list).getItem(i)).name);
		}
		return names;
	}

	@Test
	public void serviceTabOpensAnArticleAndANearbyStaffMember() {
		locate();
		View root = serviceTab();
		ViewPager banner = (ViewPager) root.findViewById(R.id.viewpager);
		// Waits for three banner pages and at least one built child; the article is found by the
		// ServiceTextBean title in each image's tag, not by page position.
		waitFor(() -> banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0);
		View article = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			View image = banner.getChildAt(i).findViewById(R.id.item_activity_iv);
			if ("如何使用优惠码".equals(((ServiceTextBean) image.getTag()).title)) {
				article = image;
			}
		}
		assertTrue(article.performClick());
		Intent web = nextStarted(MyWebActivity.class);
		// typeNum 6 and a URL on the local server's base are what the article click sends.
		assertEquals(6, web.getIntExtra("typeNum", 0));
		assertEquals("如何使用优惠码", web.getStringExtra("title"));
		assertEquals(server.base() + "/pages/article_1.html", web.getStringExtra("url"));

		ListView staff = listOf(root, R.id.pulltorefresh_lv);
		waitFor(() -> rows(staff).getCount() >= 5);
		NearShopWorkerCommentBean first = (NearShopWorkerCommentBean) rows(staff).getItem(0);
		// A non-negative distance shows that the row was placed against the current location.
		assertTrue(first.distance >= 0);
		assertTrue(rows(staff).getView(0, null, staff).performClick());
		Intent detail = nextStarted(ShopWorkerDetailActivity.class);
		assertEquals(first.id, detail.getStringExtra("id"));
		assertEquals(first.targetId, detail.getStringExtra("shopid"));
		assertEquals(first.targetType, detail.getStringExtra("type"));
		// The app opens the first nearby row's detail with shop_is_takeout true.
		assertTrue(detail.getBooleanExtra("shop_is_takeout", false));
	}

	@Test
	public void nearbyStaffFilterBySexAndCategoryAndNeedALocation() {
		locate();
		View root = serviceTab();
		ListView staff = listOf(root, R.id.pulltorefresh_lv);
		waitFor(() -> rows(staff).getCount() >= 5);

		// Despite its id, this spinner narrows the list to two names; that is the sex filter the
		// test name refers to.
		MarketJobsTest.select((Spinner) root.findViewById(R.id.shopworkers_sort_spinner), 1);
		// Polls until the filtered reply has replaced the rows.
		waitFor(() -> names(staff).equals(new TreeSet<>(Set.of("小王", "小陈"))));
		// Position 0 restores the full list so the category filter below starts from all staff.
		MarketJobsTest.select((Spinner) root.findViewById(R.id.shopworkers_sort_spinner), 0);
		waitFor(() -> rows(staff).getCount() >= 5);
		Spinner category = (Spinner) root.findViewById(R.id.shopworkers_type_spinner);
		// The last category entry leaves one name.
		MarketJobsTest.select(category, category.getAdapter().getCount() - 1);
		waitFor(() -> names(staff).equals(Set.of("小陈")));

		((com.belrovia.client.application.MyApplication) RuntimeEnvironment.getApplication()).lat = 0;
		serviceTab();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchStaffByName() {
		locate();
		View root = serviceTab();
		assertTrue(root.findViewById(R.id.title_search_btn).performClick());
		// The search button only records an intent; launching it gives the search activity to type
		// into.
		SeekWaiterListActivity seek = launch(SeekWaiterListActivity.class, nextStarted(SeekWaiterListActivity.class)).get();
		((EditText) seek.findViewById(R.id.search_content_et)).setText("小李");
		click(seek, R.id.search_btn);
		ListView list = seek.seeks_lv.getRefreshableView();
		waitFor(() -> rows(list).getCount() > 0);
		assertEquals(Set.of("小李"), names(list));
		// targetName carries the member's workplace.
		assertEquals("川味火锅(南京东路店)", ((NearShopWorkerCommentBean) rows(list).getItem(0)).targetName);
	}

	@Test
	public void aShopsAndAMarketsStaff() {
		ShopDetailActivity shop = launch(ShopDetailActivity.class,
				new Intent().putExtra("id", "SHP001").putExtra("name", "川味火锅(南京东路店)")).get();
		// Waits until the shop has loaded before opening its staff entry.
		waitFor(() -> shop.shop != null);
		click(shop, R.id.shopdetail_shopworker_comment_rl);
		ShopWorkerListActivity list = launch(ShopWorkerListActivity.class, nextStarted(ShopWorkerListActivity.class)).get();
		waitFor(() -> list.waiterList != null);
		assertEquals(2, list.waiterList.size());
		ListView lv = list.shopworker_lv.getRefreshableView();
		View row = rows(lv).getView(0, null, lv);
		assertTrue(row.findViewById(R.id.item_shopworker_massage_ll).performClick());
		Intent detail = nextStarted(ShopWorkerDetailActivity.class);
		assertEquals(list.waiterList.get(0).id, detail.getStringExtra("id"));
		assertEquals("SHP001", detail.getStringExtra("shopid"));
		// The shop screen passes type "1" together with its own id as shopid.
		assertEquals("1", detail.getStringExtra("type"));

		MarketDetailActivity market = launch(MarketDetailActivity.class,
				new Intent().putExtra("id", "MKT001").putExtra("name", "南京路步行街商圈")).get();
		waitFor(() -> market.market != null);
		click(market, R.id.shopdetail_shopworker_comment_rl);
		ShopWorkerListActivity marketList = launch(ShopWorkerListActivity.class, nextStarted(ShopWorkerListActivity.class)).get();
		waitFor(() -> marketList.waiterList != null);
		// The market's list, opened the same way, holds a single member.
		assertEquals(1, marketList.waiterList.size());
		assertEquals("小陈", marketList.waiterList.get(0).name);
	}

	@Test
	public void oneStaffMemberWithReviewsAndWorkplace() {
		// The same extras the list rows send when they open a detail.
		Intent in = new Intent().putExtra("id", "WTR001").putExtra("name", "小王").putExtra("shopid", "SHP001")
				.putExtra("type", "1").putExtra("shop_is_takeout", true);
		ShopWorkerDetailActivity detail = launch(ShopWorkerDetailActivity.class, in).get();
		waitFor(() -> detail.waitData != null && detail.shopWorkerCommentList != null);
		assertEquals("男", detail.shopworker_detail_sex_tv.getText().toString());
		// The age view shows a leading slash before the age.
		assertEquals("/24岁", detail.shopworker_detail_age_tv.getText().toString());
		assertEquals("川味火锅(南京东路店)", detail.shopworker_ofshop_tv.getText().toString());
		int good = Integer.parseInt(detail.shopworker_detail_tgoodnum_tv.getText().toString());
		int bad = Integer.parseInt(detail.shopworker_detail_tbadnum_tv.getText().toString());
		// The good and bad counters together must equal the loaded comments, e.g. 3 good + 1 bad
		// needs 4 comments.
		assertEquals(good + bad, detail.shopWorkerCommentList.size());

		click(detail, R.id.shopworker_ofshop_rl);
		Intent shop = nextStarted(ShopDetailActivity.class);
		assertEquals("SHP001", shop.getStringExtra("id"));
	}

	@Test
	public void rateAStaffMemberFromTheDetail() {
		logIn();
		Intent in = new Intent().putExtra("id", "WTR005").putExtra("name", "小刘").putExtra("shopid", "SHP006").putExtra("type", "1");
		ShopWorkerDetailActivity detail = launch(ShopWorkerDetailActivity.class, in).get();
		waitFor(() -> detail.waitData != null && detail.shopWorkerCommentList != null);
		// Bad count before rating, to compare after the result.
		int bad = Integer.parseInt(detail.shopworker_detail_tbadnum_tv.getText().toString());

		click(detail, R.id.shopworker_detail_add_comment_btn);
		Intent addIntent = nextStarted(AddShopWorkerCommentActivity.class);
		AddShopWorkerCommentActivity add = launch(AddShopWorkerCommentActivity.class, addIntent).get();
		// Chooses a bad rating and the fifth icon; that icon comes back as tag "5" on the new
		// comment.
		add.findViewById(R.id.item_addshopworkercomment_bad_rbtn).performClick();
		click(add, R.id.item_addcomment_iv5);
		((EditText) add.findViewById(R.id.item_shopworker_comment_et)).setText("上菜太慢了");
		click(add, R.id.item_addshopworker_comment_btn);
		waitFor(add::isFinishing);
		// 2007 is the result code of a saved rating.
		assertEquals(2007, shadowOf(add).getResultCode());

		// Hands the result to the detail by hand; the detail then reloads its counters and
		// comments.
		shadowOf(detail).receiveResult(addIntent, 2007, null);
		// The bad counter goes up by exactly one.
		waitFor(() -> String.valueOf(bad + 1).equals(detail.shopworker_detail_tbadnum_tv.getText().toString()));
		waitFor(() -> detail.shopWorkerCommentListAdapter.getCount() > 0
				&& "上菜太慢了".equals(((ShopWorkerCommentBean) detail.shopWorkerCommentListAdapter.getItem(0)).content));
		assertEquals("5", ((ShopWorkerCommentBean) detail.shopWorkerCommentListAdapter.getItem(0)).tag);
	}

	@Test
	public void ratingNeedsTextAndALogin() {
		ShopWorkerListActivity list = launch(ShopWorkerListActivity.class,
				new Intent().putExtra("shopid", "SHP003").putExtra("type", "1")).get();
		waitFor(() -> list.waiterList != null);
		ListView lv = list.shopworker_lv.getRefreshableView();
		// Logged out, the row's rate button opens LoginActivity instead of the rating screen.
		assertTrue(rows(lv).getView(0, null, lv).findViewById(R.id.item_addcomment_btn).performClick());
		nextStarted(LoginActivity.class);

		logIn();
		assertTrue(rows(lv).getView(0, null, lv).findViewById(R.id.item_addcomment_btn).performClick());
		Intent addIntent = nextStarted(AddShopWorkerCommentActivity.class);
		// The rating screen gets the whole WaiterBean of the tapped row, the first member of
		// SHP003.
		assertEquals("WTR003", ((WaiterBean) addIntent.getSerializableExtra("waitBean")).id);
		AddShopWorkerCommentActivity add = launch(AddShopWorkerCommentActivity.class, addIntent).get();
		EditText text = (EditText) add.findViewById(R.id.item_shopworker_comment_et);
		// An empty comment is refused with a toast.
		click(add, R.id.item_addshopworker_comment_btn);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Two characters with a trailing space are still under the length limit, so it is refused
		// too.
		text.setText("好 ");
		click(add, R.id.item_addshopworker_comment_btn);
		assertEquals("评论需大于3个字", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// An authCode the server rejects; the valid text then gets the re-login dialog, not a
		// save.
		XmlDB.getInstance(add).saveKey("authCode", "999999");
		text.setText("很专业的服务");
		click(add, R.id.item_addshopworker_comment_btn);
		AlertDialog dialog = CommentJobsTest.reLoginDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the dialog's callback, which sets the result -80000.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-80000, shadowOf(add).getResultCode());
	}
}
