/*
 * Builds a promotions home screen with an auto-rotating banner and three fixed strips: nearby
 * shops with offers, banks and markets. Each strip is filled by a control object that runs a
 * request and calls back into this fragment through one of four result interfaces. initParams
 * reads the city id from XmlDB and starts all four queries, and a pull-to-refresh gesture starts
 * them again. Each callback stores its list in a field and binds the strip's slots only when the
 * list is long enough: three shops, three banks or five markets. The shared slot click listener
 * later reads those same list fields by fixed index to build a detail Intent, while a Handler
 * message loop, gated by the isActive flag, advances the banner.
 */
package com.belrovia.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalmeto.foundation.bitmap.BitmapHelper;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.belrovia.client.adapters.PromotionListImageAdapter;
import com.belrovia.client.bean.BankBean;
import com.belrovia.client.bean.MarketBean;
import com.belrovia.client.bean.ShopList;
import com.belrovia.client.bean.SpecialPromotionBean;
import com.belrovia.client.controls.BankListFirstPageControl;
import com.belrovia.client.controls.MarketsControl;
import com.belrovia.client.controls.NearSpecialOffersControl;
import com.belrovia.client.controls.SpecialPromotionsControl;
import com.belrovia.client.interfaces.ResultBankListInterface;
import com.belrovia.client.interfaces.ResultMarketsInterface;
import com.belrovia.client.interfaces.ResultSpecailOffersInterface;
import com.belrovia.client.interfaces.ResultSpecialPromotionsInterface;
import com.belrovia.client.request.RequestMarketsBean;
import com.belrovia.client.request.RequestNearBean;
import com.belrovia.client.request.RequestSpecialSaleShopList;
import com.belrovia.client.result.ResultBankListBean;
import com.belrovia.client.result.ResultMarketsBean;
import com.belrovia.client.result.ResultNearSpecialOffersBean;
import com.belrovia.client.result.ResultSpecialPromotionsBean;
import com.belrovia.client.ui.BankActivityListActivity;
import com.belrovia.client.ui.GoodsSetDetailActivity;
import com.belrovia.client.ui.MainActivity;
import com.belrovia.client.ui.MarketAndSupermarketActivty;
import com.belrovia.client.ui.MarketDetailActivity;
import com.belrovia.client.ui.PromotionDetailActivity;
import com.belrovia.client.ui.R;
import com.belrovia.client.ui.SeekListActivity;
import com.belrovia.client.ui.SpecialOfferListActivity;
import com.belrovia.client.ui.TodaySaleDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;

import java.util.LinkedList;

/**
 * Each control is built with this fragment as its callback, so every result arrives through one of
 * the four interface methods below.
 */
public class TabPromotionFragment extends BaseFragment implements ResultSpecialPromotionsInterface, ResultSpecailOffersInterface, ResultBankListInterface, ResultMarketsInterface {
	/**
	 * These views are null until ViewUtils.inject runs in onCreateView; no method that touches
	 * them may run before that.
	 */
	@ViewInject(R.id.explore_indictor_btn)
	Button explore_indictor_btn;

	@ViewInject(R.id.title_name_tv)
	TextView title_name_tv;

	@ViewInject(R.id.viewpager)
	HackyViewPager viewpager;
	@ViewInject(R.id.indicator)
	CirclePageIndicator indicator;

	@ViewInject(R.id.new_promition_sc)
	PullToRefreshScrollView new_promition_sc;

	@ViewInject(R.id.promition_more_tab)
	ImageView promition_more_tab;
	
	/**
	 * The three promotion slots show shopLists entries 0, 1 and 2 in that order.
	 */
	@ViewInject(R.id.item_promotion_first_iv)
	ImageView item_promotion_first_iv;
	@ViewInject(R.id.item_promotion_first_shopname_tv)
	TextView item_promotion_first_shopname_tv;
	@ViewInject(R.id.item_promotion_first_promotionname_tv)
	TextView item_promotion_first_promotionname_tv;
	@ViewInject(R.id.item_promotion_second_iv)
	ImageView item_promotion_second_iv;
	@ViewInject(R.id.item_promotion_second_shopname_tv)
	TextView item_promotion_second_shopname_tv;
	@ViewInject(R.id.item_promotion_second_promotionname_tv)
	TextView item_promotion_second_promotionname_tv;
	@ViewInject(R.id.item_promotion_third_iv)
	ImageView item_promotion_third_iv;
	@ViewInject(R.id.item_promotion_third_shopname_tv)
	TextView item_promotion_third_shopname_tv;
	@ViewInject(R.id.item_promotion_third_promotionname_tv)
	TextView item_promotion_third_promotionname_tv;
	
