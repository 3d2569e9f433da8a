/*
 * Feeds one shop's bank promotions into an AdapterView, one item_basic row per BankActivityBean
 * showing a bank icon and the title. setList replaces the list and the shop name together and
 * redraws. getView recycles rows through a ViewHolder kept as the row tag, picks the icon from
 * bankMap by the bean's bank short name, and stores the bean as the tag of the name TextView. The
 * shared clickListener reads that tag back to open BankActivityDetailActivity with the bean id and
 * shop name. destory empties the list and drops the context and inflater.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovia.client.bean.BankActivityBean;
import com.belrovia.client.ui.BankActivityDetailActivity;
import com.belrovia.client.ui.R;

import java.util.HashMap;
import java.util.LinkedList;

public class ListShopDetailBankAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater layoutInflater=null;
	
	LinkedList<BankActivityBean> list=null;
	/**
	 * Maps a bank short name to its small icon drawable id; getView falls back to the unknown-bank
	 * icon for any short name not listed here.
	 */
	HashMap<String, Integer> bankMap;
	
	/**
	 * Overwritten on every getView call, so it only holds the row drawn last; clicks read the bean
	 * from the view tag, not from here.
	 */
	BankActivityBean item;
	String shopName=null;
	
	public ListShopDetailBankAdapter(Context context)
	{
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		
		// bank short name -> small bank icon
		bankMap=new HashMap<String, Integer>();
	    bankMap.put("dy", R.drawable.icon_item_shop_bank_dy_small);
		//南商
	    bankMap.put("ns", R.drawable.icon_item_shop_bank_sn_small);
	    bankMap.put("zd", R.drawable.icon_item_shop_bank_zd_small);
	    //上海银行
	    bankMap.put("shyh", R.drawable.icon_item_shop_bank_sh_small);
	    //汇丰
	    bankMap.put("hf", R.drawable.icon_item_shop_bank_hf_small);
	    bankMap.put("gd", R.drawable.icon_item_shop_bank_gd_small);
	    bankMap.put("gf", R.drawable.icon_item_shop_bank_gf_small);
	    //工商
	    bankMap.put("gs", R.drawable.icon_item_shop_bank_gs_small);
	    //华侨
	    bankMap.put("hq", R.drawable.icon_item_shop_bank_hq_small);
	    //华夏
	    bankMap.put("hx", R.drawable.icon_item_shop_bank_hx_small);
	    //建设
	    bankMap.put("js", R.drawable.icon_item_shop_bank_js_small);
	    //交通
	    bankMap.put("jt", R.drawable.icon_item_shop_bank_jt_small);
	    //民生
	    bankMap.put("ms", R.drawable.icon_item_shop_bank_ms_small);
	    bankMap.put("ny", R.drawable.icon_item_shop_bank_nh_small);
	    //平安
	    bankMap.put("pa", R.drawable.icon_item_shop_bank_pa_small);
	    //浦发
	    bankMap.put("pf", R.drawable.icon_item_shop_bank_pf_small);
	    //兴业
	    bankMap.put("xy", R.drawable.icon_item_shop_bank_xy_small);
	    //邮政
	    bankMap.put("yz", R.drawable.icon_item_shop_bank_yz_small);
	    bankMap.put("zg", R.drawable.icon_item_shop_bank_zg_small);
	    //招商
	    bankMap.put("zs", R.drawable.icon_item_shop_bank_zs_small);
	    //中信
	    bankMap.put("zx", R.drawable.icon_item_shop_bank_zx_small);
	}
	
	/**
	 * Keeps the caller's list object itself, so destory later calls clear on that same list and
	 * empties it for the caller too.
	 */
	public void setList(LinkedList<BankActivityBean> data,String shopName)
	{
		this.list=data;
		this.shopName=shopName;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the view asks for no positions before setList runs.
		return list==null?0:list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		if(view == null){
			// Text colour is set once at inflation because it is the same for every row; recycled
			// views keep it.
			view = layoutInflater.inflate(R.layout.item_basic,null);
			holder = new ViewHolder();
			
			holder.image=(ImageView) view.findViewById(R.id.item_basic_iv);
			holder.name=(TextView) view.findViewById(R.id.item_basic_name_tv);
			holder.name.setTextColor(context.getResources().getColor(R.color.new_black1));
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		item=list.get(position);
		if(item!=null)
		{
			holder.name.setText(item.title==null?"":item.title);
			// The bean rides on the name TextView so the shared click listener can find it from
			// the row view by id.
			holder.name.setTag(item);
			
			view.setOnClickListener(clickListener);
			
			// Example: short name "gs" shows its icon, a short name missing from bankMap shows the
			// unknown icon, and a null bank sets resource 0, clearing any icon left on a recycled
			// row.
			if(item.bank!=null && item.bank.shortName!=null)
			{
				if(bankMap.get(item.bank.shortName)!=null)
				{
					holder.image.setBackgroundResource(bankMap.get(item.bank.shortName));
				}else{
					holder.image.setBackgroundResource(R.drawable.icon_item_shop_bank_unknown_small);
				}
			}else{
				holder.image.setBackgroundResource(0);
			}
		}else{
			// A null bean removes the listener so a recycled row cannot open the bean it showed
			// before.
			view.setOnClickListener(null);
		}
		
		return view;
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is attached to the whole row, so v is the row and the name TextView
			// must be looked up inside it.
			TextView image_iv=(TextView) v.findViewById(R.id.item_basic_name_tv);
			
			BankActivityBean bankActivity=(BankActivityBean) image_iv.getTag();
			if(bankActivity!=null)
			{
				Intent is=new Intent(context,BankActivityDetailActivity.class);
				
				is.putExtra("id", bankActivity.id);
				is.putExtra("name", shopName==null?"":shopName);
				
				context.startActivity(is);
			}
		}
	};
	
	private class ViewHolder{
		ImageView image;
		TextView name;
	}

	/**
	 * notifyDataSetChanged runs after the list is nulled, so the view sees zero rows before the
	 * context and inflater are dropped.
	 */
	public void destory()
	{
		if(list!=null)
		{
			list.clear();
			list=null;
		}
		
		notifyDataSetChanged();
		
		context=null;
		layoutInflater=null;
		item=null;
	}
}
