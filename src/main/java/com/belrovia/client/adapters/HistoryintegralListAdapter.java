/*
 * Lists history entries, one row per HistoryintegralBean. Each row shows the trophy picture and
 * name, a status icon, and the score and createTime under fixed labels. Rows are recycled through
 * a ViewHolder in the view's tag and filled again from the bean at each position. setList swaps in
 * a new list, and destoryRes empties it and releases the helpers.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.HistoryintegralBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class HistoryintegralListAdapter extends BaseAdapter {
    LinkedList<HistoryintegralBean> list;
    /**
     * Bean bound most recently by getView.
     */
    HistoryintegralBean item;
    Context context;
    LayoutInflater inflater;

    public HistoryintegralListAdapter (Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        bmpHelp = BitmapHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Keeps the caller's list by reference, and getView reads it on every bind.
     */
    public void setList(LinkedList<HistoryintegralBean> list) {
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
    BitmapHelper bmpHelp;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_historyintegral_list,null);
            holder.historyintegral_image = (ImageView)convertView.findViewById(R.id.historyintegral_image);
            holder.historyintegral_status_image = (ImageView)convertView.findViewById(R.id.historyintegral_status_image);
            holder.historyintegral_name_tv = (TextView)convertView.findViewById(R.id.historyintegral_name_tv);
            holder.historyintegral_integral_tv = (TextView)convertView.findViewById(R.id.historyintegral_integral_tv);
            holder.historyintegral_time_tv = (TextView)convertView.findViewById(R.id.historyintegral_time_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // trophyInfo may be null, so each check below falls back to icon_empty or an empty name,
        // and a recycled row does not keep the last entry's values.
        item = list.get(position);
        if(item != null){
            if(item.trophyInfo != null && item.trophyInfo.picPath != null && item.trophyInfo.picPath.length() > 0){
                bmpHelp.display(holder.historyintegral_image, item.trophyInfo.picPath);
            }else{
                holder.historyintegral_image.setImageResource(R.drawable.icon_empty);
            }
            if(item.trophyInfo != null && item.trophyInfo.name != null && item.trophyInfo.name.length() > 0){
                holder.historyintegral_name_tv.setText(item.trophyInfo.name);
            }else{
                holder.historyintegral_name_tv.setText("");
            }
            // Status 1 shows icon_isrunning, and every other value, including 0, shows
            // icon_isdone.
            if(item.status == 1){
                holder.historyintegral_status_image.setImageResource(R.drawable.icon_isrunning);
            }else{
                holder.historyintegral_status_image.setImageResource(R.drawable.icon_isdone);
            }
            holder.historyintegral_integral_tv.setText("花费积分：" + item.score);
            // createTime is concatenated as it is, so its own string form is what appears.
            holder.historyintegral_time_tv.setText("兑换时间：" + item.createTime);
        }
        return convertView;
    }
    class ViewHolder{
        ImageView historyintegral_image,historyintegral_status_image;
        TextView historyintegral_name_tv,historyintegral_integral_tv,historyintegral_time_tv;
    }

    public void destoryRes (){
        if(list != null){
            // Clears the same list object that was passed to setList, so the caller's list is
            // emptied too. It then drops the reference and refreshes the list to zero rows.
            list.clear();
            list = null;
        }
        notifyDataSetChanged();
        item = null;
        context = null;
        inflater = null;
        bmpHelp = null;
    }
}
