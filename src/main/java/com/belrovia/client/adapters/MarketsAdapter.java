/*
 * Feeds a ListView with market rows built from a MarketBean list supplied through setList. getView
 * inflates or recycles item_market through a ViewHolder and fills in the name, logo, address and
 * distance. When a market has activities, the first one is shown in a separate strip. Tags on the
 * row's views carry the bound beans, which the two click listeners read back to open the market
 * detail or activity detail screen. Logos load through BitmapHelper with a callback that stretches
 * the result or falls back to icon_empty. destoryRes releases the list and context, after which
 * clicks do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.ui.MarketActivityDetailActivity;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

/***
 * listview适配器
 * 
 **/
public class MarketsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * setList stores this by reference, so destoryRes clears the caller's list as well.
	 */
	LinkedList<MarketBean> list;
	LayoutInflater layoutInflater = null;
	String []typeArr = null;
	BitmapHelper bmpHelper;
	/**
	 * Scratch fields overwritten on every getView call; the listeners never read them and take
	 * their beans from view tags instead.
	 */
	MarketBean item;
	ActivityBean activity;
	
	public MarketsAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// Built from the application context, so the helper does not keep a reference to the
		// hosting screen.
		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
		typeArr = context.getResources().getStringArray(R.array.tab_markets_sort_arr);
	}
	
	public void setList(LinkedList<MarketBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty ListView, which is also the state destoryRes leaves behind.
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
		// Rows are inflated once and then recycled, so each branch below resets every field it
		// touches; otherwise a recycled row would keep another market's text, visibility or
		// listener.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_market, null);
			holder = new ViewHolder();
			
			holder.info_rl = (RelativeLayout) convertView.findViewById(R.id.item_market_info_rl);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_market_name_tv);
			holder.logo_iv = (ImageView) convertView.findViewById(R.id.item_market_logo_iv);
			holder.item_market_distance_tag_iv = (ImageView) convertView.findViewById(R.id.item_market_distance_tag_iv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.item_market_distance_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.item_market_address_tv);
			holder.dashline_v = convertView.findViewById(R.id.item_market_dashline_v);
			holder.activity_rl = (RelativeLayout) convertView.findViewById(R.id.item_market_activity_rl);
			holder.activity_name_tv = (TextView) convertView.findViewById(R.id.item_market_activity_name_tv);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);
		if (item != null) {
			//market
			if (item.name != null)
				holder.name_tv.setText(item.name);
			else
				holder.name_tv.setText("");
			
			if (item.picPath != null && item.picPath.length() > 0) {
				// callBack decides the scale type and the image shown on failure; see
				// onLoadCompleted and onLoadFailed below.
				bmpHelper.display(holder.logo_iv, item.picPath, callBack);
			}
			else{
				holder.logo_iv.setImageResource(R.drawable.icon_empty);
			}
			
			if (item.address != null)
				holder.address_tv.setText(item.address);
			else
				holder.address_tv.setText("");
			
			// -1 marks an unknown distance, which hides the tag icon and clears the text; any
			// other value is formatted by CommonUtil.getDistance.
			if (item.distance != -1) {
				holder.distance_tv.setText(CommonUtil.getDistance(item.distance));
				holder.item_market_distance_tag_iv.setVisibility(View.VISIBLE);
			}
			else {
				holder.item_market_distance_tag_iv.setVisibility(View.GONE);
				holder.distance_tv.setText("");
			}
			// infoClick finds this TextView inside the clicked info_rl and reads the market from
			// its tag, so name_tv must stay within info_rl in the layout.
			holder.name_tv.setTag(item);
			holder.info_rl.setOnClickListener(infoClick);
			
			if (item.activityList != null && item.activityList.size() > 0) {
				//activity
				holder.dashline_v.setVisibility(View.VISIBLE);
				holder.activity_rl.setVisibility(View.VISIBLE);
				// Only the first activity is shown, even when the list holds several.
				activity = item.activityList.getFirst();
				if (activity.title != null)
					holder.activity_name_tv.setText(activity.title);
				else 
					holder.activity_name_tv.setText("");
				
				holder.activity_rl.setTag(activity);
				holder.activity_rl.setOnClickListener(activityClick);
			}
			else {
				holder.dashline_v.setVisibility(View.GONE);
				holder.activity_rl.setVisibility(View.GONE);
				// Clearing the tag and listener keeps a recycled row from opening an activity that
				// belonged to a previous market.
				holder.activity_rl.setTag(null);
				holder.activity_rl.setOnClickListener(null);
			}
		}
		else {
			// A null entry only detaches the listeners; texts and images from the recycled row are
			// left as they were.
			holder.info_rl.setOnClickListener(null);
			holder.activity_rl.setOnClickListener(null);
		}
		
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout info_rl;
		TextView name_tv;
		ImageView logo_iv;
		ImageView item_market_distance_tag_iv;
		TextView distance_tv;
		TextView address_tv;
		View dashline_v;
		//activity
		RelativeLayout activity_rl;
		TextView activity_name_tv;
	}
	
	View.OnClickListener infoClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.item_market_name_tv);
			MarketBean market = (MarketBean) name_tv.getTag();
			// The context check turns clicks into no-ops once destoryRes has set context to null.
			if (context != null && market != null) {
				
				Intent pageIntent = new Intent(context,MarketDetailActivity.class);
				pageIntent.putExtra("id", market.id);
				pageIntent.putExtra("name", market.name);
				context.startActivity(pageIntent);
			}
		}
	};
	
	View.OnClickListener activityClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityBean mActivity = (ActivityBean) v.getTag();
			if (context != null && mActivity != null) {
				
				Intent pageIntent = new Intent(context,MarketActivityDetailActivity.class);
				pageIntent.putExtra("id", mActivity.id);
				context.startActivity(pageIntent);
			}
		}
	};
	
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// FIT_XY stretches the bitmap to the ImageView bounds regardless of aspect ratio.
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		}
	};
	
	/**
	 * Empties and drops the list, then notifies the ListView so that getCount reports 0 and no
	 * further rows are requested that would need the nulled inflater.
	 */
	public void destoryRes() {

		if (list != null) {
			list.clear();
			list = null;
		}
		
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		item = null;
	}
}
