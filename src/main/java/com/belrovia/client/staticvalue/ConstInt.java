/*
 * Holds the app's shared integer constants in a class with no methods: negative error codes,
 * message codes, request and result codes, and image and paging sizes. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it. A changed value
 * therefore reaches those classes only once they are rebuilt.
 */
package com.belrovia.client.staticvalue;

public class ConstInt {
	/**
	 * Fixed at false, and since it is final nothing can switch it at run time.
	 */
	public static final boolean isDebug=false;
	/**
	 * The error codes sit below zero, apart from the positive codes in this class. The base64 pair
	 * runs encode -102, decode -103. GSON_PARSER_ERROR (-104) is a different value from
	 * GSON_PARSER_ERROE_CODE (-101).
	 */
	public final static int NET_ERROE_CODE = -100;
	public final static int GSON_PARSER_ERROE_CODE = -101;
	public final static int BASE64_DECODE_ERROR = -103;
	public final static int BASE64_ENCODE_ERROR = -102;
	public final static int GSON_PARSER_ERROR = -104;

	/**
	 * The three values are consecutive, 400012 to 400014, in the order authcode, check authcode,
	 * register.
	 */
	public final static int GET_REGISTER_MSG = 400014;
	public final static int GET_CHECK_AUTHCODE_MSG = 400013;
	public final static int GET_AUTHCODE_MSG = 400012;
	
	public final static int ADDRESS_TYPE = 3000;
	public final static int LATLON_TYPE = 3001;
	/**
	 * Also negative, but far from the -100 to -104 block, so it can't equal any of those codes.
	 */
	public final static int RESULT_RELOGIN_CODE = -80000;// 被踢下线
	
	
	//请求返回
	public final static int REQUEST_GETLOACTIONACTIVITY_CODE = 1000;
	/**
	 * Request codes run 1000 to 1025 with no gaps, and result codes run 2000 to 2009, so a value
	 * from one family never equals one from the other; the next free request code is 1026.
	 */
	public final static int REQUEST_SELECTCATEORYACTIVITY_CODE = 1001;
	public final static int REQUEST_CITIESACTIVITY_CODE = 1002;
	public final static int REQUEST_LOGINACTIVITY_CODE = 1003;
	public final static int REQUEST_REGISTERACTIVITY_CODE = 1004;
	public final static int REQUEST_ADDCOMMENT_CODE = 1005;
	public final static int REQUEST_VERSIONUPDATEACTIVITY_CODE = 1006;
	public final static int REQUEST_COMMENTLIST_CODE = 1007;
	public final static int REQUEST_FINDPASSWORDACTIVITY_CODE = 1008;//findpasswordactivity
	public final static int REQUEST_ACTIVITYDETAILACTIVITY_CODE = 1009;
	public final static int REQUEST_MARKETSHOPSACTIVITY_CODE = 1010;
	public final static int REQUEST_GOODSLISTACTIVITY_CODE = 1011;
	public final static int REQUEST_GOODSSETDETAILACTIVITY_CODE = 1012;
	public final static int REQUEST_PROMOTIONDETAILACTIVITY_CODE = 1013;
	public final static int REQUEST_RECRUITLISTACTIVITY_CODE = 1014;
	public final static int REQUEST_MARKETACTIVITYDETAILACTIVITY_CODE = 1015;
	public final static int REQUEST_INTEGRALSHOPACTIVITY_CODE=1016;
	public final static int REQUEST_ADDCOMPLAINTACTIVITY_CODE=1017;
	public final static int REQUEST_PERSONALINFOACTIVITY_CODE=1018;
	public final static int REQUEST_MODIFYUSERNICKNAMEACTIVITY_CODE=1019;
	public final static int REQUEST_MODIFYUSERPASSWORDACTIVITY_CODE=1020;
	public final static int REQUEST_TASKDETAILACTIVITY_CODE=1021;
	public final static int REQUEST_SINAWBACTIVITY_CODE=1022;
	public final static int REQUEST_SHARESELECTACTIVITY_CODE=1023;
	public final static int REQUEST_CAPTUREACTIVITY_CODE=1024;
	public final static int REQUEST_ADDSHOPWORKERCOMMENT_CODE=1025;

	public final static int RESULT_EXIT_CODE = 2000;
	public final static int RESULT_VALUECHANGED_CODE = 2001;
	public final static int RESULT_UPDATE_CODE = 2002;
	public final static int RESULT_DELETE_CODE = 2003;
	public final static int RESULT_GOODS_PAUSESTATUS_CODE = 2004;
	public final static int RESULT_SHOPDISCOUNT_ADD_CODE = 2005;//活动添加
	public final static int RESULT_SHOPDISCOUNT_ADDSUCCESS_CODE = 2006;//活动添加成功
	public final static int RESULT_COMMENTLIST_CODE = 2007;
	public final static int RESULT_REGISTERSUCCESS_CODE = 2008;
	public final static int RESULT_TABEXPLOREFRAGMENT_CODE = 2009;
	

	/**
	 * A height of 600 against a width of 800 gives a 4:3 frame.
	 */
	public final static int imageHeight = 600;
	public final static int imageWidth = 800;
	/**
	 * For example, page 3 at 20 items per page covers items 41 to 60.
	 */
	public final static int PAGECOUNT=20;//默认分页量
}
