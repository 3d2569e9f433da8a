/*
 * Feeds a list view with activity rows and opens a detail screen when a row is tapped. setList
 * stores the list and a type code and asks the view to redraw. getView reuses row views through a
 * ViewHolder kept in the row's tag, fills the image, title and date range, and stores the row's
 * ActivityBean as the tag of the title view. One shared click listener reads that tag back and
 * uses the current type to pick which detail screen to start.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.ui.ActivityDetailActivity;
import com.belrovia.client.ui.NewGoodsActivityDetailActivity;
import com.belrovia.client.ui.NewShopsActivityDetailActivity;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class WelcomeSpecialActivityListAdapter extends BaseAdapter {

	Context				context;
	LayoutInflater		layoutInflater;
	LinkedList<ActivityBean>	list;
	BitmapHelper bmpHelp;

	TextViewLinkUtil	tvUtil	= new TextViewLinkUtil();

	/**
	 * Holds whichever row getView bound last; the click listener never reads it and takes the bean
	 * from the title view's tag instead.
	 */
	ActivityBean		item;
	/**
	 * Read by the click listener when a row is tapped, so a later setList with a new type also
	 * changes where rows that are already shown lead.
	 */
	int					type;

	public WelcomeSpecialActivityListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<ActivityBean> list, int type) {
		this.list = list;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, the state before the first setList call, counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids follow list order rather than the bean's id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are looked up once into a holder.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_welcome_special_activity_list, null);

			holder.item_special_activity_iv = (ImageView) convertView
					.findViewById(R.id.item_special_activity_iv);

			holder.item_special_activity_name_tv = (TextView) convertView
					.findViewById(R.id.item_special_activity_name_tv);

			holder.item_special_activity_time_tv = (TextView) convertView
					.findViewById(R.id.item_special_activity_time_tv);

			holder.item_special_activity_v = convertView
					.findViewById(R.id.item_special_activity_v);

			// The row's own tag holds the holder, while the title view's tag holds the bean; the
			// two tags are kept apart.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		// Only the row at position 1 hides this view; the else branch is needed because a recycled
		// row may still have it set to GONE.
		if(position == 1) {
			holder.item_special_activity_v.setVisibility(View.GONE);
		} else {
			holder.item_special_activity_v.setVisibility(View.VISIBLE);
		}
		if(item != null) {
			// Each else branch below clears the field, so a recycled row never shows the previous
			// row's image, title or dates.
			if(item.picPath != null && item.picPath.length() > 0) {
				bmpHelp.display(holder.item_special_activity_iv, item.picPath);
			} else {
				holder.item_special_activity_iv.setImageDrawable(null);
			}
			if(item.title != null && item.title.length() > 0) {
				holder.item_special_activity_name_tv.setText(item.title);
			} else {
				holder.item_special_activity_name_tv.setText("");
			}
			// Only when both dates are present is the text built, e.g. start "A" and end "B" give
			// "A~B"; if either is null the text is empty.
			if(item.startDate != null && item.endDate != null) {
				holder.item_special_activity_time_tv.setText(new StringBuilder(
						item.startDate).append("~").append(item.endDate)
						.toString());
			} else {
				holder.item_special_activity_time_tv.setText("");
			}
			// the click listener reads the bound activity from this tag
			holder.item_special_activity_name_tv.setTag(item);
			// Every row gets the same listener instance, which tells rows apart only through the
			// tag set just above.
			convertView.setOnClickListener(onClick);
		}
		return convertView;
	}

	View.OnClickListener	onClick	= new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									TextView name_tv = (TextView) v
											.findViewById(R.id.item_special_activity_name_tv);
									ActivityBean activity = (ActivityBean) name_tv
											.getTag();
									Intent intent = new Intent();
									if(activity != null) {
										// Type 1 opens ActivityDetailActivity, type 2 opens
										// NewGoodsActivityDetailActivity, and any other value,
										// including 0, opens NewShopsActivityDetailActivity; the
										// activity id goes along as the "id" extra.
										if(type == 1) {
											intent.setClass(context,ActivityDetailActivity.class);
										} else if (type == 2){
											intent.setClass(context,NewGoodsActivityDetailActivity.class);
										}else{
											intent.setClass(context,NewShopsActivityDetailActivity.class);
										}
										intent.putExtra("id", activity.id);
										context.startActivity(intent);
									}
								}
							};

	private class ViewHolder {
		ImageView	item_special_activity_iv;
		TextView	item_special_activity_name_tv;
		TextView	item_special_activity_time_tv;
		View		item_special_activity_v;
	}

}
