/*
 * Shows a pager of images given as path strings, one page per path. instantiateItem inflates each
 * page and loads its path through bmpHelper with bmpConfig and callBack. When the adapter was
 * built with isClickEnable true, it also attaches a listener that opens ImagesActvity at the
 * tapped position. The listener passes the images through MyApplication.fileList, refilling it
 * with one AttactmentBean per path. Because getItemPosition answers POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page.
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
 * ImageList数据轮播PagerAdapter
 */
public class ImageListPagerAdapter extends PagerAdapter {
    public LinkedList<String> pathList;
    /**
     * Holds the last page view built at each position; remove() detaches the view found here.
     */
    public HashMap<Integer,View> viewHashMap = new HashMap<Integer,View>();
    @Override
    public int getCount() {
        return pathList == null ? 0 : pathList.size();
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

    String item;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView)v.findViewById(R.id.item_activity_iv);
            // The listener is attached to the ImageView itself, and findViewById matches a view's
            // own id, so this returns v. Its tag is the page position stored by instantiateItem.
            int index = (Integer)imageView.getTag();
            Intent intent = new Intent ();
            intent.setClass(activity, ImagesActvity.class);
            intent.putExtra("index",index);
            MyApplication application = (MyApplication)activity.getApplication();
            // The shared list is reused when it exists, so an earlier image set is replaced rather
            // than appended to.
            if(application.fileList == null){
                application.fileList = new LinkedList<AttactmentBean>();
            }else{
                application.fileList.clear();
            }
            // Copies every path in pager order. For example, tapping page 2 of five paths sends
            // index 2 with five beans, with the tapped one at position 2.
            for (String path : pathList){
                AttactmentBean attactment = new AttactmentBean();
                attactment.filePath = path;
                application.fileList.add(attactment);
            }
            activity.startActivity(intent);
        }
    };
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v= inflater.inflate(R.layout.item_image,  container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_activity_iv);
        item = pathList.get(position);
        imageView.setTag(position);
        // The listener is attached only when clicks were enabled at construction.
        if(isClickEnable){
            imageView.setOnClickListener(onClickListener);
        }
        if (item != null && item.length() > 0){
            bmpHelper.display(imageView, item ,bmpConfig, callBack);
        }else{
            // A null or empty path gets the placeholder as its background, and no load is started.
            imageView.setBackgroundResource( R.drawable.icon_big_empty);
        }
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

    public void setPathList(LinkedList<String> pathList){
        this.pathList = pathList;
        notifyDataSetChanged();
    }

    public void remove(int index,ViewGroup container){
        if(pathList != null && index < pathList.size()){
            // Detaches the stored view before removing the path; the notify then rebuilds the
            // pages from the shorter list.
            this.destroyItem(container, index, viewHashMap.get(index));
            pathList.remove(index);
            notifyDataSetChanged();
        }
    }

    public void destory(){
        // Nulling the list first makes the pager see zero pages before inflater, bmpHelper and
        // activity are cleared, and both instantiateItem and the listener need those fields.
        pathList = null;
        notifyDataSetChanged();
        if(viewHashMap != null){
            viewHashMap.clear();
            viewHashMap = null;
        }
        inflater = null;
        activity = null;
        item = null;
        bmpHelper = null;
    }

    Activity activity;
    BitmapHelper bmpHelper;
    BitmapDisplayConfig bmpConfig;
    private LayoutInflater inflater;
    /**
     * Fixed at construction and read only in instantiateItem, so it affects pages as they are
     * built.
     */
    boolean isClickEnable = false;
    public ImageListPagerAdapter (Activity activity,boolean isClickEnable){
        this.activity = activity;
        this.bmpHelper = BitmapHelper.getInstance(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        bmpConfig = new BitmapDisplayConfig();
        bmpConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.icon_big_empty));
        this.isClickEnable = isClickEnable;
    }

    /**
     * Both outcomes use CENTER_CROP, and a failed load shows the same placeholder as the loading
     * drawable in bmpConfig.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageResource(R.drawable.icon_big_empty);
        }
    };
}
