/*
 * Gathers the app's string constants: KEY_ names whose values serve as lookup keys, names whose
 * values are in method-name form such as login or checkVersion, error message texts, and a
 * broadcast action. The strings count by value, not by constant name. Several constants share one
 * value, and some values differ from their names, so code matching on the value sees them as the
 * same string or as other than the name suggests. Changing a value breaks any match against the
 * old string, and classes that read these constants hold a copy of it until they are rebuilt.
 */
package com.belrovia.client.staticvalue;

public class ConstStr {
	public final static String KEY_URL = "url";
	public final static String KEY_TYPE = "type";
	public final static String KEY_TITLE = "title";
	/**
	 * KEY_ID, KEY_DISCOUNT_ID and KEY_INDENTID all hold "id", so putting two of them into one
	 * key-value container keeps only the value written last.
	 */
	public final static String KEY_ID = "id";
	public final static String KEY_DISCOUNT_ID = "id";
	public final static String KEY_INDENTID = "id";
	public final static String KEY_CONTENT = "content";
	/**
	 * The value is "filepath", not "address", and lookups go by that string.
	 */
	public final static String KEY_ADDRESS = "filepath";
	/**
	 * The value is spelled "categroyName", and a reader has to use that exact spelling to match
	 * it.
	 */
	public final static String KEY_CATEGROYNAME = "categroyName";
	public final static String KEY_NAME = "name";
	public final static String KEY_STATUS = "status";
	public final static String KEY_ISAUDITED = "isAudited";
	public final static String KEY_IMAGEPATH = "imagePath";
	public final static String KEY_OPERATE_TYPE = "operatetype";
	public final static String KEY_USERID = "userid";
	public final static String KEY_LOGIN_NAME = "loginname";
	public final static String KEY_LOGIN_PASSWORD = "loginpassword";
	public final static String KEY_AUTH_CODE = "authCode";
	public static final String KEY_INDEX = "index";
	/**
	 * KEY_IS_FIRST uses the snake_case "is_first" while KEY_ISFOREGROUND uses the camel-case
	 * "isForeground", so each must be read back with its own exact string.
	 */
	public static final String KEY_IS_FIRST = "is_first";
	public static final String KEY_ISFOREGROUND = "isForeground";
	//缓存日期 key
	public static final String KEY_GET_INTEGRAL_DATE = "get_integral_date";
	public static final String KEY_ADD_TOKEN="add_token";//最新添加devicetoken的key
	//判断activity是否需要引导
	public static final String KEY_ACTIVITY_ISNEEDGUIDE = "activityisNeedGuide_v2.5";
	//判断activity是否需要引导（专题活动用）
	public static final String KEY_SPECIAL_PROMOTION_ISNEEDGUIDE = "specialPromotionisNeedGuide_v2.5";
	/**
	 * This key and the two above end in "_v2.5" as part of their value, so changing the suffix
	 * means any value held under the old string is no longer found.
	 */
	public static final String KEY_ISNEEDGUIDE = "isNeedGuide_v2.5";
	public static final String KEY_ISFIRSTCLICKTABACTIVITY = "isFirstClickTabActivity";
	/*----------------------餐厅后台----------------------------------*/
	public static final String KEY_ISENTERSHOP = "isEnterShop";//是否进入后台
	public static final String KEY_SHOP_IS_TAKEOUT = "shop_is_takeout";//是否可以外卖
	
	public static final String KEY_CITYNAME = "cityname";
	public static final String KEY_CITYID = "cityid";
	public static final String KEY_CITYCODE = "citycode";
	public static final String KEY_PEOPLEIDCARD = "peopleidcard";
	public static final String KEY_TASKDETAIL = "taskdetail";
	/**
	 * The value is spelled "describtion", and a match needs that exact spelling.
	 */
	public static final String KEY_DESCRIBTION = "describtion";
	public static final String KEY_BIGCATEGORYID = "bigCategoryId";
	public static final String KEY_SMALLCATEGORYID = "smallCategoryId";
	public static final String KEY_SHOPID = "shopid";
	public static final String KEY_FLOORSTART = "floorStart";
	public static final String KEY_FLOOREND = "floorEnd";
	public static final String KEY_MARKET_NAME = "marketName";
	public static final String KEY_CUR_TAB_INDEX = "cur_tab_index";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	/**
	 * These five values repeat their own constant names, unlike the lower-case KEY_ values above
	 * them.
	 */
	public static final String KEY_ADDRESS_TYPE = "KEY_ADDRESS_TYPE";
	public static final String KEY_LAT_TYPE = "KEY_LAT_TYPE";
	public static final String KEY_LON_TYPE = "KEY_LON_TYPE";
	public static final String KEY_NAME_TYPE = "KEY_NAME_TYPE";
	public static final String KEY_VALUE_TYPE = "KEY_VALUE_TYPE";
	
	//广播接收的Intent action
	public final static String LOCATION_ACTION="com.dalmeto.foundation.service.MyLocationService.action";
	
