/*
 * Binds a list of saved collect entries to list rows, where one type code set through setList
 * decides, for every row, which of six layouts (codes 1 to 5 and 7) is inflated and how the
 * CollectListBean fields are shown. getView inflates a layout once per recycled row and caches its
 * child views in a ViewHolder stored as the row's tag. It then fills those views and stores the
 * bound bean as the tag of one named child view. The click listener reads that child's tag back to
 * pick a detail screen and starts it for result through the owning activity. The long-click
 * listener puts the bean on the activity's curCollect and posts message 1000 to its handler, and
 * destoryRes clears the list and nulls the adapter's references.
 */
package com.belrovia.client.adapters;

import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.CollectListBean;
import com.belrovia.client.ui.ActivityDetailActivity;
import com.belrovia.client.ui.GoodsSetDetailActivity;
import com.belrovia.client.ui.JobDetailActivity;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.MarketJobDetailActivity;
import com.belrovia.client.ui.MyCollectPromotionActivity;
import com.belrovia.client.ui.PromotionDetailActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopDetailActivity;
import com.belrovia.client.ui.SpecialPromotionDetailActivity;

import java.util.LinkedList;

public class ListMyCollectDetailAdapter extends BaseAdapter {
	
	/**
	 * Owning screen: the Intent context for detail launches, the caller of startActivityForResult,
	 * and the place where the long-click listener stores the selected bean and posts its message;
	 * destoryRes sets it to null.
	 */
	MyCollectPromotionActivity collectActivity;
	
	LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so destoryRes clears the caller's own list; it is null until
	 * setList runs, and getCount reports that as zero rows.
	 */
	LinkedList<CollectListBean> list;
	/**
	 * Last bean bound by getView, shared across calls as a scratch slot; the listeners never read
	 * it and take beans from view tags instead.
	 */
	CollectListBean item;
	/**
	 * Layout code shared by every row: 1, 2, 3, 4, 5 and 7 each have their own layout and binding,
	 * and any other value matches no case in getView or the listeners.
	 */
	int type;
	TextViewLinkUtil textUtil = new TextViewLinkUtil();
	BitmapHelper bmapHelper;

	/**
	 * Tag icons for promotion rows in case 5; getView picks one from the bean's type.
	 */
	int[] imageTypeArr = {R.drawable.icon_item_tag_discount,R.drawable.icon_item_tag_full_reduction,
			R.drawable.icon_item_tag_goods_set};
	
	/**
	 * Takes the inflater from the activity and gets the bitmap helper through getInstance with the
	 * application context.
	 */
	public ListMyCollectDetailAdapter(MyCollectPromotionActivity ca) {  
		super();    
		collectActivity = ca;
		this.inflater = LayoutInflater.from(ca); 
		bmapHelper = BitmapHelper.getInstance(collectActivity.getApplicationContext());
	}  
   
	
	/**
	 * Replaces the list and the layout code together, then calls notifyDataSetChanged so the
	 * attached list view asks again for the count and the rows.
	 */
	public void setList(LinkedList<CollectListBean> list, int type){ 
		this.list = list; 
		this.type = type;
		notifyDataSetChanged();    
	}   
		   
	@Override
	public int getCount() {   
		// A null list, before setList or after destoryRes, yields zero rows, so getView is not
		// asked for any position.
		return list == null ? 0 : list.size(); 
	}   
   
