/*
 * Pages through market activities in a ViewPager, inflating one item_image page per ActivityBean
 * that shows its picture and, unless from_activity is set, its title. setActivityList swaps the
 * list and the flag and notifies; since getItemPosition returns POSITION_NONE, every notify makes
 * the ViewPager destroy and rebuild its current pages. Each image view carries its bean as a tag,
 * and the shared onClickListener opens MarketActivityDetailActivity with the bean id and the flag.
 * Pictures load through BitmapHelper with callBack setting the scale type when loading ends;
 * viewHashMap remembers the page built for each position so remove can take it down.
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
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.ui.MarketActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class MarketActivityListImageAdapter extends PagerAdapter{
	Context content;
	public LinkedList<ActivityBean> activityList;
	/**
	 * Keyed by position and overwritten each time a position is built; destroyItem does not remove
	 * entries.
	 */
	public HashMap<Integer, View> viewHashMap=new HashMap<Integer, View>();
	
	private LayoutInflater inflater;
	
	ActivityBean item ;
	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;
	
	/**
	 * When true the title is hidden; it is also passed on as the "from_activity" extra when a page
	 * is clicked.
	 */
	boolean from_activity;
	
	public MarketActivityListImageAdapter(Context content) {
		this.content=content;
		
		bmpHelper=BitmapHelper.getInstance(content.getApplicationContext());
		inflater=LayoutInflater.from(content);
		
		bmpConfig = new BitmapDisplayConfig();
		// This drawable is shown in the image view while a picture is still loading.
		bmpConfig.setLoadingDrawable(content.getResources().getDrawable(R.drawable.icon_big_empty));
	}
	
	public void setActivityList(LinkedList<ActivityBean> list,boolean from_activity)
	{
		this.activityList=list;
		this.from_activity=from_activity;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return activityList==null?0:activityList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so matching is a direct
		// equality check.
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved across state restore; restoreState is empty to match.
		return null;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Not attached on inflation; the page is added to the ViewPager explicitly below at index
		// 0.
		final View v = inflater.inflate(R.layout.item_image, container,false);
        ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
        TextView item_activity_name_tv = (TextView)v.findViewById(R.id.item_activity_name_tv);
        
        item = activityList.get(position);
        
        imageView.setTag(item);
        imageView.setOnClickListener(onClickListener);
        
        // A null bean or empty path skips loading, so callBack never runs and the placeholder is
        // set here with CENTER_CROP.
        if (item != null && item.picPath != null && item.picPath.length() > 0)
        {
        	bmpHelper.display(imageView, item.picPath, bmpConfig, callBack);
        }else {
        	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	imageView.setBackgroundResource(R.drawable.icon_big_empty);
		}
        
        if(!from_activity)
        {
        	item_activity_name_tv.setVisibility(View.VISIBLE);
        	
        	if(item!=null && item.title!=null && item.title.length()>0)
            {
            	item_activity_name_tv.setText(item.title);
            }else{
            	item_activity_name_tv.setText("");
            }
        }else{
        	// GONE rather than hidden, so the title takes no space on activity pages.
        	item_activity_name_tv.setVisibility(View.GONE);
        }
        
        // Records this page for remove, which needs the view object to pass to destroyItem.
        viewHashMap.put(position, v);

        ((ViewPager) container).addView(v,0);
        
        return v;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View)object;
        ((ViewPager) container).removeView(v);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	/**
	 * Example: with 3 items, remove(1) takes down the page stored for position 1, drops the bean,
	 * and the notify rebuilds pages so the old third item appears at position 1; a position at or
	 * past the size does nothing.
	 */
	public void remove(int position,ViewGroup container)
	{
		if(activityList!=null && position<activityList.size())
		{
			destroyItem(container, position, viewHashMap.get(position));
			activityList.remove(position);
			
			notifyDataSetChanged();
		}
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is set on the image view itself, so v already is that view and the
			// lookup by its own id returns it.
			ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
			
			ActivityBean activity = (ActivityBean)imageView.getTag();
			if (activity == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(content, MarketActivityDetailActivity.class);
			intent.putExtra("id", activity.id);
			intent.putExtra("from_activity", from_activity);
			content.startActivity(intent);
		}
	}; 
	
	/**
	 * On success the bitmap is stretched with FIT_XY; on failure the placeholder is shown with
	 * CENTER_CROP, the same as for a missing path.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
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
	
	public void destory()
	{
		activityList=null;
		// Notifying after the list is nulled leaves the pager with zero pages before the map and
		// helpers are dropped.
		notifyDataSetChanged();
		
		if(viewHashMap!=null)
		{
			viewHashMap.clear();
			viewHashMap=null;
		}
		
		inflater=null;
		content=null;
		item=null;
		bmpHelper=null;
	}
}
