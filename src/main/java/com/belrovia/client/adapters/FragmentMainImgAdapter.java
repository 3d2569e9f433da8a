/*
 * Supplies a fixed four-row list where each row shows an icon and a label, both taken from two
 * parallel arrays by row position. getView inflates a row only when the list has none to recycle,
 * and it caches the row's two child views in a ViewHolder stored as the view's tag.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.client.ui.R;

/**
 * 个人中心名称数据适配器
 */
public class FragmentMainImgAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Icons line up with nameArr by index, so both arrays must keep the same length and order:
     * getCount counts only nameArr, and getView indexes imgArr with the same position.
     */
    int[] imgArr = new int[]{R.drawable.icon_fragment_name_lv_iv
            , R.drawable.icon_fragment_sex_lv_iv
            , R.drawable.icon_fragment_address_lv_iv
            , R.drawable.icon_fragment_password_lv_iv
    };
    String[] nameArr = new String[]{"昵称"
            , "性别"
            , "收货地址"
            , "修改密码"
    };

    public FragmentMainImgAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nameArr == null ? 0 : nameArr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string, not the icon.
        return nameArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the root layout parameters of the row layout are not
            // applied from the list.
            convertView = layoutInflater.inflate(R.layout.item_fragment_main_list,null);
            holder.item_main_iv = (ImageView)convertView.findViewById(R.id.item_main_iv);
            holder.item_main_tv = (TextView)convertView.findViewById(R.id.item_main_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.item_main_iv.setBackgroundResource(imgArr[position]);
        holder.item_main_tv.setText(nameArr[position]);
        return convertView;
    }

    private class ViewHolder {
        ImageView item_main_iv;
        TextView item_main_tv;
    }
}
