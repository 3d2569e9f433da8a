/*
 * Backs a list of activities in which each row shows the activity's picture and title. Pictures
 * load through BitmapHelper with a placeholder and a callback that center-crops them or falls back
 * to the empty icon. The bean for a row is stored as the tag of its title TextView, and a click on
 * the row reads it back to open ActivityDetailActivity with the bean's id. Rows reuse inflated
 * views through a ViewHolder kept in each row's tag. destory empties the list and releases the
 * context and inflater.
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
import com.belrovia.client.bean.ActivityBean;
import com.belrovia.client.ui.ActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

/**
 * <br>Description: 活动列表的适配器<br>
 */
public class ActivityListAdapter extends BaseAdapter {
	
	/**
	 * Null until setList; getCount treats null as empty, but getItem and getView index it
	 * directly.
	 */
	LinkedList<ActivityBean> list;// 数据列表
	LayoutInflater layoutInflater = null;// View的渲染器
	BitmapHelper bmpHelp;// 图片处理工具
	BitmapDisplayConfig bmpConfig;// 图片显示配置
	Context context;// context
	/**
	 * Bean of the row last bound in getView; the click listener uses its own local instead.
	 */
	ActivityBean item;// 活动实体类
	
	/**
	 * <br>Description: 图片下载的回调
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			// The scale type is set before the bitmap so loaded pictures and the failure icon are
			// cropped the same way.
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageResource(R.drawable.icon_big_empty);
		}
	};
	
	/**
	 * 点击事件,跳转到详情
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The listener is attached to the whole row, so it looks up the title view inside it
			// to recover the bean tagged in getView.
			TextView name_tv = (TextView) v.findViewById(R.id.item_activity_name_tv);
			ActivityBean item = (ActivityBean) name_tv.getTag();
			// A row whose title carries no bean is ignored.
			if (item != null) {
				Intent intent = new Intent(context,ActivityDetailActivity.class);
				intent.putExtra("id", item.id);
				context.startActivity(intent);
			}
		}
	};
	
	/**
	 * 构造函数
	 */
	public ActivityListAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// BitmapHelper is obtained with the application context; the inflater and placeholder use
		// the context passed in.
		bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.icon_big_empty));
	}
	
	/**
	 * <br>Description: 设置列表数据
	 * <br>
	 * @param list ： 列表数据
	 */
	public void setList(LinkedList<ActivityBean> list) {
		// Kept by reference, so destory later clears this same list object.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its children in a ViewHolder stored as the
		// view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_activity, null);
			holder.item_activity_image = (ImageView) convertView.findViewById(R.id.item_activity_image);
			holder.item_activity_name_tv = (TextView) convertView.findViewById(R.id.item_activity_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		// Both branches set the image so a recycled row with no picture does not keep the picture
		// of the row it came from.
		if (null != item.picPath && item.picPath.length() > 0) {
			bmpHelp.display(holder.item_activity_image, item.picPath, bmpConfig, callBack);
		} else {
			holder.item_activity_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.item_activity_image.setImageResource(R.drawable.icon_big_empty);
		}
		// A null title becomes an empty string so a recycled row never keeps old text.
		holder.item_activity_name_tv.setText(null == item.title ? "" : item.title);
		// The tag is replaced on every bind so a click opens the bean now shown, not the one the
		// view held before recycling.
		holder.item_activity_name_tv.setTag(item);
		convertView.setOnClickListener(onClick);
		return convertView;
	}

	class ViewHolder {
		ImageView item_activity_image;
		TextView item_activity_name_tv;
	}
	
	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		if (null != list) {
			// Empties the list object passed to setList, not a copy.
			list.clear();
			list = null;
		}
		// Called after the list is nulled so the ListView sees zero rows.
		notifyDataSetChanged();
		item = null;
		layoutInflater = null;
		context = null;
	}
}
