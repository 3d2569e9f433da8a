/*
 * Binds CommentBean entries to list rows, showing a rating icon, user name, creation time and
 * content. A divider view separates rows and is hidden on the last row.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.client.bean.CommentBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ShopDetailShopCommentListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	LinkedList<CommentBean> list;
	CommentBean item;

	public ShopDetailShopCommentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(LinkedList<CommentBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means zero rows, which is the state after destory.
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
		// A row is inflated and its views looked up once; recycled rows take the holder from their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_comment_detail_listview, null);
			holder.comment_type_iv = (ImageView) convertView
					.findViewById(R.id.comment_type_iv);
			holder.comment_user_tv = (TextView) convertView
					.findViewById(R.id.comment_user_tv);
			holder.comment_createtime_tv = (TextView) convertView
					.findViewById(R.id.comment_createtime_tv);
			holder.comment_content_tv = (TextView) convertView
					.findViewById(R.id.comment_content_tv);
			
			holder.item_comment_v = convertView.findViewById(R.id.item_comment_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		
		// The last row hides its divider; for example, with 4 comments, position 3 hides it and
		// positions 0–2 show it. Both branches set visibility because rows are recycled.
		if(list.size()==position+1){
			holder.item_comment_v.setVisibility(View.GONE);
		}else{
			holder.item_comment_v.setVisibility(View.VISIBLE);
		}
		if (item != null) {
			// discussType 1, 2 and 3 select the good, common and bad icons; no other value has a
			// case.
			switch (item.discussType) {
			case 1:
				holder.comment_type_iv
						.setImageResource(R.drawable.icon_comment_good_solid);
				break;
			case 2:
				holder.comment_type_iv
						.setImageResource(R.drawable.icon_comment_common_solid);
				break;
			case 3:
				holder.comment_type_iv
						.setImageResource(R.drawable.icon_comment_bad_solid);
				break;
			}

			holder.comment_user_tv.setText(item.userName);
			holder.comment_createtime_tv.setText(item.createTime);
			holder.comment_content_tv.setText(item.content);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView comment_type_iv;
		TextView comment_user_tv;
		TextView comment_createtime_tv;
		TextView comment_content_tv;
		View item_comment_v;
	}

	/**
	 * The list is cleared and the view notified before the context and inflater are released.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();

		context = null;
		inflater = null;
		item = null;
	}
}
