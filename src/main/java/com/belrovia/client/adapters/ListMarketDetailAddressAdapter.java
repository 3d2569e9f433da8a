/*
 * Shows short strings in item_basic_ctv rows, each with a CopyTextView for the text. The row's
 * position picks the icon from imageArr, the address tag for the first row and the time tag for
 * the second, and only the first row shows the detail view.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ListMarketDetailAddressAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
    
	LinkedList<String> list;
	
	/**
	 * Indexed by row position, so the list may hold at most two entries; a third row would read
	 * past the array.
	 */
	int imageArr[] = {R.drawable.item_tag_address,R.drawable.item_tag_time};

	private Context context ;
	
	public ListMarketDetailAddressAdapter(Context context) {
		this.context = context ;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setList(LinkedList<String> list) {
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
			convertView = layoutInflater.inflate(R.layout.item_basic_ctv, null);
			holder = new ViewHolder() ;
			holder.name = (CopyTextView) convertView.findViewById(R.id.item_basic_name_ctv);
			holder.item_basic_iv = (ImageView) convertView.findViewById(R.id.item_basic_iv);
			holder.item_basic_detail_v = (View) convertView.findViewById(R.id.item_basic_detail_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_basic_iv.setBackgroundResource(imageArr[position]);
		holder.name.setText(list.get(position));
		
		// INVISIBLE hides the detail view on the second row while keeping its space in the layout.
		if(position == 0){
			holder.item_basic_detail_v.setVisibility(View.VISIBLE);
		}else{
			holder.item_basic_detail_v.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	public void destoryRes(){
		// Unlike setList, this also clears the list object itself, so the caller's own LinkedList
		// is emptied.
		if(list != null){
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		imageArr = null;
	}
	private class ViewHolder {	
		CopyTextView name ;
		ImageView item_basic_iv ;
		View item_basic_detail_v;
	}
	
}
