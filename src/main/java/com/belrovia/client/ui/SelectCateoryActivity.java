/*
 * Lets the user pick a category from two lists, a top-level list and the subcategories of the
 * current top-level entry, and returns the pick to the caller. onCreate reads the incoming ids and
 * city code, binds both adapters and one shared click listener, then starts loadData. loadData
 * queries TypeDB on a worker thread, puts an "all" row at the head of each list, finds the rows
 * matching the passed-in ids, and posts LOAD_DATA_MSG so handler fills the adapters on the main
 * thread. A tap on either list sets result code 2001 with the chosen ids and a display name, then
 * exits. The small list only ever shows the subcategories of the starting big category, because a
 * tap on the big list ends the screen at once.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmeto.foundation.ui.base.BaseActivity;
import com.belrovia.client.adapters.ListBigCategoryAdapter;
import com.belrovia.client.adapters.ListSmallCateogryAdapter;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.db.TypeDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

public class SelectCateoryActivity extends BaseActivity{

	@ViewInject(R.id.selectcategory_big_lv) ListView selectcategory_big_lv;
	@ViewInject(R.id.selectcategory_small_lv) ListView selectcategory_small_lv;
	
	ListBigCategoryAdapter bigAdapter;
	ListSmallCateogryAdapter smallAdapter;
	/**
	 * Row positions in each list; their default of 0 points at the prepended "all" rows.
	 */
	int bigIndex;		//大类别
	int smallIndex;		//小类别
	LinkedList<AddressBean> bigList;
	LinkedList<AddressBean> smallList;
	AddressBean curSmallCategory;
	AddressBean curBigCategory;
	/**
	 * Head row of the small list, relabelled in loadData; its id is never set here, so tapping it
	 * adds no smallCategoryId unless AddressBean gives one.
	 */
	AddressBean emptyCategory = new AddressBean();
	String cityId;
	String cityCode;
	String smallCategoryId;
	String bigCategoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcategory);
		ViewUtils.inject(this);
		initParams();
		initView();
		initListener();
		loadData();
	}

	@Override
	protected void initParams() {
		if(getIntent()!=null)
		{
			bigCategoryId = getIntent().getStringExtra("bigCategoryId");
			smallCategoryId = getIntent().getStringExtra("smallCategoryId");
		}
		
		bigAdapter = new ListBigCategoryAdapter(this);
		smallAdapter = new ListSmallCateogryAdapter(this);
		emptyCategory.name = "全部";
		
		// Only cityCode is used later, as the key for both TypeDB queries; each value falls back
		// to a resource default when nothing is stored.
		cityId = xmlDB.getKeyStringValue("cityid",res.getString(R.string.default_city_id));
		cityCode = xmlDB.getKeyStringValue("citycode", res.getString(R.string.default_city_code));
	}
	
	@Override
	protected void initView() {

		selectcategory_big_lv.setAdapter(bigAdapter);
		selectcategory_small_lv.setAdapter(smallAdapter);
	}

	@Override
	protected void initListener() {
		selectcategory_big_lv.setOnItemClickListener(itemClick);
		selectcategory_small_lv.setOnItemClickListener(itemClick);
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		
		if (selectcategory_big_lv!=null) {
			selectcategory_big_lv.setAdapter(null);
			selectcategory_big_lv.setOnItemClickListener(null);
			selectcategory_big_lv=null;
		}
		if (selectcategory_small_lv!=null) {
			selectcategory_small_lv.setAdapter(null);
			selectcategory_small_lv.setOnItemClickListener(null);
			selectcategory_small_lv=null;
		}
		if (bigList!=null) {
			bigList.clear();
			bigList=null;
		}
		if (smallList!=null) {
			smallList.clear();
			smallList=null;
		}
		if (bigAdapter!=null) {
			bigAdapter.destory();
			bigAdapter=null;
		}
		
		if (smallAdapter!=null) {
			smallAdapter.destory();
			smallAdapter=null;
		}
		
		curBigCategory=null;
		curSmallCategory=null;
		itemClick=null;
		emptyCategory=null;
		cityId=null;
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One listener serves both lists, so the parent's view id decides which list was
			// tapped.
			switch (parent.getId()) {
			case R.id.selectcategory_big_lv:
				// Tapping the row that is already current skips the update and keeps
				// curBigCategory from loadData, e.g. row 0 with bigIndex 0 returns the "all"
				// entry.
				if(position!=bigIndex)
				{
					bigIndex = position;
					bigAdapter.setCurIndex(bigIndex);
					curBigCategory = bigList.get(position);
				}
				Intent intent = new Intent();
				if(curBigCategory.name != null)
					intent.putExtra("categroyName",curBigCategory.name);
				intent.putExtra("bigCategoryId", curBigCategory.id);
				setResult(2001,intent);
				exitFunction();
				break;
			case R.id.selectcategory_small_lv:
				if(position!=smallIndex)
				{
					smallIndex = position;
					curSmallCategory = smallList.get(position);
					smallAdapter.setCurIndex(smallIndex);
				}
				Intent result = new Intent();
				if(curSmallCategory.id != null)
					result.putExtra("smallCategoryId", curSmallCategory.id);
				// Row 0 is the "all X" row, so the reported name is the big category's own name
				// rather than that label.
				if(smallIndex == 0)
				{
					if(curBigCategory.name != null)
						result.putExtra("categroyName",curBigCategory.name);
				}else{
					if(curSmallCategory.name != null)
						result.putExtra("categroyName",curSmallCategory.name);
				}
				// bigCategoryId is returned with every small-list pick, so the caller always gets
				// the parent.
				result.putExtra("bigCategoryId", curBigCategory.id);
				setResult(2001,result);
				exitFunction();
				break;
			
			default:
				break;
		}
		}
	};

	private void loadData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
							
				TypeDB db =  new TypeDB(SelectCateoryActivity.this);
				// Parent "-1" at level 1 gives the top-level categories; level 2 with a parent id
				// gives its subcategories.
				bigList = db.queryByParnet(cityCode, "-1", 1);
				AddressBean bigEmpty = new AddressBean();
				bigEmpty.name="全部";
				// The synthetic head row has id "1", so a caller passing bigCategoryId "1" gets
				// row 0 selected.
				bigEmpty.id="1";
				bigList.addFirst(bigEmpty);//加个空的类别
				if (bigList!=null && bigList.size()>0) {
					//从大类别列表中找出传入的当前大类别
					if(bigCategoryId != null)
					{
						// Linear search where the first matching id wins; with no match, bigIndex
						// and curBigCategory keep their earlier values.
						int i = 0;
						for (AddressBean add : bigList) {
							if(bigCategoryId.equals(add.id))
							{
								bigIndex = i;
								curBigCategory = add;
								break;
							}
							i=i+1;
						}
					}
					if(curBigCategory == null)//默认
					{
						curBigCategory = bigList.getFirst();
						bigIndex =0;
					}
					
					// Example: with big category name X, the small list's head row reads "全部X".
					emptyCategory.name = "全部"+curBigCategory.name;
					// 当前大类别下的小类别，首行为“全部X”
					smallList = db.queryByParnet(cityCode, curBigCategory.id, 2);
					if (smallList == null) {
						smallList = new LinkedList<AddressBean>();
					}
					// Example: a query returning [A, B] becomes [all, A, B]; a smallCategoryId
					// equal to B's id then gives smallIndex 2.
					smallList.addFirst(emptyCategory);
					curSmallCategory = emptyCategory;
					//从小类别列表中找出传入的当前小类别
					if(smallCategoryId != null)
					{
						int j = 0;
						for (AddressBean add : smallList) {
							if(smallCategoryId.equals(add.id))
							{
								smallIndex = j;
								curSmallCategory = add;
								break;
							}
							j=j+1;
						}
					}
				}
				// The lists are built off the main thread, so the views are updated only through
				// handler; the database is closed after the message is posted.
				handler.sendEmptyMessage(LOAD_DATA_MSG);
				db.destory();
			}
		}).start();
	
	}

	/**
	 * Message code shared by loadData and handler.
	 */
	final int LOAD_DATA_MSG = 1000;
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_MSG:
				// Each list is filled only if loadData chose a current entry for it.
				if (curBigCategory!=null) {
					
						bigAdapter.setData(bigList);
						bigAdapter.setCurIndex(bigIndex);
						selectcategory_big_lv.setSelection(bigIndex);
					
				}
				
				if (curSmallCategory!=null) {
					
					smallAdapter.setData(smallList);
					smallAdapter.setCurIndex(smallIndex);
					selectcategory_small_lv.setSelection(smallIndex);
				}
				break;
			default:
				break;
			}
		}
	};
}
