package com.belrovia.client.adapters;

import android.content.Context;

import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.ui.R;

/**
 * <br>Description: 套餐详情中套餐商品画廊（GalleryFlow）的适配器<br>
 * One cell per goods of the set: its picture (attachment.filePath, the same file the screen shares)
 * and its name. Taps are handled by the screen's item click listener, which indexes goodsDetails by
 * position. setData keeps the goods set's own list by reference, and destory only lets it go.
 */
public class GoodsSetDetailGoodsAdapter extends GridShopDetailGoodsAdapter {

	public GoodsSetDetailGoodsAdapter(Context context) {
		super(context);
		cellLayout = R.layout.adapter_goodsset_detail_goods;
		imageId = R.id.adapter_goodsset_goods_iv;
		nameId = R.id.adapter_goodsset_goods_name_tv;
	}

	@Override
	String picture(GoodsBean item) {
		return item.attachment == null ? null : item.attachment.filePath;
	}
}
