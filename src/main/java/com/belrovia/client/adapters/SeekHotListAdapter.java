/*
 * Feeds keyword strings to either the hot keyword grid or the history list, chosen once by the
 * type given to the constructor. Both setters end by notifying the view, and getView inflates the
 * row layout for that type and fills its single text view.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.bean.KeyWord;
import com.belrovia.client.ui.R;

import java.util.LinkedList;
import java.util.List;

/**
 * <br>Description: 搜索界面关键字的适配器<br>
 * type 0: 热门关键字网格 (setHotList); type 1: 历史关键字列表 (setHistroyList). Either way
 * getItem returns the keyword String.
 */
public class SeekHotListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/** 0 热门关键字, 1 历史关键字 */
	int type;
	/**
	 * Null means empty: getCount returns 0, so getItem and getView are not reached.
	 */
	List<String> list;

	public SeekHotListAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * <br>Description: 设置热门关键字（服务器返回）
	 */
	public void setHotList(List<String> hotList) {
		// Kept by reference, so later changes the caller makes to hotList show up on the next
		// redraw.
		this.list = hotList;
		notifyDataSetChanged();
	}

	/**
	 * <br>Description: 设置历史关键字（本地库）。null 清空列表
	 */
	public void setHistroyList(List<KeyWord> historyList) {
		if (historyList == null) {
			list = null;
		} else {
			// Only each KeyWord's value is copied, in order; an empty historyList gives an empty
			// list, not null.
			list = new LinkedList<String>();
			for (KeyWord keyWord : historyList) {
				list.add(keyWord.value);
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
			// type never changes after construction, so every recycled convertView already has
			// this adapter's layout; any type other than 0 uses the history row.
			if (type == 0) {
				convertView = inflater.inflate(R.layout.adapter_seek_hot, null);
				holder.keyword_tv = (TextView) convertView.findViewById(R.id.adapter_seek_hot_tv);
			} else {
				convertView = inflater.inflate(R.layout.adapter_seek_history, null);
				holder.keyword_tv = (TextView) convertView.findViewById(R.id.adapter_seek_history_tv);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.keyword_tv.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView keyword_tv;
	}
}
