/*
 * Shows ActivityBean entries as picture-and-title rows and, on a tap, starts
 * NewShopsActivityDetailActivity for that entry from the owning fragment. setList hands in the
 * data and destoryRes releases it. In between, getView binds rows, either queuing an image load
 * with the shared callBack or setting the empty icon directly. The bean for a row travels from
 * getView to the click listener through the tag of the row's title TextView.
 */
package com.belrovia.client.adapters;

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
import com.belrovia.client.fragments.PromotionNewShopsFragment;
import com.belrovia.client.ui.NewShopsActivityDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

/**
 * 新店活动列表适配器
 * 
 */
public class NewShopsListAdapter extends BaseAdapter{

	PromotionNewShopsFragment fragment;
	/**
	 * The caller's own list object; no copy is taken.
	 */
	LinkedList<ActivityBean> list;
	LayoutInflater layoutInflater = null;
	
	BitmapHelper bmpHelp;
	BitmapDisplayConfig bmpConfig;
	
	ActivityBean item;
	
	public NewShopsListAdapter(PromotionNewShopsFragment fragment) {
		this.fragment = fragment;
		layoutInflater = LayoutInflater.from(fragment.getActivity());
		bmpHelp = BitmapHelper.getInstance(fragment.getActivity().getApplicationContext());
		bmpConfig = new BitmapDisplayConfig();
		// The empty icon doubles as the loading drawable, matching rows without a path and failed
		// loads.
		bmpConfig.setLoadingDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_big_empty));
	}
	
	public void setList(LinkedList<ActivityBean> list){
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
		
		// Ids are positions, so they are not stable when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_activity, null);
			holder.item_activity_image=(ImageView)convertView.findViewById(R.id.item_activity_image);
			holder.item_activity_name_tv=(TextView)convertView.findViewById(R.id.item_activity_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = list.get(position);
		
		
		// Both a null and a zero-length picPath count as no picture.
		if(item.picPath!=null && item.picPath.length()>0){
			bmpHelp.display(holder.item_activity_image, item.picPath,bmpConfig,callBack);
		}
		else{
			holder.item_activity_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.item_activity_image.setImageResource(R.drawable.icon_big_empty);
		}
		
		// Text is set on every bind, null or not, so a recycled row never keeps an old title.
		holder.item_activity_name_tv.setText(item.title==null ?"":item.title);
		holder.item_activity_name_tv.setTag(item);
		
		// The same listener object is attached to every row and tells rows apart only through the
		// tag.
		convertView.setOnClickListener(onClick);
		return convertView;
	}

	class ViewHolder{
		ImageView item_activity_image;
		TextView item_activity_name_tv;
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 TextView name_tv = (TextView)v.findViewById(R.id.item_activity_name_tv);
			 ActivityBean activity = (ActivityBean)name_tv.getTag();
			 // A row whose tag is null is ignored. Otherwise the id is sent under "id" with
			 // request code 1009 through the fragment, so the fragment receives the result.
			 if(activity!=null){
				 Intent intent = new Intent(fragment.getActivity(),NewShopsActivityDetailActivity.class);
				 intent.putExtra("id", activity.id);
				 fragment.startActivityForResult(intent, 1009);
			 }
		}
	};
	
	DefaultBitmapLoadCallBack<ImageView> callBack=new DefaultBitmapLoadCallBack<ImageView>() {
		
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
			container.setImageResource(R.drawable.icon_big_empty);
		}
		
	};
	
	
	/**
	 * 销毁资源
	 * 
	 */
	public void destoryRes() {
		// Clearing, then nulling, then notifying leaves the list empty for any other holder of
		// that reference and the view with no rows.
		if (list != null) {
			list.clear();
			list = null;
		}
		
		notifyDataSetChanged();  
		item = null;
		fragment = null;
		layoutInflater = null;
		bmpHelp = null;

	}	
}
