/*
 * Robolectric tests open the three offer detail screens (today's sale, a promotion and a goods
 * set) with an Intent built by offerIntent, wait until each screen's loaded field is set, and then
 * check the texts shown and the QR code. The QR code is checked by reading the ImageView's bitmap
 * back with ZXing, Base64-decoding the text and parsing it with Gson into a QRCodePromotionBean,
 * so each test can compare couponType, couponId, shopId and userId. Taps on goods and shop rows
 * are checked through nextStarted. Missing or unknown ids are checked through the latest toast.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.belrovia.client.bean.QRCodePromotionBean;
import com.dalmeto.foundation.utils.Base64;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Offers shown with their QR code for the merchant: today's sale, a promotion, a goods set; each leads to its shop. */
public class OfferQrJobsTest extends AppTestBase {

	/** What the merchant's scanner reads from the code on screen. */
	static QRCodePromotionBean scan(ImageView code) throws Exception {
		// The cast assumes the ImageView holds a BitmapDrawable; any other drawable throws
		// ClassCastException and fails the test.
		Bitmap bmp = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		// With stride w, getPixels copies the whole bitmap row by row into a w*h ARGB array, which
		// RGBLuminanceSource takes as is.
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
		// decode throws when no code is found, so an unreadable code fails the test instead of
		// returning null.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		// The scanned text is Base64-decoded, and the result is parsed by Gson as the bean's JSON.
		return new Gson().fromJson(Base64.decode(text), QRCodePromotionBean.class);
	}

	/**
	 * Builds the extras that every offer screen reads: the offer id, and the shopid and name of
	 * its shop; isEnterShop is only put when true, so a false call leaves the extra absent rather
	 * than false.
	 */
	static Intent offerIntent(String id, String shopId, String name, boolean enterShop) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("shopid", shopId);
		intent.putExtra("name", name);
		if (enterShop) {
			intent.putExtra("isEnterShop", true);
		}
		return intent;
	}

	static TodaySaleDetailActivity openTodaySale() {
		TodaySaleDetailActivity sale = launch(TodaySaleDetailActivity.class, offerIntent("SOF001", "SHP001", "川味火锅(南京东路店)", false)).get();
		// The offer loads asynchronously, so the assertions only hold once specialOffer is set.
		waitFor(() -> sale.specialOffer != null);
		return sale;
	}

	@Test
	public void todaySaleShowsTheOfferAndItsCode() throws Exception {
		TodaySaleDetailActivity sale = openTodaySale();
		assertEquals("招牌羊肉半价", sale.activity_todaysale_name_ctv.getText().toString());
		assertEquals("限量1份", sale.activity_todaysale_limit_tv.getText().toString());
		// startsWith leaves whatever follows the price free.
		assertTrue(sale.activity_todaysale_newprice_tv.getText().toString().startsWith("￥29"));
		assertEquals("每桌限点一份,工作日供应", sale.activity_todaysale_describtion_ctv.getText().toString());
		assertEquals(2, sale.viewpager.getAdapter().getCount());
		QRCodePromotionBean code = scan(sale.activity_todaysale_code_iv);
		// couponType differs per screen: "1" here, "2" for a promotion and "3" for a goods set.
		assertEquals("1", code.couponType);
		assertEquals("SOF001", code.couponId);
		assertEquals("SHP001", code.shopId);
		// No login happened in this test, so the code carries no userId;
		// codeCarriesTheUserOnlyWhenLoggedIn checks the other case.
		assertNull(code.userId);
		// The screen was opened with enterShop false, so the shop entry row stays hidden.
		assertEquals(View.GONE, sale.todaysal_entershop_include.getVisibility());
	}

	@Test
	public void promotionShowsItsTermsCodeGoodsAndShop() throws Exception {
		PromotionDetailActivity promotion = launch(PromotionDetailActivity.class, offerIntent("PRM004", "SHP002", "城隍庙小吃", true)).get();
		waitFor(() -> promotion.sale != null);
		assertEquals("小笼9折", promotion.promotion_detail_name_ctv.getText().toString());
		assertTrue(promotion.promotion_detail_summary_ctv.getText().toString().startsWith("9"));
		assertEquals("南翔小笼", promotion.promotion_detail_single_goods_name_tv.getText().toString());
		assertEquals("全天\n2026-12-01~2030-06-30", promotion.promotion_detail_time_tv.getText().toString());
		QRCodePromotionBean code = scan(promotion.promotion_detail_code_iv);
		assertEquals("2", code.couponType);
		assertEquals("PRM004", code.couponId);
		assertEquals("SHP002", code.shopId);

		// The single-goods button should start GoodsDetailActivity with the goods id GDS007, and
		// the shop row should start ShopDetailActivity with the shop's id and name.
		click(promotion, R.id.promotion_detail_single_goods_name_btn);
		assertEquals("GDS007", nextStarted(GoodsDetailActivity.class).getStringExtra("id"));
		click(promotion, R.id.promotion_detail_entershop_include);
		Intent shop = nextStarted(ShopDetailActivity.class);
		assertEquals("SHP002", shop.getStringExtra("id"));
		assertEquals("城隍庙小吃", shop.getStringExtra("name"));
	}

	@Test
	public void goodsSetShowsItsGoodsCodeAndShop() throws Exception {
		GoodsSetDetailActivity set = launch(GoodsSetDetailActivity.class, offerIntent("GST001", "SHP001", "川味火锅(南京东路店)", true)).get();
		waitFor(() -> set.goodsSet != null);
		assertEquals("双人火锅套餐", set.goodssetdetail_title_ctv.getText().toString());
		assertTrue(set.goodssetdetail_price_tv.getText().toString().startsWith("￥168"));
		assertEquals(3, set.goodsAdapter.getCount());
		QRCodePromotionBean code = scan(set.goodssetdetail_code_iv);
		assertEquals("3", code.couponType);
		assertEquals("GST001", code.couponId);
		assertEquals("SHP001", code.shopId);

		// Tapping gallery item 0 should open the first goods, GDS001, with the shop name passed
		// along.
		set.goodssetdetail_images_gallery.performItemClick(null, 0, 0);
		Intent goods = nextStarted(GoodsDetailActivity.class);
		assertEquals("GDS001", goods.getStringExtra("id"));
		assertEquals("川味火锅(南京东路店)", goods.getStringExtra("name"));
		click(set, R.id.goodssetdetail_entershop_include);
		assertEquals("SHP001", nextStarted(ShopDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void codeCarriesTheUserOnlyWhenLoggedIn() throws Exception {
		// The login happens before the screen opens, so the code is built with that user's id.
		logIn();
		assertEquals("100001", scan(openTodaySale().activity_todaysale_code_iv).userId);
	}

	@Test
	public void offersWithoutShopOrUnknownShowErrors() {
		// Without a shopid, each screen has already shown the data error toast when launch
		// returns, with no waiting. The unknown-id cases below need waitFor for the server reply.
		launch(TodaySaleDetailActivity.class, offerIntent("SOF001", null, null, false));
		assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
		launch(PromotionDetailActivity.class, offerIntent("PRM001", null, null, false));
		assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
		launch(GoodsSetDetailActivity.class, offerIntent("GST001", null, null, false));
		assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());

		launch(PromotionDetailActivity.class, offerIntent("PRM999", "SHP001", null, false));
		waitFor(() -> "促销不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown goods set shows the empty view as well as the toast.
		GoodsSetDetailActivity set = launch(GoodsSetDetailActivity.class, offerIntent("GST999", "SHP001", null, false)).get();
		waitFor(() -> "套餐不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, set.empty_include.getVisibility());
	}
}
