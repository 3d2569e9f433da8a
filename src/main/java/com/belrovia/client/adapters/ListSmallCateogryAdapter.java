package com.belrovia.client.adapters;

import android.content.Context;

import com.belrovia.client.ui.R;

/**
 * <br>Description: 选择类别界面右侧小类别列表的适配器<br>
 * The big category list's adapter on the small row layout: the row at curIndex is drawn in the
 * selection colour, on a transparent background like the others. The caller keeps curIndex up to
 * date with setCurIndex.
 */
public class ListSmallCateogryAdapter extends ListBigCategoryAdapter {

	public ListSmallCateogryAdapter(Context context) {
		super(context);
		rowLayout = R.layout.adapter_list_small_category;
		nameId = R.id.adapter_small_category_name_tv;
		selectedBackground = R.color.transparent;
	}
}
