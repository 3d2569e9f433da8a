/*
 * Tests for ImagesActvity, which pages over MyApplication.fileList. One test fills that list with
 * three pictures from the server and opens at index 2. The other lets ShopDetailActivity's head
 * logo start it, then checks that an empty list gives no adapter.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AttactmentBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/** Pictures: ImagesActvity over application.fileList, from the index given. */
public class PicturesJobsTest extends AppTestBase {

	@Test
	public void picturesOpenAtTheGivenIndex() {
		MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
		// fileList is shared application state, so it is set before launch.
		application.fileList = new LinkedList<AttactmentBean>();
		for (String name : new String[] { "red", "orange", "green" }) {
			AttactmentBean picture = new AttactmentBean();
			picture.filePath = server.base() + "/files/" + name + ".png";
			application.fileList.add(picture);
		}
		Intent intent = new Intent();
		intent.putExtra("index", 2);
		ImagesActvity images = launch(ImagesActvity.class, intent).get();
		assertEquals(3, images.viewpager.getAdapter().getCount());
		// The "index" extra selects the starting page: 2 of 0..2 here.
		assertEquals(2, images.viewpager.getCurrentItem());

		click(images, R.id.title_back_btn);
		assertTrue(images.isFinishing());
	}

	@Test
	public void shopDetailHeadOpensItsPicturesAndAnEmptyListShowsNone() {
		Intent detail = new Intent();
		detail.putExtra("id", "SHP001");
		ShopDetailActivity shop = launch(ShopDetailActivity.class, detail).get();
		waitFor(() -> shop.shop != null && shop.shop.picList != null);
		click(shop, R.id.shopdetail_head_logo_rl);
		ImagesActvity images = launch(ImagesActvity.class, nextStarted(ImagesActvity.class)).get();
		assertEquals(shop.shop.picList.size(), images.viewpager.getAdapter().getCount());
		// When opened from the shop head, the pager has one page per picList entry and starts at
		// page 0.
		assertEquals(0, images.viewpager.getCurrentItem());

		((MyApplication) RuntimeEnvironment.getApplication()).fileList.clear();
		// The list was cleared on the application object, so a launch with no intent finds nothing
		// to show and sets no adapter.
		ImagesActvity empty = launch(ImagesActvity.class, null).get();
		assertNull(empty.viewpager.getAdapter());
	}
}