	@Override
	public Object getItem(int position) {
		// No bounds or null check here, so position must be below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an entry's id changes when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    // A fresh row inflates the layout for type and looks up its children once; later binds of
	    // that row only read them back from the holder.
	    if (convertView == null) {
	    	holder = new ViewHolder();
	    	switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.item_mycollect_market, null);
					holder.item_market_logo_iv = (ImageView)convertView.findViewById(R.id.item_market_logo_iv);
					holder.item_market_name_tv = (TextView)convertView.findViewById(R.id.item_market_name_tv);
					holder.item_market_type_tv = (TextView)convertView.findViewById(R.id.item_market_type_tv);
					holder.item_market_address_tv = (TextView)convertView.findViewById(R.id.item_market_address_tv);
					holder.item_promotion_icon_tv = (TextView)convertView.findViewById(R.id.item_promotion_icon_tv);
					
					break;
				case 2:
					convertView = inflater.inflate(R.layout.item_shop_collect, null);
					holder.item_shop_info_rl = (RelativeLayout)convertView.findViewById(R.id.item_shop_info_rl);
					holder.item_shop_logo_iv = (ImageView)convertView.findViewById(R.id.item_shop_logo_iv);
					holder.item_shop_distance_iv = (ImageView)convertView.findViewById(R.id.item_shop_distance_iv);
					holder.item_shop_distance_tv = (TextView)convertView.findViewById(R.id.item_shop_distance_tv);
					holder.item_shop_close_iv = (ImageView)convertView.findViewById(R.id.item_shop_close_iv);
					holder.item_shop_dashline_v = convertView.findViewById(R.id.item_shop_dashline_v);
					holder.item_shop_specialoffer_rl = (RelativeLayout)convertView.findViewById(R.id.item_shop_specialoffer_rl);
					holder.item_shop_recruit_iv = (ImageView)convertView.findViewById(R.id.item_shop_recruit_iv);
					holder.item_shop_order_iv = (ImageView)convertView.findViewById(R.id.item_shop_order_iv);
					holder.item_shop_outside_iv = (ImageView)convertView.findViewById(R.id.item_shop_outside_iv);
					holder.item_shop_promotion_iv = (ImageView)convertView.findViewById(R.id.item_shop_promotion_iv);
					
					holder.item_shop_name_tv = (TextView)convertView.findViewById(R.id.item_shop_name_tv);
					holder.item_shop_price_tv = (TextView)convertView.findViewById(R.id.item_shop_price_tv);
					holder.item_shop_ratingbar = (RatingBar)convertView.findViewById(R.id.item_shop_ratingbar);
					holder.item_shop_address_tv = (TextView)convertView.findViewById(R.id.item_shop_address_tv);
					holder.item_shop_type_tv = (TextView)convertView.findViewById(R.id.item_shop_type_tv);
					holder.item_promotion_icon_tv = (TextView)convertView.findViewById(R.id.item_promotion_icon_tv);
					holder.item_shop_price_tag_tv = (TextView)convertView.findViewById(R.id.item_shop_price_tag_tv);
					// These parts of the shop layout are hidden once at inflation because no bind
					// step in this adapter shows them again.
					holder.item_shop_distance_iv.setVisibility(View.GONE);
					holder.item_shop_distance_tv.setVisibility(View.INVISIBLE);
					holder.item_shop_close_iv.setVisibility(View.GONE);
					holder.item_shop_dashline_v.setVisibility(View.GONE);
					holder.item_shop_specialoffer_rl.setVisibility(View.GONE);
					break;
				case 3:
					convertView = inflater.inflate(R.layout.item_mycollect_preference, null);
					holder.item_preference_name_tv = (TextView)convertView.findViewById(R.id.item_preference_name_tv);
					holder.item_preference_oldprice_tv = (TextView)convertView.findViewById(R.id.item_preference_oldprice_tv);
					holder.item_preference_newprice_tv = (TextView)convertView.findViewById(R.id.item_preference_newprice_tv);
					holder.item_preference_status_iv = (ImageView) convertView.findViewById(R.id.item_preference_status_iv);
					break;
				case 4:
					convertView = inflater.inflate(R.layout.item_recruit_list, null);
					holder.recruit_image = (ImageView)convertView.findViewById(R.id.recruit_image);
					holder.item_recruit_push_money_iv = (ImageView) convertView.findViewById(R.id.item_recruit_push_money_iv);
					holder.item_recruit_package_eat_iv = (ImageView)convertView.findViewById(R.id.item_recruit_package_eat_iv);
					holder.item_recruit_package_live_iv = (ImageView)convertView.findViewById(R.id.item_recruit_package_live_iv);
					holder.item_recruit_name_tv = (TextView)convertView.findViewById(R.id.item_recruit_name_tv);
					holder.item_recruit_people_num_tv = (TextView)convertView.findViewById(R.id.item_recruit_people_num_tv);
					holder.item_recruit_start_salary_tv = (TextView)convertView.findViewById(R.id.item_recruit_start_salary_tv);
					holder.item_recruit_end_salary_tv = (TextView)convertView.findViewById(R.id.item_recruit_end_salary_tv);
					holder.item_salarytype_tv = (TextView)convertView.findViewById(R.id.item_salarytype_tv);
				
					holder.item_promotion_icon_tv = (TextView)convertView.findViewById(R.id.item_promotion_icon_tv);
					break;
				case 5:
					convertView = inflater.inflate(R.layout.item_promotion_sales, null);
					holder.item_promotion_sales_logo_iv = (ImageView) convertView.findViewById(R.id.item_promotion_sales_logo_iv);
					holder.item_promotion_type_iv = (ImageView) convertView.findViewById(R.id.item_promotion_type_iv);
					holder.item_promotion_sales_name_tv = (TextView) convertView.findViewById(R.id.item_promotion_sales_name_tv);
					holder.item_promotion_sales_time_tv = (TextView) convertView.findViewById(R.id.item_promotion_sales_time_tv);
					holder.item_promotion_sales_desprition_tv = (TextView) convertView.findViewById(R.id.item_promotion_sales_desprition_tv);
					holder.item_promotion_icon_tv = (TextView)convertView.findViewById(R.id.item_promotion_icon_tv);
					holder.item_promotion_sales_discount_tv = (TextView)convertView.findViewById(R.id.item_promotion_sales_discount_tv);
					holder.item_promotion_sales_oldprice_tv = (TextView)convertView.findViewById(R.id.item_promotion_sales_oldprice_tv);
					break;
				case 7:
					convertView = inflater.inflate(R.layout.item_mycollect_activity, null);
					holder.item_mycollect_activity_name_tv = (TextView)convertView.findViewById(R.id.item_mycollect_activity_name_tv);
					holder.item_mycollect_activity_shopname_tv = (TextView)convertView.findViewById(R.id.item_mycollect_activity_shopname_tv);
					holder.item_preference_status_iv = (ImageView) convertView.findViewById(R.id.item_preference_status_iv);
					break;

				default:
					break;
			}
	    	// The holder is the tag of the row itself, while beans are tags of child views, so the
	    	// two tags never overwrite each other.
	    	convertView.setTag(holder);
	    } else {
	        // Recycled rows are reused without checking their layout, so every row is assumed to
	        // have been inflated for the current value of type.
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // Rows are bound by position from the list; a null entry skips the whole binding step.
	    item = list.get(position);
	    if (item != null){
	    	//为控件设置属性
	    	switch (type) {
    		case 1:

	    		holder.item_market_name_tv.setText(item.name);
	    		// The tag on the name view is what onClick and onLongClick read for market rows.
	    		holder.item_market_name_tv.setTag(item);
	    		holder.item_market_address_tv.setText(item.address);
	    		
	    		// A null or empty picture path falls back to icon_empty, so a recycled row does
	    		// not keep a previous logo.
	    		if(item.picPath != null && item.picPath.length() > 0){
	    			bmapHelper.display(holder.item_market_logo_iv, item.picPath);
	    		} else {
	    			holder.item_market_logo_iv.setImageResource(R.drawable.icon_empty);
	    		}
	    		
					// Status 1 hides the state label, while 2 and 9 show it, each with its own
					// text.
					if(item.status == 1){
						holder.item_promotion_icon_tv.setVisibility(View.GONE);							
					} else if(item.status == 2){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("调整中");
					} else if(item.status == 9){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("已失效");
					}				
					
	    		// Tag codes 1 to 4 and 99 each set a fixed market category label.
	    		switch(item.tag){
	    		case 1:
	    			holder.item_market_type_tv.setText("综合商场");
	    			break;
	    		case 2:
	    			holder.item_market_type_tv.setText("服装商场");
	    			break;
	    		case 3:
	    			holder.item_market_type_tv.setText("电子商场");
	    			break;
	    		case 4:
	    			holder.item_market_type_tv.setText("亲子商场");
	    			break;
	    		case 99:
	    			holder.item_market_type_tv.setText("超市/卖场");
	    			break;
	    		
	    		}

	    		break;
	    		
    		case 2:
    			if(item != null){
					// For shop rows the info layout carries the bean, and both listeners look it
					// up through item_shop_info_rl.
					holder.item_shop_info_rl.setTag(item);	
							
					if (item.shopName != null){
						holder.item_shop_name_tv.setText(item.shopName);	
					} else {
						holder.item_shop_name_tv.setText("");
					}
					
					if(item.logo != null && item.logo.length() > 0){
						bmapHelper.display(holder.item_shop_logo_iv, item.logo);
	    			} else {
	    				holder.item_shop_logo_iv.setImageResource(R.drawable.icon_empty);
	    			}
					
					if(item.status == 1){
						holder.item_promotion_icon_tv.setVisibility(View.GONE);							
					} else if(item.status == 9){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("已失效");
					}
	
					// The price tag shows only for a non-null average price that is not the exact
					// string "0.0"; for example "25.0" displays as "￥25.0", while "0.0" or null
					// hides the tag and blanks the text.
					if (item.avgPrice != null && !item.avgPrice.equals("0.0")){
						holder.item_shop_price_tag_tv.setVisibility(View.VISIBLE);
						holder.item_shop_price_tv.setText("￥" + item.avgPrice);
					} else {
						holder.item_shop_price_tag_tv.setVisibility(View.GONE);
						holder.item_shop_price_tv.setText("");
					}
					
					if (item.address != null){
						holder.item_shop_address_tv.setText(item.address);	
					} else {
						holder.item_shop_address_tv.setText("");
					}
					
					if (item.smallCate1Name != null){
						holder.item_shop_type_tv.setText(item.smallCate1Name);	
					} else {
						holder.item_shop_type_tv.setText("");
					}
					
					// The bean's stars value goes straight into the rating bar.
					holder.item_shop_ratingbar.setRating(item.stars);
					
					//是否显示近期促销的图标
					if(item.hasPromotion == 1){
						holder.item_shop_promotion_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_shop_promotion_iv.setVisibility(View.GONE);
					}
					
					//是否显示外卖图标
					if(item.isDelivery == 1){
						holder.item_shop_outside_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_shop_outside_iv.setVisibility(View.GONE);
					}
					
					//是否显示可以点餐图标
					if(item.isReservation == 1){
						holder.item_shop_order_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_shop_order_iv.setVisibility(View.GONE);
					}
					
					//是否显示可以招聘图标
					if(item.hasRecruitment == 1){
						holder.item_shop_recruit_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_shop_recruit_iv.setVisibility(View.GONE);
					}
				} else {
					holder.item_shop_info_rl.setTag(null);	
				}				
	    		
	    		break;
	    		
    		case 3:

    			holder.item_preference_name_tv.setText(item.name);
    			holder.item_preference_name_tv.setTag(item);
					
					// When isExpire is 0 the status decides: 1 hides the badge, and 2 and 9 share
					// one badge; when isExpire is 1 the other badge shows whatever the status.
					if(item.isExpire==0){
						if(item.status == 1){
							holder.item_preference_status_iv.setVisibility(View.GONE);							
						} else if(item.status == 9){
							holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
							holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_oftime);
						}else if(item.status == 2) {
							holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
							holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_oftime);
						} 
					} else if(item.isExpire == 1){
						holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
						holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_of_day);
					}
					
					if(item.oldPrice != null){
						// The result of checkPriceDecimalPoint replaces the bean's own field, so
						// binding changes the bean and later binds pass in the already processed
						// value.
						item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);
						// The market price label gets a strikethrough over its whole length
						// through setOldPrice.
						setOldPrice(holder.item_preference_oldprice_tv, "市价：￥" + item.oldPrice);
					} 
					if(item.nowPrice != null){
						item.nowPrice = CommonUtil.checkPriceDecimalPoint(item.nowPrice);
						holder.item_preference_newprice_tv.setText("￥" + item.nowPrice);
					}
				
    			break;
    			
    		case 4:
					//同时对是否显示各个图标进行设置

					if(item.type == 1){
						// Type 1 gets the full-time icon, and every other type gets the part-time
						// one.
						holder.recruit_image.setImageResource(R.drawable.icon_recruit_full_time);
					} else {
						holder.recruit_image.setImageResource(R.drawable.icon_recruit_part_time);
					}
					
					if(item.status == 1){
						holder.item_promotion_icon_tv.setVisibility(View.GONE);							
					} else if(item.status == 2){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("暂停发布");
					} else if(item.status == 9){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("已失效");
					}
					
					holder.item_recruit_name_tv.setText(item.jdTitle);	
					// Job rows carry their bean on the title view.
					holder.item_recruit_name_tv.setTag(item);
					
					holder.item_recruit_people_num_tv.setText(item.numberOfPeoPle);
					if(item.isCommission == 1){
						holder.item_recruit_push_money_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_recruit_push_money_iv.setVisibility(View.GONE);
					}
					if(item.isProvideFood == 1){
						holder.item_recruit_package_eat_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_recruit_package_eat_iv.setVisibility(View.GONE);
					}
					if(item.isWrap == 1){
						holder.item_recruit_package_live_iv.setVisibility(View.VISIBLE);
					} else {
						holder.item_recruit_package_live_iv.setVisibility(View.GONE);
					}
					
					if(item.salaryType == 1){
						//1 年薪  2 月薪 其他 日薪
						holder.item_salarytype_tv.setText("年薪:");
					} else if(item.salaryType == 2){
						holder.item_salarytype_tv.setText("月薪:");
					} else {
						holder.item_salarytype_tv.setText("日薪:");
					}
					// The salary bounds go into two separate views after the period label.
					holder.item_recruit_start_salary_tv.setText(item.salaryFrom);
					holder.item_recruit_end_salary_tv.setText(item.salaryTo);
					
    			break;
    			
    		case 5:
    			if(item != null){
    				if (item.shopName != null){
    					holder.item_promotion_sales_name_tv.setText(item.shopName);
    					// The bean is tagged in both branches, so a row with no shop name still
    					// responds to clicks and long presses.
    					holder.item_promotion_sales_name_tv.setTag(item);	
    				} else {
    					holder.item_promotion_sales_name_tv.setText("");
    					holder.item_promotion_sales_name_tv.setTag(item);
    				}
					
					// The old-price view is hidden first and shown again only by the fixed-price
					// branch, so a recycled row never keeps a struck price from a discount or
					// reduction promotion.
					holder.item_promotion_sales_oldprice_tv.setVisibility(View.GONE);
					if(item.type == 1) {
						// Type 1 shows the discount value with a suffix, so a discount of 8.5
						// gives "8.5折"; type 2 shows the reduction with a prefix; other types show
						// the price and a struck-through old price.
						holder.item_promotion_sales_discount_tv.setText(item.discount +"折");
					} else if(item.type == 2){
						if(item.derate != null){
							item.derate = CommonUtil.checkPriceDecimalPoint(item.derate);
							holder.item_promotion_sales_discount_tv.setText("立减" + item.derate);
						}
					} else {
						if(item.price != null){
							item.price = CommonUtil.checkPriceDecimalPoint(item.price);
							holder.item_promotion_sales_discount_tv.setText("￥" + item.price);
						}
						if(item.oldPrice != null){
							holder.item_promotion_sales_oldprice_tv.setVisibility(View.VISIBLE);
							item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);
							SpannableString spannable = new SpannableString("￥" + item.oldPrice);
							// The strikethrough spans from index 0 to the full length, covering
							// the currency sign as well as the digits.
							textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
							holder.item_promotion_sales_oldprice_tv.setText(spannable);
						} 
					}
					
					if(item.picPath != null && item.picPath.length() > 0){
						bmapHelper.display(holder.item_promotion_sales_logo_iv, item.picPath);
	    			} else {
	    				holder.item_promotion_sales_logo_iv.setImageResource(R.drawable.icon_empty);
	    			} 
			
					
					if (item.name != null){
						holder.item_promotion_sales_desprition_tv.setText(item.name);
					} else {
						holder.item_promotion_sales_desprition_tv.setText("");
					}
					
					// Same expiry-first rule as preference rows, but with text labels: isExpire 1
					// overrides any status with its own label.
					if(item.isExpire==0){
						if(item.status == 1){
							holder.item_promotion_icon_tv.setVisibility(View.GONE);							
						} else if(item.status == 2){
							holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
							holder.item_promotion_icon_tv.setText("暂停发布");
						} else if(item.status == 9){
							holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
							holder.item_promotion_icon_tv.setText("已失效");
						}
					} else if(item.isExpire == 1){
						holder.item_promotion_icon_tv.setVisibility(View.VISIBLE);							
						holder.item_promotion_icon_tv.setText("已过期");
					}					
					
					// Type 4 gets no type icon, and type 0 shares the goods-set tag with type 3.
					// Other types index imageTypeArr by type minus one:
					// type 1 gives the discount tag, type 2 the full-reduction tag and type 3 the
					// goods-set tag.
					if(item.type == 4){
						holder.item_promotion_type_iv.setBackgroundResource(R.color.transparent);
					} else if(item.type == 0){
						holder.item_promotion_type_iv.setBackgroundResource(imageTypeArr[2]);
					} else {
						holder.item_promotion_type_iv.setBackgroundResource(imageTypeArr[item.type-1]);
					}
					
					// A range is shown only when both times are non-empty; for example "10:00" and
					// "22:00" give "10:00~22:00", and otherwise the all-day label is shown.
					if(item.activeTimeStart!=null && item.activeTimeStart.length()>0 && item.activeTimeEnd!= null && item.activeTimeEnd.length()>0){
						holder.item_promotion_sales_time_tv.setText(item.activeTimeStart + "~" + item.activeTimeEnd);
					} else {
						holder.item_promotion_sales_time_tv.setText("全天");
					}
    			}
				
    			break;
    		case 7:		
    			if(item!=null){
					// Activity rows carry their bean on the title view, and the host fills the
					// shop-name view.
					holder.item_mycollect_activity_name_tv.setText(item.title);
					holder.item_mycollect_activity_name_tv.setTag(item);
					holder.item_mycollect_activity_shopname_tv.setText(item.host);
					
					if(item.isExpire==0){
						if(item.status == 1){
							holder.item_preference_status_iv.setVisibility(View.GONE);							
						} else if(item.status == 9){
							holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
							holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_oftime);
						}else if(item.status == 2) {
							holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
							holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_oftime);
						} 
					} else if(item.isExpire == 1){
						holder.item_preference_status_iv.setVisibility(View.VISIBLE);							
						holder.item_preference_status_iv.setBackgroundResource(R.drawable.icon_out_of_day);
					}   								
    			}
    			break;
				default: 
					break;
			}
	    	
	    }
    
		// Both listeners are set on the whole row at each bind; they are single shared instances
		// that find the bean through the row's child tag, not through position.
		convertView.setOnClickListener(onClick); 
		convertView.setOnLongClickListener(longClickListener);
		return convertView;    
	}     
      
	/**
	 * One listener serves all rows: it reads the bean for the current type from the clicked row,
	 * returns without launching when the bean is missing or not in a launchable state, and
	 * otherwise starts the chosen detail screen with request code 200.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent();
			switch(type) {
				case 1:
					TextView name_tv = (TextView)v.findViewById(R.id.item_market_name_tv);
					CollectListBean market = (CollectListBean)name_tv.getTag();
					// Market rows open only with status 1, and this case also returns when the
					// activity reference has been released.
					if(collectActivity == null || market == null || market.status != 1 ) {
						return;
					}
					
					intent.setClass(collectActivity, MarketDetailActivity.class);		
					intent.putExtra("id", market.id);
					intent.putExtra("name", market.name);  
					
					break;
					
				case 2:		
					RelativeLayout item_shop_info_rl = (RelativeLayout)v.findViewById(R.id.item_shop_info_rl);
					CollectListBean shop = (CollectListBean)item_shop_info_rl.getTag();
					// Shops open only with status 1, and the id and shop name go along as extras.
					if(shop == null || shop.status != 1) {
						return;
					}
					intent.setClass(collectActivity, ShopDetailActivity.class);			
					intent.putExtra("id", shop.id);
					intent.putExtra("name", shop.shopName); 					
					break; 
				case 3:
					TextView item_preference_name_tv = (TextView)v.findViewById(R.id.item_preference_name_tv);
					CollectListBean preference = (CollectListBean)item_preference_name_tv.getTag();
					// Preference rows need both status 1 and isExpire 0.
					if(preference == null || preference.status != 1 || preference.isExpire != 0) {
						return;
					}
					intent.setClass(collectActivity, SpecialPromotionDetailActivity.class);		
					intent.putExtra("id", preference.id);  
					
					break;
				case 4:
					TextView item_recruit_name_tv = (TextView)v.findViewById(R.id.item_recruit_name_tv);
					CollectListBean job = (CollectListBean)item_recruit_name_tv.getTag();
					if(job == null) {
						return;
					}
					// Status 1 jobs split by recruitmentType, with 1 and 2 opening different job
					// screens; any other combination, for example status 1 with recruitmentType 3,
					// returns without launching.
					if(job.status == 1 && job.recruitmentType == 1){
						intent.setClass(collectActivity, JobDetailActivity.class);		
						intent.putExtra("id", job.id); 
					} else if(job.status == 1 && job.recruitmentType == 2){
						intent.setClass(collectActivity, MarketJobDetailActivity.class);		
						intent.putExtra("id", job.id);  
					} else {
						return;
					}
				
					break;
				case 5:
					TextView item_promotion_sales_name_tv = (TextView)v.findViewById(R.id.item_promotion_sales_name_tv);
					CollectListBean promotion_sales = (CollectListBean)item_promotion_sales_name_tv.getTag();
					if(promotion_sales == null) {
						return;
					}
					
					// Types 0 and 3 open the goods-set screen and other types the promotion
					// screen; the class is set before the state check, so a failing check still
					// returns with nothing launched.
					if(promotion_sales.type == 0 || promotion_sales.type == 3){
						intent.setClass(collectActivity, GoodsSetDetailActivity.class);
					} else {
						intent.setClass(collectActivity, PromotionDetailActivity.class);
					}
					
					if(promotion_sales.status != 1 || promotion_sales.isExpire != 0) {
						return;
					}
						// The detail screen receives the shop name, the promotion type, both ids
						// and an isEnterShop flag of true.
						intent.putExtra("name", promotion_sales.shopName);
						intent.putExtra("type", promotion_sales.type);
						intent.putExtra("id", promotion_sales.id);
						intent.putExtra("shopid", promotion_sales.shopId);
						intent.putExtra("isEnterShop", true);		
					
					break;				
				case 7:
					TextView item_mycollect_activity_name_tv = (TextView)v.findViewById(R.id.item_mycollect_activity_name_tv);
					CollectListBean activity = (CollectListBean)item_mycollect_activity_name_tv.getTag();
					// Activity rows, like preference rows, need status 1 and isExpire 0.
					if(activity == null || activity.status != 1 || activity.isExpire != 0) {
						return;
					}
					intent.setClass(collectActivity, ActivityDetailActivity.class);		
					intent.putExtra("id", activity.id);  
					
					break;
				
			}
			// Request code 200 marks these launches in the activity's result callback.
			collectActivity.startActivityForResult(intent, 200);
			
		}
	};
	
	/**
	 * Stores the long-pressed row's bean on the activity before posting message 1000 to its
	 * handler, so the bean is already set when the message is sent; without a bean or an activity
	 * it returns false and leaves the press unconsumed.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// After destoryRes the activity reference is null, so long presses are left unhandled.
			if(collectActivity == null){
				return false;
			}
			switch(type) {
				case 1:
					TextView name_tv = (TextView)v.findViewById(R.id.item_market_name_tv);
					// curCollect is overwritten even when the tag is null, and the null check then
					// stops the message.
					collectActivity.curCollect = (CollectListBean)name_tv.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);

					break;
				case 2:		
					RelativeLayout item_shop_info_rl = (RelativeLayout)v.findViewById(R.id.item_shop_info_rl);
					collectActivity.curCollect = (CollectListBean)item_shop_info_rl.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);					
					break;
				case 3:
					TextView item_preference_name_tv = (TextView)v.findViewById(R.id.item_preference_name_tv);
					collectActivity.curCollect = (CollectListBean)item_preference_name_tv.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);
					break;
				case 4:
					TextView item_recruit_name_tv = (TextView)v.findViewById(R.id.item_recruit_name_tv);
					collectActivity.curCollect = (CollectListBean)item_recruit_name_tv.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);					
					break;
				case 5:
					TextView item_promotion_sales_name_tv = (TextView)v.findViewById(R.id.item_promotion_sales_name_tv);
					collectActivity.curCollect = (CollectListBean)item_promotion_sales_name_tv.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);						
					break;				
				case 7:
					TextView item_mycollect_activity_name_tv = (TextView)v.findViewById(R.id.item_mycollect_activity_name_tv);
					collectActivity.curCollect = (CollectListBean)item_mycollect_activity_name_tv.getTag();
					if(collectActivity.curCollect==null){
						return false;
					}
					collectActivity.handler.sendEmptyMessage(1000);						
					break;
				
			}
			// Returning true consumes the long press, so no click follows it; a type with no case
			// also reaches this line.
			return true;
		}
	};
	
	/**
	 * Holds child views for every layout, but a row fills only the fields for its type and leaves
	 * the rest null, so binding code for one type must touch only that type's fields.
	 */
	private class ViewHolder{
		ImageView item_market_logo_iv;
		TextView item_market_name_tv;
		TextView item_market_type_tv;
		TextView item_market_address_tv;
		
		RelativeLayout item_shop_info_rl;
		RatingBar item_shop_ratingbar;
		TextView item_shop_price_tv;
		TextView item_shop_address_tv;
		ImageView item_shop_logo_iv;
		TextView item_shop_name_tv;
		TextView item_shop_type_tv;
		ImageView item_shop_distance_iv;
		TextView item_shop_distance_tv;
		ImageView item_shop_close_iv;
		View item_shop_dashline_v;
		RelativeLayout item_shop_specialoffer_rl;
		ImageView item_shop_recruit_iv;
		ImageView item_shop_order_iv;
		ImageView item_shop_outside_iv;
		ImageView item_shop_promotion_iv;
		TextView item_shop_price_tag_tv;
		
		TextView item_preference_name_tv;
		TextView item_preference_oldprice_tv;
		TextView item_preference_newprice_tv;
	
		
		ImageView recruit_image;
		ImageView item_recruit_push_money_iv;
		ImageView item_recruit_package_eat_iv;
		ImageView item_recruit_package_live_iv;
		TextView item_recruit_name_tv;
		TextView item_recruit_people_num_tv;
		TextView item_recruit_start_salary_tv;
		TextView item_recruit_end_salary_tv;
		TextView item_salarytype_tv;
		TextView item_promotion_sales_name_tv;
		TextView item_promotion_sales_time_tv;
		ImageView item_promotion_sales_logo_iv;
		ImageView item_promotion_type_iv;
		TextView item_promotion_sales_desprition_tv;
		TextView item_promotion_sales_discount_tv;
		TextView item_promotion_sales_oldprice_tv;
		
		TextView item_mycollect_activity_name_tv;
		TextView item_mycollect_activity_shopname_tv;
		
		/**
		 * Shared by layouts 1, 2, 4 and 5, each of which inflates its own view with this id.
		 */
		TextView item_promotion_icon_tv;
		/**
		 * Shared by layouts 3 and 7.
		 */
		ImageView item_preference_status_iv;
	} 
	
	/**
	 * Wraps the text in a SpannableString, applies a strikethrough span from 0 to its length
	 * through textUtil, and sets the result on the view.
	 */
	void setOldPrice(TextView tv, String str){
		SpannableString spnStr = new SpannableString(str);
		textUtil.getStrikethroughSpan(spnStr, 0, str.length());
		tv.setText(spnStr);
	}
	
	/**
	 * Clears and drops the list, refreshes the attached view so it shows no rows, then nulls the
	 * remaining references; afterwards getCount returns zero and the long-click listener returns
	 * false.
	 */
	public void destoryRes() {
		if(list != null){
			// Clearing empties the same list object the caller passed to setList.
			this.list.clear();
		} 
		this.list = null;
		// The refresh comes after the list is set to null, so the attached view sees zero rows.
		notifyDataSetChanged();
		collectActivity = null;
		inflater = null;
		item = null;
		textUtil = null;
		bmapHelper = null;
		imageTypeArr = null;
		
	}

}
