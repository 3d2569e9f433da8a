/*
 * A ViewPager adapter that shows one image page per ServiceTextBean. It loads picPath through
 * BitmapHelper and, on tap, opens MyWebActivity with the bean's url and title. instantiateItem
 * inflates a new page each time, records it in viewHashMap by position and adds it to the pager;
 * destroyItem removes it. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager drop and rebuild all pages, which keeps pages in step after
 * remove shifts the indices.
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
import com.belrovia.client.bean.ServiceTextBean;
import com.belrovia.client.ui.MyWebActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class ServiceTextListImageAdapter extends PagerAdapter{
	
	public LinkedList<ServiceTextBean> list;
	/**
	 * Maps a position to the last page view inflated for it; later inflates overwrite entries, and
	 * destroyItem does not remove them.
	 */
	public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
	
	ServiceTextBean item;
	Context content;
	BitmapDisplayConfig bmpConfig;
	BitmapHelper bmpHelper;
	private LayoutInflater inflater;
	
	public ServiceTextListImageAdapter(Context content) {
		this.content = content;
		// The helper is obtained with the application context rather than the adapter's context.
		bmpHelper = BitmapHelper.getInstance(content.getApplicationContext());
		inflater = LayoutInflater.from(content);
		bmpConfig = new BitmapDisplayConfig();
		// The placeholder is shown while each image loads and is shared by every display call.
		bmpConfig.setLoadingDrawable(content.getResources().getDrawable(
				R.drawable.icon_big_empty));
	}

	public void setActivityList(LinkedList<ServiceTextBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself as the key, so the key and the view are the
		// same object.
		return arg0.equals(arg1);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone forces a full rebuild on each data change, so page N always
		// shows list item N.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.item_image,container,false);
		ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
		TextView textView = (TextView)v.findViewById(R.id.item_activity_name_tv);
		// Only the image is shown; the layout's name text is hidden.
		textView.setVisibility(View.GONE);
		item = list.get(position);
		// The click listener reads the bean back from this tag.
		imageView.setTag(item);
		imageView.setOnClickListener(onClickListener);
		// With a null bean or an empty picPath, no load starts and the placeholder is set as the
		// background with CENTER_CROP.
		if (item != null && item.picPath != null && item.picPath.length() > 0) {
			bmpHelper.display(imageView,item.picPath,bmpConfig,callBack);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.drawable.icon_big_empty);
		}
		viewHashMap.put(position, v);
		((ViewPager) container).addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * The page stored for the index is destroyed before the list shrinks, and then every page is
	 * rebuilt. Example: with 3 items, remove(1) drops page 1, leaves 2 beans, and the pager
	 * rebuilds pages 0 and 1 from them. An index at or beyond the size does nothing.
	 */
	public void remove(int index, ViewGroup container) {
		if (list != null && index < list.size()) {
			destroyItem(container, index, viewHashMap.get(index));
			list.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v
					.findViewById(R.id.item_activity_iv);
			ServiceTextBean serviceTextBean = (ServiceTextBean) imageView
					.getTag();
			// A page with no bean tag ignores the tap.
			if (serviceTextBean == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(content, MyWebActivity.class);
			intent.putExtra("typeNum", 6);
			intent.putExtra("url",serviceTextBean.url);
			intent.putExtra("title", serviceTextBean.title);
			content.startActivity(intent);
		}
	};
	
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// A loaded image is stretched to fill the view with FIT_XY.
			container.setImageBitmap(bitmap);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			// On failure the placeholder is shown with CENTER_CROP, the same way as for a page
			// with no path.
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageResource(R.drawable.icon_big_empty);
		}
	};
	
	public void destory(){
		list = null;
		notifyDataSetChanged();
		// The null check lets destory run a second time without failing, since the first call sets
		// the map to null.
		if(viewHashMap!= null){
			viewHashMap.clear();
			viewHashMap = null;
		}
		inflater = null;
		content = null;
		item = null;
		bmpHelper = null;
	}
}
