/*
 * Binds a list of BankActivityBean entries to rows of item_bank_activity, showing the bank name in
 * brackets and the activity title. setList supplies the data and a shop name together, then
 * refreshes the view. getView reuses rows through a ViewHolder kept as the row's tag. Each bound
 * bean is also stored as the tag of the bank-name TextView, so the shared click listener can find
 * it from the clicked row and open BankActivityDetailActivity with its id and the shop name.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovia.client.bean.BankActivityBean;
import com.belrovia.client.ui.BankActivityDetailActivity;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ListBankActivityAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	
	LinkedList<BankActivityBean> list = null;
	
	String shopName = null;
	
	Context context;
	
	public ListBankActivityAdapter(Context context) {
		this.context = context ;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setList(LinkedList<BankActivityBean> list,String shopName) {
		this.list = list;
		this.shopName = shopName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setList or after destory, counts as zero rows.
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
			convertView = layoutInflater
					.inflate(R.layout.item_bank_activity, null);
			holder.item_bank_activity_tag_tv = (TextView) convertView
					.findViewById(R.id.item_bank_activity_tag_tv);
			holder.item_bank_activity_content_tv = (TextView) convertView
					.findViewById(R.id.item_bank_activity_content_tv);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position) ;
		
	
		if(item != null){
			
			// The bank name is shown as "[name]" only when the bank and a non-empty name exist;
			// otherwise the text is cleared so a recycled row does not keep the previous bank.
			if(item.bank != null && item.bank.bankName != null && item.bank.bankName.length() > 0){
				holder.item_bank_activity_tag_tv.setText("[" + item.bank.bankName+ "]");
			}else{
				holder.item_bank_activity_tag_tv.setText("");
			}
			holder.item_bank_activity_content_tv.setText(item.title == null ? "" : item.title);
						
			// Retagged on every bind, so a click on a reused row reads the bean for its current
			// position.
			holder.item_bank_activity_tag_tv.setTag(item);
			convertView.setOnClickListener(clickListener);
		}else{
			convertView.setOnClickListener(null);
		}

		return convertView;
	}
	
	
	public void destory(){
		// The list is dropped before notifyDataSetChanged so the attached view sees zero rows.
		list = null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		shopName = null;
		item = null;
	}
	
	
	BankActivityBean item;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.item_bank_activity_tag_tv);

			BankActivityBean bankActivity = (BankActivityBean) name_tv.getTag();
			
			if(bankActivity != null){
				Intent intent = new Intent(context, BankActivityDetailActivity.class);
				intent.putExtra("id", bankActivity.id);
				intent.putExtra("name", shopName == null ? "" : shopName);
				context.startActivity(intent);
			}
			
		}
	};
	
	
	class ViewHolder {
		TextView item_bank_activity_tag_tv;
		TextView item_bank_activity_content_tv;
	}
	
	
}
