/*
 * Checks what the two share pickers pass to WXShare, whose static last* fields record the most
 * recent share: transaction, scene, title, description, web url and image path. The intent from
 * the shop detail's share button is launched three times into ShareSelect2Activity, once for each
 * target, because each choice finishes the activity. The other tests build the share intent by
 * hand.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmeto.foundation.http.HttpHelper;

import net.sourceforge.simcpux.WXShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Share: ShareSelect2Activity from the detail screens, and ShareSelectActivity. */
public class ShareJobsTest extends AppTestBase {

	@Test
	public void shopDetailSharesToFriendMomentsAndQzone() {
		Intent detail = new Intent();
		detail.putExtra("id", "SHP001");
		ShopDetailActivity shop = launch(ShopDetailActivity.class, detail).get();
		waitFor(() -> shop.shop != null && shop.shop.id != null);
		click(shop, R.id.title_more_share_btn);
		Intent share = nextStarted(ShareSelect2Activity.class);
		// The expected text is built from the shop name. The friend share uses it as the
		// description under a fixed title, while the moments share uses it as the title.
		String content = "我发现了一家很特别的店，川味火锅(南京东路店)，你也来逛逛。";

		ShareSelect2Activity friend = launch(ShareSelect2Activity.class, share).get();
		click(friend, R.id.share_select_wechat_ll);
		assertEquals("share2", WXShare.lastTransaction);
		// Scene 0 is the friend share and scene 1 the moments share.
		assertEquals(0, WXShare.lastScene);
		assertEquals("欢迎光临", WXShare.lastTitle);
		assertEquals(content, WXShare.lastDescription);
		assertEquals(HttpHelper.getInstance().getShareShopUrl("SHP001"), WXShare.lastWebUrl);
		// The image sent is the loaded shop's logo, and the web url is the shop share page for
		// SHP001.
		assertEquals(shop.shop.logo, WXShare.lastImagePath);
		assertTrue(friend.isFinishing());

		ShareSelect2Activity moments = launch(ShareSelect2Activity.class, share).get();
		click(moments, R.id.share_select_wechat_moment_ll);
		assertEquals(1, WXShare.lastScene);
		assertEquals(content, WXShare.lastTitle);
		assertTrue(moments.isFinishing());

		ShareSelect2Activity qzone = launch(ShareSelect2Activity.class, share).get();
		click(qzone, R.id.share_select_qq_zone_ll);
		// The third target finishes later than the other two, so the test waits; it then shows a
		// success toast and returns result code 2001.
		waitFor(qzone::isFinishing);
		assertEquals("qq空间分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2001, shadowOf(qzone).getResultCode());
	}

	@Test
	public void givenTitleGoesToFriendShare() {
		Intent share = new Intent();
		// When a "title" extra is given, the friend share uses it in place of the fixed title.
		share.putExtra("imagePath", "");
		share.putExtra("content", "注册送积分");
		share.putExtra("url", "http://127.0.0.1/invite");
		share.putExtra("title", "邀请好友");
		ShareSelect2Activity friend = launch(ShareSelect2Activity.class, share).get();
		click(friend, R.id.share_select_wechat_ll);
		assertEquals("邀请好友", WXShare.lastTitle);
		assertEquals("注册送积分", WXShare.lastDescription);
	}

	@Test
	public void shareSelectSharesThroughShare() {
		Intent share = new Intent();
		share.putExtra("imagePath", "http://127.0.0.1/files/red.png");
		share.putExtra("content", "好店推荐");
		share.putExtra("url", "http://127.0.0.1/share/SHP001.html");
		ShareSelectActivity activity = launch(ShareSelectActivity.class, share).get();
		click(activity, R.id.share_select_wechat_ll);
		// ShareSelectActivity records transaction "share" where ShareSelect2Activity records
		// "share2", and it passes the content, url and image extras through unchanged.
		assertEquals("share", WXShare.lastTransaction);
		assertEquals(0, WXShare.lastScene);
		assertEquals("欢迎光临", WXShare.lastTitle);
		assertEquals("好店推荐", WXShare.lastDescription);
		assertEquals("http://127.0.0.1/share/SHP001.html", WXShare.lastWebUrl);
		assertEquals("http://127.0.0.1/files/red.png", WXShare.lastImagePath);
		assertTrue(activity.isFinishing());
	}
}
