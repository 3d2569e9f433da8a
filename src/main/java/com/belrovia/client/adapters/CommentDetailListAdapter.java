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

/**
 * <br>Description: 评论列表（CommentListActivity）的适配器<br>
 * Rows of item_comment_detail_listview: rating icon, user, time and content, with a divider under
 * every row but the last.
 */
public class CommentDetailListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	LinkedList<CommentBean> list;
	CommentBean item;

	public CommentDetailListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference; rows added to it later need notifyDataSetChanged.
	 */
	public void setList(LinkedList<CommentBean> list) {
		this.list = list;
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

		// 最后一行不显示分割线；行会复用，所以两种情况都要设置
		if (list.size() == position + 1) {
			holder.item_comment_v.setVisibility(View.GONE);
		} else {
			holder.item_comment_v.setVisibility(View.VISIBLE);
		}
		if (item != null) {
			// discussType 1 好评, 2 中评, 3 差评 (the values AddCommentActivity sends)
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
			default:
				holder.comment_type_iv.setImageDrawable(null);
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
	 * <br>Description: 销毁资源。列表置空后通知，getCount 变为 0
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		item = null;
	}
}
