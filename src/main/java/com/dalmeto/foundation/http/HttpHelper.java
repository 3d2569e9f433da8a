/*
 * Holds one shared HttpUtils subclass for requests and builds links to shareable HTML pages. Each
 * share method takes an item id and uses its first three characters as a directory. It joins the
 * share host, a fixed page-type folder, that directory and the id plus .html. getUrl picks the
 * request base address from a system property, with a built-in fallback.
 */
package com.dalmeto.foundation.http;

import com.lidroid.xutils.HttpUtils;

/**
 * 完成httphelper的获取
 */
public class HttpHelper extends HttpUtils {

	/**
	 * Test-environment service address; getUrl falls back to RELEASEURL, not to this one.
	 */
	private static final String TESTURL = "http://192.168.1.10:9097/rest/qinyi/service";

	private static final String RELEASEURL = "http://203.0.113.10:9097/rest/qinyi/service";
	private static final String SHAREURL = "http://www.share.example:8080";



	/**
	 * For id "ab12345" the path is "ab1", giving SHAREURL +
	 * /hyglHtml/page/share/goods/ab1/ab12345.html. An id shorter than three characters makes
	 * substring throw StringIndexOutOfBoundsException, and a null id throws NullPointerException.
	 * The other share methods follow the same pattern with a different folder.
	 */
	public String getShareshareGoodsUrl(String id) {
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/goods/"+path+"/"+ id + ".html";
	}

	public String getShareSpecialGoodsUrl(String id) {
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/marketSpecialGoods/"+path+"/"+ id + ".html";
	}

	public String getSharePromotionUrl(String id) {
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/promotion/"+path+"/" + id + ".html";
	}

	public String getShareGoodsSetUrl(String id) {
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/goodsSet/"+path+"/" + id + ".html";
	}

	public String getShareShopUrl(String id) {
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/shop/"+path+"/" + id + ".html";
	}
	 public String getShareSpecialOfferUrl(String id){
		 String path=id.substring(0,3);
		 return SHAREURL + "/hyglHtml/page/share/specialOffer/"+path+"/" + id + ".html";
	 }

	public String getShareRecruitmentUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/recruitment/"+path+"/" + id + ".html";
	}

	public String getShareMarketRecruitmentUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/marketRecruitment/"+path+"/" + id + ".html";
	}

	public String getShareMarketUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/market/"+path+"/" + id + ".html";
	}

	public String getShareMarketActivityUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/marketActivity/"+path+"/" + id + ".html";
	}

    /**
     * The folder used here is named preferential, not after the method's special-promotion
     * wording.
     */
    public String getShareSpecialPromotionUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/preferential/"+path+"/" + id + ".html";
	}

	public String getShareWaiterUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/waiter/"+path+"/" + id + ".html";
	}

	public String getShareActivityUrl(String id){
		String path=id.substring(0,3);
		return SHAREURL + "/hyglHtml/page/share/cActivity/"+path+"/" + id + ".html";
	}

	private static HttpHelper mHttpHelper = null;

	private HttpHelper() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HttpHelper getInstance() {

		if (mHttpHelper == null) {
			mHttpHelper = new HttpHelper();
		}
		return mHttpHelper;
	}

	/**
	 * Request base URL for the service: the system property belrovia.server.url when it is set, else
	 * RELEASEURL. SHAREURL is used only for the shareable page links above.
	 */
	public static String getUrl() {
		return System.getProperty("belrovia.server.url", RELEASEURL);
	}

}