	/**
	 * The three bank slots show bankList entries 0, 1 and 2.
	 */
	@ViewInject(R.id.bank_more_tab)
	ImageView bank_more_tab;
	@ViewInject(R.id.item_bank_first_iv)
	ImageView item_bank_first_iv;
	@ViewInject(R.id.item_bank_second_iv)
	ImageView item_bank_second_iv;
	@ViewInject(R.id.item_bank_third_iv)
	ImageView item_bank_third_iv;
	
	@ViewInject(R.id.market_more_tab)
	ImageView market_more_tab;
	/**
	 * The five market slots show marketList entries 0 to 4; the "firth" slot is index 3.
	 */
	@ViewInject(R.id.item_market_first_iv)
	ImageView item_market_first_iv;
	@ViewInject(R.id.item_market_first_tv)
	TextView item_market_first_tv;
	@ViewInject(R.id.item_market_second_iv)
	ImageView item_market_second_iv;
	@ViewInject(R.id.item_market_second_tv)
	TextView item_market_second_tv;
	@ViewInject(R.id.item_market_third_iv)
	ImageView item_market_third_iv;
	@ViewInject(R.id.item_market_third_tv)
	TextView item_market_third_tv;
	@ViewInject(R.id.item_market_firth_iv)
	ImageView item_market_firth_iv;
	@ViewInject(R.id.item_market_firth_tv)
	TextView item_market_firth_tv;
	@ViewInject(R.id.item_market_fifth_iv)
	ImageView item_market_fifth_iv;
	@ViewInject(R.id.item_market_fifth_tv)
	TextView item_market_fifth_tv;
	
	/**
	 * Shown in place of the scroll view when the fragment holds none of the four lists.
	 */
	@ViewInject(R.id.empty_ll)
	LinearLayout empty_ll;
	
	/**
	 * Each section container is hidden while its list is empty and shown once data is bound.
	 */
	@ViewInject(R.id.promotion_include_ll)
	RelativeLayout promotion_include_ll;
	@ViewInject(R.id.bank_include_ll)
	RelativeLayout bank_include_ll;
	@ViewInject(R.id.market_include_ll)
	RelativeLayout market_include_ll;
	
	
	/**
	 * True between onStart and onStop. The banner handler and getSpecialPromotions read it to
	 * decide whether to keep the banner ticking.
	 */
	boolean isActive;

	/**
	 * Request objects are created once and reused; their fields are overwritten before each send.
	 */
	RequestNearBean requestSpecialPromotions;
	SpecialPromotionsControl specialPromotionsControl;
	/**
	 * specialPromotionList feeds the banner adapter; shopLists comes from the nearby-offers
	 * response.
	 */
	LinkedList<SpecialPromotionBean> specialPromotionList;
	LinkedList<ShopList> shopLists;

	NearSpecialOffersControl specialOffersControl;
	RequestSpecialSaleShopList requestSpecialSaleShopList;

	LinkedList<BankBean> bankList;
	BankListFirstPageControl bankListFirstPageControl;
	/**
	 * Read from XmlDB in initParams and copied into the promotions, offers and markets requests;
	 * the bank request never receives it.
	 */
	public String cityId;
	BankBean bankListFirstPageRequest;
	
	RequestMarketsBean marketListFirstPageRequest;
	MarketsControl marketsControl;
	LinkedList<MarketBean> marketList;

	final int PAGESIZE = 5;
	/**
	 * Nothing in this class changes currentPageNo or startLine, so every promotions and offers
	 * request asks for the same first page.
	 */
	int currentPageNo = 1;
	private int isDrop = 0;
	int startLine = 1;

	BitmapHelper bmpHelper;
	PromotionListImageAdapter promotionListImageAdapter;

