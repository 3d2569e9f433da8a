/*
 * Shows a shop's sale entries, trimmed by setList to the first one, the first two or all of them
 * depending on state, and records the shop id and name for the detail screens. getView formats
 * each row by sale type: a discount, a reduction, a single item with current and struck-through
 * old price, or a plain promotion label, then the name, active time and a separator that is hidden
 * on the last row. Tapping a row opens the goods-set detail for type 3 and the promotion detail
 * for any other type.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.SalesBean;
import com.belrovia.client.ui.GoodsSetDetailActivity;
import com.belrovia.client.ui.PromotionDetailActivity;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class SpecialPromotionListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater layoutInflater = null;
	SalesBean item = null;
	/**
	 * Caches a row's child views so they are looked up only when the row is inflated.
	 */
	private class ViewHolder {
		LinearLayout item_promotion_ll;
		TextView item_goods_new_price_fh;
		TextView item_goods_new_price_tv;
		TextView item_goods_name_tv;
		TextView item_goods_old_price_tv;
		TextView item_goods_time_tv;
		View item_goods_v;
	}

	public SpecialPromotionListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * The adapter's own list; setList clears and refills it rather than keeping the caller's list.
	 */
	LinkedList<SalesBean> promotionList;
	int state;
	String shopId;
	String shopName;
	
	/**
	 * State 1 calls getFirst, so it needs a non-empty list; state 2 copies two entries only when
	 * the list has more than one, otherwise leaves the list empty; state 3 copies all entries and
	 * needs a non-null list; any other state leaves the current entries unchanged.
	 */
	public void setList(LinkedList<SalesBean> list,int state,String shopId,String shopName) {
		switch (state) {
		// 第一个
		case 1:
			if(promotionList!=null){
				promotionList.clear();
			}
			else{
				promotionList = new LinkedList<SalesBean>();
			}
			SalesBean firstSale=list.getFirst();
			promotionList.add(firstSale);
			break;
			// 前2个
		case 2:
			
			if(promotionList!=null){
				promotionList.clear();
			}
			else{
				promotionList = new LinkedList<SalesBean>();
			}
			if(list!=null&&list.size()>1){
				SalesBean firs1tSale=list.getFirst();
				SalesBean secondSale=list.get(1);
				
				promotionList.add(firs1tSale);
				promotionList.add(secondSale);
			}
			break;
			//全部 
		case 3:
			if(promotionList!=null){
				promotionList.clear();
			}
			else{
				promotionList = new LinkedList<SalesBean>();
			}
			
			promotionList.addAll(list);
			break;
		default:
			break;
		}
		
		// shopId and shopName are read only by the click listener, not by getView, so setting them
		// after the refresh does not change what is drawn.
		notifyDataSetChanged();
		this.state=state;
		this.shopId=shopId;
		this.shopName=shopName;
	}

	@Override
	public int getCount() {
		return promotionList == null ? 0 : promotionList.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check; valid only after setList has filled promotionList.
		return promotionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_pormotion_list,
					null);
			holder.item_promotion_ll = (LinearLayout) convertView
					.findViewById(R.id.item_promotion_ll);
			holder.item_goods_new_price_fh = (TextView) convertView
					.findViewById(R.id.item_goods_new_price_fh);
			holder.item_goods_new_price_tv = (TextView) convertView
					.findViewById(R.id.item_goods_new_price_tv);
			holder.item_goods_name_tv = (TextView) convertView
					.findViewById(R.id.item_goods_name_tv);
			holder.item_goods_old_price_tv = (TextView) convertView
					.findViewById(R.id.item_goods_old_price_tv);
			holder.item_goods_time_tv = (TextView) convertView
					.findViewById(R.id.item_goods_time_tv);
			holder.item_goods_v=convertView.findViewById(R.id.item_goods_v);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// A null element skips all formatting and only clears the row's tag and listener.
		item = promotionList.get(position);
		if (item != null) {
			holder.item_promotion_ll.setTag(item);
			holder.item_promotion_ll.setOnClickListener(click);
			// Each case sets the visibility of the currency sign and old price views itself,
			// because recycled rows may carry values from another type; an unknown type leaves
			// them as they were.
			switch (item.type) {
			case 1:// 折扣 前两个文本为空
				holder.item_goods_new_price_fh.setText("");
				holder.item_goods_new_price_fh.setVisibility(View.INVISIBLE);
				holder.item_goods_old_price_tv.setVisibility(View.GONE);
				if (item.discount != null) {
					// The normalized discount is written back into the bean and shown with the
					// discount suffix.
					item.discount=CommonUtil.checkPriceDecimalPoint(item.discount);
					holder.item_goods_new_price_tv.setText(item.discount + "折");
				} else {
					holder.item_goods_new_price_tv.setText("");
				}

				break;
			case 2:// 减免
				holder.item_goods_new_price_fh.setVisibility(View.VISIBLE);
				holder.item_goods_old_price_tv.setVisibility(View.GONE);
				if (item.derate != null) {
					holder.item_goods_new_price_fh.setText("减");
					item.derate=CommonUtil.checkPriceDecimalPoint(item.derate);
					holder.item_goods_new_price_tv.setText(item.derate);
				} else {
					holder.item_goods_new_price_fh.setText("");
					holder.item_goods_new_price_tv.setText("");
				}
				break;
			case 3:// 单品 现价和原价 前面为￥
				holder.item_goods_new_price_fh.setVisibility(View.VISIBLE);
				holder.item_goods_old_price_tv.setVisibility(View.VISIBLE);
				if (item.nowPrice != null) {
					holder.item_goods_new_price_fh.setText("￥");
					item.nowPrice=CommonUtil.checkPriceDecimalPoint(item.nowPrice);
					//最多4个字
					if(item.nowPrice.length()>=5){
						// Keeps the price field short: a normalized price of five or more
						// characters shows its first three plus "...", e.g. "128.5" becomes
						// "128...".
						holder.item_goods_new_price_tv.setText(item.nowPrice.substring(0, 3)+"...");
					}
					else
						holder.item_goods_new_price_tv.setText(item.nowPrice);
				} else {
					holder.item_goods_new_price_fh.setText("");
					holder.item_goods_new_price_tv.setText("");
				}
				if (item.originalPrice != null) {
					item.originalPrice=CommonUtil.checkPriceDecimalPoint(item.originalPrice);
					String price = "￥" + item.originalPrice;
					SpannableString spannableString = new SpannableString(price);
					// The strike covers the currency sign and the digits, e.g. "￥30" from 0 to 3.
					tvUtil.getStrikethroughSpan(spannableString, 0,
							price.length());
					holder.item_goods_old_price_tv.setText(spannableString);
				} else {
					holder.item_goods_old_price_tv.setText("");
				}
				break;
			case 4: // 促销 前两个文本为空
				holder.item_goods_new_price_fh.setText("");
				holder.item_goods_new_price_fh.setVisibility(View.INVISIBLE);
				holder.item_goods_old_price_tv.setVisibility(View.GONE);
				holder.item_goods_new_price_tv.setText("促销");
				break;
			default:
				break;
			}
			if (item.name != null) {
				holder.item_goods_name_tv.setText(item.name);
			}
			else
				holder.item_goods_name_tv.setText("");
			// activeTimeType 1 shows the all-day text; every other value shows start and end
			// joined by a tilde.
			if (item.activeTimeType == 1) {
				holder.item_goods_time_tv.setText("全天");
			} else {
				holder.item_goods_time_tv.setText(item.activeTimeStart + "~"
						+ item.activeTimeEnd);
			}
			if(position==promotionList.size()-1){
				// The separator after the last row is hidden, so the list does not end with a
				// line.
				holder.item_goods_v.setVisibility(View.GONE);
			}else{
				holder.item_goods_v.setVisibility(View.VISIBLE);
			}
		} else {
			// Clearing the tag and listener makes a recycled row ignore taps.
			holder.item_promotion_ll.setTag(null);
			holder.item_promotion_ll.setOnClickListener(null);
		}
		return convertView;
	}

	TextViewLinkUtil tvUtil = new TextViewLinkUtil();

	
	/**
	 * Drops the list and refreshes so getCount reports zero, then drops the current item, context
	 * and inflater.
	 */
	public void destory() {
		promotionList = null;
		notifyDataSetChanged();
		item = null;
		context=null;
		layoutInflater=null;
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is attached only to rows whose tag holds a non-null bean.
			SalesBean sale=(SalesBean) v.getTag();
			Intent intent=new Intent();
			// Type 3 (single item) goes to the goods-set detail; every other type goes to the
			// promotion detail.
			if(sale.type==3){
				intent.setClass(context,GoodsSetDetailActivity.class);
			}else{
				intent.setClass(context,PromotionDetailActivity.class);
			}
			intent.putExtra("id", sale.id);
			intent.putExtra("name", shopName);
			intent.putExtra("shopid",shopId);
			// Always sent as true; the shop id and name come from the last setList call.
			intent.putExtra("isEnterShop", true);
			
			context.startActivity(intent);
		}
	};
}
