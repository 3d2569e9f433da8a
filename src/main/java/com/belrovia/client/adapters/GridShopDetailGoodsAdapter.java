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
 * <br>Description: 店铺详情热卖商品、最新商品网格的适配器<br>
 * Cells of item_shopdetail_goods_detail_list: goods picture and name. The cells take no clicks of
 * their own; ShopDetailActivity's item click listener reads {@link #list} to decide whether to open
 * the goods list. GoodsSetDetailGoodsAdapter sets its own cell layout and picture.
 */
public class GridShopDetailGoodsAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	BitmapHelper bmpHelp;
	/** 商品列表，店铺详情的点击监听会读取它 */
	public LinkedList<GoodsBean> list;
	GoodsBean item;
	int cellLayout = R.layout.item_shopdetail_goods_detail_list;
	int imageId = R.id.item_gird_image_iv;
	int nameId = R.id.item_gird_image_name_tv;

	public GridShopDetailGoodsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	/**
	 * Keeps the shop's own list (hotGoodsList or newGoodsList) by reference.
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
			convertView = inflater.inflate(cellLayout, null);
			holder.image = (ImageView) convertView.findViewById(imageId);
			holder.name = (TextView) convertView.findViewById(nameId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		if (item != null) {
			// 商品图片
			String path = picture(item);
			if (path != null && path.length() > 0) {
				bmpHelp.display(holder.image, path, callBack);
			} else {
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.image.setImageResource(R.drawable.icon_empty);
			}
			// 商品名称
			holder.name.setText(item.goodsName == null ? "" : item.goodsName);
		}
		return convertView;
	}

	/** The picture a cell shows: the goods' picPath. */
	String picture(GoodsBean item) {
		return item.picPath;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}

	/**
	 * <br>Description: 销毁资源。只放开引用，店铺的商品列表由 ShopBean 自己清空
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelp = null;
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
