/*
 * Feeds a Spinner of bank names whose first entry is a synthetic "all banks" bean, placed first by
 * both the constructor and setBankList. Position 0 therefore means all banks and position n maps
 * to the (n−1)th supplied bank. The closed spinner shows the chosen name in one layout, while the
 * open dropdown uses another and colors the row at curIndex as selected. destory empties and drops
 * the list and releases the context and inflater.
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

/**
 * <br>
 * Description: 银行列表的适配器<br>
 */
public class BankNameListAdapter extends BaseAdapter {

	public LinkedList<BankBean> bankList = null;// 数据列表
	private Context context;
	LayoutInflater layoutInflater = null;
	Resources res;// 控件资源
	/**
	 * The same bean is reused as the first item each time the list is rebuilt.
	 */
	BankBean allBank;

	/**
	 * Counts the all-banks entry, so 0 highlights it; only setCurIndex changes it.
	 */
	int curIndex = 0;// 当前选择哪个下拉选项

	/**
	 * <br>
	 * Description: Spinner适配器默认的数据设置<br>
	 */
	class DefaultViewHolder {
		TextView down_select_name_tv;
	}

	class ViewHolder {
		TextView name_tv;
	}

	/**
	 * <br>
	 * Description: 下拉展开后的适配器
	 */
	class DropViewHolder {
		TextView name_tv;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BankNameListAdapter(Context context) {
		super();
		this.context = context;
		res = context.getResources();
		layoutInflater = LayoutInflater.from(context);
		bankList = new LinkedList<BankBean>();
		allBank = new BankBean();
		allBank.bankName = "全部银行";
		bankList.addFirst(allBank);
	}
	
	/**
	 * <br>Description: 设置列表数据
	 * <br>
	 * @param list
	 */
	public void setBankList(LinkedList<BankBean> list) {
		// Recreated if destory nulled it; otherwise cleared so old banks never remain.
		if (bankList == null) {
			bankList = new LinkedList<BankBean>();
		} else {
			bankList.clear();
		}
		bankList.addFirst(allBank);
		// The list must be non-null; an empty list leaves only the all-banks entry.
		bankList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * <br>Description: 标识为选择状态
	 * <br>
	 * @param index
	 */
	public void setCurIndex(int index) {
		// No notifyDataSetChanged follows, so the highlight moves only when dropdown rows are next
		// bound.
		curIndex = index;
	}

	@Override
	public int getCount() {
		return bankList == null ? 0 : bankList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return bankList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefaultViewHolder holder = null;
		if (convertView == null) {
			holder = new DefaultViewHolder();
			convertView = layoutInflater.inflate(R.layout.down_select_red_ll,
					null);
			holder.down_select_name_tv = (TextView) convertView.findViewById(R.id.down_select_name_tv);
			convertView.setTag(holder);
		} else {
			// Closed-state views hold a DefaultViewHolder while dropdown views hold a
			// DropViewHolder, since each method builds and reads back its own type.
			holder = (DefaultViewHolder) convertView.getTag();
		}
		holder.down_select_name_tv.setText(bankList.get(position).bankName);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropViewHolder holder = null;
		if (convertView == null) {
			holder = new DropViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (DropViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(bankList.get(position).bankName);
		// Both branches set a color so a recycled dropdown row does not keep another position's
		// highlight.
		if (curIndex == position) {
			holder.name_tv.setTextColor(res.getColor(R.color.spinner_item_select));
		} else {
			holder.name_tv.setTextColor(res.getColor(R.color.black));
		}
		return convertView;
	}
	
	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		if (null != bankList) {
			bankList.clear();
		}
		bankList = null;
		// Notified after nulling so the spinner sees zero items.
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
	}
}
