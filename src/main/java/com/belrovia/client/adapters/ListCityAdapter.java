package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.ui.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <br>Description: 城市选择列表的适配器<br>
 * Each row shows the city name; the first row of every index group (nameSort: "热门城市" or a
 * letter) also shows the group title above it.
 */
public class ListCityAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	LinkedList<AddressBean> list;
	AddressBean item;

	public ListCityAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * alphaIndexerMap is the screen's index for its letter bar (group title → position). The rows
	 * do not use it: in search results its positions are shifted by the number of hot cities, so
	 * a group title is shown wherever nameSort differs from the row above. The rows are copied:
	 * the screen refills its own list off the main thread for the next search.
	 */
	public void setData(LinkedList<AddressBean> list, HashMap<String, Integer> alphaIndexerMap) {
		this.list = new LinkedList<AddressBean>(list);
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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_list_city, null);
			holder.alpha_tv = (TextView) convertView.findViewById(R.id.adapter_city_alpha_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.adapter_city_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		// 分组标题：本行的 nameSort 与上一行不同时显示
		String previousSort = position > 0 ? list.get(position - 1).nameSort : null;
		if (item.nameSort != null && !item.nameSort.equals(previousSort)) {
			holder.alpha_tv.setVisibility(View.VISIBLE);
			holder.alpha_tv.setText(item.nameSort);
		} else {
			holder.alpha_tv.setVisibility(View.GONE);
		}
		holder.name_tv.setText(item.name);
		return convertView;
	}

	class ViewHolder {
		TextView alpha_tv;
		TextView name_tv;
	}

	/**
	 * <br>Description: 销毁资源。列表是界面自己的，这里只放开引用
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		item = null;
	}
}