	/**
	 * The value is in milliseconds as passed to sendEmptyMessageDelayed, so the banner moves every
	 * 5 seconds.
	 */
	final int DELAY_SECONDS = 5000;
	final int CHANGE_IMG_MSG = 1000;
	/**
	 * Index of the banner page on screen, written both by the page listener and by the handler.
	 */
	int activtyImageIndex;
	// Advances the promotion banner to the next page while the fragment is active
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (CHANGE_IMG_MSG == msg.what) {
				// Clearing queued ticks first leaves at most one pending, even when onStart and
				// getSpecialPromotions both scheduled one.
				handler.removeMessages(CHANGE_IMG_MSG);
				// When stopped, the loop ends without rescheduling; onStart or a later promotions
				// result starts it again.
				if (!isActive)
					return;
				if (specialPromotionList != null
						&& specialPromotionList.size() > 1) {
					// The index wraps to the start: with 3 banners, index 2 goes to 0, otherwise
					// it moves up by one.
					if (activtyImageIndex + 1 == specialPromotionList.size())
						activtyImageIndex = 0;
					else
						activtyImageIndex++;
					viewpager.setCurrentItem(activtyImageIndex);

					// The next tick is queued only inside this branch, so the loop ends once the
					// list has fewer than two entries.
					handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
				}
			}
		}
	};

	/**
	 * Keeps activtyImageIndex in step with manual swipes, so the next automatic tick advances from
	 * the page the user left on.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			activtyImageIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Re-runs all four queries. The refresh spinner is ended by getSpecailOffers, or by
	 * querySpeciaOfferList when no location is known.
	 */
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			querySpecialPromotions();
			querySpeciaOfferList();
			queryMarketListFirstPageList();
			queryBankListFirstPageList();
		}
	};

	/**
	 * ViewUtils.inject binds these ids to this method. The back button finishes the host activity,
	 * and every other id opens a screen.
	 */
	@OnClick({ R.id.title_back_btn, R.id.item_search_iv,
			R.id.explore_indictor_btn, R.id.bank_more_tab,
			R.id.promition_more_tab, R.id.market_more_tab })
	public void btnClick(View v) {
		// A single Intent with no extras; only the target class depends on the clicked view.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back_btn:
			getActivity().finish();
			break;
		case R.id.explore_indictor_btn:
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.item_search_iv:
			intent.setClass(getActivity(), SeekListActivity.class);
			startActivity(intent);
			break;
		case R.id.bank_more_tab:
			intent.setClass(getActivity(), BankActivityListActivity.class);
			startActivity(intent);
			break;
		case R.id.promition_more_tab:
			intent.setClass(getActivity(), SpecialOfferListActivity.class);
			startActivity(intent);
			break;
		case R.id.market_more_tab:
			intent.setClass(getActivity(), MarketAndSupermarketActivty.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Attached only by setPromotionView, setBankView and setMarketView, which run only when the
	 * list has at least 3, 3 or 5 entries. The shop and market callbacks detach it when a later
	 * result is too short.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.item_bank_first_iv:
				// The bank list screen opens only when the entry has both an id and a name, passed
				// as "name" and "id"; otherwise the click does nothing.
				if(bankList.get(0)!=null&&bankList.get(0).id!=null&&bankList.get(0).bankName!=null){
					intent.setClass(getActivity(), BankActivityListActivity.class);
					intent.putExtra("name",bankList.get(0).bankName);
					intent.putExtra("id", bankList.get(0).id);
					startActivity(intent);
				}
				break;
			case R.id.item_bank_second_iv:
				if(bankList.get(1)!=null&&bankList.get(1).id!=null&&bankList.get(1).bankName!=null){
					intent.setClass(getActivity(), BankActivityListActivity.class);
					intent.putExtra("name",bankList.get(1).bankName);
					intent.putExtra("id", bankList.get(1).id);
					startActivity(intent);
				}
				break;
			case R.id.item_bank_third_iv:
				if(bankList.get(2)!=null&&bankList.get(2).id!=null&&bankList.get(2).bankName!=null){
					intent.setClass(getActivity(), BankActivityListActivity.class);
					intent.putExtra("name",bankList.get(2).bankName);
					intent.putExtra("id", bankList.get(2).id);
					startActivity(intent);
				}
				break;
			case R.id.item_promotion_first_iv:
				// A shop's special offer wins: it opens TodaySaleDetailActivity with the shop id,
				// offer id and shop name. Only a shop without one falls back to its first
				// promotion.
				if(shopLists.get(0)!=null&&shopLists.get(0).specialOffer!=null){
					intent.setClass(getActivity(), TodaySaleDetailActivity.class);
					intent.putExtra("shopid", shopLists.get(0).id);
					intent.putExtra("id", shopLists.get(0).specialOffer.id);
					intent.putExtra("name", shopLists.get(0).shopName);
					startActivity(intent);
				}else if(shopLists.get(0)!=null&&shopLists.get(0).promotionList!=null&&!shopLists.get(0).promotionList.isEmpty()){
					// A first promotion of type 3 opens GoodsSetDetailActivity and any other type
					// opens PromotionDetailActivity; both get the same extras.
					if( shopLists.get(0).promotionList!=null&&shopLists.get(0).promotionList.getFirst().type==3)
						intent.setClass(getActivity(), GoodsSetDetailActivity.class);
					else 
						intent.setClass(getActivity(), PromotionDetailActivity.class);
					if(shopLists.get(0).promotionList!=null&&shopLists.get(0).promotionList.getFirst()!=null){
						intent.putExtra("id", shopLists.get(0).promotionList.getFirst().id);
						intent.putExtra("name", shopLists.get(0).shopName);
						intent.putExtra("shopid", shopLists.get(0).id);
						// isEnterShop is sent only on the promotion path, never on the
						// special-offer path.
						intent.putExtra("isEnterShop", true);
						startActivity(intent);
					}
				}
				break;
			case R.id.item_promotion_second_iv:
				// Same rules as the first slot, applied to shopLists index 1.
				if(shopLists.get(1)!=null&&shopLists.get(1).specialOffer!=null){
					intent.setClass(getActivity(), TodaySaleDetailActivity.class);
					intent.putExtra("shopid", shopLists.get(1).id);
					intent.putExtra("id", shopLists.get(1).specialOffer.id);
					intent.putExtra("name", shopLists.get(1).shopName);
					startActivity(intent);
				}else if(shopLists.get(1)!=null&&shopLists.get(1).promotionList!=null&&!shopLists.get(1).promotionList.isEmpty()){
					if( shopLists.get(1).promotionList!=null&&shopLists.get(1).promotionList.getFirst().type==3)
						intent.setClass(getActivity(), GoodsSetDetailActivity.class);
					else 
						intent.setClass(getActivity(), PromotionDetailActivity.class);
					if(shopLists.get(1).promotionList!=null&&shopLists.get(1).promotionList.getFirst()!=null){
						intent.putExtra("id", shopLists.get(1).promotionList.getFirst().id);
						intent.putExtra("name", shopLists.get(1).shopName);
						intent.putExtra("shopid", shopLists.get(1).id);
						intent.putExtra("isEnterShop", true);
						startActivity(intent);
					}
				}
				break;
			case R.id.item_promotion_third_iv:
				// Same rules as the first slot, applied to shopLists index 2.
				if(shopLists.get(2)!=null&&shopLists.get(2).specialOffer!=null){
					intent.setClass(getActivity(), TodaySaleDetailActivity.class);
					intent.putExtra("shopid", shopLists.get(2).id);
					intent.putExtra("id", shopLists.get(2).specialOffer.id);
					intent.putExtra("name", shopLists.get(2).shopName);
					startActivity(intent);
				}else if(shopLists.get(2)!=null&&shopLists.get(2).promotionList!=null&&!shopLists.get(2).promotionList.isEmpty()){
					if( shopLists.get(2).promotionList!=null&&shopLists.get(2).promotionList.getFirst().type==3)
						intent.setClass(getActivity(), GoodsSetDetailActivity.class);
					else 
						intent.setClass(getActivity(), PromotionDetailActivity.class);
					if(shopLists.get(2).promotionList!=null&&shopLists.get(2).promotionList.getFirst()!=null){
						intent.putExtra("id", shopLists.get(2).promotionList.getFirst().id);
						intent.putExtra("name", shopLists.get(2).shopName);
						intent.putExtra("shopid", shopLists.get(2).id);
						intent.putExtra("isEnterShop", true);
						startActivity(intent);
					}
				}
				break;
			case R.id.item_market_first_iv:
				// A market slot opens MarketDetailActivity only when the entry has both an id and
				// a name.
				if(marketList.get(0)!=null&&marketList.get(0).id!=null&&marketList.get(0).name!=null){
					intent.setClass(getActivity(), MarketDetailActivity.class);
					intent.putExtra("id", marketList.get(0).id);
					intent.putExtra("name", marketList.get(0).name);
					startActivity(intent);
				}
				break;
			case R.id.item_market_second_iv:
				if(marketList.get(1)!=null&&marketList.get(1).id!=null&&marketList.get(1).name!=null){
					intent.setClass(getActivity(), MarketDetailActivity.class);
					intent.putExtra("id", marketList.get(1).id);
					intent.putExtra("name", marketList.get(1).name);
					startActivity(intent);
				}
				break;
			case R.id.item_market_third_iv:
				if(marketList.get(2)!=null&&marketList.get(2).id!=null&&marketList.get(2).name!=null){
					intent.setClass(getActivity(), MarketDetailActivity.class);
					intent.putExtra("id", marketList.get(2).id);
					intent.putExtra("name", marketList.get(2).name);
					startActivity(intent);
				}
				break;
			case R.id.item_market_firth_iv:
				// The "firth" slot reads index 3, the fourth market.
				if(marketList.get(3)!=null&&marketList.get(3).id!=null&&marketList.get(3).name!=null){
					intent.setClass(getActivity(), MarketDetailActivity.class);
					intent.putExtra("id", marketList.get(3).id);
					intent.putExtra("name", marketList.get(3).name);
					startActivity(intent);
				}
				break;
			case R.id.item_market_fifth_iv:
				if(marketList.get(4)!=null&&marketList.get(4).id!=null&&marketList.get(4).name!=null){
					intent.setClass(getActivity(), MarketDetailActivity.class);
					intent.putExtra("id", marketList.get(4).id);
					intent.putExtra("name", marketList.get(4).name);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_tab_new_promotion, null);
		// Fills every @ViewInject field and binds the @OnClick method, so it must run before the
		// view is used.
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields outlive the view when it is recreated on the same fragment instance. The scroll
		// view is hidden only when all four lists are still null.
		if(specialPromotionList==null&&shopLists==null&&marketList==null&&bankList==null){
			new_promition_sc.setVisibility(View.GONE);
			empty_ll.setVisibility(View.VISIBLE);
		}else{
			new_promition_sc.setVisibility(View.VISIBLE);
			empty_ll.setVisibility(View.GONE);
		}
		// Each section follows three cases: with no data it hides and refetches, with enough
		// entries it rebinds from the kept list, and otherwise it stays visible without rebinding.
		// For example, a kept list of 2 shops shows the container but leaves the slots untouched.
		if(shopLists==null ||shopLists.size()==0){
			promotion_include_ll.setVisibility(View.GONE);
			querySpeciaOfferList();
		}else if(shopLists!=null&&shopLists.size()>=3){
			setPromotionView();
		}else{
				promotion_include_ll.setVisibility(View.VISIBLE);
		}
		// Markets follow the same three cases, with 5 entries required for a rebind.
		if(marketList==null||marketList.size()==0){
			market_include_ll.setVisibility(View.GONE);
			queryMarketListFirstPageList();
		}else if(marketList!=null&&marketList.size()>=5){
			setMarketView();
		}else market_include_ll.setVisibility(View.VISIBLE);
		// Banks follow the same three cases, with 3 entries required for a rebind.
		if(bankList==null||bankList.size()==0){
			bank_include_ll.setVisibility(View.GONE);
			queryBankListFirstPageList();
		}else if(bankList!=null&&bankList.size()>=3){
			setBankView();
		}else bank_include_ll.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// The stored "cityid" is used, falling back to the default_city_id string resource when
		// none is saved.
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		cityId = xmlDb.getKeyStringValue("cityid",
				getString(R.string.default_city_id));

		// The adapter is created once per fragment instance; initView attaches it to the pager
		// only if it already exists.
		if (promotionListImageAdapter == null)
			promotionListImageAdapter = new PromotionListImageAdapter(
					getActivity());

		// With a null or empty city id no query is sent, and every section keeps its current
		// state.
		if (cityId != null && cityId.length() > 0) {
			querySpecialPromotions();
			querySpeciaOfferList();
			queryMarketListFirstPageList();
			queryBankListFirstPageList();
		}

	}

	@Override
	protected void initView() {
		super.initView();
		title_name_tv.setText("给力特惠");
		if (promotionListImageAdapter != null) {
			// The indicator is bound after the adapter is set, so it can read the pager's page
			// count.
			viewpager.setAdapter(promotionListImageAdapter);
			indicator.setViewPager(viewpager);
		}

	}

	@Override
	protected void initListener() {
		super.initListener();
		new_promition_sc.setOnRefreshListener(refreshListener);
		// The page listener is registered on the indicator, which receives the pager's page
		// changes, rather than on the pager directly.
		indicator.setOnPageChangeListener(pageChangeListener);

	}

	@Override
	public void onStart() {
		super.onStart();
		isActive = true;
		// Restarts the banner loop that onStop paused, but only when there are at least two
		// banners to rotate.
		if (specialPromotionList != null && specialPromotionList.size() > 1)
			handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the flag is cleared. A tick already queued is still delivered and is dropped at the
		// isActive check.
		isActive = false;
	}

	/**
	 * The page size of 5 is set once, when the request is created; the city and page number are
	 * refreshed on every call. The result arrives in getSpecialPromotions.
	 */
	void querySpecialPromotions() {
		if (specialPromotionsControl == null)
			specialPromotionsControl = new SpecialPromotionsControl(this);

		if (requestSpecialPromotions == null) {
			requestSpecialPromotions = new RequestNearBean();
			requestSpecialPromotions.pg.pageSize = 5;
		}
		requestSpecialPromotions.cityId = cityId;
		requestSpecialPromotions.pg.currentPage = currentPageNo;
		specialPromotionsControl.requestSpecialPromotions(requestSpecialPromotions);
	}

	/**
	 * Sends the nearby-offers request; the result arrives in getSpecailOffers. The cast assumes
	 * the host activity is a MainActivity.
	 */
	void querySpeciaOfferList() {
		if (specialOffersControl == null)
			specialOffersControl = new NearSpecialOffersControl(this);
		if (requestSpecialSaleShopList == null)
			requestSpecialSaleShopList = new RequestSpecialSaleShopList();
		requestSpecialSaleShopList.city = cityId;
		double lat = 0, lon = 0;
		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			lat = activity.lat;
			lon = activity.lon;
			// When either coordinate from the activity is 0, both are taken from the application
			// object. For example, lat 0 with lon set replaces both values.
			if (lat == 0 || lon == 0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		// With no usable location the request is skipped, so the spinner is ended here because
		// getSpecailOffers will not be called.
		if (lat != 0 && lon != 0) {
			// The coordinates are sent as strings through string concatenation.
			requestSpecialSaleShopList.latitude = lat + "";
			requestSpecialSaleShopList.longtitude = lon + "";
			requestSpecialSaleShopList.page.startLine = startLine;
			specialOffersControl.requestSpecialOffers(requestSpecialSaleShopList);
		} else if (new_promition_sc != null) {
			new_promition_sc.onRefreshComplete();
		}
	}

	/**
	 * Sends a BankBean request that has no fields set in this class. The progress dialog opened
	 * here is closed in getBankList.
	 */
	private void queryBankListFirstPageList() {
		if (bankListFirstPageControl == null)
			bankListFirstPageControl = new BankListFirstPageControl(this);
		if (bankListFirstPageRequest == null)
			bankListFirstPageRequest = new BankBean();
		show_prossdialog("");
		bankListFirstPageControl.requestBankList(bankListFirstPageRequest);
	}

	@Override
	public void getSpecialPromotions(ResultSpecialPromotionsBean data) {
		if (data != null) {
			if (data.status == 1) {
				specialPromotionList = data.returnListObject;
				// The adapter always gets a non-null list. The tick is scheduled only while the
				// fragment is started and there are at least two banners. A result that arrives
				// after onStop is stored, and onStart schedules the tick.
				if (specialPromotionList != null)
					promotionListImageAdapter.setActivityList(specialPromotionList);
				if (isActive && specialPromotionList != null
						&& specialPromotionList.size() > 1) {
					handler.sendEmptyMessageDelayed(CHANGE_IMG_MSG, DELAY_SECONDS);
				}
			} else {
				ToastUtil.showToast(getActivity(), data.errorMsg, false);
			}
		} else {
			ToastUtil.showToast(getActivity(), R.string.request_error, false);
		}
	}
	
	/**
	 * Callers must guarantee shopLists has at least 3 entries. Each non-null slot gets the click
	 * listener, its logo or the icon_empty placeholder, and its shop name or an empty string.
	 */
	private void setPromotionView() {
		new_promition_sc.setVisibility(View.VISIBLE);
		promotion_include_ll.setVisibility(View.VISIBLE);
		if(shopLists.get(0)!=null){
			item_promotion_first_iv.setOnClickListener(onClick);
			if(shopLists.get(0).logo!=null&&shopLists.get(0).logo.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_promotion_first_iv,shopLists.get(0).logo);
			else item_promotion_first_iv.setImageResource(R.drawable.icon_empty);
			if(shopLists.get(0).shopName!=null&&shopLists.get(0).shopName.length()>0)
				item_promotion_first_shopname_tv.setText(shopLists.get(0).shopName);
			else item_promotion_first_shopname_tv.setText("");
			// The slot text comes from the special offer's name, else the first promotion's name,
			// else it is blank. When the chosen name is null or empty, the previous text stays.
			if(shopLists.get(0).specialOffer!=null){
				if(shopLists.get(0).specialOffer.name!=null&&shopLists.get(0).specialOffer.name.length()>0)
					item_promotion_first_promotionname_tv.setText(shopLists.get(0).specialOffer.name);
			}else if(shopLists.get(0).promotionList!=null&&!shopLists.get(0).promotionList.isEmpty()){
				if(shopLists.get(0).promotionList.getFirst()!=null&&shopLists.get(0).promotionList.getFirst().name!=null&&shopLists.get(0).promotionList.getFirst().name.length()>0)
					item_promotion_first_promotionname_tv.setText(shopLists.get(0).promotionList.getFirst().name);
			}else item_promotion_first_promotionname_tv.setText("");
		}
		if(shopLists.get(1)!=null){
			item_promotion_second_iv.setOnClickListener(onClick);
			if(shopLists.get(1).logo!=null&&shopLists.get(1).logo.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_promotion_second_iv,shopLists.get(1).logo);
			else item_promotion_second_iv.setImageResource(R.drawable.icon_empty);
			if(shopLists.get(1).shopName!=null&&shopLists.get(1).shopName.length()>0)
				item_promotion_second_shopname_tv.setText(shopLists.get(1).shopName);
			else item_promotion_second_shopname_tv.setText("");
			if(shopLists.get(1).specialOffer!=null){
				if(shopLists.get(1).specialOffer.name!=null&&shopLists.get(1).specialOffer.name.length()>0)
					item_promotion_second_promotionname_tv.setText(shopLists.get(1).specialOffer.name);
			}else if(shopLists.get(1).promotionList!=null&&!shopLists.get(1).promotionList.isEmpty()){
				if(shopLists.get(1).promotionList.getFirst()!=null&&shopLists.get(1).promotionList.getFirst().name!=null&&shopLists.get(1).promotionList.getFirst().name.length()>0)
					item_promotion_second_promotionname_tv.setText(shopLists.get(1).promotionList.getFirst().name);
			}else item_promotion_second_promotionname_tv.setText("");
		}
		if(shopLists.get(2)!=null){
			item_promotion_third_iv.setOnClickListener(onClick);
			if(shopLists.get(2).logo!=null&&shopLists.get(2).logo.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_promotion_third_iv,shopLists.get(2).logo);
			else item_promotion_third_iv.setImageResource(R.drawable.icon_empty);
			if(shopLists.get(2).shopName!=null&&shopLists.get(2).shopName.length()>0)
				item_promotion_third_shopname_tv.setText(shopLists.get(2).shopName);
			else item_promotion_third_shopname_tv.setText("");
			if(shopLists.get(2).specialOffer!=null){
				if(shopLists.get(2).specialOffer.name!=null&&shopLists.get(2).specialOffer.name.length()>0)
					item_promotion_third_promotionname_tv.setText(shopLists.get(2).specialOffer.name);
			}else if(shopLists.get(2).promotionList!=null&&!shopLists.get(2).promotionList.isEmpty()){
				if(shopLists.get(2).promotionList.getFirst()!=null&&shopLists.get(2).promotionList.getFirst().name!=null&&shopLists.get(2).promotionList.getFirst().name.length()>0)
					item_promotion_third_promotionname_tv.setText(shopLists.get(2).promotionList.getFirst().name);
			}else item_promotion_third_promotionname_tv.setText("");
		}
		
	}

	@Override
	public void getSpecailOffers(ResultNearSpecialOffersBean data) {
		// The scroll view is shown and the refresh is ended before the result is checked, so this
		// happens on success and on failure alike.
		if (new_promition_sc != null) {
			new_promition_sc.setVisibility(View.VISIBLE);
			new_promition_sc.onRefreshComplete();
		}
		if(data!=null){
			if(data.status==1){
				// The shop list is read from the single-object payload of the response.
				shopLists=data.returnSingleObject.shopList;
				if (shopLists!= null&&shopLists.size()>=3) 
					setPromotionView();
				else{
					item_promotion_first_iv.setOnClickListener(null);
					item_promotion_second_iv.setOnClickListener(null);
					item_promotion_third_iv.setOnClickListener(null);
				}
			}else ToastUtil.showToast(getActivity(), data.errorMsg, false);
		}else ToastUtil.showToast(getActivity(), R.string.request_error, false);
	}

	@Override
	public void getBankList(ResultBankListBean data) {
		// The dialog opened in queryBankListFirstPageList is closed before any other check, so it
		// ends on every outcome.
		cancle_prossdialog();
		if(data!=null){
			if(data.status==1){
				bankList=data.returnListObject;
				// With fewer than 3 banks, the strip is left exactly as it was, listeners
				// included.
				if(bankList!=null&&bankList.size()>=3)
					setBankView();
			}else ToastUtil.showToast(getActivity(), data.errorMsg, false);
		}else ToastUtil.showToast(getActivity(), R.string.request_error, false);
	}
	
	/**
	 * Callers must guarantee bankList has at least 3 entries. Each slot gets the click listener
	 * and shows its picPath image, or icon_empty when the entry is null or has no path.
	 */
	private void setBankView() {
		bank_include_ll.setVisibility(View.VISIBLE);
			item_bank_first_iv.setOnClickListener(onClick);
			if(bankList.get(0)!=null&&bankList.get(0).picPath!=null&&bankList.get(0).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_bank_first_iv,bankList.get(0).picPath);
			else item_bank_first_iv.setImageResource(R.drawable.icon_empty);
			item_bank_second_iv.setOnClickListener(onClick);
			if(bankList.get(1)!=null&&bankList.get(1).picPath!=null&&bankList.get(1).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_bank_second_iv,bankList.get(1).picPath);
			else item_bank_second_iv.setImageResource(R.drawable.icon_empty);
			item_bank_third_iv.setOnClickListener(onClick);
			if(bankList.get(2)!=null&&bankList.get(2).picPath!=null&&bankList.get(2).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_bank_third_iv,bankList.get(2).picPath);
			else item_bank_third_iv.setImageResource(R.drawable.icon_empty);
		
		
	}
	
	/**
	 * Sends the market request with the current city id; the result arrives in getMarkets.
	 */
	private void queryMarketListFirstPageList() {
		if (marketsControl == null)
			marketsControl = new MarketsControl(this);
		if (marketListFirstPageRequest == null)
			marketListFirstPageRequest = new RequestMarketsBean();
		marketListFirstPageRequest.cityId=cityId;
		marketsControl.requestMarketListFirstPage(marketListFirstPageRequest);
	}

	@Override
	public void getMarkets(ResultMarketsBean data) {
		if(data!=null){
			if(data.status==1){
				marketList=data.returnListObject;
				// A full rebind needs all five market slots filled.
				if(marketList!=null&&marketList.size()>=5)
					setMarketView();
				else{
					// With fewer than 5 markets, the slots keep their old content but stop
					// responding to clicks.
					item_market_first_iv.setOnClickListener(null);
					item_market_second_iv.setOnClickListener(null);
					item_market_third_iv.setOnClickListener(null);
					item_market_firth_iv.setOnClickListener(null);
					item_market_fifth_iv.setOnClickListener(null);
				}
			}else ToastUtil.showToast(getActivity(), data.errorMsg, false);
		}else ToastUtil.showToast(getActivity(), R.string.request_error, false);
	}

	/**
	 * Callers must guarantee marketList has at least 5 entries. A null entry leaves its slot
	 * untouched, and an empty name keeps the slot's previous label.
	 */
	private void setMarketView() {
		market_include_ll.setVisibility(View.VISIBLE);
		if(marketList.get(0)!=null){
			
			item_market_first_iv.setOnClickListener(onClick);
			if(marketList.get(0).picPath!=null&&marketList.get(0).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_market_first_iv,marketList.get(0).picPath);
			else item_market_first_iv.setImageResource(R.drawable.icon_empty);
			if(marketList.get(0).name!=null&&marketList.get(0).name.length()>0)
				item_market_first_tv.setText(marketList.get(0).name);
		}
		if(marketList.get(1)!=null){
			
			item_market_second_iv.setOnClickListener(onClick);
			if(marketList.get(1).picPath!=null&&marketList.get(1).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_market_second_iv,marketList.get(1).picPath);
			else item_market_second_iv.setImageResource(R.drawable.icon_empty);
			if(marketList.get(1).name!=null&&marketList.get(1).name.length()>0)
				item_market_second_tv.setText(marketList.get(1).name);
		}
		if(marketList.get(2)!=null){
			item_market_third_iv.setOnClickListener(onClick);
			if(marketList.get(2).picPath!=null&&marketList.get(2).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_market_third_iv,marketList.get(2).picPath);
			else item_market_third_iv.setImageResource(R.drawable.icon_empty);
			if(marketList.get(2).name!=null&&marketList.get(2).name.length()>0)
				item_market_third_tv.setText(marketList.get(2).name);
		}
		if(marketList.get(3)!=null){
			item_market_firth_iv.setOnClickListener(onClick);
			if(marketList.get(3).picPath!=null&&marketList.get(3).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_market_firth_iv,marketList.get(3).picPath);
			else item_market_firth_iv.setImageResource(R.drawable.icon_empty);
			if(marketList.get(3).name!=null&&marketList.get(3).name.length()>0)
				item_market_firth_tv.setText(marketList.get(3).name);
		}
		if(marketList.get(4)!=null){
			item_market_fifth_iv.setOnClickListener(onClick);
			if(marketList.get(4).picPath!=null&&marketList.get(4).picPath.length()>0)
				BitmapHelper.getInstance(getActivity().getApplicationContext()).display(item_market_fifth_iv,marketList.get(4).picPath);
			else item_market_fifth_iv.setImageResource(R.drawable.icon_empty);
			if(marketList.get(4).name!=null&&marketList.get(4).name.length()>0)
				item_market_fifth_tv.setText(marketList.get(4).name);
		}
	}
	

}
