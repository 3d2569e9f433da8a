/*
 * Tests for MyWebActivity and TextActivity. Each test launches with extras, then reads the title
 * bar text and the URL that the Robolectric WebView shadow last loaded. The path of that URL is
 * fetched from server.base() to check the page content. MyWebActivity picks its title and page by
 * typeNum or takes a given url; TextActivity shows the "text" extra or its own default.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web pages (MyWebActivity by typeNum) and the text page (TextActivity). */
public class PagesJobsTest extends AppTestBase {

	private static MyWebActivity open(Intent intent) {
		return launch(MyWebActivity.class, intent).get();
	}

	private static String title(android.app.Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_name_tv)).getText().toString();
	}

	private static String loaded(MyWebActivity activity) {
		// The shadow only records the URL and renders nothing, so the page content is checked
		// separately through served.
		return shadowOf((WebView) activity.findViewById(R.id.webview_wv)).getLastLoadedUrl();
	}

	/** The page the stand-in server gives for the path of that URL. */
	private static String served(String url) throws Exception {
		// Only the path of the loaded URL is kept and joined to server.base(). For example, a
		// brandUrl on any host is still fetched from the test server by its path.
		try (InputStream in = new URL(server.base() + new URL(url).getPath()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void shopBrandStoryOpensItsPage() throws Exception {
		Intent detail = new Intent();
		detail.putExtra("id", "SHP001");
		ShopDetailActivity shop = launch(ShopDetailActivity.class, detail).get();
		// The test also waits for brandUrl, because the brand story click needs it to build the
		// page intent.
		waitFor(() -> shop.shop != null && shop.shop.brandUrl != null);
		click(shop, R.id.item_band_story_tv);
		MyWebActivity web = open(nextStarted(MyWebActivity.class));
		assertEquals("川味火锅(南京东路店)", title(web));
		assertEquals(shop.shop.brandUrl, loaded(web));
		assertTrue(served(loaded(web)).contains("brand_chuanwei"));

		click(web, R.id.title_back_btn);
		// Going back from the web page finishes it with result code 2001.
		assertEquals(2001, shadowOf(web).getResultCode());
		assertTrue(web.isFinishing());
	}

	@Test
	public void fixedPagesByTypeNum() throws Exception {
		// Each row holds the typeNum, the expected title bar text and the expected HTML title.
		// Types 5 and 7 share a title bar but load different pages.
		Object[][] pages = { { 2, "关于我们", "关于我们" }, { 3, "用户协议", "用户协议" }, { 4, "积分协议", "积分兑换说明" },
				{ 5, "最新公告", "新手任务" }, { 7, "最新公告", "新手任务(未登录)" } };
		for (Object[] page : pages) {
			Intent intent = new Intent();
			intent.putExtra("typeNum", (Integer) page[0]);
			MyWebActivity web = open(intent);
			assertEquals(page[1], title(web));
			// The loaded URL doubles as the assertion message, so a failure shows which page was
			// wrong.
			assertTrue(loaded(web), served(loaded(web)).contains("<title>" + page[2] + "</title>"));
		}
	}

	@Test
	public void givenUrlWithoutTitleKeepsTheLayoutTitleAndNoTypeLoadsNothing() {
		Intent intent = new Intent();
		intent.putExtra("typeNum", 6);
		intent.putExtra("url", server.base() + "/pages/notice.html");
		MyWebActivity web = open(intent);
		assertEquals("网页", title(web));
		assertEquals(server.base() + "/pages/notice.html", loaded(web));

		// A null intent carries neither typeNum nor url, so nothing is loaded.
		MyWebActivity none = open(null);
		assertNull(loaded(none));
	}

	@Test
	public void textPageShowsTheTextGivenOrItsOwn() {
		Intent intent = new Intent();
		intent.putExtra("text", "营业时间 11:00-23:00");
		TextActivity text = launch(TextActivity.class, intent).get();
		assertEquals("营业时间 11:00-23:00", ((TextView) text.findViewById(R.id.content_tv)).getText().toString());

		TextActivity none = launch(TextActivity.class, null).get();
		assertEquals("暂无内容", ((TextView) none.findViewById(R.id.content_tv)).getText().toString());
	}
}
