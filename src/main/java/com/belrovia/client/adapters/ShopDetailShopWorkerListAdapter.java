/*
 * Binds WaiterBean staff entries for one shop to list rows. Each row shows an avatar loaded
 * through BitmapHelper, the name, a good-rating count, a remark line, and a rank number for the
 * first three positions. setList stores the list together with the shop's targetId. Tapping a
 * row's message layout reads the bean from that layout's tag and opens ShopWorkerDetailActivity
 * with the worker's id, name and type plus that shop id.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopWorkerDetailActivity;

import java.util.LinkedList;

public class ShopDetailShopWorkerListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	LinkedList<WaiterBean> list;
	WaiterBean item;
	/**
	 * Shop id supplied with the list and sent as the "shopid" extra on every tap.
	 */
	String targetId;
	BitmapHelper bmpHelp;

	public ShopDetailShopWorkerListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The bitmap helper is obtained with the application context.
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	public void setList(LinkedList<WaiterBean> list,String targetId) {
		this.list = list;
		this.targetId = targetId;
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
			convertView = inflater.inflate(
					R.layout.item_shopdetail_shopwoker_comment_list, null);

			holder.item_shopworker_logo_iv = (ImageView) convertView
					.findViewById(R.id.item_shopworker_logo_iv);
			holder.item_shopworker_name_tv = (TextView) convertView
					.findViewById(R.id.item_shopworker_name_tv);
			holder.item_shopworker_num_tv = (TextView) convertView
					.findViewById(R.id.item_shopworker_num_tv);
			holder.item_shopworker_tgoodnum_tv = (TextView) convertView
					.findViewById(R.id.item_shopworker_tgoodnum_tv);
			holder.item_shopworker_remark_tv = (TextView) convertView
					.findViewById(R.id.item_shopworker_remark_tv);
			holder.item_shopworker_massage_ll = (LinearLayout) convertView
					.findViewById(R.id.item_shopworker_massage_ll);
			
			holder.item_shopworker_v = convertView.findViewById(R.id.item_shopworker_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);

		// The last row hides its divider; every other row shows it, which resets recycled rows.
		if(list.size()==position+1){
			holder.item_shopworker_v.setVisibility(View.GONE);
		}else{
			holder.item_shopworker_v.setVisibility(View.VISIBLE);
		}
		if (item != null) {
			// The click listener reads the bean back from this tag.
			holder.item_shopworker_massage_ll.setTag(item);
			if (item.picPath != null && item.picPath.length() > 0) {
				// This call passes no display config or callback, unlike the pager adapter's
				// display call.
				bmpHelp.display(holder.item_shopworker_logo_iv, item.picPath);
			} else {
				holder.item_shopworker_logo_iv
						.setImageResource(R.drawable.icon_empty);
			}

			if (item.name != null && item.name.length() > 0) {
				holder.item_shopworker_name_tv.setText(item.name);
			} else {
				holder.item_shopworker_name_tv.setText("");
			}

			// tGoodNum is a string; when it is null or empty the count shows "0".
			if (item.tGoodNum != null && item.tGoodNum.length() > 0) {
				holder.item_shopworker_tgoodnum_tv.setText(item.tGoodNum);
			} else {
				holder.item_shopworker_tgoodnum_tv.setText("0");
			}

			if (item.remark != null && item.remark.length() > 0) {
				// A non-empty remark is prefixed with a label and shown on one marquee-ellipsized
				// line.
				holder.item_shopworker_remark_tv.setText("宣言：" + item.remark);
				holder.item_shopworker_remark_tv.setSingleLine(true);
				holder.item_shopworker_remark_tv
						.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			} else {
				holder.item_shopworker_remark_tv.setText("");
			}

			// The rank comes from list position alone: positions 0, 1 and 2 show "1", "2" and "3",
			// and later rows are blank (for example, position 4 shows ""). The shown rank
			// therefore follows the order of the list passed to setList.
			switch (position) {
			case 0:
				holder.item_shopworker_num_tv.setText("1");
				break;
			case 1:
				holder.item_shopworker_num_tv.setText("2");
				break;
			case 2:
				holder.item_shopworker_num_tv.setText("3");
				break;
			default:
				holder.item_shopworker_num_tv.setText("");
				break;
			}
			holder.item_shopworker_massage_ll.setOnClickListener(onClick);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView item_shopworker_logo_iv;
		TextView item_shopworker_name_tv;
		TextView item_shopworker_num_tv;
		TextView item_shopworker_tgoodnum_tv;
		TextView item_shopworker_remark_tv;
		LinearLayout item_shopworker_massage_ll;
		View item_shopworker_v;
	}

	/**
	 * The listener is set on the message layout itself, and findViewById on a view returns that
	 * view when its id matches, so shopworker_ll is v.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			LinearLayout shopworker_ll = (LinearLayout) v
					.findViewById(R.id.item_shopworker_massage_ll);
			WaiterBean waitdata = (WaiterBean) shopworker_ll.getTag();
			// A layout with no bean tag ignores the tap.
			if (waitdata != null) {
				intent.setClass(context, ShopWorkerDetailActivity.class);
				intent.putExtra("id", waitdata.id);
				intent.putExtra("name", waitdata.name);
				intent.putExtra("shopid", targetId);
				intent.putExtra("type", waitdata.targetType);
				context.startActivity(intent);
			}
		}
	};

	/**
	 * The list is cleared and the view notified before the context, inflater and bitmap helper are
	 * released.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();

		context = null;
		inflater = null;
		bmpHelp = null;
		item = null;
	}

}
