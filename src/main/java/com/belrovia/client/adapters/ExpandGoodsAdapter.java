/*
 * Drives an ExpandableListView of goods grouped by type. Each TypeGoodsListBean is a group showing
 * its typeName, and its goodsList supplies the children. Each child row shows a goods name and a
 * count with minus and plus buttons. The buttons carry the GoodsBean as their tag, so a click
 * changes goodsNumber on the bean itself and notifyDataSetChanged redraws the counts. The
 * quantities therefore live in the beans of the list given to setList, where the caller can read
 * them back.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.bean.ShopBean;
import com.belrovia.client.bean.TypeGoodsListBean;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;

/**
 * <br>Description: 商品列表适配器<br>
 */
public class ExpandGoodsAdapter extends BaseExpandableListAdapter {
	
	LinkedList<TypeGoodsListBean> list;// 数据列表
	private Context context;// 上下文
	LayoutInflater layoutInflater = null;// View的渲染器
	/**
	 * Group bean last bound in getGroupView, kept in a field rather than a local.
	 */
	TypeGoodsListBean groudItem;// 分组的实体类
	/**
	 * Child bean last bound in getChildView; click handlers use the bean from the view's tag
	 * instead.
	 */
	GoodsBean childItem = null;// 子元素的实体类
	
	/**
	 * <br>Description: 商品子项的视图容器
	 */
	class ChildViewHolder {
		TextView item_goods_name_tv;// 商品名称
		TextView item_goods_number_tv;// 商品数量
		Button item_goods_subtract_btn;// 减法
		Button item_goods_plus_btn;// 加法
	}

	/**
	 * <br>Description: 商品分组的视图容器
	 */
	class GroupViewHolder {
		TextView name_tv;
	}
	
	/**
	 * 点击事件，跳转到市场详情
	 */
	View.OnClickListener itemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expects the clicked view to contain a list_single_tv_name_tv tagged with a ShopBean,
			// whose id becomes the intent extra.
			TextView name_tv = (TextView) v.findViewById(R.id.list_single_tv_name_tv);
			ShopBean shop = (ShopBean) name_tv.getTag();
			Intent intent = new Intent(context, MarketDetailActivity.class);
			intent.putExtra("id", shop.id);
			context.startActivity(intent);
		}
	};
	
	/**
	 * 商品数量加减的点击事件
	 */
	View.OnClickListener numberClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons of a row share this listener and are told apart by view id; the bean
			// comes from the button's own tag.
			GoodsBean subItem = (GoodsBean) v.getTag();
			switch (v.getId()) {
			case R.id.item_goods_subtract_btn:
				// A count never goes below zero: minus at 0 does nothing and skips the redraw.
				if (subItem.goodsNumber > 0) {
					subItem.goodsNumber--;
					notifyDataSetChanged();
				}
				break;
			case R.id.item_goods_plus_btn:
				// Plus has no upper bound; each tap adds one and redraws.
				++subItem.goodsNumber;
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * <br>Description: 设置列表数据
	 * <br>
	 * @param list 列表数据
	 */
	public void setList(LinkedList<TypeGoodsListBean> list) {
		// Kept by reference, so counts changed by the buttons are visible in the caller's beans,
		// and destory clears this same list.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ExpandGoodsAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null goodsList has zero children.
		return list.get(groupPosition).goodsList == null ? 0 : list.get(groupPosition).goodsList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).goodsList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, which the list tolerates because hasStableIds
		// returns false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			// Groups reuse the single-text row layout.
			convertView = layoutInflater.inflate(R.layout.list_single_tv_item_layout, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_single_tv_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		groudItem = list.get(groupPosition);
		holder.name_tv.setText(groudItem.typeName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_goods, null);
			holder.item_goods_name_tv = (TextView) convertView.findViewById(R.id.item_goods_name_tv);
			holder.item_goods_number_tv = (TextView) convertView.findViewById(R.id.item_goods_number_tv);
			holder.item_goods_subtract_btn = (Button) convertView.findViewById(R.id.item_goods_subtract_btn);
			holder.item_goods_plus_btn = (Button) convertView.findViewById(R.id.item_goods_plus_btn);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The bean is fetched on each bind and tagged on the name view and both buttons, so a
		// recycled row acts on the goods it now shows.
		childItem = list.get(groupPosition).goodsList.get(childPosition);
		holder.item_goods_name_tv.setTag(childItem);
		// Logs name and type of every bound child at error level.
		LogUtils.e(childItem.goodsName + childItem.typeName);
		holder.item_goods_name_tv.setText(childItem.goodsName);
		// A zero count hides the number view and any other count shows it, so a recycled row never
		// keeps a stale number; a goodsNumber of 3 displays "3".
		if (childItem.goodsNumber == 0) {
			holder.item_goods_number_tv.setVisibility(View.GONE);
		} else {
			holder.item_goods_number_tv.setText(childItem.goodsNumber + "");
			holder.item_goods_number_tv.setVisibility(View.VISIBLE);
		}
		holder.item_goods_subtract_btn.setTag(childItem);
		holder.item_goods_plus_btn.setTag(childItem);
		holder.item_goods_subtract_btn.setOnClickListener(numberClick);
		holder.item_goods_plus_btn.setOnClickListener(numberClick);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Child rows are not selectable, so only their buttons respond to taps.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	/**
	 * <br>Description: 销毁资源
	 */
	public void destory() {
		if (null != list) {
			list.clear();
		}
		list = null;
		// Notified after nulling so the list sees zero groups.
		notifyDataSetChanged();
		context = null;
		layoutInflater = null;
		groudItem = null;
		childItem = null;
	}

}
