package com.belrovia.client.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * <br>Description: 工作类型（全部/全职/兼职）下拉框的适配器<br>
 * The string spinner adapter, filled with setList(String[]): the closed spinner uses
 * down_select_red_ll; drop-down rows use list_single_tv_item_layout, with the row at curIndex in the
 * selection colour.
 */
public class SpinnerJobRedAdapter extends SpinnerStringRedAdapter {

	public SpinnerJobRedAdapter(Context context) {
		super(context);
	}

	/**
	 * TabJobsFragment.destoryRes calls setSelection(3) on this 3-row spinner just before it removes
	 * the adapter, and the spinner asks for that view at once; a position past the end is drawn as
	 * the last row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(Math.min(position, getCount() - 1), convertView, parent);
	}
}
