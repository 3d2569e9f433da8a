/*
 * Shows GoodsBean entries as rows of item_goods_list with an image, hot and new badges, name,
 * price and type, and opens GoodsDetailActivity when a row is tapped. The shop name and take-out
 * flag are fixed at construction and passed to every detail screen, while setList swaps the data
 * and refreshes. getView keeps the child views in a ViewHolder on the row tag and stores the goods
 * id as the name TextView's tag, which the shared click listener reads back.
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
import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.ui.GoodsDetailActivity;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class ListGoodsAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	Context context = null;
	String shopName ;
	boolean isTakeOut ;
	BitmapHelper bmpHelp = null;
	
	LinkedList<GoodsBean> list = null;
	
	GoodsBean item = null;
	
	public ListGoodsAdapter(Context context,String shopName,boolean isTakeOut) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The BitmapHelper instance is obtained with the application context rather than the
		// adapter's context.
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
		this.shopName = shopName ;
		this.isTakeOut = isTakeOut ;
	}
	
	public void setList(LinkedList<GoodsBean> list) {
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
					R.layout.item_goods_list, null);
			holder.goods_image = (ImageView) convertView
					.findViewById(R.id.goods_image);
			holder.item_goods_hot_iv = (ImageView) convertView.findViewById(R.id.item_goods_hot_iv);
			holder.item_goods_new_iv = (ImageView) convertView.findViewById(R.id.item_goods_new_iv);
			holder.item_goods_name_tv = (TextView) convertView
					.findViewById(R.id.item_goods_name_tv);
			holder.item_goods_price_tv = (TextView) convertView
					.findViewById(R.id.item_goods_price_tv);
			holder.item_goods_type_tv = (TextView) convertView
					.findViewById(R.id.item_goods_type_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);
		
		// A null or empty picPath shows icon_empty; otherwise BitmapHelper loads the picture into
		// the reused image view.
		if(item.picPath != null && item.picPath.length() > 0){
			bmpHelp.display(holder.goods_image, item.picPath);
		}else{
			holder.goods_image.setImageResource(R.drawable.icon_empty);
		}
		
		// Only a value of 1 shows the badge; any other value hides it with GONE, which also clears
		// a badge left on a recycled row.
		if(item.isHot == 1){
			holder.item_goods_hot_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_goods_hot_iv.setVisibility(View.GONE);
		}
		if(item.isNew == 1){
			holder.item_goods_new_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_goods_new_iv.setVisibility(View.GONE);
		}
		
		holder.item_goods_name_tv.setText(item.goodsName);
		holder.item_goods_name_tv.setTag(item.id);
		
		if(item.price != null){
			// The normalized price from CommonUtil.checkPriceDecimalPoint is written back into the
			// bean, so later binds of the same item start from the normalized string; the shown
			// text is the escaped symbol followed by that price.
			item.price = CommonUtil.checkPriceDecimalPoint(item.price);
			holder.item_goods_price_tv.setText("\uffe5" + item.price);
		}else{
			holder.item_goods_price_tv.setText("");
		}
	
		holder.item_goods_type_tv.setText(item.typeName);
		convertView.setOnClickListener(onClick);
		return convertView;
	}
	
	
	public void destory(){
		list = null;
		notifyDataSetChanged();
		context = null;
		inflater = null;
		bmpHelp = null ;
		shopName = null;
		item = null;
	}
	
	
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.item_goods_name_tv);

			// The tag was set to the goods id in getView; a null id opens no detail screen.
			String id = (String) name_tv.getTag();
			
			if(id != null){
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", shopName == null ? "" : shopName);
				intent.putExtra("shop_is_takeout", isTakeOut);
				context.startActivity(intent);
			}
		}
	};
	
	class ViewHolder {
		TextView item_goods_price_tv;
		TextView item_goods_name_tv;
		TextView item_goods_type_tv;
		ImageView goods_image;
		ImageView item_goods_hot_iv ;
		ImageView item_goods_new_iv;
	}
}
