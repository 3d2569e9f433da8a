/*
 * Shows a fixed grid of four promotion categories, each with an icon and a label, and opens
 * SpecialOfferListActivity for the tapped one. Three parallel arrays hold the labels, the codes
 * passed on and the icons, all read by the same index. getView stores the label in the icon's tag
 * and the code in the text view's tag, and the shared click listener reads both back to fill the
 * intent. destory releases the context and inflater, so no rendering or click may follow it.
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

import com.belrovia.client.ui.R;
import com.belrovia.client.ui.SpecialOfferListActivity;

public class WelcomeSpecialPromotionAdapter extends BaseAdapter {

	Context	context;
	LayoutInflater	layoutInflater;

	/**
	 * Labels, codes and icons must stay the same length and in the same order, since index i in
	 * each describes one tile.
	 */
	String nameArr[] = { "美食", "休闲娱乐", "丽人", "购物"};
	
	/**
	 * The code sent on a click is not simply index + 1: the third tile (index 2) sends 4 and the
	 * fourth (index 3) sends 3.
	 */
	int[] positionArr = new int[]{
			1,2,4,3
		};;
	int imgArr[] = { R.drawable.icon_welcome_food,
			R.drawable.icon_welcome_entertainment, R.drawable.icon_welcome_women,
			R.drawable.icon_welcome_shopping };

	public WelcomeSpecialPromotionAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// nameArr is always set here, so the count is always 4.
		return nameArr == null ? 0 : nameArr.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_welcome_specialpromotion, null);

			holder.item_specialpromotion_type_iv = (ImageView) convertView
					.findViewById(R.id.item_specialpromotion_type_iv);

			holder.item_specialpromotion_type_tv = (TextView) convertView
					.findViewById(R.id.item_specialpromotion_type_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags carry the label and the code to the click listener, which only gets the tapped row
		// view.
		holder.item_specialpromotion_type_iv.setTag(nameArr[position]);
		// The int is boxed to an Integer in the tag and unboxed again in onClick.
		holder.item_specialpromotion_type_tv.setTag(positionArr[position]);
		holder.item_specialpromotion_type_iv
				.setBackgroundResource(imgArr[position]);
		holder.item_specialpromotion_type_tv.setText(nameArr[position]);
		convertView.setOnClickListener(onClick);
		return convertView;
	}

	/**
	 * Both fields are null afterward, and getView and onClick dereference them, so the adapter
	 * must not draw or handle taps after this call.
	 */
	public void destory() {
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
	}

	View.OnClickListener	onClick	= new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ImageView image = (ImageView) v
											.findViewById(R.id.item_specialpromotion_type_iv);
									TextView tv = (TextView) v
											.findViewById(R.id.item_specialpromotion_type_tv);
									String name = (String)image.getTag();
									// The cast works because getView always stores an Integer in
									// this tag before the listener is attached.
									int  position = (Integer)tv.getTag();
									Intent intent = new Intent();
									 intent.setClass(context,SpecialOfferListActivity.class);
									 intent.putExtra("name", name);
									 intent.putExtra("position", position);
									 context.startActivity(intent);
								}
							};

	private class ViewHolder {
		ImageView	item_specialpromotion_type_iv;
		TextView	item_specialpromotion_type_tv;
	}

}
