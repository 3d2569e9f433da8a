package com.belrovia.client.adapters;

import android.content.Context;

/**
 * <br>Description: 评论列表（CommentListActivity）的适配器<br>
 * The rows are those of the shop and market detail comments (item_comment_detail_listview):
 * rating icon, user, time and content, with a divider under every row but the last.
 */
public class CommentDetailListAdapter extends ShopDetailShopCommentListAdapter {

	public CommentDetailListAdapter(Context context) {
		super(context);
	}
}
