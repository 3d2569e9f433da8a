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

/**
 * <br>Description: 选择类别界面左侧大类别列表的适配器<br>
 * Shows each category's name. The row at curIndex gets a white background and the selection
 * colour; the caller keeps curIndex up to date with setCurIndex. ListSmallCateogryAdapter sets its
 * own row layout and selected background.
 */
public class ListBigCategoryAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Resources res;
	LinkedList<AddressBean> list;
	int curIndex = 0;
	int rowLayout = R.layout.adapter_list_big_category;
	int nameId = R.id.adapter_big_category_name_tv;
	int selectedBackground = R.color.white;

	public ListBigCategoryAdapter(Context context) {
		this.context = context;
		res = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	public void setData(LinkedList<AddressBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Redraws the rows so the highlight moves at once.
	 */
	public void setCurIndex(int index) {
		this.curIndex = index;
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
			convertView = inflater.inflate(rowLayout, null);
			holder.name_tv = (TextView) convertView
					.findViewById(nameId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(list.get(position).name);
		// 选中行 selectedBackground 底、红字；其他行透明底、黑字（行会复用，两种都要设置）
		if (curIndex == position) {
			convertView.setBackgroundColor(res.getColor(selectedBackground));
			holder.name_tv.setTextColor(res.getColor(R.color.spinner_item_select));
		} else {
			convertView.setBackgroundColor(res.getColor(R.color.transparent));
			holder.name_tv.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
	}

	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		res = null;
	}
}
