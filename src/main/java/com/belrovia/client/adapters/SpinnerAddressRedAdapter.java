/*
 * Feeds a spinner with address names. The closed spinner shows the chosen name in one layout. The
 * open drop-down uses another layout, in which the row at curIndex is drawn in the
 * spinner_item_select colour and the others in black. curIndex is set from outside through
 * setCurIndex and reset to 0 by setList.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class SpinnerAddressRedAdapter extends BaseAdapter {
	LinkedList<AddressBean> list = null;
	LayoutInflater layoutInflater = null;
	Context context = null;
	Resources res = null;
	/**
	 * Position highlighted in the drop-down; nothing checks it against the list size, so a value
	 * with no matching row highlights nothing.
	 */
	int curIndex = 0;
	
	public SpinnerAddressRedAdapter(Context context) {
		this.context = context;
		res = context.getResources();
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setCurIndex(int index){
		this.curIndex = index;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.down_select_red_ll, null);
			holder.name_tv = (TextView)convertView.findViewById(R.id.down_select_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null list or an out-of-range position leaves the recycled view's previous text in
		// place instead of throwing.
		if(list != null && position < list.size()){
			holder.name_tv.setText(list.get(position).name);
		}
		return convertView;
	}

	 
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) { 
		DropViewHolder holder ;
		if(convertView == null){
			holder = new DropViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView)convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (DropViewHolder)convertView.getTag();
		}
		// Unlike getView, this reads the list unchecked, so the drop-down must only open while a
		// list is set.
		holder.name_tv.setText(list.get(position).name);
		if(curIndex == position){
			holder.name_tv.setTextColor(res.getColor(R.color.spinner_item_select));
		}else{
			holder.name_tv.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}
	
	public void setList(final LinkedList<AddressBean> list) {
		this.list = list;
		// A new list always starts with its first row highlighted, whatever index the old list
		// had.
		curIndex = 0;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView name_tv;
	}
	class DropViewHolder{
		TextView name_tv;
	}
	
	public void destory(){
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		res = null;
	}
}
