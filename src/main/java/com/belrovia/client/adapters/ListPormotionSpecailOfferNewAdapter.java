/*
 * Binds a list of nearby shops, each with an optional special offer or promotion list, into list
 * rows and sends taps on those rows to detail screens. setList stores the data and asks the list
 * view to refresh. The list view then calls getCount and getView, which inflates or reuses a row
 * and fills it with shop text, distance, feature and bank icons and the logo, then fills four sale
 * text views from either the special offer or the first promotion. A single click listener serves
 * every row; it reads the ShopList stored as the tag of the tapped layout and starts the matching
 * activity. destory empties the data and drops the context and inflater, so rows can no longer be
 * inflated after it.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.NearShopListOfPromotionBean;
import com.belrovia.client.bean.SalesBean;
import com.belrovia.client.bean.ShopList;
import com.belrovia.client.ui.GoodsSetDetailActivity;
import com.belrovia.client.ui.PromotionDetailActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopDetailActivity;
import com.belrovia.client.ui.TodaySaleDetailActivity;

import java.util.HashMap;
import java.util.LinkedList;

public class ListPormotionSpecailOfferNewAdapter extends BaseAdapter {
	
	/**
	 * Used both through the inflater to build rows and by the click listener to start activities;
	 * destory sets it to null.
	 */
	private Context context;
	NearShopListOfPromotionBean list;
	LayoutInflater layoutInflater = null;
	/**
	 * Row currently being bound; getView overwrites it on every call, so it only means something
	 * during a single getView call.
	 */
	ShopList item = null;
	/**
	 * Loads each shop's logo string into its logo view; it is obtained with the application
	 * context rather than the passed-in context.
	 */
	BitmapHelper bmpHelp;
	
	
	TextViewLinkUtil textUtil = new TextViewLinkUtil();
	HashMap<String, Integer> bankMap;
	TextViewLinkUtil tvUtil = new TextViewLinkUtil();
	/**
	 * Scratch list shared by getView and the click listener; each use clears it and adds one
	 * shop's first promotion, so it never holds more than one entry.
	 */
	LinkedList<SalesBean> promotionList;
	int promotionNum = 0;
	
	/**
	 * Builds the inflater, logo loader and bank-code table once, so every getView call can reuse
	 * them.
	 */
	public  ListPormotionSpecailOfferNewAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
		// Maps the codes that appear in a shop's bankList to icon drawables; getView shows the
		// unknown-bank icon for any non-empty code not in this table.
		bankMap = new HashMap<String, Integer>();
		bankMap.put("dy", R.drawable.icon_item_shop_bank_dy);
		bankMap.put("ns", R.drawable.icon_item_shop_bank_sn);
		bankMap.put("zd", R.drawable.icon_item_shop_bank_zd);
		bankMap.put("shyh", R.drawable.icon_item_shop_bank_sh);
		bankMap.put("hf", R.drawable.icon_item_shop_bank_hf);
		bankMap.put("gd", R.drawable.icon_item_shop_bank_gd);
		bankMap.put("gf", R.drawable.icon_item_shop_bank_gf);
		bankMap.put("gs", R.drawable.icon_item_shop_bank_gs);
		bankMap.put("hq", R.drawable.icon_item_shop_bank_hq);
		bankMap.put("hx", R.drawable.icon_item_shop_bank_hx);
		bankMap.put("js", R.drawable.icon_item_shop_bank_js);
		bankMap.put("jt", R.drawable.icon_item_shop_bank_jt);
		bankMap.put("ms", R.drawable.icon_item_shop_bank_ms);
		bankMap.put("ny", R.drawable.icon_item_shop_bank_nh);
		bankMap.put("pa", R.drawable.icon_item_shop_bank_pa);
		bankMap.put("pf", R.drawable.icon_item_shop_bank_pf);
		bankMap.put("xy", R.drawable.icon_item_shop_bank_xy);
		bankMap.put("yz", R.drawable.icon_item_shop_bank_yz);
		bankMap.put("zg", R.drawable.icon_item_shop_bank_zg);
		bankMap.put("zs", R.drawable.icon_item_shop_bank_zs);
		bankMap.put("zx", R.drawable.icon_item_shop_bank_zx);
	}
	/**
	 * Replaces the whole data set and refreshes the list; passing null, or a bean whose shopList
	 * is null, leaves the list empty because getCount then returns 0.
	 */
	public void setList(NearShopListOfPromotionBean list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null checks on both levels, e.g. a bean holding 3 shops gives 3, and a null bean or null
		// shopList gives 0.
		return null != list && null != list.shopList ? list.shopList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount; with no data set the call fails instead of
		// returning null.
		return list.shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list view has no row to recycle; a recycled row
		// carries its ViewHolder as its tag, so the findViewById lookups run once per row.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_promotion_specialoffer, null);
			holder.item_shop_info_rl = (RelativeLayout) convertView.findViewById(R.id.item_shop_info_rl);
			holder.item_shop_logo_iv = (ImageView) convertView.findViewById(R.id.item_shop_logo_iv);
			holder.item_shop_close_iv = (ImageView) convertView.findViewById(R.id.item_shop_close_iv);
			holder.item_shop_distance_iv = (ImageView) convertView.findViewById(R.id.item_shop_distance_iv);
			holder.item_shop_name_tv = (TextView) convertView.findViewById(R.id.item_shop_name_tv);
			holder.item_shop_type_tv = (TextView) convertView.findViewById(R.id.item_shop_type_tv);
			holder.item_shop_address_tv = (TextView) convertView.findViewById(R.id.item_shop_address_tv);
			holder.item_shop_distance_tv = (TextView) convertView.findViewById(R.id.item_shop_distance_tv);
			holder.item_shop_bank_hll = (LinearLayout) convertView.findViewById(R.id.item_shop_bank_hll);
			holder.todayspecail_sale_new_price_tv = (TextView) convertView.findViewById(R.id.todayspecail_sale_new_price_tv);
			holder.todayspecail_sale_goods_tv = (TextView) convertView.findViewById(R.id.todayspecail_sale_goods_tv);
			holder.todayspecail_sale_old_price_tv = (TextView) convertView.findViewById(R.id.todayspecail_sale_old_price_tv);
			holder.todayspecail_sale_time_tv = (TextView) convertView.findViewById(R.id.todayspecail_sale_time_tv);
			holder.item_shop_message_rl = (RelativeLayout) convertView.findViewById(R.id.item_shop_message_rl);
			holder.item_promotion_message_rl = (RelativeLayout) convertView.findViewById(R.id.item_promotion_message_rl);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An entry of shopList may itself be null; the else branch further down blanks the row in
		// that case.
		item = list.shopList.get(position);
		
		
		// The promotion area gets its tag and listener before the null check; for a null item the
		// else branch sets both back to null.
		holder.item_promotion_message_rl.setTag(item);
		holder.item_promotion_message_rl.setOnClickListener(onClick);
		if(item != null) {
			holder.item_shop_info_rl.setTag(item);
			holder.item_shop_info_rl.setOnClickListener(onClick);
			
			if(item.shopName != null)
			{
				holder.item_shop_name_tv.setText(item.shopName);
			}
			else{
				holder.item_shop_name_tv.setText("");
			}
			
			if(item.address != null)
			{
				holder.item_shop_address_tv.setText(item.address);
			}
			else{
				holder.item_shop_address_tv.setText("");
			}
			
			
			if(item.smallCate1Name != null)
			{
				holder.item_shop_type_tv.setVisibility(View.VISIBLE);
				holder.item_shop_type_tv.setText(item.smallCate1Name);
			}
			else{
				holder.item_shop_type_tv.setVisibility(View.GONE);
				holder.item_shop_type_tv.setText("");
			}
			// A distance of -1 means it is unknown, so the icon is hidden and the text cleared;
			// any other value is formatted by CommonUtil.getDistance.
			if(item.distance != -1)
			{
				holder.item_shop_distance_iv.setVisibility(View.VISIBLE);
				holder.item_shop_distance_tv.setText(CommonUtil.getDistance(item.distance));
			}
			else{
				holder.item_shop_distance_iv.setVisibility(View.GONE);
				holder.item_shop_distance_tv.setText("");
			}
			
			// A recycled row still holds the icons of the shop it last showed; without this clear,
			// icons would pile up each time the row is reused.
			if(holder.item_shop_bank_hll.getChildCount() > 0) {
				holder.item_shop_bank_hll.removeAllViews();
			}
			
			
			// Each flag equal to 1 adds one icon, in the fixed order promotion, delivery,
			// reservation, recruitment, followed by the bank icons.
			if(item.hasPromotion == 1) {
				View v =layoutInflater.inflate(R.layout.item_shop_bank_icon_ll,null);
				ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_promotion);
				holder.item_shop_bank_hll.addView(v);
			}
			if(item.isDelivery == 1) {
				View v =layoutInflater.inflate(R.layout.item_shop_bank_icon_ll,null);
				ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_outside);
				holder.item_shop_bank_hll.addView(v);
			}
			if(item.isReservation == 1) {
				View v =layoutInflater.inflate(R.layout.item_shop_bank_icon_ll,null);
				ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_order);
				holder.item_shop_bank_hll.addView(v);
			}
			if(item.hasRecruitment == 1) {
				View v =layoutInflater.inflate(R.layout.item_shop_bank_icon_ll,null);
				ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_recruit);
				holder.item_shop_bank_hll.addView(v);
			}
			// Empty and null codes are skipped, e.g. {"gs", "", "xyz"} adds the mapped icon for
			// "gs" and the unknown icon for "xyz", two icons in all.
			if(item.bankList != null && item.bankList.length > 0) {
				for(String bank : item.bankList){
					if(bank != null && bank.length() > 0)
					{
						View v =layoutInflater.inflate(R.layout.item_shop_bank_icon_ll,null);
						ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
						if(bankMap.get(bank) != null) {
							iv.setBackgroundResource(bankMap.get(bank));
							holder.item_shop_bank_hll.addView(v);
						}
						else {
							iv.setBackgroundResource(R.drawable.icon_item_shop_bank_unknown);
							holder.item_shop_bank_hll.addView(v);
						}
					}
				}
			}
			
			// A null logo shows the placeholder, so a recycled row never keeps the previous shop's
			// logo.
			if(item.logo != null) {
				bmpHelp.display(holder.item_shop_logo_iv, item.logo);
			} 
			else {
				holder.item_shop_logo_iv.setImageResource(R.drawable.icon_empty);
			}
			
			
			if(item.isClose == 1) {
				holder.item_shop_close_iv.setVisibility(View.VISIBLE);
			} else {
				holder.item_shop_close_iv.setVisibility(View.GONE);
			}
			// A special offer takes priority over the promotion list: when both exist only the
			// offer is shown, and the click listener makes the same choice.
			if(item.specialOffer != null) {
				holder.todayspecail_sale_goods_tv.setVisibility(View.VISIBLE);
				holder.todayspecail_sale_new_price_tv.setVisibility(View.VISIBLE);
				holder.todayspecail_sale_old_price_tv.setVisibility(View.VISIBLE);
				holder.todayspecail_sale_time_tv.setVisibility(View.VISIBLE);
				
				if(item != null && item.specialOffer != null && item.specialOffer.name != null)
				{
					holder.todayspecail_sale_goods_tv.setText(item.specialOffer.name);
				}
				else 
				{
					holder.todayspecail_sale_goods_tv.setText("");
				}
				if(item != null && item.specialOffer != null && item.specialOffer.nowPrice != null)
				{
					// The formatted price is written back into the bean, so the bean's value
					// changes the first time the row is bound.
					item.specialOffer.nowPrice = CommonUtil.checkPriceDecimalPoint(item.specialOffer.nowPrice);
					holder.todayspecail_sale_new_price_tv.setText("￥" +  item.specialOffer.nowPrice);
				}
				else 
				{
					holder.todayspecail_sale_new_price_tv.setText("");
				}
				if(item != null && item.specialOffer != null && item.specialOffer.oldPrice != null)
				{
					// 处理显示两位小数点
					item.specialOffer.oldPrice = CommonUtil.checkPriceDecimalPoint(item.specialOffer.oldPrice);
					String price = "￥" + item.specialOffer.oldPrice;
					SpannableString spannableString = new SpannableString(price);
					// The strikethrough covers the whole string including the currency sign, e.g.
					// "￥12.00" is struck from 0 to 6.
					tvUtil.getStrikethroughSpan(spannableString, 0, price.length());
					holder.todayspecail_sale_old_price_tv.setText(spannableString);
				}
				else 
				{
					holder.todayspecail_sale_old_price_tv.setText("");
				}
				if(item != null && item.specialOffer != null && item.specialOffer.weekRemark != null)
				{
					holder.todayspecail_sale_time_tv.setText(item.specialOffer.weekRemark);
				}
				else 
				{
					holder.todayspecail_sale_time_tv.setText("");
				}
			} else if(item.promotionList != null && item.promotionList.size() > 0) {
				if(promotionList != null) {
					promotionList.clear();
				}
				else {
					promotionList = new LinkedList<SalesBean>();
				}
				SalesBean firstSale = item.promotionList.getFirst();
				promotionList.add(firstSale);
				switch(promotionList.getFirst().type)
				{
					// Type 1 shows the formatted discount with the "折" suffix in the new-price
					// view and hides the old-price and time views.
					case 1:
					{
						if(promotionList.getFirst().name != null && promotionList.getFirst().name.length() > 0)
						{
							holder.todayspecail_sale_goods_tv.setText(promotionList.getFirst().name);
						}
						else{
							holder.todayspecail_sale_goods_tv.setText("");
						}
						if(promotionList.getFirst().discount != null)
						{
							promotionList.getFirst().discount = CommonUtil.checkPriceDecimalPoint(promotionList.getFirst().discount);
							holder.todayspecail_sale_new_price_tv.setText(promotionList.getFirst().discount + "折");
						}
						else{
							holder.todayspecail_sale_new_price_tv.setText("");
						}
						
						holder.todayspecail_sale_old_price_tv.setVisibility(View.GONE);
						holder.todayspecail_sale_time_tv.setVisibility(View.GONE);
					}
					break;
				// Type 2 shows the formatted derate in the new-price view and the formatted remark
				// in the old-price view, makes the old-price view visible again and hides the time
				// view.
				case 2:
					{
						if(promotionList.getFirst().name != null && promotionList.getFirst().name.length() > 0)
						{
							holder.todayspecail_sale_goods_tv.setText(promotionList.getFirst().name);
						}
						else{
							holder.todayspecail_sale_goods_tv.setText("");
						}
						if(promotionList.getFirst().derate  != null)
						{
							holder.todayspecail_sale_new_price_tv.setText("减");
							promotionList.getFirst().derate = CommonUtil.checkPriceDecimalPoint(promotionList.getFirst().derate);
							holder.todayspecail_sale_new_price_tv.setText(promotionList.getFirst().derate);
						}
						else {
							holder.todayspecail_sale_new_price_tv.setText("");
						}
						holder.todayspecail_sale_old_price_tv.setVisibility(View.VISIBLE);
						if(promotionList.getFirst().remark != null )
						{
							holder.todayspecail_sale_old_price_tv.setText("满");
							promotionList.getFirst().remark = CommonUtil.checkPriceDecimalPoint(promotionList.getFirst().remark);
							holder.todayspecail_sale_old_price_tv.setText(promotionList.getFirst().remark);
							
						}
						else{
							holder.todayspecail_sale_old_price_tv.setText("");
						}
						holder.todayspecail_sale_time_tv.setVisibility(View.GONE);
					}
					break;
				// Type 3 shows the current price and a struck-through original price, both
				// formatted like the special offer prices, and hides the time view.
				case 3:
					{
						if(promotionList.getFirst().name != null && promotionList.getFirst().name.length() > 0)
						{
							holder.todayspecail_sale_goods_tv.setText(promotionList.getFirst().name);
						}
						else{
							holder.todayspecail_sale_goods_tv.setText("");
						}
						
						if(promotionList.getFirst().nowPrice != null)
						{
							promotionList.getFirst().nowPrice = CommonUtil.checkPriceDecimalPoint(promotionList.getFirst().nowPrice);
							holder.todayspecail_sale_new_price_tv.setText("￥" + promotionList.getFirst().nowPrice);
						}
						else {
							holder.todayspecail_sale_new_price_tv.setText("");
						}
						holder.todayspecail_sale_old_price_tv.setVisibility(View.VISIBLE);
						if(promotionList.getFirst().originalPrice != null )
						{
							promotionList.getFirst().originalPrice = CommonUtil.checkPriceDecimalPoint(promotionList.getFirst().originalPrice);
							String price = "￥" + promotionList.getFirst().originalPrice;
							SpannableString spannableString = new SpannableString(price);
							tvUtil.getStrikethroughSpan(spannableString, 0, price.length());
							holder.todayspecail_sale_old_price_tv.setText(spannableString);
						}
						else{
							holder.todayspecail_sale_old_price_tv.setText("");
						}
						holder.todayspecail_sale_time_tv.setVisibility(View.GONE);
					}
					break;
				// Type 4 shows only the name, clears both price views and puts the fixed "促销"
				// label in the time view.
				case 4:
					{
						if(promotionList.getFirst().name != null && promotionList.getFirst().name.length() > 0)
						{
							holder.todayspecail_sale_goods_tv.setText(promotionList.getFirst().name);
						}
						else{
							holder.todayspecail_sale_goods_tv.setText("");
						}
						holder.todayspecail_sale_new_price_tv.setText("");
						holder.todayspecail_sale_old_price_tv.setText("");
						holder.todayspecail_sale_time_tv.setVisibility(View.VISIBLE);
						holder.todayspecail_sale_time_tv.setText("促销");
					}
					break;
				// Any other type changes none of the four sale views.
				default:
					break;
				}
			} else {
				holder.todayspecail_sale_goods_tv.setText("");
				holder.todayspecail_sale_new_price_tv.setText("");
				holder.todayspecail_sale_old_price_tv.setText("");
				holder.todayspecail_sale_time_tv.setText("");
			}
		}
		else{
			holder.item_shop_info_rl.setTag(null);
			holder.item_shop_info_rl.setOnClickListener(null);
			holder.item_promotion_message_rl.setTag(null);
			holder.item_promotion_message_rl.setOnClickListener(null);
			holder.item_shop_name_tv.setText("");
			holder.item_shop_address_tv.setText("");
			holder.item_shop_type_tv.setText("");
			holder.item_shop_distance_iv.setVisibility(View.GONE);
			holder.item_shop_distance_tv.setText("");
			holder.item_shop_logo_iv.setImageResource(R.drawable.icon_empty);
			holder.todayspecail_sale_goods_tv.setText("");
			holder.todayspecail_sale_new_price_tv.setText("");
			holder.todayspecail_sale_old_price_tv.setText("");
			holder.todayspecail_sale_time_tv.setText("");
			
			holder.item_shop_bank_hll.removeAllViews();
		}
		
		return convertView;
	}
	
	/**
	 * One listener shared by all rows; it knows which shop was tapped only from the ShopList that
	 * getView stored as the tapped layout's tag.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// getView attaches this listener only to the shop-info layout and the promotion
			// layout, so other ids fall through to default.
			switch(v.getId()) {
				case R.id.item_shop_info_rl:
				{
					// findViewById on a view returns the view itself when its own id matches, so
					// shop_rl is the tapped layout v.
					RelativeLayout shop_rl = (RelativeLayout) v.findViewById(R.id.item_shop_info_rl);
					ShopList shops = (ShopList) shop_rl.getTag();
					// The tag is null for rows bound from a null entry, and the tap is then
					// ignored.
					if (shops == null)
						return;
					// The shop screen receives the shop's id under "id" and its name under "name".
					intent.setClass(context,ShopDetailActivity.class);
					intent.putExtra("id",shops.id);
					intent.putExtra("name", shops.shopName);
					context.startActivity(intent);
				}
				break;
				case R.id.item_promotion_message_rl:
				{
					RelativeLayout promotion_rl = (RelativeLayout) v.findViewById(R.id.item_promotion_message_rl);
					ShopList shop = (ShopList )promotion_rl.getTag();
					if (shop == null)
						return;
					// The sale screen receives the shop id under "shopid" and the offer's own id
					// under "id".
					if(shop != null && shop.specialOffer != null) {
						intent.setClass(context,TodaySaleDetailActivity.class);
						intent.putExtra("shopid", shop.id);
						intent.putExtra("id", shop.specialOffer.id);
						intent.putExtra("name", shop.shopName);
						context.startActivity(intent);
					}
					else if(shop != null && shop.promotionList != null && shop.promotionList.size() > 0) {
						// As in getView, only the first promotion of the list decides the target
						// screen.
						SalesBean sale = shop.promotionList.getFirst();
						
						if(promotionList != null) {
							promotionList.clear();
						}
						else {
							promotionList = new LinkedList<SalesBean>();
						}
						
						promotionList.add(sale);
						
						// Type 3 promotions open the goods-set screen; every other type opens the
						// general promotion screen.
						if(promotionList != null && promotionList.getFirst().type == 3)
						{
							intent.setClass(context,GoodsSetDetailActivity.class);
						}
						else {
							intent.setClass(context,PromotionDetailActivity.class);
						}
						
						
						if(promotionList != null && promotionList.getFirst() != null) {
							// Both screens get the promotion id, shop name and shop id, plus
							// isEnterShop set to true.
							intent.putExtra("id", promotionList.getFirst().id);
							intent.putExtra("name", shop.shopName);
							intent.putExtra("shopid", shop.id);
							intent.putExtra("isEnterShop", true);
							context.startActivity(intent);
						}
					}
				}
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Releases the data and the references to context, inflater and strikethrough helper; after
	 * this call getView can no longer inflate rows or format old prices.
	 */
	public void destory() {
		this.list = null;
		
		// The refresh runs after list is cleared, so getCount already reports 0 rows, and before
		// the context and inflater are set to null.
		this.notifyDataSetChanged();

		this.item = null;
		this.context = null;
		this.layoutInflater = null;
		this.tvUtil = null;
	}
	
	/**
	 * Holds the views of one inflated row so a recycled row can be filled again without repeating
	 * findViewById lookups; getView stores it as the row's tag.
	 */
	private class ViewHolder {
		RelativeLayout item_shop_info_rl;//包含图标等右边子控件商店信息的布局
		ImageView item_shop_logo_iv;
		ImageView item_shop_close_iv;
		ImageView item_shop_distance_iv;
		TextView item_shop_name_tv;
		TextView item_shop_type_tv;
		TextView item_shop_address_tv;
		TextView item_shop_distance_tv; 
		LinearLayout item_shop_bank_hll;
		RelativeLayout item_shop_message_rl;
		RelativeLayout item_promotion_message_rl;//包含折扣和时间描述的控件布局
		TextView todayspecail_sale_new_price_tv;
		TextView todayspecail_sale_goods_tv;
		TextView todayspecail_sale_old_price_tv;
		TextView todayspecail_sale_time_tv;
		
	}
}
