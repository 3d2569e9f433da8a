/*
 * Binds JobBean postings to list rows showing a type background, title, shop name and a salary
 * line, and opens JobDetailActivity with the tapped job's id. getView recycles rows through a
 * ViewHolder and stores the bean in the type layout's tag, where the one shared click listener
 * reads it back from the tapped row. The salary text depends on salaryType and ends in a per-year,
 * per-month or per-day unit. setList comes in two forms, one of which also records a market name.
 * destory drops the list and releases the context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovia.client.bean.JobBean;
import com.belrovia.client.ui.JobDetailActivity;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class WelcomeRecruitListAdapter extends BaseAdapter {
    
    LayoutInflater inflater;
    LinkedList<JobBean> list;
    JobBean item;
    Context context;
    String marketName;
    public WelcomeRecruitListAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    
    /**
     * Stores the list by reference together with the name, then redraws; the one-argument form
     * below leaves marketName unchanged.
     */
    public void setList(LinkedList<JobBean> list, String name) {
        this.list = list;
        this.marketName = name;
        this.notifyDataSetChanged();
    }
    public void setList(LinkedList<JobBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list, set directly or through destory, yields zero rows.
        return list == null ?0:list.size();
        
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
        if(convertView==null){
            // Inflation happens only without a recycled view; the ViewHolder in the row tag spares
            // repeated lookups.
            convertView = inflater.inflate(R.layout.item_welcome_recruit, null);
            holder = new ViewHolder();
            holder.item_recruit_type_rl = (RelativeLayout) convertView.findViewById(R.id.item_recruit_type_rl);
            holder.item_recruit_name_tv = (TextView) convertView.findViewById(R.id.item_recruit_name_tv);
            holder.item_recruit_sale_tv = (TextView) convertView.findViewById(R.id.item_recruit_sale_tv);
            holder.item_recruit_shopname_tv = (TextView) convertView.findViewById(R.id.item_recruit_shopname_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        item = list.get(position);
        if(item!=null){
            // The bean rides on the type layout so the click listener can recover the job a
            // recycled row currently shows.
            holder.item_recruit_type_rl.setTag(item);
            // A type of 1 uses icon_big_recruit_type_all and every other value uses
            // icon_big_recruit_type_jian, so a recycled row always gets a fresh background.
            if(item.type==1){
                holder.item_recruit_type_rl.setBackgroundResource(R.drawable.icon_big_recruit_type_all);
            }else{
                holder.item_recruit_type_rl.setBackgroundResource(R.drawable.icon_big_recruit_type_jian);
            }
            //招聘岗位
            if(item.jdTitle!=null&&item.jdTitle.length()>0){
                holder.item_recruit_name_tv.setText(item.jdTitle);
            }else{
                holder.item_recruit_name_tv.setText("");
            }
            //店铺名称
            if(item.shopName!=null&&item.shopName.length()>0){
                holder.item_recruit_shopname_tv.setText(item.shopName);
            }else{
                holder.item_recruit_shopname_tv.setText("");
            }
            //收入
            switch (item.salaryType) {
                case 1:
                    if(item.salaryFrom!=null&&item.salaryFrom.length()>0){
                        holder.item_recruit_sale_tv.setText(item.salaryFrom+"+ /年");
                    }else{
                        holder.item_recruit_sale_tv.setText("");
                    }
                    break;
                case 2:
                    if(item.salaryFrom!=null&&item.salaryFrom.length()>0){
                        holder.item_recruit_sale_tv.setText(item.salaryFrom+"+ /月");
                    }else{
                        holder.item_recruit_sale_tv.setText("");
                    }
                    break;
                case 3:
                    if(item.salaryFrom!=null&&item.salaryFrom.length()>0){
                        holder.item_recruit_sale_tv.setText(item.salaryFrom+"+ /天");
                    }else{
                        holder.item_recruit_sale_tv.setText("");
                    }
                    break;
                default:
                    // Any other salaryType clears the field so a recycled row does not keep the
                    // salary of its previous job.
                    holder.item_recruit_sale_tv.setText("");
                    break;
            }
        }
       
        // The same listener is attached to every row and relies only on the tag set above.
        convertView.setOnClickListener(onClick);
        return convertView;
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            RelativeLayout item_recruit_type_rl=(RelativeLayout)v.findViewById(R.id.item_recruit_type_rl);
            // v is the tapped row, so this finds the bean that row currently shows; a row with no
            // bean in its tag opens nothing.
            JobBean job=(JobBean)item_recruit_type_rl.getTag();
            Intent intent = new Intent();
            if(job!=null){
                intent.setClass(context, JobDetailActivity.class);
                intent.putExtra("id", job.id);
                context.startActivity(intent);
            }
        }
    };
    public void destory(){
        // With the list gone, getCount reports zero and the notify empties the shown list before
        // the context and inflater are released.
        list = null;
        this.notifyDataSetChanged();
        item = null;
        context = null;
        inflater = null;
    }
     class ViewHolder{
        TextView item_recruit_name_tv,item_recruit_sale_tv;
        TextView item_recruit_shopname_tv;
        RelativeLayout item_recruit_type_rl;
    }
}
