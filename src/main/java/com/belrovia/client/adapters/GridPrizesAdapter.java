/*
 * Fills a grid of prizes from a list of PrizeBean, one cell per prize, each showing name, stock,
 * score and a picture. Cells are recycled through a ViewHolder kept in the view's tag. Pictures
 * load through bmpHelp with callBack, which sets the scale type once the outcome is known. setData
 * swaps in a new list, and destoryRes clears it before releasing the inflater and context.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.PrizeBean;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;
import java.util.List;

/**
 * 奖品列表数据适配器
 */
public class GridPrizesAdapter extends BaseAdapter {
    LayoutInflater layoutInflater = null;
    List<PrizeBean> list;
    /**
     * Prize bound most recently by getView, reassigned for each cell.
     */
    PrizeBean item;
    private Context context;

    public GridPrizesAdapter (Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Stores the caller's list itself and refreshes the grid; a null list leaves the grid empty.
     */
    public void setData (LinkedList<PrizeBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    BitmapHelper bmpHelp;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_prize, null);
            holder.item_prize_num_tv = (TextView)convertView.findViewById(R.id.item_prize_num_tv);
            holder.item_prize_name_tv = (TextView)convertView.findViewById(R.id.item_prize_name_tv);
            holder.item_prize_score_tv = (TextView)convertView.findViewById(R.id.item_prize_score_tv);
            holder.item_prize_icon_iv = (ImageView)convertView.findViewById(R.id.item_prize_icon_iv);
            holder.item_prize_is_none_iv = (ImageView)convertView.findViewById(R.id.item_prize_is_none_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Each field below is set in both branches, because a recycled cell still shows the
        // previous prize's values.
        item = list.get(position);
        if(item != null){
            if(item.name != null){
                holder.item_prize_name_tv.setText(item.name);
            }else{
                holder.item_prize_name_tv.setText("");
            }
            // Stock above zero hides the badge and shows the count, so num 3 gives "还有3份". Zero or
            // less shows the badge and the fixed text.
            if(item.num > 0){
                holder.item_prize_is_none_iv.setVisibility(View.GONE);
                holder.item_prize_num_tv.setText("还有"+ item.num+"份");
            }else{
                holder.item_prize_is_none_iv.setVisibility(View.VISIBLE);
                holder.item_prize_num_tv.setText("已兑完");
            }
            // The score gets a fixed suffix, so 120 gives "120积分".
            holder.item_prize_score_tv.setText(item.score + "积分");

            // Without a picture path the cell shows icon_empty at once and no load is started.
            if(item.picPath != null && item.picPath.length() >0){
                bmpHelp.display(holder.item_prize_icon_iv,  item.picPath,callBack);
            }else{
                holder.item_prize_icon_iv.setImageResource(R.drawable.icon_empty);
            }
        }
        return convertView;
    }
    class ViewHolder{
        TextView item_prize_num_tv,item_prize_name_tv,item_prize_score_tv;
        ImageView item_prize_icon_iv,item_prize_is_none_iv;
    }
    /**
     * A loaded prize picture is cropped to fill the icon, while a failed load stretches icon_empty
     * with FIT_XY.
     */
    DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>(){
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            container.setScaleType(ImageView.ScaleType.FIT_XY);
            container.setImageResource(R.drawable.icon_empty);
        }
    };


    public void destoryRes (){
        // The list is nulled before notifying so that getCount returns 0 while the inflater and
        // context still exist.
        list = null;
        notifyDataSetChanged();
        layoutInflater = null;
        context = null;
    }
}
