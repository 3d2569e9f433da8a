/*
 * Shows a shop's activities followed by its sales in one list, each SalesBean as an item_basic row
 * with a fixed red tag image and a line of text. setData refills the adapter's own list from the
 * two inputs in that order and redraws. getView recycles rows through a ViewHolder and prefixes
 * the name with the active time range when both ends are present. destory empties and drops the
 * list and the context.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.client.bean.SalesBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ListShopDetailPromotionsAdapter extends BaseAdapter{
	private Context context;
	
	LayoutInflater layoutInflater=null;
	/**
	 * Owned by the adapter; setData copies elements in with addAll, so clearing it never touches
	 * the caller's lists.
	 */
	public LinkedList<SalesBean> list=new LinkedList<SalesBean>();
	SalesBean item;
	
	public ListShopDetailPromotionsAdapter(Context context)
	{
		this.context=context;
		
		layoutInflater=LayoutInflater.from(context);
	}
	
	/**
	 * Example: 2 activities and 3 sales give 5 rows, positions 0 to 1 activities and 2 to 4 sales;
	 * a null or empty input adds nothing.
	 */
	public void setData(LinkedList<SalesBean> activitylist,LinkedList<SalesBean> saleslist)
	{
		if(list.size()>0)
		{
			list.clear();
		}
		
		if(activitylist!=null && activitylist.size()>0)
		{
			list.addAll(activitylist);
		}
		
		if(saleslist!=null && saleslist.size()>0)
		{
			list.addAll(saleslist);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		if(view == null){
			view = layoutInflater.inflate(R.layout.item_basic,null);
			holder = new ViewHolder();
			
			holder.image=(ImageView) view.findViewById(R.id.item_basic_iv);
			holder.name=(TextView) view.findViewById(R.id.item_basic_name_tv);
			holder.name.setTextColor(context.getResources().getColor(R.color.new_black1));
			// Every row uses the same tag image, so it is set only when the row is first inflated.
			holder.image.setBackgroundResource(R.drawable.item_tag_activity_red);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		item=list.get(position);
		if(item.type==0)
		{
			// Example: start "10:00", end "12:00", name "Sale" gives "10:00 ~ 12:00 Sale"; if
			// either time is null only the name is shown.
			if(item.activeTimeStart!=null && item.activeTimeEnd!=null)
			{
				holder.name.setText((item.activeTimeStart==null?"":item.activeTimeStart)+" ~ "+(item.activeTimeEnd==null?"":item.activeTimeEnd)+" "+item.name);
			}else{
				holder.name.setText(item.name);
			}
		}else{
			if(item.activeTimeStart!=null && item.activeTimeEnd!=null)
			{
				holder.name.setText((item.activeTimeStart==null?"":item.activeTimeStart)+" ~ "+(item.activeTimeEnd==null?"":item.activeTimeEnd)+" "+item.name);
			}else{
				holder.name.setText(item.name);
			}
		}
		
		return view;
	}
	
	private class ViewHolder{
		ImageView image;
		TextView name;
	}

	public void destory()
	{
		if(list!=null)
		{
			list.clear();
			list=null;
		}
		
		// Runs after the list is nulled, so getCount reports zero rows.
		notifyDataSetChanged();
		
		context=null;
		layoutInflater=null;
		item=null;
	}
}
