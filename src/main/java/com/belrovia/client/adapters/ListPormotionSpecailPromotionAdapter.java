/*
 * Binds a list of special promotions to rows that show a name, a picture, a current price and a
 * struck-through old price. setList hands over the caller's list and the fragment, and getView
 * reads that list directly for each row, reusing views through ViewHolder. Each row's bean is
 * stored as the tag of its name view, and the shared click listener reads it back to open the
 * detail screen with the promotion id and, if a fragment was given, its cityId. destory empties
 * and drops the list, so getCount returns 0 afterwards.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.fragments.PromotionHotFragment;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.SpecialPromotionDetailActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class ListPormotionSpecailPromotionAdapter extends BaseAdapter {	
	LinkedList<SpecialPromotionBean> list;	
	LayoutInflater layoutInflater = null;
	/**
	 * Holds the bean of the row bound most recently and is overwritten on every getView call, so
	 * the click handling reads the row's tag instead of this field.
	 */
	SpecialPromotionBean item = null;
	
	BitmapHelper bmpHelper;
	BitmapDisplayConfig bmpConfig;
	PromotionHotFragment fragment;	

	Context context;	
	
	public ListPormotionSpecailPromotionAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bmpHelper = BitmapHelper.getInstance(context
				.getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		// Shown in the image view while the loader fetches the picture.
		bmpConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.icon_big_empty));
	}
	
	/**
	 * The list is kept as given and not copied, so later changes by the caller appear after the
	 * next notifyDataSetChanged.
	 */
	public void setList(LinkedList<SpecialPromotionBean> list,PromotionHotFragment fragment) {
		this.list = list;
		this.fragment = fragment;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that has not been set yet counts as empty.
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
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_promotion_hot, null);

			holder = new ViewHolder();
			
			holder.item_promotion_hot_logo_iv = (ImageView) convertView.findViewById(R.id.item_promotion_hot_logo_iv);
			holder.item_promotion_hot_name_tv = (TextView) convertView.findViewById(R.id.item_promotion_hot_name_tv);
			holder.item_promotion_hot_newprice_tv = (TextView) convertView.findViewById(R.id.item_promotion_hot_newprice_tv);
			holder.item_promotion_hot_oldprice_tv = (TextView) convertView.findViewById(R.id.item_promotion_hot_oldprice_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
			
		// Rows are recycled, so every branch below writes each view, even with empty text, so a
		// row never keeps the previous promotion's data.
		item = list.get(position);
		
		if(item != null)
		{
		    if(item.name!=null)
		    {
		    	holder.item_promotion_hot_name_tv.setText(item.name);
		    }else{
		    	holder.item_promotion_hot_name_tv.setText("");
		    }
		    
		    if(item.picPath!=null&&item.picPath.length()>0)
		    {
		    	bmpHelper.display(holder.item_promotion_hot_logo_iv, item.picPath,bmpConfig, callBack);		    	
		    }else{
		    	// With no picture path, the placeholder is shown with the same scale type the
		    	// failure callback uses.
		    	holder.item_promotion_hot_logo_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    	holder.item_promotion_hot_logo_iv.setImageResource(R.drawable.icon_big_empty);
		    }
		    
		    if(item.nowPrice!=null)
		    {
		    	// The normalized price is written back into the bean, so the next binding of this
		    	// row starts from the already normalized string.
		    	item.nowPrice = CommonUtil.checkPriceDecimalPoint(item.nowPrice);//更新价格 去除多余0
		    	holder.item_promotion_hot_newprice_tv.setText("￥"+item.nowPrice);
		    }else{
		    	holder.item_promotion_hot_newprice_tv.setText("");
		    }
		    
		    if(item.oldPrice!=null)
		    {
		    	item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);//更新价格 去除多余0
	    		TextViewLinkUtil textUtil = new TextViewLinkUtil();
	    		SpannableString spannable = new SpannableString("￥" +item.oldPrice);
	    	    // The strike-through span runs from 0 to the full length, so it covers the
	    	    // currency sign as well as the digits; for example "￥12.5" is struck across all 5
	    	    // characters.
	    	    textUtil.getStrikethroughSpan(spannable, 0, spannable.length());
		    	holder.item_promotion_hot_oldprice_tv.setText(spannable);
		    }else{		    	
		    	 holder.item_promotion_hot_oldprice_tv.setText("");
		    }
		    
		    // The click listener finds the bean through this tag on the name view.
		    holder.item_promotion_hot_name_tv.setTag(item);
			
			convertView.setOnClickListener(click);
		}

		return convertView;
	}
	
	/**
	 * The list set through setList is cleared in place, which also empties the caller's list, and
	 * then dropped so the notify call reports zero rows.
	 */
	public void destory(){
		if (list != null) {			
			list.clear();
			list = null;
		}	
		notifyDataSetChanged();
		item = null;
		context = null;
		layoutInflater = null;
	}
			
	/**
	 * Applies CENTER_CROP before setting the loaded bitmap, and on failure shows the same
	 * placeholder used for rows without a picture.
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){			
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);	
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);		
			container.setImageBitmap(bitmap);	
		}
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);		
			container.setImageResource(R.drawable.icon_big_empty);
		}
		
	};
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {					
			// v is the row root registered in getView, so the name view and its bean tag are found
			// inside it.
			TextView name_tv = (TextView) v.findViewById(R.id.item_promotion_hot_name_tv);
			
			if (name_tv != null) {
				SpecialPromotionBean specialPromotion = (SpecialPromotionBean) name_tv
						.getTag();				
				Intent intent = new Intent(context,
						SpecialPromotionDetailActivity.class);	
				intent.putExtra("id", specialPromotion.id);
				if(fragment!=null)
				{
					intent.putExtra("cityid", fragment.cityId);
				}
				context.startActivity(intent);
			}					
		}
	};
	
	private class ViewHolder {
		ImageView item_promotion_hot_logo_iv;
		TextView item_promotion_hot_name_tv;
		TextView item_promotion_hot_newprice_tv;
		TextView item_promotion_hot_oldprice_tv;
	}
}
