/*
 * Binds a list of JobBean postings to list rows, each showing a full-time or part-time icon, the
 * title, head count, perk badges and a salary range. The num mode given to the constructor
 * controls two things: whether distance is shown (num == 2) and which detail screen a tap opens.
 * When num is 1, fromMarket decides between two detail screens. getView stores each row's bean as
 * the tag of the name TextView, and the shared click listener reads it back from there, so that
 * tag must be set on every bind.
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

import com.dalmeto.foundation.utils.CommonUtil;
import com.belrovia.client.bean.JobBean;
import com.belrovia.client.ui.JobDetailActivity;
import com.belrovia.client.ui.MarketJobDetailActivity;
import com.belrovia.client.ui.MarketRecruitDetailActivity;
import com.belrovia.client.ui.MarketRecruitListActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.RecruitDetailActivity;
import com.belrovia.client.ui.RecruitListActivity;

import java.util.LinkedList;

/**
 * 全时 1  兼职
 */
public class RecruitListAdapter extends BaseAdapter{
	
	/**
	 * Created once in the constructor and reused for every inflate in getView.
	 */
	LayoutInflater layoutInflater = null;
	LinkedList<JobBean> list = null;
	/**
	 * Scratch field holding the bean most recently bound; only getView reads it, right after
	 * assigning it.
	 */
	JobBean item = null;
	Context context;
	/**
	 * Mode flag: 2 enables the distance views in getView; in the click handler, 1 opens the
	 * recruit detail screens and any other value chooses by recruitmentType.
	 */
	int num = 0;
	//跳转到详细招聘信息 from market
	boolean fromMarket;
	
