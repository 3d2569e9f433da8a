/*
 * Binds a list of shops to rows that show name, address, category, logo, a closed marker, distance
 * and the title of the first bank activity. getView rebuilds a strip of icons on each bind: first
 * flag icons for promotion, delivery, reservation and recruitment, then one icon per bank code,
 * looked up in bankMap. The row's bean is tagged on both clickable views, and the shared itemClick
 * switches on the clicked view's id to open either the shop detail or the detail of the shop's
 * first bank activity. The field activityList is scratch space shared by getView and the click
 * handler; each use clears it and then adds at most one entry.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.belrovia.client.bean.BankActivityBean;
import com.belrovia.client.bean.NearShopOfBankActivityListBean;
import com.belrovia.client.bean.ShopListOfBankBean;
import com.belrovia.client.ui.BankActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopDetailActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;
import java.util.LinkedList;

public class ListPromotionSalellAdapter extends BaseAdapter {
	/**
	 * Wrapper whose shopList supplies the rows; either the wrapper or its shopList may be null.
	 */
	NearShopOfBankActivityListBean list;
	LayoutInflater layoutInflater = null;
	LinkedList<BankActivityBean> activityList = null;
	
	BitmapHelper bmpHelper;
	HashMap<String, Integer> bankMap;

	private Context context;
	/**
	 * Last row bound by getView; the click handling reads the view tags instead of this field.
	 */
	ShopListOfBankBean item = null;

	public ListPromotionSalellAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

		bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());

		// Maps bank codes from a shop's bankList to icon drawables; a code with no entry gets the
		// unknown-bank icon in getView.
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

	public void setList(NearShopOfBankActivityListBean list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null wrapper or a null shopList both give zero rows.
		return list == null || list.shopList == null ? 0 : list.shopList.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setList was called with a non-null shopList and that position is in range.
		return list.shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.item_shop, null);
			holder.item_shop_massage_rl = (RelativeLayout) convertView.findViewById(R.id.item_shop_massage_rl);
			holder.item_shop_info_rl = (RelativeLayout) convertView.findViewById(R.id.item_shop_info_rl);
			holder.item_shop_close_iv = (ImageView) convertView.findViewById(R.id.item_shop_close_iv);
			holder.item_shop_logo_iv = (ImageView) convertView.findViewById(R.id.item_shop_logo_iv);
			holder.item_shop_distance_iv = (ImageView) convertView.findViewById(R.id.item_shop_distance_iv);
			holder.item_shop_name_tv = (TextView) convertView.findViewById(R.id.item_shop_name_tv);
			holder.item_shop_distance_tv = (TextView) convertView.findViewById(R.id.item_shop_distance_tv);
			holder.item_shop_address_tv = (TextView) convertView.findViewById(R.id.item_shop_address_tv);
			holder.item_shop_type_tv = (TextView) convertView.findViewById(R.id.item_shop_type_tv);
			holder.item_shop_bank_activity_tv = (TextView) convertView.findViewById(R.id.item_shop_bank_activity_tv);
			holder.item_shop_bank_hll = (LinearLayout) convertView.findViewById(R.id.item_shop_bank_hll);
					
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = list.shopList.get(position);

		if (item != null) {
			// Both clickable views carry the row's bean, so the click handler gets the right shop
			// even after the row is recycled.
			holder.item_shop_info_rl.setTag(item);			
			holder.item_shop_bank_activity_tv.setTag(item);
			if (item.shopName != null) {
				holder.item_shop_name_tv.setText(item.shopName);
			} else {
				holder.item_shop_name_tv.setText("");
			}

			if (item.address != null) {
				holder.item_shop_address_tv.setText(item.address);
			} else {
				holder.item_shop_address_tv.setText("");
			}

			// Without a category the label is hidden rather than left empty.
			if (item.smallCate1Name != null) {
				holder.item_shop_type_tv.setVisibility(View.VISIBLE);
				holder.item_shop_type_tv.setText(item.smallCate1Name);
			} else {
				holder.item_shop_type_tv.setVisibility(View.GONE);
				holder.item_shop_type_tv.setText("");
			}
			
			// A recycled row still holds the previous shop's icons; without this step the icons
			// would pile up on each bind.
			if(holder.item_shop_bank_hll.getChildCount()>0)
			{
				holder.item_shop_bank_hll.removeAllViews();
			}	
			// Flag icons are added in a fixed order and only for a value of exactly 1; for example
			// hasPromotion=1, isDelivery=0, isReservation=1 adds the promotion icon and then the
			// order icon.
			if (item.hasPromotion == 1) {			
				View v = layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);				
				ImageView icon_bank_iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				icon_bank_iv.setBackgroundResource(R.drawable.icon_item_shop_promotion);				
				holder.item_shop_bank_hll.addView(v);
			}
			
			if (item.isDelivery == 1) {				
				View v = layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);				
				ImageView icon_bank_iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				icon_bank_iv.setBackgroundResource(R.drawable.icon_item_shop_outside);				
				holder.item_shop_bank_hll.addView(v);
			}
			
			if (item.isReservation == 1) {				
				View v = layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);				
				ImageView icon_bank_iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				icon_bank_iv.setBackgroundResource(R.drawable.icon_item_shop_order);				
				holder.item_shop_bank_hll.addView(v);
			}
			
			if (item.hasRecruitment == 1) {				
				View v = layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);				
				ImageView icon_bank_iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
				icon_bank_iv.setBackgroundResource(R.drawable.icon_item_shop_recruit);				
				holder.item_shop_bank_hll.addView(v);
			}

			/** 创建银行图标列表 */
			if (item.bankList != null && item.bankList.length > 0) {								
				// Null or empty codes are skipped, and duplicates add duplicate icons; for example
				// {"gs", "xx", ""} adds the gs icon, then the unknown icon, and nothing for the
				// empty string.
				for (String bank : item.bankList) {
					if (bank != null && bank.length() > 0) {
						View v = layoutInflater.inflate(R.layout.item_shop_bank_icon_ll, null);
						
						ImageView iv = (ImageView) v.findViewById(R.id.icon_bank_iv);
						// Both branches add the inflated view; they differ only in which drawable
						// it gets.
						if ( bankMap.get(bank)!=null) {
							iv.setBackgroundResource(bankMap.get(bank));
							holder.item_shop_bank_hll.addView(v);
						} else {
							iv.setBackgroundResource(R.drawable.icon_item_shop_bank_unknown);
							holder.item_shop_bank_hll.addView(v);
						}
					}
				}
			}

			// Only a null logo selects the placeholder directly; any other value goes to the
			// loader, whose failure callback shows the same placeholder.
			if (item.logo != null) {
				bmpHelper.display(holder.item_shop_logo_iv, item.logo, callBack);
			} else {
				holder.item_shop_logo_iv.setImageResource(R.drawable.icon_empty);
			}

			if (item.isClose == 1) {
				holder.item_shop_close_iv.setVisibility(View.VISIBLE);
			} else {
				holder.item_shop_close_iv.setVisibility(View.GONE);
			}

			// A distance of -1 means none is known, so the icon is hidden and the text emptied;
			// any other value is formatted by CommonUtil.getDistance.
			if (item.distance != -1) {
				holder.item_shop_distance_iv.setVisibility(View.VISIBLE);
				holder.item_shop_distance_tv.setText(CommonUtil.getDistance(item.distance));
			} else {
				holder.item_shop_distance_iv.setVisibility(View.GONE);
				holder.item_shop_distance_tv.setText("");
			}
			
			// Only the first bank activity is used: the shared scratch list is cleared or created,
			// then receives that entry if it is not null, and its title fills the text.
			if(item.bankActivityList!=null&&item.bankActivityList.size()>0)
			{
				BankActivityBean bank = item.bankActivityList.getFirst();
				
				if(activityList!=null)
				{
					activityList.clear();
				}else{
					activityList = new LinkedList<BankActivityBean>();
				}
				if(activityList!=null&&bank!=null)
				{
					activityList.add(bank);
				}
				
				if(activityList!=null&&activityList.size()>0)
				{
					holder.item_shop_bank_activity_tv.setText(activityList.getFirst().title);//仅第一个优惠活动
				}
			}else{
				holder.item_shop_bank_activity_tv.setText("");
			}			
			

			// Both views share one listener, which tells them apart by view id.
			holder.item_shop_info_rl.setOnClickListener(itemClick);
			holder.item_shop_bank_activity_tv.setOnClickListener(itemClick);			
		}else{
			// With a null bean the tags, listeners and icons are cleared, so a recycled row cannot
			// open the previous shop.
			holder.item_shop_info_rl.setTag(null);
			holder.item_shop_bank_activity_tv.setTag(null);
			holder.item_shop_info_rl.setOnClickListener(null);
			holder.item_shop_bank_activity_tv.setOnClickListener(null);
			holder.item_shop_bank_hll.removeAllViews();
		}

		return convertView;
	}

	/**
	 * Applies CENTER_CROP before setting the loaded bitmap, and on failure shows icon_empty.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);

			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);

			container.setImageResource(R.drawable.icon_empty);
		}
	};

	View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The intent gets a target class only when a case finds a valid destination; otherwise
			// its component stays null and the check below skips startActivity.
			Intent intent = new Intent();
			
			switch(v.getId())
			{
				case R.id.item_shop_info_rl:
					// v is the info layout itself, and findViewById on a view whose own id matches
					// returns that view, so this reads v's tag.
					RelativeLayout item_shop_massage_rl = (RelativeLayout) v.findViewById(R.id.item_shop_info_rl);
			
					ShopListOfBankBean shop = (ShopListOfBankBean) item_shop_massage_rl.getTag();
					
					if (shop != null) {
						intent.setClass(context, ShopDetailActivity.class);						
						intent.putExtra("id", shop.id);
						intent.putExtra("name", shop.shopName);
					}else{
						return;
					}
				break;
				
				case R.id.item_shop_bank_activity_tv:
					TextView item_shop_bank_activity_tv = (TextView) v.findViewById(R.id.item_shop_bank_activity_tv);
					
					ShopListOfBankBean bankActivitys = (ShopListOfBankBean) item_shop_bank_activity_tv.getTag();
					
					// Opens the activity detail only when the tagged shop has a non-empty
					// bankActivityList whose first entry is not null and has a non-empty id; the
					// extras are that id and the shop name, or "" when the name is null.
					if (bankActivitys != null && bankActivitys.bankActivityList!=null && bankActivitys.bankActivityList.size()>0) {
						BankActivityBean bank = bankActivitys.bankActivityList.getFirst();
						if(activityList!=null)
						{
							activityList.clear();//清空银行优惠活动第一条之前先清空缓存数据
						}else{
							activityList = new LinkedList<BankActivityBean>();
						}
						if(activityList!=null&&bank!=null)
						{
							activityList.add(bank);	
						}
						
						if(!activityList.isEmpty()&&activityList.getFirst()!=null&&activityList.getFirst().id!=null&&activityList.getFirst().id.length()>0){
							intent.setClass(context, BankActivityDetailActivity.class);		
							intent.putExtra("id", activityList.getFirst().id);
							intent.putExtra("name", bankActivitys.shopName == null ? "" : bankActivitys.shopName);
						}						
					}
				break;	
			}			
			
			// nothing to open when no target activity was set
			if (intent.getComponent() == null) {
				return;
			}
			context.startActivity(intent);
		}
	};

	/**
	 * Drops the wrapper without clearing it, so getCount returns 0 after the notify call; context
	 * and the inflater are also dropped.
	 */
	public void destory() {
		list = null;
		notifyDataSetChanged();
		item = null;
		context = null;
		layoutInflater = null;
	}

	private class ViewHolder {
		RelativeLayout item_shop_massage_rl;
		RelativeLayout item_shop_info_rl;
		
		ImageView item_shop_close_iv;
		ImageView item_shop_logo_iv;
		ImageView item_shop_distance_iv;
		
		TextView item_shop_name_tv;
		TextView item_shop_distance_tv;
		TextView item_shop_address_tv;
		TextView item_shop_type_tv;
		TextView item_shop_bank_activity_tv;
		
		LinearLayout item_shop_bank_hll;
		
	}
}
