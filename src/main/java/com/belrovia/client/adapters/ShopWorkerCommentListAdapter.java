/*
 * Feeds a list view with comment rows taken from a LinkedList of ShopWorkerCommentBean that
 * setList supplies, and setList then asks the view to redraw. getView inflates a row only when no
 * recycled view is offered, keeps the row's child views in a ViewHolder stored as the view's tag,
 * then fills in user, time and content, an icon chosen by discussType and an optional tag image
 * whose width cap depends on the tag number. destory drops the list, then the context and
 * inflater, so getView must not run after it.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.ShopWorkerCommentBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ShopWorkerCommentListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinkedList<ShopWorkerCommentBean> list;
	/**
	 * Bean of the row most recently bound in getView; it is only read inside that call and is
	 * cleared by destory.
	 */
	ShopWorkerCommentBean item;
	public ShopWorkerCommentListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Keeps the caller's list by reference, so later edits to that list appear on the next redraw.
	 */
	public void setList(LinkedList<ShopWorkerCommentBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * A null list counts as empty, so the adapter can be attached before setList is called.
	 */
	public int getCount() {
		return this.list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the ViewHolder saved in its tag, which spares repeated lookups while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root's layout params from the XML are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.item_waitercomment_list,null);
			holder.comment_tgoodortbad_iv = (ImageView) convertView.findViewById(R.id.comment_tgoodortbad_iv);
			holder.comment_tag_iv = (ImageView) convertView.findViewById(R.id.comment_tag_iv);
			holder.comment_user_tv = (TextView) convertView.findViewById(R.id.comment_user_tv);
			holder.comment_createtime_tv = (TextView) convertView.findViewById(R.id.comment_createtime_tv);
			holder.comment_content_tv = (TextView) convertView.findViewById(R.id.comment_content_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		if (item!=null) {
			// Each text is set on every bind, even to an empty string, because a recycled row
			// would otherwise still show the previous comment's text.
			if(item.userName!=null && item.userName.length()>0){
				holder.comment_user_tv.setText(item.userName);
			}else{
				holder.comment_user_tv.setText("");
			}
			if(item.createTime!=null && item.createTime.length()>0){
				holder.comment_createtime_tv.setText(item.createTime);
			}else{
				holder.comment_createtime_tv.setText("");
			}
			// The values "1" and "2" pick between the two icons named for good and bad counts.
			if(item.discussType.equals("1")){
				holder.comment_tgoodortbad_iv.setImageResource(R.drawable.icon_shopworker_tgoodnum);
			}else if(item.discussType.equals("2")){
				holder.comment_tgoodortbad_iv.setImageResource(R.drawable.icon_shopworker_tbadnum);
			}
			if(item.content!=null && item.content.length()>0){
				holder.comment_content_tv.setText(item.content);
			}else{
				holder.comment_content_tv.setText("");
			}
			// A missing tag hides the image with GONE so it takes no room; otherwise the view is
			// made visible again, since a recycled row may have hidden it.
			if(item.tag!=null && item.tag.length()>0){
				holder.comment_tag_iv.setVisibility(View.VISIBLE);
				int tag = Integer.parseInt(item.tag);
				// Each tag number from 1 to 10 gets its own drawable and a maximum width in dp
				// converted to pixels, e.g. tag 5 caps at dip2px(context, 40) and tag 7 at
				// dip2px(context, 55).
				switch (tag) {
				case 1:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 70));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label1_false);
					break;
				case 2:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 70));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label2_false);
					break;
				case 3:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 70));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label3_false);
					break;
				case 4:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 70));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label4_false);
					break;
				case 5:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 40));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label5_false);
					break;
				case 6:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 40));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label6_false);
					break;
				case 7:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 55));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label7_false);
					break;
				case 8:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 70));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label8_false);
					break;
				case 9:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 55));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label9_false);
					break;
				case 10:
					holder.comment_tag_iv.setMaxWidth(CommonUtil.dip2px(context, 40));
					holder.comment_tag_iv.setImageResource(R.drawable.icon_shopworker_addcomment_label10_false);
					break;
				default:
					break;
				}
			}else{
				holder.comment_tag_iv.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated and carried in the row's
	 * tag.
	 */
	class ViewHolder {
		ImageView comment_tgoodortbad_iv;
		ImageView comment_tag_iv;
		TextView comment_user_tv;
		TextView comment_createtime_tv;
		TextView comment_content_tv;
	}
	/**
	 * Clears the list before notifying so the attached view sees a count of zero, and only then
	 * drops context and inflater.
	 */
	public void destory(){
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		item = null;
	}

}
