/*
 * Pages through server pictures held as AttactmentBean entries, one zoomable PhotoView per page,
 * for ImagesActvity. instantiateItem inflates a fresh page, starts an async load of filePath and
 * records the page in viewHashMap by position. remove uses that map to detach a page before
 * dropping its entry. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged makes the ViewPager discard and rebuild all its pages, and destory releases
 * the data and references.
 */
package com.belrovia.client.adapters;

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
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.ui.ImagesActvity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

import uk.co.senab.photoview.PhotoView;

/**
 * 用于显示服务器图片
 * 
 */
public class PhotoViewpagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	ImagesActvity mContext;
	public LinkedList<AttactmentBean> fileList;

	public PhotoViewpagerAdapter(ImagesActvity mContext,
			LinkedList<AttactmentBean> fileList) {
		this.mContext = mContext;
		bmpHelper = BitmapHelper.getInstance(mContext.getApplicationContext());
		inflater = LayoutInflater.from(mContext);
		this.fileList = fileList;
		
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.icon_big_empty));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}

	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object returned by instantiateItem.
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved and restoreState ignores its input, so page state is not carried across
		// a restore.
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;
	/**
	 * Maps each position to the last page built for it; rebuilt pages overwrite earlier entries.
	 */
	public HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.item_photoview, container, false);
		PhotoView imageView = (PhotoView) v.findViewById(R.id.photoview);

		item = fileList.get(position);

		// A null path leaves the freshly inflated PhotoView without an image, while an empty
		// string still goes to the loader.
		if (item.filePath != null) {
			bmpHelper.display(imageView, item.filePath,bmpConfig,callBack);
		}
		viewHashMap.put(position, v);
		((ViewPager) container).addView(v, 0);
		return v;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public void remove(int index, ViewGroup container) {
		// Example: with 3 entries, remove(1) detaches the page at 1 and leaves 2 entries. The
		// notify then rebuilds the pages, so the former third entry becomes position 1 and
		// replaces viewHashMap's entry for 1.
		if (fileList == null || index >= fileList.size()) {
			return;
		}
		destroyItem(container, index, viewHashMap.get(index));
		fileList.remove(index);
		notifyDataSetChanged();
	}

	AttactmentBean item;
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, com.lidroid.xutils.bitmap.BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			// A failed load shows icon_empty centred, a different drawable from the loading one.
			container.setScaleType(ImageView.ScaleType.CENTER);
			container.setImageResource(R.drawable.icon_empty);
		}

	};

	/**
	 * 销毁页面详情
	 */
	public void destory() {
		fileList = null;
		notifyDataSetChanged();

		if (viewHashMap != null) {
			viewHashMap.clear();
			viewHashMap = null;
		}

		inflater = null;
		mContext = null;

		item = null;
		bmpHelper = null;
	}

}
