/*
 * Lists shop workers from a LinkedList of WaiterBean, together with a target id and type that
 * setList stores and later forwards to screens opened from a row. getView binds the photo through
 * BitmapHelper, then name, sex, good and bad counts and remark, and stores the row's bean as the
 * tag of both the info area and the add-comment button. Both views share one click listener, which
 * reads the bean back and opens either the detail screen or, when a stored authCode exists, the
 * add-comment screen, with the login screen opened otherwise. destory clears the list and every
 * held reference.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.bean.WaiterBean;
import com.belrovia.client.ui.AddShopWorkerCommentActivity;
import com.belrovia.client.ui.LoginActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopWorkerDetailActivity;

import java.util.LinkedList;

public class ShopWorkerListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinkedList<WaiterBean> list;
	BitmapHelper bmpHelp;
	WaiterBean item;
	/**
	 * Set together with the list and sent with the screens the click listener opens; the id
	 * travels as the "shopid" extra.
	 */
	String targetId;
	String targetType;
	public ShopWorkerListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}
	/**
	 * Replaces the list by reference and both target values in one step, then redraws.
	 */
	public void setList(LinkedList<WaiterBean> list,String targetId,String targetType){
		this.list = list;
		this.targetId = targetId;
		this.targetType = targetType;
		notifyDataSetChanged();
	}
	public int getCount() {
		return this.list==null?0:list.size();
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
			// Rows are inflated only for new views; recycled views bring their ViewHolder back
			// through the tag.
			convertView = inflater.inflate(R.layout.item_shopworker_comment_list,null);
			holder.item_shopworker_logo_iv = (ImageView) convertView.findViewById(R.id.item_shopworker_logo_iv);
			holder.item_shopworker_name_tv = (TextView) convertView.findViewById(R.id.item_shopworker_name_tv);
			holder.item_shopworker_sex_tv = (TextView) convertView.findViewById(R.id.item_shopworker_sex_tv);
			holder.item_shopworker_tgoodnum_tv = (TextView) convertView.findViewById(R.id.item_shopworker_tgoodnum_tv);
			holder.item_shopworker_tbadnum_tv = (TextView) convertView.findViewById(R.id.item_shopworker_tbadnum_tv);
			holder.item_shopworker_remark_tv = (TextView) convertView.findViewById(R.id.item_shopworker_remark_tv);
			holder.item_addcomment_btn = (Button) convertView.findViewById(R.id.item_addcomment_btn);
			holder.item_shopworker_massage_ll = (LinearLayout) convertView.findViewById(R.id.item_shopworker_massage_ll);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		if (item!=null) {
			// Without a picture path the placeholder is set explicitly, since a recycled row would
			// otherwise keep the previous worker's photo.
			if (item.picPath!=null && item.picPath.length()>0) {
				bmpHelp.display(holder.item_shopworker_logo_iv, item.picPath);
			}else{
				holder.item_shopworker_logo_iv.setImageResource(R.drawable.icon_empty);
			}
			if(item.name!=null && item.name.length()>0){
				holder.item_shopworker_name_tv.setText(item.name);
			}else{
				holder.item_shopworker_name_tv.setText("");
			}
			// Missing counts display as "0" rather than blank.
			if(item.tGoodNum!=null && item.tGoodNum.length()>0){
				holder.item_shopworker_tgoodnum_tv.setText(item.tGoodNum);
			}else{
				holder.item_shopworker_tgoodnum_tv.setText("0");
			}
			if(item.tBadNum!=null && item.tBadNum.length()>0){
				holder.item_shopworker_tbadnum_tv.setText(item.tBadNum);
			}else{
				holder.item_shopworker_tbadnum_tv.setText("0");
			}
			if(item.remark!=null && item.remark.length()>0){
				holder.item_shopworker_remark_tv.setText("宣言："+item.remark);
			}else{
				holder.item_shopworker_remark_tv.setText("");
			}
			// The values "1" and "2" each map to a fixed label, and an empty value clears the
			// text.
			if(item.sex!=null && item.sex.length()>0){
				if(item.sex.equals("1")){
					holder.item_shopworker_sex_tv.setText("（女）");
				}else if(item.sex.equals("2")){
					holder.item_shopworker_sex_tv.setText("（男）");
				}
			}else{
				holder.item_shopworker_sex_tv.setText("");
			}
			// The bean is attached to both clickable views on every bind, so a recycled row always
			// reports the worker it now shows, and one listener can serve all rows.
			holder.item_shopworker_massage_ll.setTag(item);
			holder.item_shopworker_massage_ll.setOnClickListener(onClick);
			
			holder.item_addcomment_btn.setTag(item);
			holder.item_addcomment_btn.setOnClickListener(onClick);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView item_shopworker_logo_iv;
		TextView item_shopworker_name_tv;
		TextView item_shopworker_sex_tv;
		TextView item_shopworker_tgoodnum_tv;
		TextView item_shopworker_tbadnum_tv;
		TextView item_shopworker_remark_tv;
		Button item_addcomment_btn;
		LinearLayout item_shopworker_massage_ll;
	}
	public void destory(){
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelp = null;
		item = null;
	}
    /**
     * One listener for every row; the clicked view's id decides the branch.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each branch fills in this intent, and it is started once after the switch.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.item_shopworker_massage_ll:{
				// findViewById on a view checks the view itself first, so this returns v, whose
				// tag is the bean set in getView.
				LinearLayout shopworker_ll = (LinearLayout) v.findViewById(R.id.item_shopworker_massage_ll);
				WaiterBean waitdata = (WaiterBean) shopworker_ll.getTag();
				if (waitdata!=null) {
					intent.setClass(context, ShopWorkerDetailActivity.class);
					intent.putExtra("id", waitdata.id);
					intent.putExtra("name", waitdata.name);
					intent.putExtra("shopid", targetId);
					intent.putExtra("type", targetType);
				}
			}break;
			case R.id.item_addcomment_btn:{
				Button add_comment_btn = (Button) v.findViewById(R.id.item_addcomment_btn);
				WaiterBean wait = (WaiterBean)add_comment_btn.getTag();
				// A missing or empty authCode in the stored preferences sends the user to the
				// login screen, and no bean is needed for that path.
				String authCode = XmlDB.getInstance(context).getKeyStringValue("authCode", null);
				if(authCode==null||authCode.length()==0){
					intent.setClass(context, LoginActivity.class);
				}else{
					// With a login but no bean nothing starts, because the return skips
					// startActivity.
					if (wait!=null) {
						intent.setClass(context, AddShopWorkerCommentActivity.class);
						Bundle bundle = new Bundle();
						// The whole bean is passed as a Serializable under "waitBean", while the
						// detail screen receives only the id and name.
						bundle.putSerializable("waitBean", wait);
						intent.putExtras(bundle);
						intent.putExtra("type", targetType);
					}else{
						return;
					}
				}
			}break;
			default:
				break;
			}
			// The activity is started through the adapter's context, which destory sets to null,
			// so clicks must not reach this listener after destory.
			context.startActivity(intent);
		}
	};
}
