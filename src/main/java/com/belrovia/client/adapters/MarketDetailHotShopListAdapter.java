/*
 * Lists a market's hot shops as logo tiles, one ShopBean per item_shopdetail_goods_detail_list row
 * with its name text hidden. setList only stores the list reference, so showing a new list relies
 * on a later notifyDataSetChanged. getView recycles rows through a ViewHolder, loads the logo
 * through BitmapHelper with callBack or shows a placeholder, and tags the image with its bean. The
 * shared onClick reads that tag to open ShopDetailActivity with the shop id and name; destory
 * empties and drops the list and the context.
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
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopDetailActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class MarketDetailHotShopListAdapter extends BaseAdapter
{
	Context context;
	LayoutInflater layoutInflater;
	LinkedList<ShopBean> shopList;
	BitmapHelper bmpHelp;
	ShopBean item;

	public MarketDetailHotShopListAdapter(Context context)
	{
		this.context = context;

		layoutInflater = LayoutInflater.from(context);
		
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
	}

	/**
	 * Does not call notifyDataSetChanged; destory later clears this same list object, emptying it
	 * for the caller too.
	 */
	public void setList(LinkedList<ShopBean> list)
	{
		this.shopList = list;
	}

	@Override
	public int getCount()
	{
		// A null list reports zero rows, so getItem and getView are not asked for positions before
		// setList.
		return shopList == null ? 0 : shopList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;

		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.item_shopdetail_goods_detail_list, null);
			holder = new ViewHolder();

			holder.image = (ImageView) view.findViewById(R.id.item_gird_image_iv);
			holder.name = (TextView) view.findViewById(R.id.item_gird_image_name_tv);

			// The name is hidden once at inflation and stays hidden on recycled rows, so each tile
			// shows only the logo.
			holder.name.setVisibility(View.GONE);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

		item = shopList.get(position);
		if (item != null)
		{
			holder.image.setTag(item);
			
			if(item.logo!=null && item.logo.length()>0)
			{
				bmpHelp.display(holder.image, item.logo, callBack);
			}else{
				// With no logo, the placeholder is set directly with FIT_XY, the same look
				// callBack uses when a load fails.
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.image.setImageResource(R.drawable.icon_empty);
			}
			
			holder.image.setOnClickListener(onClick);
		} else
		{
			// Clearing the tag and listener keeps a recycled row from opening the shop it showed
			// before.
			holder.image.setTag(null);
			holder.image.setOnClickListener(null);
		}

		return view;
	}

	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The listener is on the image itself, so v is that view and the lookup by its own id
			// returns it.
			ImageView image_iv = (ImageView) v.findViewById(R.id.item_gird_image_iv);

			ShopBean shop = (ShopBean) image_iv.getTag();
			if (shop != null)
			{
				Intent i = new Intent();

				i.setClass(context, ShopDetailActivity.class);
				i.putExtra("id", shop.id);
				// shopName is passed as is, so the extra may be null.
				i.putExtra("name", shop.shopName);

				context.startActivity(i);
			}
		}
	};

	private class ViewHolder
	{
		ImageView image;
		TextView name;
	}

	public void destory()
	{
		if (shopList != null)
		{
			shopList.clear();
			shopList = null;
		}

		// Runs after the list is nulled, so the view sees zero rows before the context is dropped.
		notifyDataSetChanged();

		context = null;
		layoutInflater = null;
		item = null;
	}
	
	/**
	 * On success the logo is cropped to fill with CENTER_CROP; on failure the placeholder is
	 * stretched with FIT_XY.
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
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_empty);
		}
		
	};
}
