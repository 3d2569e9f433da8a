/*
 * Lists ActivityBean entries as item_market_activity rows showing a logo, title, market name, a
 * start-to-end time range and an optional distance. getView fills a recycled row through its
 * ViewHolder, loads the logo with BitmapHelper and a callback that sets the scale type once the
 * load finishes, and tags the title TextView with the bean. Tapping a row makes the shared
 * listener read that tag and open MarketActivityDetailActivity with the activity id and a
 * from_activity flag of true. destory empties the data and releases the context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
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
import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.ui.MarketActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ListNearActivityAdapter extends BaseAdapter {
	
	LayoutInflater layoutInflater = null;
	
	LinkedList<ActivityBean> list;
	
	private Context context ;
	
	BitmapHelper bmpHelper;
	
	public ListNearActivityAdapter(Context context) {
		this.context = context ;
		layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());		
	}
	
	public void setList(LinkedList<ActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_market_activity, null);
			holder = new ViewHolder() ;
			holder.item_market_activity_logo_iv = (ImageView) convertView.findViewById(R.id.item_market_activity_logo_iv);
			holder.item_market_activity_distance_tag_iv = (ImageView) convertView.findViewById(R.id.item_market_activity_distance_tag_iv);
			holder.item_market_activity_name_tv = (TextView) convertView.findViewById(R.id.item_market_activity_name_tv);
			holder.item_market_activity_market_name_tv = (TextView) convertView.findViewById(R.id.item_market_activity_market_name_tv);
			holder.item_market_activity_time_tv = (TextView) convertView.findViewById(R.id.item_market_activity_time_tv);
			holder.item_market_activity_distance_tv = (TextView) convertView.findViewById(R.id.item_market_activity_distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);
		
		if(item != null){
			
			if(item.title != null){
				holder.item_market_activity_name_tv.setText(item.title);
			}else{
				holder.item_market_activity_name_tv.setText("");
			}
			
			// Each branch sets the scale type itself because a recycled ImageView keeps whatever
			// scale type the previous bind or load left on it: FIT_XY for the empty icon here,
			// CENTER_CROP or FIT_XY from the callback.
			if(item.picPath != null && item.picPath.length() > 0){
				bmpHelper.display(holder.item_market_activity_logo_iv, item.picPath,callBack);
			}else{
				holder.item_market_activity_logo_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.item_market_activity_logo_iv.setImageResource(R.drawable.icon_empty);
			}
			
			if(item.market != null && item.market.name != null){
				holder.item_market_activity_market_name_tv.setText(item.market.name);
			}else{
				holder.item_market_activity_market_name_tv.setText("");
			}
			
			if(item.market != null){
				// A distance of -1 hides the distance tag and text; any other value is formatted
				// by CommonUtil.getDistance.
				if(item.market.distance != -1){
					// recycled rows may have had the tag hidden
					holder.item_market_activity_distance_tag_iv.setVisibility(View.VISIBLE);
					holder.item_market_activity_distance_tv.setText(CommonUtil.getDistance(item.market.distance));
				}else{
					holder.item_market_activity_distance_tag_iv.setVisibility(View.GONE);
					holder.item_market_activity_distance_tv.setText("");
				}
			}else{
				holder.item_market_activity_distance_tag_iv.setVisibility(View.GONE);
				holder.item_market_activity_distance_tv.setText("");
			}
			
			// Missing times become empty strings, so a startTime of "10:00" with a null endTime
			// shows "10:00 ~ ".
			holder.item_market_activity_time_tv.setText( (item.startTime == null ? "" : item.startTime) 
	+ " ~ " + (item.endTime == null ? "" : item.endTime));
						
			holder.item_market_activity_name_tv.setTag(item);
			convertView.setOnClickListener(click);
		}

		return convertView;
	}
	
	/**
	 * Nulling list before notifyDataSetChanged lets getCount report zero to the attached view.
	 */
	public void destory(){
		list = null;
		notifyDataSetChanged();
		item = null;
		context = null;
		layoutInflater = null;
	}
	
	
	ActivityBean item = null;
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.item_market_activity_name_tv);

			ActivityBean activity = (ActivityBean) name_tv.getTag();
			
			if(activity != null){
				Intent intent = new Intent(context, MarketActivityDetailActivity.class);
				intent.putExtra("id", activity.id);
				// The detail screen receives true for from_activity together with the id; no shop
				// name is passed, unlike the other list adapters.
				intent.putExtra("from_activity", true);
				context.startActivity(intent);
			}
			
		}
	};
	
	
	/**
	 * Shared by every row; the container argument identifies which ImageView finished loading, so
	 * one instance serves all rows.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack  = new DefaultBitmapLoadCallBack<ImageView>() {
		
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// A loaded picture is cropped to fill the view, while the failure path falls back to
			// the stretched empty icon, matching the no-picPath case in getView.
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

	
	private class ViewHolder {	
		ImageView item_market_activity_logo_iv;
		ImageView item_market_activity_distance_tag_iv;
		TextView item_market_activity_name_tv;
		TextView item_market_activity_market_name_tv;
		TextView item_market_activity_time_tv;
		TextView item_market_activity_distance_tv;
	}
}
