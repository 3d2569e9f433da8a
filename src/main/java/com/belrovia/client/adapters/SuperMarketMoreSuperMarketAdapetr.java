/*
 * Shows super-market entries as rows of a logo and a name and, on a tap, opens
 * MarketDetailActivity with only the entry's id. getView stores each row's SuperMarketBean as the
 * tag of its name TextView, and the one shared onClick listener reads that tag back, so the bean
 * travels with the view rather than with the position. Logos load through BitmapHelper with
 * callBack. destoryRes empties the list and releases the context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.SuperMarketBean;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class SuperMarketMoreSuperMarketAdapetr extends BaseAdapter {
	/**
	 * Kept by reference; clearing it in destoryRes also clears the list the caller passed to
	 * setList.
	 */
	LinkedList<SuperMarketBean> list = null;    
	/**
	 * Holds only the bean of the row most recently bound; each getView replaces it.
	 */
	SuperMarketBean item = null;
	Context context = null;
    LayoutInflater inflater = null;
    BitmapHelper bmpHelper = null;
    
    public SuperMarketMoreSuperMarketAdapetr(Context context){
    	this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
	}
    public void setList(final LinkedList<SuperMarketBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set the view just shows no rows; getItem and getView have no such guard.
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
		ViewHolder holder = null;
		// Views are inflated with a null parent and only when nothing can be recycled; the holder
		// cached in the tag saves later lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_supermarket_list,
					null);
			holder = new ViewHolder();
			holder.item_supermarket_name_tv = (TextView)convertView.findViewById(R.id.item_supermarket_name_tv);
			holder.item_supermarket_logo_iv = (ImageView)convertView.findViewById(R.id.item_supermarket_logo_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's name, logo and tag untouched from its previous
		// use.
		item = list.get(position);
		if(item != null){
			holder.item_supermarket_name_tv.setTag(item);
			if(item.name != null){
				holder.item_supermarket_name_tv.setText(item.name);
			}else {
				holder.item_supermarket_name_tv.setText("");
			}
			// An empty path counts like a missing one and shows icon_empty directly, without
			// changing the scale type.
			if(item.picPath != null && item.picPath.length() > 0){
				bmpHelper.display(holder.item_supermarket_logo_iv, item.picPath, callBack);
			}else{
				holder.item_supermarket_logo_iv.setImageResource(R.drawable.icon_empty); 
			}
		}
		// Reattached on every bind; the one listener serves all rows because it works from the
		// view it receives.
		convertView.setOnClickListener(onClick);
		return convertView;
	}
	
	class ViewHolder{
		TextView item_supermarket_name_tv; 
		ImageView item_supermarket_logo_iv;
		
	} 
	
	/**
	 * 点击事件
	 */
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView item_supermarket_name_tv = (TextView)v.findViewById(R.id.item_supermarket_name_tv);
			SuperMarketBean supermarket = (SuperMarketBean)item_supermarket_name_tv.getTag();
			 if(supermarket != null){
				 // Only the id goes into the Intent; an empty or missing id ignores the tap.
				 if(supermarket.id != null && supermarket.id.length() > 0){
					 Intent intent = new Intent();
					 intent.setClass(context, MarketDetailActivity.class);
					 intent.putExtra("id", supermarket.id);
					 context.startActivity(intent);
				 }
			 }
		} 
	}; 
	
    /**
     * The list is gone before the change is announced, so the view sees 0 rows before context and
     * inflater are released.
     */
    public void destoryRes(){
    	if(list != null){
    		list.clear();
    		list = null;
    	}
		notifyDataSetChanged();
		context = null;
		inflater = null;
		item = null;
	}
    /**
     * The scale differs by outcome: a loaded bitmap is cropped with CENTER_CROP, while the
     * icon_empty fallback is stretched with FIT_XY.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) { 
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		}
	}; 
}
