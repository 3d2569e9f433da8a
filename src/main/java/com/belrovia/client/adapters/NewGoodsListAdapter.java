/*
 * Binds a list of ActivityBean entries to rows with a picture and a title, and opens
 * NewGoodsActivityDetailActivity for the tapped entry. The fragment supplies data through setList
 * and releases it through destoryRes. In between, getView fills each row, either starting an async
 * load through BitmapHelper or showing a placeholder. Each row's title TextView carries its bean
 * as a tag, which the one shared click listener reads back.
 */
package com.belrovia.client.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.fragments.PromotionNewGoodsFragment;
import com.belrovia.client.ui.NewGoodsActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

/**
 * 商品列表适配器
 * 
 */
public class NewGoodsListAdapter extends BaseAdapter {

	PromotionNewGoodsFragment fragment;

	LinkedList<ActivityBean> list;

	LayoutInflater layoutInflater = null;

	BitmapHelper bmpHelp;
	/**
	 * Built once so each load shows the empty icon while the picture downloads.
	 */
	BitmapDisplayConfig bmpConfig;

	ActivityBean item;

	public NewGoodsListAdapter(PromotionNewGoodsFragment fragment) {
		this.fragment = fragment;
		layoutInflater = LayoutInflater.from(fragment.getActivity());
		bmpHelp = BitmapHelper.getInstance(fragment.getActivity()
				.getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(fragment.getActivity().getResources()
				.getDrawable(R.drawable.icon_big_empty));
	}

	public void setList(LinkedList<ActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 before setList lets the adapter sit in a ListView with no data.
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
		// Recycled rows keep their ViewHolder in the tag, so the id lookups run only for newly
		// inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_activity, null);
			holder.item_activity_image = (ImageView) convertView
					.findViewById(R.id.item_activity_image);
			holder.item_activity_name_tv = (TextView) convertView
					.findViewById(R.id.item_activity_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.get(position);

		// Without a path the placeholder is set explicitly, since a recycled row would otherwise
		// still show the previous entry's picture.
		if (item.picPath != null && item.picPath.length() > 0) {
			bmpHelp.display(holder.item_activity_image, item.picPath,
					bmpConfig, callBack);
		} else {
			holder.item_activity_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.item_activity_image
					.setImageResource(R.drawable.icon_big_empty);
		}

		holder.item_activity_name_tv.setText(item.title == null ? ""
				: item.title);
		// This tag is rewritten on every bind, so a recycled row always points the click handler
		// at the entry it now shows.
		holder.item_activity_name_tv.setTag(item);

		convertView.setOnClickListener(onClick);
		return convertView;
	}

	class ViewHolder {
		ImageView item_activity_image;
		TextView item_activity_name_tv;
	}

	/**
	 * v is the row, so the tag of its title TextView gives the bean. Its id goes out as "id", and
	 * the fragment starts the screen with request code 1009 so the result returns to the fragment.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v
					.findViewById(R.id.item_activity_name_tv);
			ActivityBean activity = (ActivityBean) name_tv
					.getTag();
			if (activity != null) {
				Intent intent = new Intent(fragment.getActivity(),NewGoodsActivityDetailActivity.class);
				intent.putExtra("id", activity.id);
				fragment.startActivityForResult(intent, 1009);
			}
		}

	};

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
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageResource(R.drawable.icon_big_empty);
		}

	};
	
	/**
	 * 销毁资源
	 */
	public void destoryRes(){
		// Empties the very list passed to setList, then notifies so getCount reports 0 before the
		// references are dropped.
		if(list!=null){
			list.clear();
			list = null;
		}
		
		notifyDataSetChanged();
		item = null;
		fragment = null;
		layoutInflater = null;
		bmpHelp = null;
	}

}
