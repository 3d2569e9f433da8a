/*
 * Shows a fixed set of six collection categories, each row pairing a drawable with a label. Rows
 * come from item_fragment_main_list and are recycled through a ViewHolder kept in the row's tag.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.client.ui.R;

public class MyCollectImgAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Parallel to nameArr: position i uses imgArr[i] and nameArr[i], so both arrays must keep the
	 * same length and order.
	 */
	int[] imgArr = {
			R.drawable.my_collect_market,
			R.drawable.my_collect_shop, 
			R.drawable.my_collect_sale,
			R.drawable.my_collect_discount,
			R.drawable.my_collect_activity,
			R.drawable.my_collect_job };
	String[] nameArr = {"商场","店铺","特惠","促销","活动","工作"};
	public MyCollectImgAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from nameArr alone, so a shorter imgArr would make getView throw on the
		// last positions.
		return nameArr == null ? 0 : nameArr.length;
	}

	@Override
	public Object getItem(int arg0) {
		return nameArr[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_fragment_main_list, null);
			holder.item_main_iv = (ImageView) convertView.findViewById(R.id.item_main_iv);
			holder.item_main_tv = (TextView) convertView.findViewById(R.id.item_main_tv);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Set as the background rather than the image source, so the drawable fills the view's
		// bounds.
		holder.item_main_iv.setBackgroundResource(imgArr[position]);
		holder.item_main_tv.setText(nameArr[position]);
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView item_main_iv;
		TextView item_main_tv;
	}
}