	public RecruitListAdapter(Context context,int num,boolean fromMarket){
		this.num = num;
		this.context = context;
		this.fromMarket = fromMarket;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list reference and asks the view to re-query getCount and getView.
	 */
	public void setList(LinkedList<JobBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list means zero rows, so the list shows empty before setList and after destory.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View-holder pattern: a new row is inflated and its children are looked up once; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.item_recruit_list, null);
			
			holder.recruit_image = (ImageView) convertView.findViewById(R.id.recruit_image);
			
			holder.item_recruit_push_money_iv =(ImageView) convertView.findViewById(R.id.item_recruit_push_money_iv);
			//包吃
			holder.item_recruit_package_eat_iv =(ImageView) convertView.findViewById(R.id.item_recruit_package_eat_iv);
			//包住
			holder.item_recruit_package_live_iv = (ImageView) convertView.findViewById(R.id.item_recruit_package_live_iv);
			
			holder.item_recruit_name_tv = (TextView) convertView.findViewById(R.id.item_recruit_name_tv);
			holder.item_recruit_people_num_tv = (TextView) convertView.findViewById(R.id.item_recruit_people_num_tv);
			holder.item_recruit_start_salary_tv = (TextView) convertView.findViewById(R.id.item_recruit_start_salary_tv);
			
			holder.item_recruit_end_salary_tv = (TextView) convertView.findViewById(R.id.item_recruit_end_salary_tv);
			//标识工资类型  
			holder.item_salarytype_tv = (TextView) convertView.findViewById(R.id.item_salarytype_tv);
			//距离
			holder.item_recruit_distance_tv = (TextView) convertView.findViewById(R.id.item_recruit_distance_tv);
			holder.item_recruit_distance_iv = (ImageView) convertView.findViewById(R.id.item_recruit_distance_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field below is set on both branches of its condition, so a recycled row never
		// keeps a badge or label from its previous item.
		item = list.get(position);
		
		//类型判断
		if(item.type==1){
			holder.recruit_image.setImageResource(R.drawable.icon_recruit_full_time);
		}else{
			holder.recruit_image.setImageResource(R.drawable.icon_recruit_part_time);
		}
		holder.item_recruit_name_tv.setText(item.jdTitle);
		// The click listener reads the bean back from this tag to build the detail intent.
		holder.item_recruit_name_tv.setTag(item);
		holder.item_recruit_people_num_tv.setText(item.numberOfPeoPle+"人");
		
		//包推广费
		if(item.isCommission==1){
			holder.item_recruit_push_money_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_recruit_push_money_iv.setVisibility(View.GONE);
		}
		
		//包吃
		if(item.isProvideFood==1){
			holder.item_recruit_package_eat_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_recruit_package_eat_iv.setVisibility(View.GONE);
		}
		//包住
		if(item.isWrap==1){
			holder.item_recruit_package_live_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_recruit_package_live_iv.setVisibility(View.GONE);
		}
		
		//工资类型
		/**
		  * 薪资类型:1年薪，2月薪，3日薪
		  * 
		 */
		if(item.salaryType==1){
			holder.item_salarytype_tv.setText("年薪:");
		}else if(item.salaryType==2){
			holder.item_salarytype_tv.setText("月薪:");
		}else{
			holder.item_salarytype_tv.setText("日薪:");
		}
		// The range is split across two views; for example, salaryFrom 3000 and salaryTo 5000 show
		// "3000元~" and "5000元".
		holder.item_recruit_start_salary_tv.setText(item.salaryFrom+"元~");
		holder.item_recruit_end_salary_tv.setText(item.salaryTo+"元");
		
		//距离
		if(num==2){
			// Both views are made visible first, so a recycled row whose icon was hidden for a -1
			// distance shows it again; in other modes these views keep their layout visibility.
			holder.item_recruit_distance_iv.setVisibility(View.VISIBLE);
			holder.item_recruit_distance_tv.setVisibility(View.VISIBLE);
			// A distance of -1 hides the icon and blanks the text, while the text view itself
			// stays visible.
			if(item.distance == -1){
				holder.item_recruit_distance_iv.setVisibility(View.GONE);
				holder.item_recruit_distance_tv.setText("");
			}else{
				holder.item_recruit_distance_tv.setText(CommonUtil.getDistance(item.distance));
			}
		}
		
		
		// One listener instance serves every row; it tells rows apart only through the tag on the
		// name view.
		convertView.setOnClickListener(onClick);
		
		return convertView;
	}
	

	class ViewHolder {
		ImageView recruit_image;
		ImageView item_recruit_push_money_iv;
		ImageView item_recruit_package_eat_iv;
		ImageView item_recruit_package_live_iv;
		TextView item_recruit_name_tv;
		TextView item_recruit_people_num_tv;
		TextView item_recruit_start_salary_tv;
		TextView item_recruit_end_salary_tv;
		TextView item_salarytype_tv;
		TextView item_recruit_distance_tv;
		ImageView item_recruit_distance_iv;
	}
	
	/**
	 * v is the row root, so findViewById reaches that row's name view and its bean. Mode 1 opens
	 * MarketRecruitDetailActivity when fromMarket is set, otherwise RecruitDetailActivity. Any
	 * other mode uses recruitmentType: 1 opens JobDetailActivity with the distance, and 2 opens
	 * MarketJobDetailActivity.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView name_tv = (TextView) v.findViewById(R.id.item_recruit_name_tv);
			JobBean job = (JobBean) name_tv.getTag();
			Intent intent = new Intent();
			if(num==1){
				if(fromMarket){
					intent.setClass(context, MarketRecruitDetailActivity.class);
					// The market or shop name is read at click time from static fields on the list
					// activities.
					intent.putExtra("marketName", MarketRecruitListActivity.marketName);
				}else{
					intent.setClass(context, RecruitDetailActivity.class);
					intent.putExtra("shopName", RecruitListActivity.shopName);
				}
			}else{
				if(job.recruitmentType==1){
					intent.setClass(context, JobDetailActivity.class);
					//距离
					intent.putExtra("distance", job.distance);
				}else if(job.recruitmentType==2){
					intent.setClass(context, MarketJobDetailActivity.class);
				}
			}
			// The job id is added on every branch.
			intent.putExtra("id", job.id);
			context.startActivity(intent);
		}
	};
	
	/**
	 * The list is cleared and the view notified first, so the view sees zero rows before context
	 * and inflater are dropped.
	 */
	public void destory(){
		list = null;
		notifyDataSetChanged();
		
		context = null;
		layoutInflater = null;
		item = null;
	}
}
