/*
 * Shows the details of one goods item. onCreate reads the goods id, shop name and takeout flag
 * from the intent, and queryData shows a progress dialog and asks GoodsDetailControl for the item.
 * The control answers through getGoodsDetail, which stores the bean in goods and calls setView to
 * fill the views and load the picture. Tapping the picture hands its path to ImagesActvity through
 * the shared application.fileList, and tapping share hands text, picture path and link to
 * ShareSelect2Activity. destoryRes releases the control and clears the fields.
 */
package com.belrovia.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.CopyTextView;
import com.belrovia.client.bean.AttactmentBean;
import com.belrovia.client.bean.GoodsBean;
import com.belrovia.client.controls.GoodsDetailControl;
import com.belrovia.client.interfaces.ResultGoodsDetailInterface;
import com.belrovia.client.result.ResultGoodsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements ResultGoodsDetailInterface {
	/**
	 * Injected by ViewUtils.inject in onCreate, so these stay null until then.
	 */
	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;
	@ViewInject(R.id.empty_include)
	LinearLayout empty_include;
	@ViewInject(R.id.goodsdetail_content_sc)
	ScrollView goodsdetail_content_sc;
	@ViewInject(R.id.goodsdetail_takeout_tv)
	TextView goodsdetail_takeout_tv;
	@ViewInject(R.id.goods_iv)
	ImageView goods_iv;
	@ViewInject(R.id.goods_name_tv)
	TextView goods_name_tv;
	@ViewInject(R.id.goods_type_tv)
	TextView goods_type_tv;//分类
	@ViewInject(R.id.goods_price_tv)
	TextView goods_price_tv;//价格
	@ViewInject(R.id.goods_info_ctv)
	CopyTextView goods_info_ctv;//详情内容
	
	/**
	 * Created with this activity as its ResultGoodsDetailInterface, so results come back to
	 * getGoodsDetail.
	 */
	GoodsDetailControl goodsDetailControl;//请求接口
	BitmapHelper bmpHelp;
	BitmapDisplayConfig bmpConfig;//图片加载设置
	
	/**
	 * Both come from the intent extras "id" and "name"; with no id, no request is made.
	 */
	String id,shopName;//商品id和企业名称
	GoodsBean goods;
	/**
	 * Taken from "shop_is_takeout", defaulting to false; it decides whether the takeout label is
	 * shown.
	 */
	boolean isTakeOut;
	
	/**
	 * Filled each time share is tapped from the current goods bean.
	 */
	String shareContent,shareImagePath,shareUrl;//分享所需字段
	
	@OnClick({R.id.title_back_btn,R.id.goods_iv,R.id.item_share_iv,R.id.empty_refresh_iv})
	public void btnClick(View v){
		switch(v.getId()){
		case R.id.title_back_btn://后退
			exitFunction();
			break;
		case R.id.goods_iv://点击查看大图
			// Only a non-empty picture path opens the viewer; the shared list is cleared so the
			// viewer receives exactly this one entry.
			if(goods!=null&&goods.picPath!=null&&goods.picPath.length()>0)
			{
				if(application.fileList==null)
				{
					application.fileList=new LinkedList<AttactmentBean>();
				}else{
					application.fileList.clear();
				}
				
				AttactmentBean aBean=new AttactmentBean();
				application.fileList.add(aBean);
				// The path is set after adding because the list holds the same bean object, so the
				// viewer still sees the path.
				aBean.filePath=goods.picPath;
				
				Intent intent=new Intent(GoodsDetailActivity.this,ImagesActvity.class);
				startActivity(intent);
			}
			break;
		case R.id.item_share_iv://分享按钮
			// An id that is null or at most three characters counts as no goods info; "123" is
			// rejected, "1234" is accepted.
			if(goods==null||goods.id==null||goods.id.length()<=3)
			{
				ToastUtil.showToast(GoodsDetailActivity.this,"暂无商品信息",false);
				return;
			}
			// An empty string stands in when there is no picture, so the "imagePath" extra is
			// never null.
			String path="";
			if(goods.picPath!=null&&goods.picPath.length()>0){
				path=goods.picPath;
			}
			shareContent=goods.goodsName+"，分享给小伙伴们。";
			shareImagePath=path;
			shareUrl=HttpHelper.getInstance().getShareshareGoodsUrl(goods.id);
			
			Intent shareActivityIntent=new Intent(GoodsDetailActivity.this,ShareSelect2Activity.class);
			shareActivityIntent.putExtra("imagePath", path);
			shareActivityIntent.putExtra("content", shareContent);
			shareActivityIntent.putExtra("url", shareUrl);
			startActivity(shareActivityIntent);
			
			break;
		case R.id.empty_refresh_iv://重新请求商品详情
			// Retries only while connected; queryData checks the connection again before sending.
			if(conncetState)
			{
				queryData();
			}else{
				ToastUtil.showToast(GoodsDetailActivity.this,"网络错误!", false);
			}
			break;
		}
	}
	/**
	 * 请求图片加载
	 */
	DefaultBitmapLoadCallBack<ImageView> callBack=new DefaultBitmapLoadCallBack<ImageView>(){
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.setImageBitmap(bitmap);
		}
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ImageView.ScaleType.FIT_XY);
			container.setImageResource(R.drawable.icon_goods_big_empty);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		ViewUtils.inject(this);
		initParams();
		initView();
		
		// Without an id the page gets a toast and no request.
		if(id!=null)
		{
			queryData();
		}else{
			ToastUtil.showToast(this, "数据错误", false);
		}
	}
	@Override
	protected void initParams() {
		goodsDetailControl=new GoodsDetailControl(this);
		
		bmpHelp=BitmapHelper.getInstance(GoodsDetailActivity.this.getApplicationContext());
		
		bmpConfig=new BitmapDisplayConfig();
		// The loading drawable fills goods_iv while the bitmap is being fetched.
		bmpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_big_empty));
		
		if(getIntent()!=null){
			id=getIntent().getStringExtra("id");//商品id
			shopName=getIntent().getStringExtra("name");//企业名称
			isTakeOut=getIntent().getBooleanExtra("shop_is_takeout", false);
		}
	}
	@Override
	protected void initView() {
		title_name_tv.setText(shopName==null?"":shopName);
	}
	/**
	 * 请求商品详情
	 */
	void queryData(){
		if(conncetState)
		{
			// The dialog stays up until getGoodsDetail cancels it.
			show_prossdialog("加载中...");
			goodsDetailControl.requestGoodsDetail(id);
		}else{
			ToastUtil.showToast(GoodsDetailActivity.this, "网络错误!", false);
		}
	}
	/**
	 * 设置页面数据
	 */
	void setView(){
		// goods is only set by getGoodsDetail, so this does nothing before a successful response.
		if(goods!=null)
		{
			goodsdetail_content_sc.setVisibility(View.VISIBLE);
			
			if(isTakeOut){goodsdetail_takeout_tv.setVisibility(View.VISIBLE);
			}else{goodsdetail_takeout_tv.setVisibility(View.GONE);}
			
			goods_name_tv.setText(goods.goodsName);
			if(goods.typeName!=null&&goods.typeName.length()>0)
			{
				goods_type_tv.setVisibility(View.VISIBLE);
				goods_type_tv.setText(goods.typeName);
			}else{
				goods_type_tv.setVisibility(View.GONE);
			}
			
			if(goods.price!=null)
			{
				// The normalised price is written back into goods, so later reads see the same
				// text that is displayed.
				goods.price=CommonUtil.checkPriceDecimalPoint(goods.price);
				goods_price_tv.setText("￥"+goods.price);
			}else{
				goods_price_tv.setText("");
			}
			if(goods.goodsDesc!=null&&goods.goodsDesc.length()>0)
			{
				goods_info_ctv.setText(goods.goodsDesc);
			}else{
				goods_info_ctv.setText("无");
			}
			
			if(goods.picPath!=null&&goods.picPath.length()>0)
			{
				// Resizing needs both dimensions; otherwise the layout's own height is kept.
				if(goods.picH!=null&&goods.picH.length()>0&&goods.picW!=null&&goods.picW.length()>0)
				{
					int widthInt=getWindowManager().getDefaultDisplay().getWidth();
					
					// Scales the picture height to the display width while keeping its aspect
					// ratio; the layout height is kept when the dimensions are unusable. Example: picW
					// 400, picH 300 and width 1080 give 300*1080/400 = 810 pixels.
					try{
						double picHD=Double.parseDouble(goods.picH);
						double picWD=Double.parseDouble(goods.picW);
						if(picWD>0)
						{
							int heighInt=(int)(picHD*widthInt/picWD);//实际高度
							
							goods_iv.getLayoutParams().height=heighInt;
						}
					}catch(NumberFormatException e){
					}
				}
				
				// The loaded bitmap goes through callBack, which sets the scale type per outcome.
				bmpHelp.display(goods_iv, goods.picPath, bmpConfig, callBack);
			}else{
				goods_iv.setImageResource(R.drawable.icon_goods_big_empty);
			}
		}
	}
	@Override
	public void getGoodsDetail(ResultGoodsBean data) {
		// The dialog is closed first, whatever the outcome.
		cancle_prossdialog();
		if(data!=null){
			// Status 1 means success; any other status shows the server's errorMsg. The empty
			// placeholder is hidden only when the item itself is present.
			if(data.status==1)
			{
				goods=data.returnSingleObject;
				if(goods!=null)
				{
					empty_include.setVisibility(View.GONE);
					setView();
				}
			}else{
				ToastUtil.showToast(GoodsDetailActivity.this,data.errorMsg, false);
			}
		}else{
			ToastUtil.showToast(GoodsDetailActivity.this,R.string.request_error, false);
		}
	}
	@Override
	public void destoryRes() {
		super.destoryRes();
		// The control is destroyed and dropped so no late result reaches this activity.
		if(goodsDetailControl!=null){
			goodsDetailControl.destory();
			goodsDetailControl=null;
		}
		
		goods=null;
		bmpHelp=null;
		id=null;
		shopName=null;
	}
}
