/*
 * Supplies strings to a spinner and highlights the drop-down row at curIndex. The strings come
 * directly from a list, from an array, or as bank names built from BankBean entries. Both setList
 * variants and setBankList fill the one list that getView and getDropDownView read. setBankList
 * also keeps bankList in step with it, so a selected position can be looked up in bankList.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.bean.BankBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class SpinnerStringRedAdapter extends BaseAdapter {
	LinkedList<String> list = null;
	/**
	 * Public so callers can map a selected spinner position back to its BankBean; index 0 is the
	 * placeholder added in setBankList.
	 */
	public LinkedList<BankBean> bankList = null;
	LayoutInflater layoutInflater = null;
	private Context context;
	Resources res = null;
	int curIndex = 0;
	
	public SpinnerStringRedAdapter(Context context) {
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
		DefaultViewHolder holder;
		if(convertView == null){
			holder = new DefaultViewHolder();
			convertView = layoutInflater.inflate(R.layout.down_select_red_ll, null);
			holder.down_select_name_tv = (TextView)convertView.findViewById(R.id.down_select_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (DefaultViewHolder) convertView.getTag();
		}
		holder.down_select_name_tv.setText(list.get(position));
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
		holder.name_tv.setText(list.get(position));
		if(curIndex == position){
			holder.name_tv.setTextColor(res.getColor(R.color.spinner_item_select));
		}else{
			holder.name_tv.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}
	
	public void setList(final LinkedList<String> list) {
		this.list = list;
		// Unlike setList(String[]), this keeps the caller's list object and leaves curIndex
		// unchanged.
		notifyDataSetChanged();
	} 
	
	public void setBankList(final LinkedList<BankBean> list){
		// Existing lists are cleared in place, so a LinkedList earlier passed to
		// setList(LinkedList) is emptied and refilled as well.
		if(this.list == null){
			this.list = new LinkedList<String>();
		}else{
			this.list.clear();
		}
		
		if(this.bankList == null){
			this.bankList = new LinkedList<BankBean>();
		}else{
			this.bankList.clear();
		}
		// The fixed entry '全部银行' goes first, so every real bank sits one position later: with
		// three banks given, both lists hold four entries and the second bank is at position 2.
		BankBean allBank = new BankBean();
		allBank.bankName = "全部银行";
		this.bankList.addFirst(allBank);
		this.bankList.addAll(list);
		if(bankList.size() > 0){
			for(BankBean bean:bankList){
				this.list.add(bean.bankName);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setList(final String[] arr) {
		if(list == null){
			list = new LinkedList<String>();
		}else{
			// Reuses the current list object, so a list the caller handed to setList(LinkedList)
			// is overwritten with the array's contents; a null or empty array leaves the spinner
			// empty.
			list.clear();
		}
		if(arr != null && arr.length > 0){
			int size = arr.length;
			for(int i = 0;i < size;i++){
				list.add(arr[i]);
			}
		}
		notifyDataSetChanged();
	}

	class DefaultViewHolder{
		TextView down_select_name_tv;
	}
	
	class ViewHolder {
		TextView name_tv;
	}
	class DropViewHolder{
		TextView name_tv;
	}
	
	public void destory(){
		// Clearing before dropping the reference also empties any list the caller passed to
		// setList(LinkedList).
		if(list != null){
			list.clear();
		}
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
	}
}
