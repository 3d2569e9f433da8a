/*
 * Drives a carousel of SpecialPromotionBean pages, each an image with a name caption.
 * setActivityList hands in the entries. instantiateItem inflates a new page per position, queues
 * the picture load through BitmapHelper, records the page in viewHashMap and adds it to the pager.
 * Since getItemPosition always returns POSITION_NONE, each notifyDataSetChanged rebuilds every
 * page, which remove depends on to shift later entries down. A tap on any page opens
 * NewShopAndSpecialActivityActivity with type 0.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.ui.NewShopAndSpecialActivityActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商品促销首页轮播适配器
 * 
 */
public class PromotionListImageAdapter extends PagerAdapter {

	Context content;
	public LinkedList<SpecialPromotionBean> promotionList;
	private LayoutInflater inflater;
	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;

	public PromotionListImageAdapter(Context context) {
		this.content = context;
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
		inflater = LayoutInflater.from(context);
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.icon_big_empty));
	}

	public void setActivityList(LinkedList<SpecialPromotionBean> list) {
		promotionList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return promotionList == null ? 0 : promotionList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Maps position to page view and is overwritten whenever a position is rebuilt; remove reads
	 * it to find the view to detach.
	 */
	public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.item_image, container, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
		TextView item_activity_name_tv = (TextView) v
				.findViewById(R.id.item_activity_name_tv);

		item = promotionList.get(position);

		imageView.setTag(item);
		imageView.setOnClickListener(onClickListener);

		// A null entry, a null path or an empty path all fall to the else branch, which sets the
		// empty icon as the background rather than as the image.
		if (item != null && item.picPath != null && item.picPath.length() > 0) {

			bmpHelper.display(imageView, item.picPath, bmpConfig, callBack);
		} else {

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.drawable.icon_big_empty);
		}

		// The caption is shown on every page, with empty text when the entry or its name is null
		// or empty.
		item_activity_name_tv.setVisibility(View.VISIBLE);
		if (item != null && item.name != null && item.name.length() > 0) {
			item_activity_name_tv.setText(item.name);
		} else {
			item_activity_name_tv.setText("");
		}

		viewHashMap.put(position, v);
		((ViewPager) container).addView(v, 0);
		return v;
	}

	SpecialPromotionBean item;

	/**
	 * On success the bitmap is stretched with FIT_XY to fill the page; on failure the empty icon
	 * is shown with CENTER_CROP.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, com.lidroid.xutils.bitmap.BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setImageBitmap(bitmap);
			container.setScaleType(ImageView.ScaleType.FIT_XY);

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
	 * Every page uses this one listener, which opens the same screen with "type" set to 0 whatever
	 * page was tapped.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(content, NewShopAndSpecialActivityActivity.class);
			intent.putExtra("type", 0);
			content.startActivity(intent);
		}
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	public void remove(int index, ViewGroup container) {
		// Example: with 4 entries, remove(4) returns at once, while remove(0) detaches the first
		// page, leaves 3 entries and rebuilds the rest at positions 0 to 2.
		if (promotionList == null || index >= promotionList.size()) {
			return;
		}
		destroyItem(container, index, viewHashMap.get(index));
		promotionList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 销毁页面详情
	 */
	public void destory() {
		// The list reference is dropped without clearing it, so the caller's list keeps its
		// entries; the notify then leaves the carousel empty.
		promotionList = null;
		notifyDataSetChanged();

		if (viewHashMap != null) {
			viewHashMap.clear();
			viewHashMap = null;
		}

		inflater = null;
		content = null;

		item = null;
		bmpHelper = null;
	}

}
