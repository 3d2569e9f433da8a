/*
 * Shows a pager of activity banners, one page per ActivityBean, where each page is an image with a
 * title. instantiateItem inflates a fresh page, starts loading its picture through bmpHelper with
 * bmpConfig and callBack, records the page in viewHashMap and adds it to the pager. destroyItem
 * detaches the page again. Because getItemPosition answers POSITION_NONE, each
 * notifyDataSetChanged after setActivityList or remove makes the pager drop and rebuild its pages.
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
import com.belrovia.client.ui.NewShopAndSpecialActivityActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 免费活动轮播PagerAdapter
 */
public class FreeActivityListImageAdapter  extends PagerAdapter {
    /**
     * Held by reference from setActivityList, and remove() deletes from this same list, so the
     * caller's list shrinks too.
     */
    public LinkedList<ActivityBean> activityList;
    /**
     * Holds the last page view built for each position; remove() reads it to detach that page.
     */
    public HashMap<Integer,View> viewHashMap = new HashMap<Integer,View>();
    @Override
    public int getCount() {
        return activityList == null ? 0 : activityList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState below is empty to match.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Bean of the most recently instantiated page, overwritten on each instantiateItem call.
     */
    ActivityBean item;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Every page opens the same screen with the int extra "type" set to 1.
            intent.setClass(content,NewShopAndSpecialActivityActivity.class);
            intent.putExtra("type",1);
            content.startActivity(intent);
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v= inflater.inflate(R.layout.item_image,  container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
        TextView item_activity_name_tv = (TextView)v.findViewById(R.id.item_activity_name_tv);
        item = activityList.get(position);
        imageView.setTag(item);
        imageView.setOnClickListener(onClickListener);
        // Only a non-empty picPath is loaded; otherwise the placeholder is set as the background
        // with CENTER_CROP and no load starts.
        if (item != null && item.picPath != null && item.picPath.length() > 0){
            bmpHelper.display(imageView, item.picPath, bmpConfig, callBack);
        }else{
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.icon_big_empty);
        }
        item_activity_name_tv.setVisibility(View.VISIBLE);
        if(item != null && item.title != null && item.title.length() > 0){
            item_activity_name_tv.setText(item.title);
        }else{
            // A null or empty title shows an empty label.
            item_activity_name_tv.setText("");
        }
        // Recorded before the view is added at index 0 of the pager, so that remove() can find it
        // later by position.
        viewHashMap.put(position,v);
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View)object;
        ((ViewPager) container).removeView(v);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    public void setActivityList(LinkedList<ActivityBean> activityList){
        this.activityList = activityList;
        notifyDataSetChanged();
    }

    public void remove(int index,ViewGroup container){
        // Only indexes below the current size are handled. The page view is detached first, then
        // the bean is removed, and the notify makes the pager rebuild from the shortened list.
        if(activityList != null && index < activityList.size()){
            this.destroyItem(container, index, viewHashMap.get(index));
            activityList.remove(index);
            notifyDataSetChanged();
        }
    }

    public void destory(){
        // Nulling the list before notifying makes getCount return 0 first; instantiateItem reads
        // activityList, inflater and bmpHelper, so no page can be built after this call.
        activityList = null;
        notifyDataSetChanged();
        if(viewHashMap != null){
            viewHashMap.clear();
            viewHashMap = null;
        }
        inflater = null;
        content = null;
        item = null;
        bmpHelper = null;
    }

    Context content;
    BitmapHelper bmpHelper;
    BitmapDisplayConfig bmpConfig;
    private LayoutInflater inflater;
    public FreeActivityListImageAdapter (Context content){
        this.content = content;
        this.bmpHelper = BitmapHelper.getInstance(content.getApplicationContext());
        inflater = LayoutInflater.from(content);
        bmpConfig = new BitmapDisplayConfig();
        // Shown while a picture loads; the same drawable is also the fallback on failure and for
        // items without a picPath.
        bmpConfig.setLoadingDrawable(content.getResources().getDrawable(R.drawable.icon_big_empty));
    }

    /**
     * A successful load stretches the bitmap to fill the view with FIT_XY, while a failed load
     * shows the placeholder with CENTER_CROP.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            container.setImageBitmap(bitmap);
            container.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageResource(R.drawable.icon_big_empty);
        }
    };
}
