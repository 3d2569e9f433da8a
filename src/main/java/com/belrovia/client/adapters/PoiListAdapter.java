/*
 * Lists map search results as two-line rows, with the name of each PoiInfo above its address.
 * setData swaps in a new result list and refreshes, and destoryRes drops it along with the context
 * and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belrovia.client.ui.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter{

	private Context context;
	List<PoiInfo> poiList;

	LayoutInflater layoutInflater = null;

	public PoiListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setData(
			List<PoiInfo> poiList) {
		this.poiList = poiList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until setData is called, or after destoryRes.
		return poiList == null ? 0 : poiList.size();
	}

	@Override
	public Object getItem(int position) {

		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.list_two_tv_item_layout, null);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.list_two_tv_name_tv);
			holder.describe_tv = (TextView) convertView
					.findViewById(R.id.list_two_tv_describe_tv);
			convertView.setTag(holder);
			// The selector background is set only at inflation, since recycled rows already carry
			// it.
			convertView
					.setBackgroundResource(R.drawable.list_item_bg_selector);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both lines are set on every bind, so recycled rows show only the current result.
		holder.name_tv.setText(poiList.get(position).name);
		holder.describe_tv.setText(poiList.get(position).address);
		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
		TextView describe_tv;
	}
	
	/**
	 * 销毁资源
	 */
	public void destoryRes(){
		poiList = null;
		// Notifying after nulling makes the list show no rows before the context is released.
		notifyDataSetChanged();
		
		layoutInflater = null;
		context = null;
	}
	

}
