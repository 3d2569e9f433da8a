/*
 * Tests the complaint screen: opening it from a shop detail and from an offer screen, submitting
 * with checked reasons and free text, and the refusals for a complaint with no reason and for an
 * expired login. In every case the shop id reaches the complaint screen as the "shopid" extra.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A complaint about a shop, from the shop and from its offers. */
public class ComplaintJobsTest extends AppTestBase {

	@Test
	public void complainAboutAShopWithReasonsAndText() {
		logIn();
		ShopDetailActivity shop = launch(ShopDetailActivity.class,
				new Intent().putExtra("id", "SHP003").putExtra("name", "星光KTV(人民广场店)")).get();
		waitFor(() -> shop.shop != null);
		click(shop, R.id.shopdetail_complaint_include);
		Intent in = nextStarted(AddComplaintActivity.class);
		// The id travels under "shopid", the same key used when the screen is launched directly at
		// 176.
		assertEquals("SHP003", in.getStringExtra("shopid"));

		AddComplaintActivity complaint = launch(AddComplaintActivity.class, in).get();
		// Two of the reason boxes plus text are enough; success closes the screen and shows the
		// toast checked at 158.
		complaint.findViewById(R.id.add_complaint_cb_first).performClick();
		complaint.findViewById(R.id.add_complaint_cb_third).performClick();
		((EditText) complaint.findViewById(R.id.add_complaint_detail_et)).setText("包房有烟味");
		click(complaint, R.id.add_complaint_btn);
		waitFor(complaint::isFinishing);
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerScreensOpenItForTheirShopAfterLogin() {
		Intent offer = new Intent().putExtra("id", "SOF001").putExtra("shopid", "SHP001").putExtra("name", "川味火锅(南京东路店)");
		TodaySaleDetailActivity sale = launch(TodaySaleDetailActivity.class, offer).get();
		// Without a login the title button leads to the login screen. After logIn the same button
		// opens the complaint screen.
		click(sale, R.id.title_more_btn);
		nextStarted(LoginActivity.class);

		logIn();
		click(sale, R.id.title_more_btn);
		// The offer screen passes the shop id it was launched with (SHP001), not its own offer id.
		assertEquals("SHP001", nextStarted(AddComplaintActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void aComplaintNeedsAReasonAndALiveLogin() {
		logIn();
		AddComplaintActivity complaint = launch(AddComplaintActivity.class, new Intent().putExtra("shopid", "SHP001")).get();
		click(complaint, R.id.add_complaint_btn);
		// With nothing checked and no text the complaint is refused before any request is made.
		assertEquals("请选择或输入投诉原因", ShadowToast.getTextOfLatestToast());

		// The replaced authCode makes the server refuse the request; the screen shows the
		// expired-login toast and stays open.
		XmlDB.getInstance(complaint).saveKey("authCode", "999999");
		complaint.findViewById(R.id.add_complaint_cb_second).performClick();
		click(complaint, R.id.add_complaint_btn);
		waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(complaint.isFinishing());
	}
}
