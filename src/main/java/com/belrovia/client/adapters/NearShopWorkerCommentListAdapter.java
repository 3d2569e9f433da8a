/*
 * Binds a list of nearby shop-worker comment entries to ListView rows inflated from
 * item_near_shopworker_comment_list. getView fills in the avatar, name, shop name, up and down
 * counts, good-review count, remark, address and distance. It also turns up to three numeric tag
 * codes into label icons, each with a maximum width that depends on the code. Each entry is stored
 * as the tag of the row's item_shopworker_massage_ll layout. The shared onClick listener reads
 * that tag back and opens ShopWorkerDetailActivity with the worker and shop ids. setList replaces
 * the data and refreshes the list.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.NearShopWorkerCommentBean;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.ShopWorkerDetailActivity;

import java.util.LinkedList;

/**
 * 点评适配器
 * 
 */
public class NearShopWorkerCommentListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinkedList<NearShopWorkerCommentBean> list;
	BitmapHelper bmpHelp;
	NearShopWorkerCommentBean item;

	/**
	 * Tag codes 1 to 10 map to ImageArr[code - 1]; code 4, for example, shows the fourth icon.
	 */
	int []ImageArr = {
			R.drawable.icon_shopworker_addcomment_label1_small,
			R.drawable.icon_shopworker_addcomment_label2_small,
			R.drawable.icon_shopworker_addcomment_label3_small,
			R.drawable.icon_shopworker_addcomment_label4_small,
			R.drawable.icon_shopworker_addcomment_label5_small,
			R.drawable.icon_shopworker_addcomment_label6_small,
			R.drawable.icon_shopworker_addcomment_label7_small,
			R.drawable.icon_shopworker_addcomment_label8_small,
			R.drawable.icon_shopworker_addcomment_label9_small,
			R.drawable.icon_shopworker_addcomment_label10_small
	};
	
	/**
	 * Attached both to the message layout and to the whole row. View.findViewById also matches the
	 * view itself, so in both cases this finds the layout and reads the bean tagged on it.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LinearLayout shopworker = (LinearLayout) v.findViewById(R.id.item_shopworker_massage_ll);
			NearShopWorkerCommentBean comment = (NearShopWorkerCommentBean) shopworker.getTag();
			Intent intent = new Intent();
			intent.setClass(context, ShopWorkerDetailActivity.class);
			intent.putExtra("id", comment.id);
			intent.putExtra("name", comment.name);
			intent.putExtra("shopid", comment.targetId);
			intent.putExtra("type", comment.targetType);
			// The takeout flag is always sent as true, whatever the entry holds.
			intent.putExtra("shop_is_takeout", true);
			context.startActivity(intent);
		}
	};
	
	public NearShopWorkerCommentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmpHelp = BitmapHelper.getInstance(context);
	}

	public void setList(LinkedList<NearShopWorkerCommentBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Lookups happen once per inflated row; recycled rows reuse the holder from the view's
			// tag.
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_near_shopworker_comment_list, null);
			holder.item_waiter_logo_iv = (ImageView) convertView.findViewById(R.id.item_waiter_logo_iv);
			holder.item_shopworker_name_tv = (TextView) convertView.findViewById(R.id.item_shopworker_name_tv);
			holder.item_shopworker_massage_ll = (LinearLayout) convertView.findViewById(R.id.item_shopworker_massage_ll);
			holder.item_shopworker_shop_tv = (TextView) convertView.findViewById(R.id.item_shopworker_shop_tv);
			holder.shopworker_tgoodnum_tv = (TextView) convertView.findViewById(R.id.shopworker_tgoodnum_tv);
			holder.shopworker_tbadnum_tv = (TextView) convertView.findViewById(R.id.shopworker_tbadnum_tv);
			holder.item_shopworker_remark_tv = (TextView) convertView.findViewById(R.id.item_shopworker_remark_tv);
			holder.item_shopworker_distance_tv = (TextView) convertView.findViewById(R.id.item_shopworker_distance_tv);
			holder.item_shopworker_address_tv = (TextView) convertView.findViewById(R.id.item_shopworker_address_tv);
			//好评数
			holder.shopworker_mipgoodnum_tag_tv = (TextView) convertView.findViewById(R.id.shopworker_mipgoodnum_tag_tv);
			holder.shopworker_mipgoodnum_tv = (TextView) convertView.findViewById(R.id.shopworker_mipgoodnum_tv);
			
			holder.item_shopworker_fisrt_tag = (ImageView) convertView.findViewById(R.id.item_shopworker_fisrt_tag);
			holder.item_shopworker_second_tag = (ImageView) convertView.findViewById(R.id.item_shopworker_second_tag);
			holder.item_shopworker_third_tag = (ImageView) convertView.findViewById(R.id.item_shopworker_third_tag);
			holder.item_shopworker_distance_tag_iv = (ImageView) convertView.findViewById(R.id.item_shopworker_distance_tag_iv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// item is a scratch field reused by every call; onClick does not read it.
		item = list.get(position);
		
		if (item != null) {
			// Tagging the layout with the entry is what lets onClick find it from either the
			// layout or the whole row.
			holder.item_shopworker_massage_ll.setTag(item);
			//头像
			if (item.picPath != null && item.picPath.length() > 0) {
				// No callback is passed here, so this adapter sets no scale type or fallback image
				// for a failed load.
				bmpHelp.display(holder.item_waiter_logo_iv, item.picPath);
			}
			else
				holder.item_waiter_logo_iv.setImageResource(R.drawable.icon_empty);
			
			//名字
			if (item.name != null && item.name.length() > 0) {
				holder.item_shopworker_name_tv.setText(item.name);
			}
			else 
				holder.item_shopworker_name_tv.setText("");
			
			//所属店铺名字
			if (item.targetName != null && item.targetName.length() > 0) {
				// The shop name is wrapped in full-width parentheses, so a shop called X shows as
				// （X）.
				holder.item_shopworker_shop_tv.setText("（" + item.targetName + "）");
			}
			else
				holder.item_shopworker_shop_tv.setText("");
			
			//总点赞
			if (item.tGoodNum != null && item.tGoodNum.length() > 0) {
				// A missing or empty count falls back to "0" rather than a blank; the down count
				// below follows the same rule.
				holder.shopworker_tgoodnum_tv.setText(item.tGoodNum);
			}
			else
				holder.shopworker_tgoodnum_tv.setText("0");
			
			//总点踩
			if (item.tBadNum != null && item.tBadNum.length() > 0) {
				holder.shopworker_tbadnum_tv.setText(item.tBadNum);
			}
			else
				holder.shopworker_tbadnum_tv.setText("0");
			
			//好评数
			if (item.mIpGoodNum != null && item.mIpGoodNum.length() > 0) {
				// The label beside the good-review count is shown only when a count exists, so an
				// empty value never appears next to its label.
				holder.shopworker_mipgoodnum_tag_tv.setVisibility(View.VISIBLE);
				holder.shopworker_mipgoodnum_tv.setText(item.mIpGoodNum);
			} else {
				holder.shopworker_mipgoodnum_tag_tv.setVisibility(View.GONE);
				holder.shopworker_mipgoodnum_tv.setText("");
			}
			
			//宣言
			if (item.remark != null && item.remark.length() > 0) {
				holder.item_shopworker_remark_tv.setText("宣言：" + item.remark);
				// A single line with marquee ellipsizing keeps long remarks to one row; a marquee
				// scrolls only while the TextView is selected or focused.
				holder.item_shopworker_remark_tv.setSingleLine(true);
				holder.item_shopworker_remark_tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else{
				holder.item_shopworker_remark_tv.setText("");
			}
			
			//所属地址
			if (item.targetAddress != null && item.targetAddress.length() > 0) {
				holder.item_shopworker_address_tv.setText(item.targetAddress);
			}
			else
				holder.item_shopworker_address_tv.setText("");
			
			//距离
			if (item.distance != -1) {
				// Reached only when distance is not -1, the marker for an unknown distance; that
				// case hides the icon and clears the text.
				holder.item_shopworker_distance_tag_iv.setVisibility(View.VISIBLE);
				holder.item_shopworker_distance_tv.setText(CommonUtil.getDistance(item.distance));
			}
			else {
				holder.item_shopworker_distance_tag_iv.setVisibility(View.GONE);
				holder.item_shopworker_distance_tv.setText("");
			}
			
			// Only indexes 0 to 2 have a case, so at most three tags are shown, and each pass sets
			// all three visibilities, so the final layout comes from the last index handled. With
			// tagList {"3","9"}, i = 0 shows the first icon capped at 55dp using ImageArr[2]. Then
			// i = 1 shows the second icon capped at 43dp using ImageArr[8], and the third stays
			// GONE.
			if (item.tagList != null && item.tagList.length > 0) {
				for (int i = 0; i < item.tagList.length; i++) {
					String tagStr = "";
					int tagNum = 0;
					// A null or empty entry leaves tagNum at 0. The slot's icon is cleared and no
					// width is set, but its visibility is still updated.
					if (item.tagList[i] != null && item.tagList[i].length() > 0)
						tagStr = item.tagList[i];
					// Entries must be decimal integers; Integer.parseInt throws
					// NumberFormatException on anything else, and that propagates out of getView.
					if (tagStr != null && tagStr.length() > 0)
						tagNum = Integer.parseInt(tagStr);
					
					switch (i) {
					case 0:
						holder.item_shopworker_fisrt_tag.setVisibility(View.VISIBLE);
						holder.item_shopworker_second_tag.setVisibility(View.GONE);
						holder.item_shopworker_third_tag.setVisibility(View.GONE);
						// Codes 1 to 8 cap the icon at 55dp, 9 at 43dp and 10 at 30dp; any other
						// code sets no width, so a recycled row keeps its previous cap.
						switch (tagNum) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							holder.item_shopworker_fisrt_tag.setMaxWidth(CommonUtil.dip2px(context, 55));
							break;
						case 9:
							holder.item_shopworker_fisrt_tag.setMaxWidth(CommonUtil.dip2px(context, 43));
							break;
						case 10:
							holder.item_shopworker_fisrt_tag.setMaxWidth(CommonUtil.dip2px(context, 30));
							break;
						}
						// The range check keeps ImageArr indexing in bounds; codes outside 1 to 10
						// clear the icon.
						if (tagNum > 0 && tagNum <= ImageArr.length)
							holder.item_shopworker_fisrt_tag.setImageResource(ImageArr[tagNum - 1]);
						else
							holder.item_shopworker_fisrt_tag.setImageDrawable(null);
						break;
					case 1:
						holder.item_shopworker_fisrt_tag.setVisibility(View.VISIBLE);
						holder.item_shopworker_second_tag.setVisibility(View.VISIBLE);
						holder.item_shopworker_third_tag.setVisibility(View.GONE);
						// Same width table as the first slot, applied to the second icon.
						switch (tagNum) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							holder.item_shopworker_second_tag.setMaxWidth(CommonUtil.dip2px(context, 55));
							break;
						case 9:
							holder.item_shopworker_second_tag.setMaxWidth(CommonUtil.dip2px(context, 43));
							break;
						case 10:
							holder.item_shopworker_second_tag.setMaxWidth(CommonUtil.dip2px(context, 30));
							break;
						}
						if (tagNum > 0 && tagNum <= ImageArr.length)
							holder.item_shopworker_second_tag.setImageResource(ImageArr[tagNum - 1]);
						else
							holder.item_shopworker_second_tag.setImageDrawable(null);
						break;
					case 2:
						holder.item_shopworker_fisrt_tag.setVisibility(View.VISIBLE);
						holder.item_shopworker_second_tag.setVisibility(View.VISIBLE);
						holder.item_shopworker_third_tag.setVisibility(View.VISIBLE);
						// Same width table again, applied to the third icon.
						switch (tagNum) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							holder.item_shopworker_third_tag.setMaxWidth(CommonUtil.dip2px(context, 55));
							break;
						case 9:
							holder.item_shopworker_third_tag.setMaxWidth(CommonUtil.dip2px(context, 43));
							break;
						case 10:
							holder.item_shopworker_third_tag.setMaxWidth(CommonUtil.dip2px(context, 30));
							break;
						}
						if (tagNum > 0 && tagNum <= ImageArr.length)
							holder.item_shopworker_third_tag.setImageResource(ImageArr[tagNum - 1]);
						else
							holder.item_shopworker_third_tag.setImageDrawable(null);
						break;
					}
				}
			}
			else {
				// With no tags all three icon slots are hidden, including any that a recycled row
				// had shown.
				holder.item_shopworker_fisrt_tag.setVisibility(View.GONE);
				holder.item_shopworker_second_tag.setVisibility(View.GONE);
				holder.item_shopworker_third_tag.setVisibility(View.GONE);
			}
			holder.item_shopworker_massage_ll.setOnClickListener(onClick);
		}
		else {
			// A null entry clears the layout's tag and listener, while the row-level listener set
			// just below stays attached for every row.
			holder.item_shopworker_massage_ll.setTag(null);
			holder.item_shopworker_massage_ll.setOnClickListener(null);
		}
		convertView.setOnClickListener(onClick);
		return convertView;
	}
	
	/**
	 * Caches the view lookups for one inflated row and is stored as that row's tag.
	 */
	class ViewHolder{
		ImageView item_waiter_logo_iv;//头像
		TextView item_shopworker_name_tv;//店员姓名
		LinearLayout item_shopworker_massage_ll;//详情
		TextView item_shopworker_shop_tv;//所属店铺名称
		TextView shopworker_tgoodnum_tv;//总点赞
		TextView shopworker_tbadnum_tv;//总点踩
		TextView item_shopworker_remark_tv;//宣言
		TextView item_shopworker_distance_tv;//距离
		TextView item_shopworker_address_tv;//详细地址
		//好评数
		TextView shopworker_mipgoodnum_tag_tv; //好评标签
		TextView shopworker_mipgoodnum_tv; //好评数
		
		//标签3个
		ImageView item_shopworker_fisrt_tag;
		ImageView item_shopworker_second_tag;
		ImageView item_shopworker_third_tag;
		ImageView item_shopworker_distance_tag_iv;
	}
}
