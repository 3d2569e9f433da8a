/*
 * Binds a list of special-promotion beans to rows that show a logo, a name, a promotion period,
 * the current price and a struck-through old price, and opens a detail screen when a row is
 * tapped. Callers hand in the list through setList. The list view pulls rows through getView,
 * which caches the child views in a ViewHolder and stores each row's bean as the tag of its name
 * TextView. The shared onClick listener later reads that tag back to build the Intent, and the
 * shared callBack finishes image loads started through BitmapHelper. destory drops the list and
 * the references to context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.SpecialGoodsDetailActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class SpecilaGoodsListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to it show up after the next
	 * notifyDataSetChanged.
	 */
	LinkedList<SpecialPromotionBean> list = null;
	/**
	 * Overwritten by every getView call with the bean of the row being bound; it carries no
	 * meaning between calls.
	 */
	SpecialPromotionBean item = null;
	TextViewLinkUtil tvUtil = new TextViewLinkUtil();
	Context context = null;
	LayoutInflater inflater = null;
    BitmapHelper bmpHelp = null;
	 
	 
	public SpecilaGoodsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}
	public void setList(final LinkedList<SpecialPromotionBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list reads as an empty one, so the view can be attached before setList is called;
		// getItem and getView still need a list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects setList to have supplied a list longer than position; a null list or a position
		// past the end throws.
		return  list.get(position);  
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is built only for a freshly inflated row; a recycled row gets its holder back
		// from the tag, so findViewById runs once per row view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_specialgoods_list,
					null);
			holder.item_specialgoods_logo_iv = (ImageView)convertView.findViewById(R.id.item_specialgoods_logo_iv);
			holder.item_specialgoods_name_tv = (TextView)convertView.findViewById(R.id.item_specialgoods_name_tv);
			holder.item_specialgoods_time_tv = (TextView)convertView.findViewById(R.id.item_specialgoods_time_tv);
			holder.item_specialgoods_new_price_tv = (TextView)convertView.findViewById(R.id.item_specialgoods_new_price_tv);
			holder.item_specialgoods_old_price_tv = (TextView)convertView.findViewById(R.id.item_specialgoods_old_price_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips every setter below, so a recycled row keeps the texts, image and bean
		// tag from whatever it showed before.
		item = list.get(position);
		if(item != null){
			// The click listener finds the bean through this tag, not through the position.
			holder.item_specialgoods_name_tv.setTag(item);
			if(item.goodsName != null && item.goodsName.length() > 0){
				holder.item_specialgoods_name_tv.setText(item.goodsName);
			}else{
				holder.item_specialgoods_name_tv.setText(""); 
			}
			// Rows with a picture path load it asynchronously through callBack; rows without one
			// show icon_empty with the same CENTER_CROP scale the callback uses.
			if(item.picPath != null && item.picPath.length() > 0){
				bmpHelp.display(holder.item_specialgoods_logo_iv, item.picPath, callBack);
			}else{
				holder.item_specialgoods_logo_iv.setScaleType(ScaleType.CENTER_CROP);
				holder.item_specialgoods_logo_iv.setImageResource(R.drawable.icon_empty); 
			}
			if(item.oldPrice != null && item.oldPrice.length() > 0){
				// The returned value replaces the field on the bean itself, so the list entry is
				// changed and later bindings of the same row pass the already processed string
				// again.
				item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);
				 String priceStrlikeStr="￥"+item.oldPrice;
				 SpannableString priceStrlike=new SpannableString(priceStrlikeStr);
				 // The span covers the whole prefixed string: for an oldPrice of "12.50" the text
				 // is "￥12.50" and the range is 0 to 6, so the currency sign is included.
				 tvUtil.getStrikethroughSpan(priceStrlike, 0, priceStrlikeStr.length());
				 holder.item_specialgoods_old_price_tv.setText(priceStrlike);
			}else{
				holder.item_specialgoods_old_price_tv.setText("");
			}
			if(item.nowPrice != null && item.nowPrice.length() > 0){ 
				item.nowPrice = CommonUtil.checkPriceDecimalPoint(item.nowPrice);
				holder.item_specialgoods_new_price_tv.setText(item.nowPrice); 
			}else{
				holder.item_specialgoods_new_price_tv.setText("");
			} 
			// Both dates only need to be non-null; empty strings still pass, so two empty dates
			// render as a lone "~".
			if(item.startDate != null && item.endDate != null){
				holder.item_specialgoods_time_tv.setText(item.startDate+"~"+item.endDate);
			}else{
				holder.item_specialgoods_time_tv.setText("");
			}
		}
		// Set on every bind because the one listener object serves all rows; it tells rows apart
		// through the view it is given.
		convertView.setOnClickListener(onClick);
		return convertView;
	}  
	
	class ViewHolder{
		ImageView item_specialgoods_logo_iv; 
		TextView item_specialgoods_name_tv;
		TextView item_specialgoods_time_tv;
		TextView item_specialgoods_new_price_tv;
		TextView item_specialgoods_old_price_tv;
	}
	
	/**
	 * 点击事件
	 */
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// v is the row view set up in getView, so this lookup reaches that row's name TextView
			// and the bean stored in its tag.
			TextView item_specialgoods_name_tv = (TextView)v.findViewById(R.id.item_specialgoods_name_tv);
			 SpecialPromotionBean specialgoods = (SpecialPromotionBean)item_specialgoods_name_tv.getTag();
			 if(specialgoods != null){
				 // A bean without an id opens nothing; the name extra is passed even when it is
				 // null.
				 if(specialgoods.id != null && specialgoods.id.length() > 0){
				 Intent intent = new Intent();
				 intent.setClass(context, SpecialGoodsDetailActivity.class);
				 intent.putExtra("id", specialgoods.id);
				 intent.putExtra("name", specialgoods.name);
				 context.startActivity(intent);
				 }
			 }
		} 
	}; 
	
    /**
     * Both outcomes set CENTER_CROP before the image, so a row looks the same whether it shows a
     * loaded bitmap or the icon_empty fallback.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) { 
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ScaleType.CENTER_CROP);
			container.setImageResource(R.drawable.icon_empty);
		}
	};
	
	/**
	 * The list is nulled and the change announced before context and inflater are dropped, so the
	 * attached view sees a count of 0.
	 */
	public void destory(){
		list = null;
		notifyDataSetChanged();
		item = null;
		context = null;
		inflater = null;
	}
	
}
