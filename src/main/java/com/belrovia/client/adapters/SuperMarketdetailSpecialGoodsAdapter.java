/*
 * Binds a LinkedList of SpecialPromotionBean goods to list rows with a picture, a name, a current
 * price and a struck-out original price. getView recycles rows through a ViewHolder in the row
 * tag, loads pictures with the shared BitmapHelper and callBack, hides a price view when its value
 * is missing, and resets the whole row for a null entry. Each price goes through
 * CommonUtil.checkPriceDecimalPoint and gets a ￥ prefix, and the original price is wrapped in a
 * SpannableString for tvUtil. Rows get no click handling here. destory drops the list and releases
 * the context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.TextViewLinkUtil;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.ui.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.LinkedList;

public class SuperMarketdetailSpecialGoodsAdapter extends BaseAdapter {
    
    LayoutInflater inflater;
    LinkedList<SpecialPromotionBean> list;
    /**
     * Holds the bean that getView bound last; it is replaced on every call.
     */
    SpecialPromotionBean item;
    Context context;
    /**
     * A single TextViewLinkUtil handles the span work for every row.
     */
    TextViewLinkUtil tvUtil = new TextViewLinkUtil();
    BitmapHelper bmpHelper;
    public SuperMarketdetailSpecialGoodsAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        bmpHelper = BitmapHelper.getInstance(context.getApplicationContext());
    }
    public void setList(LinkedList<SpecialPromotionBean> list){
        // The caller's list is kept by reference; passing null makes getCount report zero rows.
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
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
        // A new row is inflated only when nothing is recycled; otherwise the ViewHolder cached in
        // the row's tag supplies the views.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_supermarket_goods_list, null);
            holder = new ViewHolder();
            holder.item_supermarket_logo_iv = (ImageView) convertView.findViewById(R.id.item_supermarket_logo_iv);
            holder.item_supermarket_name_tv = (TextView) convertView.findViewById(R.id.item_supermarket_name_tv);
            holder.item_supermarket_goods_new_price_tv = (TextView) convertView.findViewById(R.id.item_supermarket_goods_new_price_tv);
            holder.item_supermarket_goods_old_price_tv = (TextView) convertView.findViewById(R.id.item_supermarket_goods_old_price_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        item = list.get(position);
        if(item!=null){
            //商品
            if(item.picPath!=null&&item.picPath.length()>0){
                bmpHelper.display(holder.item_supermarket_logo_iv, item.picPath, callBack);
            }else{
                holder.item_supermarket_logo_iv.setImageResource(R.drawable.icon_empty);
            }
            //名称
            if(item.goodsName!=null&&item.goodsName.length()>0){
                holder.item_supermarket_name_tv.setText(item.goodsName);
            }else{
                holder.item_supermarket_name_tv.setText("");
            }
            //现价
            if(item.nowPrice!=null&&item.nowPrice.length()>0){
                // Visibility is set back to VISIBLE because a recycled row may have had this view
                // set to GONE by an earlier entry that had no price.
                holder.item_supermarket_goods_new_price_tv.setVisibility(View.VISIBLE);
                // The helper's result is written back into the bean, so the stored nowPrice
                // changes and every later binding of this entry passes the already processed value
                // through the helper again.
                item.nowPrice = CommonUtil.checkPriceDecimalPoint(item.nowPrice);
                holder.item_supermarket_goods_new_price_tv.setText("￥"+item.nowPrice);
            }else{
                holder.item_supermarket_goods_new_price_tv.setText("");
                holder.item_supermarket_goods_new_price_tv.setVisibility(View.GONE);
            }
            //原价
            if(item.oldPrice!=null&&item.oldPrice.length()>0){
                holder.item_supermarket_goods_old_price_tv.setVisibility(View.VISIBLE);
                item.oldPrice = CommonUtil.checkPriceDecimalPoint(item.oldPrice);
                // The ￥ sign is added before the span is built, so the range from 0 to
                // price.length() covers the sign as well; for a processed value of 12.00 the text
                // ￥12.00 has length 6.
                String price = "￥"+item.oldPrice;
                SpannableString ss=new SpannableString(price);
                //中划线
                tvUtil.getStrikethroughSpan(ss,0,price.length());
                holder.item_supermarket_goods_old_price_tv.setText(ss);
            }else{
                holder.item_supermarket_goods_old_price_tv.setText("");
                // GONE, unlike INVISIBLE, removes the view from layout, so a row without an
                // original price leaves no gap for it.
                holder.item_supermarket_goods_old_price_tv.setVisibility(View.GONE);
            }
            
        }else{
            // A null entry hides both prices and shows the empty image with no name.
            holder.item_supermarket_logo_iv.setImageResource(R.drawable.icon_empty);
            holder.item_supermarket_name_tv.setText("");
            holder.item_supermarket_goods_new_price_tv.setVisibility(View.GONE);
            holder.item_supermarket_goods_old_price_tv.setVisibility(View.GONE);
        }
       
        return convertView;
    }
    public void destory(){
        // Once the list is dropped, getCount returns zero and the notify clears the shown rows;
        // the caller's list object itself is not emptied.
        list = null;
        this.notifyDataSetChanged();
        item = null;
        context = null;
        inflater = null;
    }
     class ViewHolder{
        ImageView item_supermarket_logo_iv;
        TextView item_supermarket_name_tv,item_supermarket_goods_new_price_tv,item_supermarket_goods_old_price_tv;
    }
     DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
         
         @Override
         public void onLoadCompleted(ImageView container, String uri,
                 Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
             super.onLoadCompleted(container, uri, bitmap, config, from);
             container.setScaleType(ImageView.ScaleType.CENTER_CROP);
             container.setImageBitmap(bitmap);
         }
         
         @Override
         public void onLoadFailed(ImageView container, String uri,
                 Drawable drawable) {
             super.onLoadFailed(container, uri, drawable);
             // On failure the placeholder is stretched with FIT_XY, while a successful load is
             // center-cropped.
             container.setScaleType(ImageView.ScaleType.FIT_XY);
             container.setImageResource(R.drawable.icon_empty);
         }
     };
}
