/*
 * Shows a list of image paths as ViewPager pages for TodaySaleDetailActivity. Each page inflates
 * item_image, and its ImageView loads its path through BitmapHelper with a loading placeholder.
 * Each page is recorded in viewHashMap under the position it was created at, so remove can detach
 * that page before deleting its path. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the ViewPager rebuild its pages. Tapping a page copies every path
 * into the application's fileList as AttactmentBean entries and opens ImagesActvity at the tapped
 * index.
 */
package com.belrovia.client.adapters;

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
import com.belrovia.client.ui.TodaySaleDetailActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class TodaySaleImageListAdapter extends PagerAdapter {

    /**
     * Maps the position a page was created at to its inflated view; the entry is overwritten when
     * that position is created again.
     */
    public HashMap<Integer,View> viewHashMap = new HashMap<Integer,View>();
    public LinkedList<String> pathList;
    TodaySaleDetailActivity activity;
    String item;
    private LayoutInflater inflater ;
    BitmapHelper bmpHelper;
    BitmapDisplayConfig bmpConfig;

    public TodaySaleImageListAdapter(TodaySaleDetailActivity activity) {
        this.activity = activity;
        bmpHelper = BitmapHelper.getInstance(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        bmpConfig = new BitmapDisplayConfig();
        // Every load started with this config shows icon_big_empty until the bitmap arrives.
        bmpConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.icon_big_empty));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View)object;
        ((ViewPager) container).removeView(v);
    }
    public void setPathList(LinkedList<String>pathList){
        this.pathList = pathList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return pathList == null?0:pathList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches only
        // its own view.
        return view.equals(object);
    }
    @Override
    public Parcelable saveState() {
        // No paging state is saved, and restoreState ignores whatever it is given.
        return null;
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-create pages after each
        // notify, which is how setPathList and remove get their new list onto the screen.
        return POSITION_NONE;
    }
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v=inflater.inflate(R.layout.item_image, container, false); 
        ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
        item = pathList.get(position);
        
        // The click listener sends this stored position as the start index.
        imageView.setTag(position);
        imageView.setOnClickListener(onClickListener);
        if (item != null && item.length() > 0) {
            bmpHelper.display(imageView, item, bmpConfig, callBack);
        } else {
            // An empty path sets icon_empty as the background rather than as the image.
            imageView.setBackgroundResource(R.drawable.icon_empty);
        }
        viewHashMap.put(position,v);
        ((ViewPager)container).addView(v,0);
        return v; 
    }
    public void remove(int index, ViewGroup container){
        // Only an index below the current size is acted on. For paths [a, b, c] and index 1, the
        // page stored under key 1 is detached, b is removed, and the notify rebuilds the remaining
        // pages as positions 0 and 1.
        if(pathList!=null&&index<pathList.size()){
            destroyItem(container, index, viewHashMap.get(index));
            pathList.remove(index);
            notifyDataSetChanged();
        }
    }
    public void destory(){
        // Dropping the list first means the following notify sees zero pages, before the page map
        // and the other references are released.
        pathList = null;
        notifyDataSetChanged();
        if(viewHashMap!=null){
            viewHashMap.clear();
            viewHashMap=null;
        }
        inflater = null;
        activity = null;
        item = null;
        bmpHelper = null;
    }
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
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ImageView imageView=(ImageView)v.findViewById(R.id.item_activity_iv);
            // The Integer stored by instantiateItem is unboxed here.
            int index = (Integer)imageView.getTag();
            Intent intent = new Intent();
            intent.setClass(activity, ImagesActvity.class);
            intent.putExtra("index", index);
            MyApplication application=(MyApplication)activity.getApplication();
            // The shared list is reused when it exists and is cleared, then refilled so it holds
            // exactly the current paths in pager order. With 3 paths and a tap on the second page,
            // ImagesActvity receives index 1 and three entries.
            if(application.fileList==null){
                application.fileList=new LinkedList<AttactmentBean>();
            }else{
                application.fileList.clear();
            }
            for(String url:pathList){
                AttactmentBean bean=new AttactmentBean();
                bean.filePath=url;
                application.fileList.add(bean);
            }
            activity.startActivity(intent); 
        }
    };
}
