/*
 * Binds a LinkedList of MarketBean shops to list rows that show a logo, name, phone and address,
 * and opens MarketDetailActivity with the tapped shop's id. setList keeps the caller's list and
 * refreshes. getView reuses rows through a ViewHolder held in the row's tag and stores the bound
 * bean in the name view's tag, where the shared click listener reads it back. Logos load through
 * the shared BitmapHelper with callBack. destoryRes empties and drops the list, then releases the
 * context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class SuperMarketdetailMoreShopAdapter extends BaseAdapter {
    
    LayoutInflater inflater;
    LinkedList<MarketBean> list;
    /**
     * Holds whichever bean getView bound last and is overwritten on every call, so it cannot tell
     * which row is clicked later.
     */
    MarketBean item;
    Context context;
    BitmapHelper bmpHelper;
    public SuperMarketdetailMoreShopAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
    }
    public void setList(LinkedList<MarketBean> list){
        // The reference is kept as is, so the caller's later changes to this list, and the clear()
        // in destoryRes, act on the same object.
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, which is also the state left by destoryRes.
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
        // A row is inflated only when no recycled view is offered; its views are cached in a
        // ViewHolder in the row's tag so reuse skips findViewById.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_supermarket_moreshop_list, null);
            holder = new ViewHolder();
            holder.item_supermarket_more_shop_name_tv = (TextView) convertView.findViewById(R.id.item_supermarket_more_shop_name_tv);
            holder.item_supermarket_more_shop_phone_tv = (TextView) convertView.findViewById(R.id.item_supermarket_more_shop_phone_tv);
            holder.item_supermarket_more_shop_address_tv = (TextView) convertView.findViewById(R.id.item_supermarket_more_shop_address_tv);
            holder.item_supermarket_more_shop_logo_iv = (ImageView) convertView.findViewById(R.id.item_supermarket_more_shop_logo_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        item = list.get(position);
        if(item!=null){
            // The bean is stored on the name view so the shared click listener can find which shop
            // a recycled row currently shows.
            holder.item_supermarket_more_shop_name_tv.setTag(item);
            //logo
            if(item.picPath!=null&&item.picPath.length()>0){
                bmpHelper.display(holder.item_supermarket_more_shop_logo_iv, item.picPath, callBack);
            }else{
                holder.item_supermarket_more_shop_logo_iv.setImageResource(R.drawable.icon_empty);
            }
            //名称
            if(item.name!=null&&item.name.length()>0){
                holder.item_supermarket_more_shop_name_tv.setText(item.name);
            }else{
                // An empty string clears text left over from the shop this recycled row showed
                // before; the phone and address branches do the same.
                holder.item_supermarket_more_shop_name_tv.setText("");
            }
            if(item.phone!=null&&item.phone.length()>0){
                holder.item_supermarket_more_shop_phone_tv.setText(item.phone);
            }else{
                holder.item_supermarket_more_shop_phone_tv.setText("");
            }
            if(item.address!=null&&item.address.length()>0){
                holder.item_supermarket_more_shop_address_tv.setText(item.address);
            }else{
                holder.item_supermarket_more_shop_address_tv.setText("");
            }
            
        }
       
        // One listener instance serves every row and tells rows apart only through the tag set
        // above.
        convertView.setOnClickListener(onClick);
        return convertView;
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // v is the tapped row, so this lookup finds that row's own name view and bean; a
            // missing bean or an empty id ends the click without navigating.
            TextView item_supermarket_more_shop_name_tv=(TextView)v.findViewById(R.id.item_supermarket_more_shop_name_tv);
            MarketBean market=(MarketBean)item_supermarket_more_shop_name_tv.getTag();
            if(market!=null&&market.id!=null&&market.id.length()>0){
                Intent intent = new Intent();
                intent.setClass(context, MarketDetailActivity.class);
                intent.putExtra("id", market.id);
                context.startActivity(intent);
            }
        }
    };
    public void destoryRes(){
         if(list!=null){
             // clear() empties the very list the caller passed to setList, not a copy.
             list.clear();
             list = null;
         }
        // With list now null, getCount reports zero, so this notify leaves the attached view
        // showing no rows.
        notifyDataSetChanged();
        context = null;
        inflater = null;
        item = null;
    }
     class ViewHolder{
        TextView item_supermarket_more_shop_name_tv;
        ImageView item_supermarket_more_shop_logo_iv;
        TextView item_supermarket_more_shop_phone_tv,item_supermarket_more_shop_address_tv;
    }
     DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
         
         @Override
         public void onLoadCompleted(ImageView container, String uri,
                 Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
             super.onLoadCompleted(container, uri, bitmap, config, from);
             // After the default handling, the bitmap is set again with center-crop scaling; a
             // failed load shows icon_empty with the same scaling.
             container.setScaleType(ImageView.ScaleType.CENTER_CROP);
             container.setImageBitmap(bitmap);
         }
         
         @Override
         public void onLoadFailed(ImageView container, String uri,
                 Drawable drawable) {
             super.onLoadFailed(container, uri, drawable);
             container.setScaleType(ImageView.ScaleType.CENTER_CROP);
             container.setImageResource(R.drawable.icon_empty);
         }
     };
}
