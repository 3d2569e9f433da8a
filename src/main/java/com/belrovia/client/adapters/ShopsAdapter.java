/*
 * Binds a list of shop beans to reusable list rows, keeping each row's looked-up child views in a
 * ViewHolder stored as the row's tag. getView fills in the name, address, category and optional
 * distance, then a special-offer block, a strip of feature and bank icons, the logo, a closed
 * marker and a nested bank-activity list. The bean is stored as the tag of the clickable areas, so
 * the shared click listener can read it back and open the shop detail or sale detail screen.
 * setList replaces the data and refreshes; after destory the list is null and getCount reports
 * zero.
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
import com.dalmeto.widget.NoScrollListView;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopDetailActivity;
import com.belrovia.client.ui.TodaySaleDetailActivity;

import java.util.HashMap;
import java.util.LinkedList;

public class ShopsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stays null until setList is called; getCount treats null as an empty list.
	 */
	LinkedList<ShopBean> list = null;
	LayoutInflater layoutInflater = null;
	/**
	 * Fixed by the constructor: 0 shows distance per row, 1 hides the distance views once when a
	 * row is inflated, and any other value does neither.
	 */
	int type = 0;
	/**
	 * Shared scratch field that each getView call overwrites, so it only holds the current row's
	 * bean during that call.
	 */
	ShopBean item=null;
	/**
	 * One listener serves every row; it finds the shop through the tag set in getView and picks
	 * the target screen by the id of the clicked view.
	 */
	View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShopBean shop = (ShopBean) v.getTag();
			if (shop != null) {
				Intent intent=new Intent();
				switch (v.getId()) {
				case R.id.item_shop_info_rl:
					intent.setClass(context, ShopDetailActivity.class);
					intent.putExtra("id", shop.id);
					intent.putExtra("name", shop.shopName);
					break;

				case R.id.item_shop_specialoffer_rl:
					// An offer area with no offer returns here, so no activity is started.
					if (shop.specialOffer != null) {
						intent.setClass(context, TodaySaleDetailActivity.class);
						intent.putExtra("shopid", shop.id);
						intent.putExtra("id", shop.specialOffer.id);
						intent.putExtra("name", shop.shopName);
					} else {
						return;
					}

					break;
				}
				// Reached after either case has filled in the target class and extras.
				context.startActivity(intent);
			}
		}
	};

	/**
	 * Besides storing the inputs, builds bankMap from the bank code strings that can appear in a
	 * shop's bankList to their icon drawables; codes not in this map get the unknown icon in
	 * getView.
	 */
	public ShopsAdapter(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
		layoutInflater = LayoutInflater.from(context);
		// The bitmap helper instance is obtained with the application context, not the context
		// passed in.
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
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

 
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null or range check, so it needs setList to have run and a position below
		// getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not follow a shop when the list is
		// replaced.
		return position;
	}
	/**
	 * Caches every child view of a row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		RelativeLayout item_shop_info_rl;
		ImageView item_shop_close_iv;
		ImageView item_shop_logo_iv;
		TextView item_shop_name_tv;
		ImageView item_shop_distance_iv;
		TextView item_shop_distance_tv;
		TextView item_shop_address_tv;
		TextView item_shop_type_tv;
		View item_shop_dashline_v;
		RelativeLayout item_shop_specialoffer_rl;
		TextView item_shop_specialoffer_content_tv;
		TextView item_shop_specialoffer_price_tv;
		TextView item_shop_specialoffer_oldprice_tv;
		NoScrollListView item_shop_bank_activity_nslv;//银行优惠
		LinearLayout item_shop_bank_hll;
		TextView item_shop_price_tag_tv;// 性价标签
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_shop_list,null);
			holder.item_shop_info_rl=(RelativeLayout) convertView.findViewById(R.id.item_shop_info_rl);
			holder.item_shop_close_iv=(ImageView) convertView.findViewById(R.id.item_shop_close_iv);
			holder.item_shop_logo_iv=(ImageView) convertView.findViewById(R.id.item_shop_logo_iv);
			holder.item_shop_name_tv=(TextView) convertView.findViewById(R.id.item_shop_name_tv);
			holder.item_shop_distance_iv=(ImageView) convertView.findViewById(R.id.item_shop_distance_iv);
			holder.item_shop_distance_tv=(TextView) convertView.findViewById(R.id.item_shop_distance_tv);
			holder.item_shop_address_tv=(TextView) convertView.findViewById(R.id.item_shop_address_tv);
			holder.item_shop_type_tv=(TextView) convertView.findViewById(R.id.item_shop_type_tv);
			holder.item_shop_dashline_v=convertView.findViewById(R.id.item_shop_dashline_v);
			holder.item_shop_specialoffer_rl=(RelativeLayout) convertView.findViewById(R.id.item_shop_specialoffer_rl);
			holder.item_shop_specialoffer_content_tv=(TextView) convertView.findViewById(R.id.item_shop_specialoffer_content_tv);
			holder.item_shop_specialoffer_price_tv=(TextView) convertView.findViewById(R.id.item_shop_specialoffer_price_tv);
			holder.item_shop_specialoffer_oldprice_tv=(TextView) convertView.findViewById(R.id.item_shop_specialoffer_oldprice_tv);
			holder.item_shop_bank_activity_nslv=(NoScrollListView) convertView.findViewById(R.id.item_shop_bank_activity_nslv);
			holder.item_shop_bank_hll=(LinearLayout) convertView.findViewById(R.id.item_shop_bank_hll);
			// Hiding happens only at inflation; recycled rows keep it because type never changes
			// after construction. The text is INVISIBLE so it still takes up its space, while the
			// icon is GONE.
			if (type == 1) {
				holder.item_shop_distance_tv.setVisibility(View.INVISIBLE);
				holder.item_shop_distance_iv.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}
		else{
			holder= (ViewHolder) convertView.getTag();
		}
		// An element may be null; the else branch below then clears the click state of the
		// recycled row.
		item = list.get(position);
		if (item != null) {
			// Lets itemClick recover this shop when the info area is tapped.
			holder.item_shop_info_rl.setTag(item);
			if (item.shopName != null) {
				holder.item_shop_name_tv.setText(item.shopName);
			}
			else{
				holder.item_shop_name_tv.setText("");
			}
			if (item.address != null) {
				holder.item_shop_address_tv.setText(item.address);
			}
			else{
				holder.item_shop_address_tv.setText("");
			}
			if (item.smallCate1Name != null) {
				holder.item_shop_type_tv.setVisibility(View.VISIBLE);
				holder.item_shop_type_tv.setText(item.smallCate1Name);
			}
			else{
				holder.item_shop_type_tv.setVisibility(View.GONE);
				holder.item_shop_type_tv.setText("");
			}
			
			if (type == 0) {
				// -1 means no known distance; any other value is formatted by
				// CommonUtil.getDistance and the icon is shown again in case a recycled row had
				// hidden it.
				if (item.distance != -1) {
					holder.item_shop_distance_iv.setVisibility(View.VISIBLE);
					holder.item_shop_distance_tv.setText(CommonUtil.getDistance(item.distance));
				} else {
					holder.item_shop_distance_iv.setVisibility(View.GONE);
					holder.item_shop_distance_tv.setText("");
				}
			}
			if (item.specialOffer != null) {
				holder.item_shop_specialoffer_rl.setVisibility(View.VISIBLE);
				holder.item_shop_dashline_v.setVisibility(View.VISIBLE);
				holder.item_shop_specialoffer_content_tv.setText(item.specialOffer.name== null ? ""
						: item.specialOffer.name);
				if (item.specialOffer.oldPrice != null) {
					// The normalized price is written back into the bean, so later binds of the
					// same row pass the already normalized string.
					item.specialOffer.oldPrice=CommonUtil.checkPriceDecimalPoint(item.specialOffer.oldPrice);
					String price = "￥" + item.specialOffer.oldPrice;
					SpannableString spannableString = new SpannableString(price);
					// The strike runs over the whole text including the currency sign, e.g. "￥25"
					// is struck from 0 to 3.
					tvUtil.getStrikethroughSpan(spannableString, 0, price.length());
					holder.item_shop_specialoffer_oldprice_tv.setText(spannableString);
				} else {
					holder.item_shop_specialoffer_oldprice_tv.setText("");
				}
				if (item.specialOffer.nowPrice != null) {
					item.specialOffer.nowPrice = CommonUtil.checkPriceDecimalPoint(item.specialOffer.nowPrice);
					holder.item_shop_specialoffer_price_tv.setText("￥" + item.specialOffer.nowPrice);
				} else {
					holder.item_shop_specialoffer_price_tv.setText("");
				}
				holder.item_shop_specialoffer_rl.setTag(item);
				holder.item_shop_specialoffer_rl.setOnClickListener(itemClick);
			} else {
				holder.item_shop_specialoffer_rl.setVisibility(View.GONE);
				holder.item_shop_dashline_v.setVisibility(View.GONE);
				// Removing the listener keeps a recycled row from reacting to taps on the now
				// hidden offer area.
				holder.item_shop_specialoffer_rl.setOnClickListener(null);
			}
			// 移除重复
			if(holder.item_shop_bank_hll.getChildCount()>0){
				// The icon strip is rebuilt from scratch on every bind, so icons left over from a
				// recycled row must go first.
				holder.item_shop_bank_hll.removeAllViews();
			}
			// 优惠
			if (item.hasPromotion == 1) {
				// Icons are added in a fixed order: promotion, delivery, reservation, recruitment,
				// then one per bank code in list order; each flag counts only when it equals 1.
				View v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				ImageView iv=(ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_promotion);
				holder.item_shop_bank_hll.addView(v);
			}
			if(item.isDelivery == 1){// 外送
				View v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				ImageView iv=(ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_outside);
				holder.item_shop_bank_hll.addView(v);
			}
			if (item.isReservation == 1) {
				View v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				ImageView iv=(ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_order);
				holder.item_shop_bank_hll.addView(v);
			}

			if (item.hasRecruitment == 1) {
				View v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
				ImageView iv=(ImageView) v.findViewById(R.id.icon_bank_iv);
				iv.setBackgroundResource(R.drawable.icon_item_shop_recruit);
				holder.item_shop_bank_hll.addView(v);
			}

			if (item.bankList != null && item.bankList.size() > 0) {
				for (String bank : item.bankList) {
					// Null or empty codes are skipped; a code that repeats in the list gets one
					// icon per occurrence.
					if (bank!=null && bank.length() > 0) {
						View v=layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
						ImageView iv=(ImageView) v.findViewById(R.id.icon_bank_iv);
						// 银行图标取自静态map，未知银行用默认图标
						if(bankMap.get(bank)!=null){
							iv.setBackgroundResource(bankMap.get(bank));
							holder.item_shop_bank_hll.addView(v);
						}else{
							iv.setBackgroundResource(R.drawable.icon_item_shop_bank_unknown);
							holder.item_shop_bank_hll.addView(v);
						}
					}
				}
			}
			
			// Set on every bind with a non-null item, so the info area is always clickable for
			// real shops.
			holder.item_shop_info_rl.setOnClickListener(itemClick);
		} else {
			// For a null element the tags and listeners are cleared so taps do nothing, and the
			// icon strip is emptied.
			holder.item_shop_info_rl.setTag(null);
			holder.item_shop_specialoffer_rl.setTag(null);
			holder.item_shop_info_rl.setOnClickListener(null);
			holder.item_shop_specialoffer_rl.setOnClickListener(null);
			holder.item_shop_bank_hll.removeAllViews();
		}
		// Runs for null items too: without a bean or logo the placeholder image replaces whatever
		// a recycled row showed.
		if(item != null && item.logo!=null){
			bmpHelp.display(holder.item_shop_logo_iv, item.logo);
		}
		else
			holder.item_shop_logo_iv.setImageResource(R.drawable.icon_empty);
		if (item != null && item.isClose == 1) {
			holder.item_shop_close_iv.setVisibility(View.VISIBLE);
		}
		else
			holder.item_shop_close_iv.setVisibility(View.GONE);

		if (item != null && item.bankActivityList != null && item.bankActivityList.size() > 0) {
			// The nested adapter is kept as the nested list's tag, so a recycled row reuses the
			// same adapter instead of creating a new one on each bind.
			ListBankActivityAdapter adapter = (ListBankActivityAdapter) holder.item_shop_bank_activity_nslv.getTag();
			if (adapter == null) {
				adapter = new ListBankActivityAdapter(context);
			}
			holder.item_shop_bank_activity_nslv.setTag(adapter);
			holder.item_shop_bank_activity_nslv.setAdapter(adapter);
			adapter.setList(item.bankActivityList, item.shopName);
		} else {
			// Clearing the adapter empties the nested list for shops without bank activities.
			holder.item_shop_bank_activity_nslv.setAdapter(null);
		}
		return convertView;
	}

	/**
	 * Replaces the reference without copying and redraws the rows.
	 */
	public void setList(LinkedList<ShopBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	BitmapHelper bmpHelp=null;
	HashMap<String, Integer> bankMap=null;
	/**
	 * Empties and drops the list, refreshes so getCount reports zero, and drops the references to
	 * the context, inflater, current item and text utility.
	 */
	public void destory() {
		if(list!=null)
			list.clear();
		list=null;
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		item=null;
		tvUtil=null;
	}

	/**
	 * Used to apply the strikethrough to the old price; destory sets it to null.
	 */
	TextViewLinkUtil tvUtil = new TextViewLinkUtil();
}
