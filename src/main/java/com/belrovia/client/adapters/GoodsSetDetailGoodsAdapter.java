package com.belrovia.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

/**
 * <br>Description: 套餐详情中套餐商品画廊（GalleryFlow）的适配器<br>
 * One cell per goods of the set: its picture (attachment.filePath, the same file the screen shares)
 * and its name. Taps are handled by the screen's item click listener, which indexes goodsDetails by
 * position.
 */
public class GoodsSetDetailGoodsAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	BitmapHelper bmpHelper;
	LinkedList<GoodsBean> list;
	GoodsBean item;

	public GoodsSetDetailGoodsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}

	/**
	 * Keeps the goods set's own list by reference.
	 */
	public void setData(LinkedList<GoodsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_goodsset_detail_goods, null);
			holder.goodsset_goods_iv = (ImageView) convertView
					.findViewById(R.id.adapter_goodsset_goods_iv);
			holder.goodsset_goods_name_tv = (TextView) convertView
					.findViewById(R.id.adapter_goodsset_goods_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		if (item != null) {
			// 商品图片
			if (item.attachment != null && item.attachment.filePath != null
					&& item.attachment.filePath.length() > 0) {
				bmpHelper.display(holder.goodsset_goods_iv, item.attachment.filePath, callBack);
			} else {
				holder.goodsset_goods_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.goodsset_goods_iv.setImageResource(R.drawable.icon_empty);
			}
			// 商品名称
			holder.goodsset_goods_name_tv.setText(item.goodsName == null ? "" : item.goodsName);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView goodsset_goods_iv;
		TextView goodsset_goods_name_tv;
	}

	/**
	 * <br>Description: 销毁资源。只放开引用，套餐自己的列表不清空
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelper = null;
		item = null;
	}

	/**
	 * Loaded pictures are center-cropped; a failed load shows the placeholder stretched.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		}
	};
}