	/**
	 * BASE64_ENCODE_ERROR, BASE64_DECODE_ERROR and GSON_PARSER_ERROR share their names with int
	 * codes in ConstInt (-102, -103, -104). Because the two classes are separate, a reference
	 * needs the class prefix to select the text or the number.
	 */
	public final static String BASE64_ENCODE_ERROR = "base64编码错误";
	public final static String BASE64_DECODE_ERROR = "base64解码错误";
	public final static String GSON_PARSER_ERROR = "json解析错误";
	public final static String NET_ERROR = "网络错误!";
	/**
	 * SERVICENAME and METHODNAME hold "serviceName" and "methodName". The constants from here down
	 * to DELETECOLLECTION hold lower-camel values in method-name form.
	 */
	public final static String SERVICENAME ="serviceName";
	public final static String METHODNAME ="methodName";
	public final static String HOTSEARCHKEYLIST = "hotSearchKeyList";
	public final static String FINDSUPERMARKETLIST = "findSuperMarketList";
	/**
	 * The value carries a "_V_1_8" suffix that the constant name leaves out; FINDCOLLECTIONLIST,
	 * FINDSHOPINFOINMARKET and FINDNEARRECRUITMENTLIST do the same.
	 */
	public final static String FINDMARKETLIST = "findMarketList_V_1_8";
	public final static String CHECKVERSION = "checkVersion";
	public final static String APPLICATIONNAME = "applicationName";
	public final static String FINDNEARPROMOTIONLIST = "findNearPromotionList";
	/**
	 * The value is "findShopList_V_1_8", which has neither the "Near" in the constant name nor a
	 * match with any other constant here.
	 */
	public final static String FINDNEARSHOPLIST = "findShopList_V_1_8";
	public final static String FINDNEARSPECIALOFFERLIST = "findNearSpecialOfferList";
	public final static String FINDGOODSLIST = "findGoodsList";
	/**
	 * Here the suffix appears in both the name and the value, unlike FINDMARKETLIST above.
	 */
	public final static String FINDMARKETLISTANDPAYPROLIST_V_1_8 = "findMarketListAndPayProList_V_1_8";
	public final static String FINDPAYPROLIST = "findPayProList";
	public final static String FINDRECRUITMENTLIST = "findRecruitmentList";
	public final static String FINDMYSCORE = "findMyScore";
	public final static String EXCHANGETROPHY = "exchangeTrophy";
	public final static String FINDTROPHYINFOLIST = "findTrophyInfoList";
	public final static String LOGIN = "login";
	public final static String FINDEXCHANGETROPHYLIST = "findExchangeTrophyList";
	public final static String FINDCOLLECTIONLIST = "findCollectionList_V_1_8";
	public final static String ADDCOMPLAININFO = "addComplainInfo";
	public final static String FINDWAITERINFOLIST = "findWaiterInfoList";
	public final static String FINDWAITERINFODETAIL = "findWaiterInfoDetail";
	public final static String GETLOGINCODEFORREG = "getLoginCodeForReg";
	public final static String REGISTERBYPHONE = "registerByPhone";
	public final static String REGISTERBYMAIL = "registerByMail";
	public final static String GETUSERBASEINFO="getUserBaseInfo";
	public static final String ADDCOLLECTION = "addCollection";
	public static final String FINDRECEIVEADDRESSLIST = "findReceiveAddressList";
	public static final String ADDRECEIVEADDRESS = "addReceiveAddress";
	public static final String FINDGOODSSETDETAIL = "findGoodsSetDetail";
	public static final String FINDORDERLIST = "findOrderList";
	public static final String FINDNEARSHOPLISTOFPROMOTION = "findNearShopListOfPromotion";
	public static final String FINDSHOPINFOINMARKET = "findShopInfoInMarket_V_1_8";
	public static final String GETDEALCODE = "getDealCode";
	public static final String ADDORDER = "addOrder";
	public static final String FINDPROMOTIONDETAIL = "findPromotionDetail";
	public static final String FINDSHOPBASEDETAIL = "findShopBaseDetail";
	public static final String FINDGOODSTYPELIST = "findGoodsTypeList";
	public static final String FINDGOODSINFOLIST = "findGoodsInfoList";
	public static final String FINDGOODSINFODETAIL = "findGoodsInfoDetail";
	public static final String FINDARTICLEINFOLIST = "findArticleInfoList";
	public static final String FINDRECRUITMENTDETAIL = "findRecruitmentDetail";
	public static final String FINDMARKETACTIVITYLIST = "findMarketActivityList";
	public static final String FINDBANKLIST = "findBankList";
	public static final String FINDNEARPROMOTIONLIST2 = "findNearPromotionList2";
	public static final String FINDNEARPROMOTIONLISTGROUPBYSHOP = "findNearPromotionListGroupByShop";
	public static final String FINDCACTIVITYINFODETAIL = "findCActivityInfoDetail";
	public static final String FINDCACTIVITYINFOLIST = "findCActivityInfoList";
	public static final String FINDCACTIVITYNEWGOODSINFODETAIL = "findCActivityNewGoodsInfoDetail";
	public static final String FINDCACTIVITYNEWGOODSINFOLIST = "findCActivityNewGoodsInfoList";
	public static final String FINDCACTIVITYNEWSHOPINFODETAIL = "findCActivityNewShopInfoDetail";
	public static final String FINDCACTIVITYNEWSHOPINFOLIST = "findCActivityNewShopInfoList";
	public static final String UPDATEPWDAFTERLOGIN = "updatePwdAfterLogin";
	public static final String UPDATEPWD = "updatePwd";
	public static final String UPDATERECEIVEADDRESS = "updateReceiveAddress";
	public static final String DELETERECEIVEADDRESS = "deleteReceiveAddress";
	public static final String FINDMARKETRECRUITMENTLIST = "findMarketRecruitmentList";
	public static final String FINDMARKETRECRUITMENTDETAIL = "findMarketRecruitmentDetail";
	public static final String FINDMARKETSPECIALGOODSLIST = "findMarketSpecialGoodsList";
	public static final String FINDMARKETSPECIALGOODSDETAIL = "findMarketSpecialGoodsDetail";
	public static final String FINDMARKETACTIVITYDETAIL = "findMarketActivityDetail";
	public static final String FINDBANKACTIVITYDETAIL = "findBankActivityDetail";
	public static final String FINDSHOPLISTOFBANKACTIVITY = "findShopListOfBankActivity";
	public static final String GETLOGINCODEFORFINDPWD = "getLoginCodeForFindPwd";
	public static final String GETLOGINCODEFORFINDPWDBYEMAIL = "getLoginCodeForFindPwdByEmail";
	/**
	 * The value ends in "_V_2", matching the constant name exactly.
	 */
	public static final String FINDMARKETINFODETAIL_V_2 = "findMarketInfoDetail_V_2";
	public static final String FINDNEARWAITERINFOLIST = "findNearWaiterInfoList";
	public static final String FINDORDERDETAIL = "findOrderDetail";
	public static final String FINDFIRSTPAGE = "findFirstPage";
	public static final String FINDBANKLISTOFFIRSTPAGE = "findBankListOfFirstPage";
	public static final String FINDPREFERENTIALLIST = "findPreferentialList";
	public static final String FINDPREFERENTIALDETAIL = "findPreferentialDetail";
	public static final String DHTC = "dhtc";
	public static final String UPDATEUSERBASEINFO = "updateUserBaseInfo";
	public static final String ADDTOKEN="addToken";
	public static final String ADDDISCUSS="addDiscuss";
	public static final String FINDDISCUSSLIST="findDiscussList";
	public static final String GETTASKDEALCODE = "getTaskDealCode";
	public static final String FINDCURRENTTASKACTIVITY="findCurrentTaskActivity";
	public static final String UPDATEORDERSTATUS="updateOrderStatus";
	public static final String TASKEXEC="taskExec";
	public static final String ADDDISCUSSWAITER="addDiscussWaiter";
	public static final String FINDDISCUSSWAITERLIST="findDiscussWaiterList";
	/**
	 * UPLOAD and UPLOAD_IMAGE_PATH hold the same "upload", so code matching on the value can't
	 * tell which constant produced it.
	 */
	public static final String UPLOAD = "upload";
	public static final String UPLOAD_IMAGE_PATH = "upload";
	public static final String FINDFREEINFO = "findFreeInfo";
	public static final String FINDDISCUSSCOUNT="findDiscussCount";
	public static final String FINDSHOPOHTERDETAIL2 = "findShopOhterDetail2";
	public static final String FINDSPECIALOFFERDETAIL = "findSpecialOfferDetail";
	public static final String ADD_SHOP_ERR_STATUS = "add_shop_err_status";
	/**
	 * The value ends in "_V_1_8" while the constant name has no suffix.
	 */
	public static final String FINDNEARRECRUITMENTLIST = "findNearRecruitmentList_V_1_8";
	public static final String FINDMARKETLISTWITHOUTSUPERMARKET = "findMarketListWithOutSuperMarket";
	public static final String FINDMARKETLISTOFFIRSTPAGE = "findMarketListOfFirstPage";
	public static final String ADDJOINCACTIVITYLINK = "addJoinCActivityLink";
	public static final String DELETECOLLECTION = "deleteCollection";
	
	public static final String ATTACHMENTMANAGER = "attachmentManager";
	/**
	 * The value is the plain lower-case "json".
	 */
	public static final String JSON = "json";
	public static final String KEY_FROM = "from";
	/*-----------后台加密用参数-------------*/
	public static final String CSERVICE="cService";
	public static final String FRAMEWORK="framework";
	public static final String SIGN="sign";
	public static final String PROMOTIONMANAGER="promotionManager";
	/**
	 * The value differs from DELETECOLLECTION's "deleteCollection" only by its "ByType" ending, so
	 * the two never match each other.
	 */
	public static final String DELETECOLLECTIONBYTYPE="deleteCollectionByType";
}
