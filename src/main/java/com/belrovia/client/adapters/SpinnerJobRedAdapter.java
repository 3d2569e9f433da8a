package com.belrovia.client.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.ui.R;

import java.util.LinkedList;

/**
 * <br>Description: 工作类型（全部/全职/兼职）下拉框的适配器<br>
 * The closed spinner uses down_select_red_ll; drop-down rows use list_single_tv_item_layout, with
 * the row at curIndex in the selection colour.
 */
public class SpinnerJobRedAdapter extends BaseAdapter {
	LinkedList<String> list = null;
	LayoutInflater layoutInflater = null;
	Context context = null;
	Resources res = null;
	int curIndex = 0;

	public SpinnerJobRedAdapter(Context context) {
		this.context = context;
		res = context.getResources();
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The caller updates this whenever the selection changes.
	 */
	public void setCurIndex(int index) {
		this.curIndex = index;
	}

	/**
	 * Copies the array; curIndex is left as it is.
	 */
	public void setList(final String[] arr) {
		if (list == null) {
			list = new LinkedList<String>();
		} else {
			list.clear();
		}
		if (arr != null) {
			for (String s : arr) {
				list.add(s);
			}
		}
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
			convertView = layoutInflater.inflate(R.layout.down_select_red_ll, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.down_select_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// TabJobsFragment.destoryRes calls setSelection(3) on this 3-row spinner before removing
		// the adapter, and the spinner asks for that view at once; such a position keeps the
		// view's earlier text.
		if (position < getCount()) {
			holder.name_tv.setText(list.get(position));
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropViewHolder holder;
		if (convertView == null) {
			holder = new DropViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (DropViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(list.get(position));
		// 行会复用，两种颜色都要设置
		if (curIndex == position) {
			holder.name_tv.setTextColor(res.getColor(R.color.spinner_item_select));
		} else {
			holder.name_tv.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
	}

	class DropViewHolder {
		TextView name_tv;
	}

	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		res = null;
	}
}
