/*
 * Feeds a ViewPager with one inflated image page per path in pathList. Each picture loads through
 * BitmapHelper with a placeholder drawable and a callback that center-crops the result, or shows
 * the empty icon on failure. Tapping a page copies every path into the application's shared
 * fileList as AttactmentBean entries, then opens ImagesActvity with only the tapped index, so the
 * viewer reads its images from that shared list. Page views are kept by position in viewHashMap so
 * remove can detach one before deleting its path. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged rebuilds all pages.
 */
package com.belrovia.client.adapters;

import android.app.Activity;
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

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.application.MyApplication;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.ui.ImagesActvity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <br>Description: 活动详情界面图片列表的适配器<br>
 */
public class ActivityImageListAdapter extends PagerAdapter {

	/**
	 * Set by setPathList and indexed directly by position; null means zero pages, and remove
	 * deletes from this same list object, so the caller's list changes too.
	 */
	public LinkedList<String> pathList;// 图片路径列表
	/**
	 * Maps a page position to the view inflated for it; entries are overwritten when that position
	 * is instantiated again and are not removed by destroyItem.
	 */
	public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();// 排放View的容器
	Activity activity;// 对外部Activity的引用
	BitmapHelper bmpHelper;// 图片处理引擎
	private LayoutInflater inflater;// 布局加载器，加载xml布局创建View的工具
	BitmapDisplayConfig bmpConfig;// 图片显示的配置
	/**
	 * Holds only the path of the page most recently instantiated, shared across calls rather than
	 * kept per page.
	 */
	String item;// 图片路径
	
	/**
	 * 点击图片跳转到ImagesActvity
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
			// The tag is the page position set in instantiateItem, so this unboxing cast relies on
			// the tag being an Integer.
			int index = (Integer) imageView.getTag();
			Intent intent = new Intent();
			intent.setClass(activity, ImagesActvity.class);
			intent.putExtra("index", index);
			// 封装文件信息
			MyApplication application = (MyApplication) activity.getApplication();
			// Created on first use and otherwise cleared, so entries from an earlier tap never sit
			// next to the new ones.
			if (application.fileList == null) {
				application.fileList = new LinkedList<AttactmentBean>();
			} else {
				application.fileList.clear();
			}
			// Every path is copied, including empty ones, so list indexes match pager positions;
			// for paths a, b and c with a tap on the second page, fileList holds three beans and
			// the index extra is 1.
			for (String path : pathList) {
				AttactmentBean attactment = new AttactmentBean();
				attactment.filePath = path;
				application.fileList.add(attactment);
			}
			// Started only after fileList is filled, because the intent carries nothing but the
			// index.
			activity.startActivity(intent);
		}
	};
	
	/**
	 * <br>Description: 图片回调
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// The scale type is set before the bitmap, matching the failure branch, so loaded
			// images and the empty icon fill the page the same way.
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// On failure the empty icon replaces whatever the loader left in the view.
			container.setImageResource(R.drawable.icon_big_empty);
			
		}
	};
	
	/**
	 * 构造函数
	 */
	public ActivityImageListAdapter(Activity context) {
		super();
		this.activity = context;
		// BitmapHelper is obtained with the application context, while the inflater and
		// placeholder use the activity itself.
		bmpHelper = BitmapHelper.getInstance(activity.getApplicationContext());
		inflater = LayoutInflater.from(context);
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_big_empty));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the View returned by instantiateItem, so it can be removed from the pager
		// directly.
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}
	
	/**
	 * <br>Description: 设置图片路径列表
	 * <br>
	 * @param list：路径列表
	 */
	public void setPathList(LinkedList<String> list) {
		pathList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return pathList == null ? 0 : pathList.size();
	}
	
	 @Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		 // instantiateItem returns the page view as its key object, so the view and key must be
		 // equal.
		 return arg0.equals(arg1);
	}

	 @Override
	 public Parcelable saveState() {
		 return null;
	 }
	 
	 @Override
	 public int getItemPosition(Object object) {
		// Makes the pager drop and re-create every page on each notifyDataSetChanged, which keeps
		// position tags aligned after remove shifts the list.
		return POSITION_NONE;
	 }
	 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.item_image, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
        // Position must be below getCount, since the list is indexed without a check.
        item= pathList.get(position);
        imageView.setTag(position);
        imageView.setOnClickListener(onClickListener);
        // Null or empty paths skip loading and show the empty icon as the background instead.
        if (null != item && 0 < item.length()) {
        	bmpHelper.display(imageView, item, bmpConfig, callBack);
		} else {
			imageView.setBackgroundResource(R.drawable.icon_big_empty);
		}
        viewHashMap.put(position, v);
        ((ViewPager) container).addView(v, 0);
		return v;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	/**
	 * <br>Description: 删除某张图片
	 * <br>
	 * @param index：index
	 */
	public void remove(int index, ViewGroup container) {
		// A null list, or an index at or past the end, leaves everything unchanged.
		if (pathList == null || index >= pathList.size()) {
			return;
		}
		// The view is detached before the path is removed, because viewHashMap is looked up by the
		// old position.
		destroyItem(container, index, viewHashMap.get(index));
		pathList.remove(index);
		// Rebuilds pages so later positions shift down by one; removing index 1 from a, b, c
		// leaves a, c with c at position 1.
		notifyDataSetChanged();
	}
	
	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		pathList = null;
		// Notified while the other fields are still set, so the pager sees zero pages before they
		// are nulled.
		notifyDataSetChanged();
		if (null != viewHashMap) {
			viewHashMap.clear();
			// After this the adapter cannot instantiate pages again, so destory must be its last
			// call.
			viewHashMap = null;
		}
		inflater = null;
		activity = null;
		item = null;
		bmpHelper = null;
	}

}
