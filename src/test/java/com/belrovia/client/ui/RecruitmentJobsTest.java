/*
 * Exercises the job screens against the test server. It covers the nearby-jobs tab of MainActivity
 * with its paging and spinner filters, and the shop and market job lists opened from their detail
 * screens. It also covers the job detail screens with their dial dialogs, and a job id the server
 * does not know. jobsTab opens MainActivity on tab index 2 and returns the current fragment. ids
 * and tapJob read the adapter rows exposed by rows(). tapJob and dial take the next started intent
 * from the application shadow, so each must run right after the click that starts it.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.fragments.TabJobsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

/** Finding a job: nearby (tab 2), at a shop, at a market. */
public class RecruitmentJobsTest extends AppTestBase {

	private static Fragment jobsTab() {
		// The tabIndex extra of 2 opens MainActivity on the jobs tab; the fragment is found by the
		// current tab's tag.
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("tabIndex", 2)).get();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof TabJobsFragment);
		return tab;
	}

	private static Set<String> ids(ListView list) {
		// A TreeSet drops order and duplicates, so comparing it with Set.of checks only which jobs
		// are listed.
		Set<String> ids = new TreeSet<>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			ids.add(((JobBean) rows(list).getItem(i)).id);
		}
		return ids;
	}

	private static Intent tapJob(ListView list, String id) {
		// Finds the row by job id, builds a fresh view for it and clicks it; the row's click
		// handler starts a detail screen, whose intent is returned. When no row matches, an
		// AssertionError is thrown.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (id.equals(((JobBean) rows(list).getItem(i)).id)) {
				assertTrue(rows(list).getView(i, null, list).performClick());
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		throw new AssertionError("no job " + id);
	}

	/** Picks the first number offered by the dial dialog and returns the dial intent. */
	private static Intent dial() {
		// The newest alert dialog is the number list opened by the phone row; item 0 is its first
		// number.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		return call;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void nearbyJobsPageAndOpenByKind() throws Exception {
		locate();
		Fragment tab = jobsTab();
		PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.activity_jobs_lv);
		ListView list = pull.getRefreshableView();
		// The first page holds 20 jobs, and Mode.BOTH allows a pull-up for the next page.
		waitFor(() -> rows(list).getCount() == 20);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// refreshListener is private, so reflection is used to call onPullUpToRefresh as the pull
		// gesture would.
		java.lang.reflect.Field listener = TabJobsFragment.class.getDeclaredField("refreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(tab)).onPullUpToRefresh(pull);
		// The next page adds one job (20 + 1 = 21), after which the mode drops to PULL_FROM_START
		// and pulling up is no longer offered.
		waitFor(() -> rows(list).getCount() == 21);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

		// JOB001 is a shop job and opens JobDetailActivity with a positive distance; JOB005 is a
		// market job and opens MarketJobDetailActivity with its id.
		Intent shopJob = tapJob(list, "JOB001");
		assertEquals(JobDetailActivity.class.getName(), shopJob.getComponent().getClassName());
		assertTrue(shopJob.getIntExtra("distance", -1) > 0);
		Intent marketJob = tapJob(list, "JOB005");
		assertEquals(MarketJobDetailActivity.class.getName(), marketJob.getComponent().getClassName());
		assertEquals("JOB005", marketJob.getStringExtra("id"));
	}

	@Test
	public void nearbyJobsFilterByDistanceAreaAndTypeAndNeedALocation() {
		locate();
		TabJobsFragment tab = (TabJobsFragment) jobsTab();
		View root = tab.getView();
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.activity_jobs_lv)).getRefreshableView();
		waitFor(() -> rows(list).getCount() == 20);
		Spinner distance = (Spinner) root.findViewById(R.id.activity_jobs_distance);
		Spinner type = (Spinner) root.findViewById(R.id.activity_jobs_type);

		// Each spinner change reloads the list. Distance item 2 gives four jobs, type item 1
		// narrows them to two, and distance item 4 then widens the set to another four.
		MarketJobsTest.select(distance, 2);
		waitFor(() -> ids(list).equals(Set.of("JOB001", "JOB002", "JOB003", "JOB005")));
		MarketJobsTest.select(type, 1);
		waitFor(() -> ids(list).equals(Set.of("JOB001", "JOB005")));
		MarketJobsTest.select(distance, 4);
		waitFor(() -> ids(list).equals(Set.of("JOB001", "JOB004", "JOB005", "JOB006")));
		// setDataByType("2") filters by type code "2" and also moves the type spinner to position
		// 2.
		tab.setDataByType("2");
		waitFor(() -> ids(list).equals(Set.of("JOB002", "JOB003")));
		assertEquals(2, type.getSelectedItemPosition());

		((MyApplication) RuntimeEnvironment.getApplication()).lat = 0;
		jobsTab();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShopsJobsAndDialling() {
		ShopDetailActivity shop = launch(ShopDetailActivity.class,
				new Intent().putExtra("id", "SHP001").putExtra("name", "川味火锅(南京东路店)")).get();
		// The recruit row needs the loaded shop, so the test waits for it first.
		waitFor(() -> shop.shop != null);
		click(shop, R.id.shopdetail_recruit_include);
		RecruitListActivity recruits = launch(RecruitListActivity.class, nextStarted(RecruitListActivity.class)).get();
		// The job list's title is the shop name passed through from the detail screen.
		assertEquals("川味火锅(南京东路店)", recruits.title_name_tv.getText().toString());
		ListView list = recruits.activity_recruit_lv.getRefreshableView();
		waitFor(() -> rows(list).getCount() > 0);
		assertEquals(Set.of("JOB001", "JOB002"), ids(list));

		Intent in = tapJob(list, "JOB001");
		assertEquals(RecruitDetailActivity.class.getName(), in.getComponent().getClassName());
		// The shop name travels on to the job detail in the "shopName" extra.
		assertEquals("川味火锅(南京东路店)", in.getStringExtra("shopName"));
		RecruitDetailActivity detail = launch(RecruitDetailActivity.class, in).get();
		waitFor(() -> detail.jobBean != null);
		assertEquals("服务员", detail.activity_recruit_name_ctv.getText().toString());
		assertEquals("4000元~6000元", detail.activity_recruit_salary_tv.getText().toString());
		click(detail, R.id.activity_recruit_tel_rl);
		// The dial intent carries the shop's first number as a tel uri.
		assertEquals("tel:02163500001", dial().getData().toString());
	}

	@Test
	public void aNearbyShopJobOpensItsShopAndMoreJobs() {
		JobDetailActivity detail = launch(JobDetailActivity.class,
				new Intent().putExtra("id", "JOB003").putExtra("distance", 560)).get();
		waitFor(() -> detail.jobBean != null);
		assertEquals("星光KTV(人民广场店)", detail.activity_job_shop_name_ctv.getText().toString());
		click(detail, R.id.jobdetail_tel_rl);
		assertEquals("tel:02163500003", dial().getData().toString());

		// The shop-info row opens the job's own shop, SHP003, and the more-jobs row opens its job
		// list with the "shopid" and "name" extras.
		click(detail, R.id.activity_job_shop_info_rl);
		assertEquals("SHP003", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
		click(detail, R.id.activity_job_more_rl);
		Intent more = nextStarted(RecruitListActivity.class);
		assertEquals("SHP003", more.getStringExtra("shopid"));
		assertEquals("星光KTV(人民广场店)", more.getStringExtra("name"));
	}

	@Test
	public void aMarketsJobsAndDialling() {
		MarketDetailActivity market = launch(MarketDetailActivity.class,
				new Intent().putExtra("id", "MKT001").putExtra("name", "南京路步行街商圈")).get();
		waitFor(() -> market.market != null);
		click(market, R.id.shopdetail_recruit_include);
		MarketRecruitListActivity recruits = launch(MarketRecruitListActivity.class, nextStarted(MarketRecruitListActivity.class)).get();
		ListView list = recruits.activity_recruit_lv.getRefreshableView();
		waitFor(() -> rows(list).getCount() > 0);
		// Market MKT001 lists only JOB005.
		assertEquals(Set.of("JOB005"), ids(list));

		Intent in = tapJob(list, "JOB005");
		assertEquals(MarketRecruitDetailActivity.class.getName(), in.getComponent().getClassName());
		// Market screens pass the name as "marketName", not "shopName" as the shop screens do.
		assertEquals("南京路步行街商圈", in.getStringExtra("marketName"));
		MarketRecruitDetailActivity detail = launch(MarketRecruitDetailActivity.class, in).get();
		waitFor(() -> detail.jobBean != null);
		assertEquals("商场导购", detail.activity_recruit_name_ctv.getText().toString());
		click(detail, R.id.activity_recruit_tel_rl);
		assertEquals("tel:02163220001", dial().getData().toString());
	}

	@Test
	public void aNearbyMarketJobOpensItsMarketAndMoreJobs() {
		MarketJobDetailActivity detail = launch(MarketJobDetailActivity.class, new Intent().putExtra("id", "JOB006")).get();
		waitFor(() -> detail.jobBean != null);
		assertEquals("淮海中路商圈", detail.activity_job_shop_name_ctv.getText().toString());
		click(detail, R.id.jobdetail_tel_rl);
		assertEquals("tel:02163220002", dial().getData().toString());

		click(detail, R.id.activity_job_shop_info_rl);
		// For a market job, the info row opens the market, and the more-jobs row passes "id" and
		// "marketName" instead of the shop flow's "shopid" and "name".
		assertEquals("MKT002", nextStarted(MarketDetailActivity.class).getStringExtra("id"));
		click(detail, R.id.activity_job_more_rl);
		Intent more = nextStarted(MarketRecruitListActivity.class);
		assertEquals("MKT002", more.getStringExtra("id"));
		assertEquals("淮海中路商圈", more.getStringExtra("marketName"));
	}

	@Test
	public void aJobThatIsGoneIsReported() {
		// JOB999 is unknown to the server; the detail screen shows the "no such job" toast and its
		// empty view.
		JobDetailActivity detail = launch(JobDetailActivity.class, new Intent().putExtra("id", "JOB999")).get();
		waitFor(() -> "职位不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, detail.empty_include.getVisibility());
	}
}
