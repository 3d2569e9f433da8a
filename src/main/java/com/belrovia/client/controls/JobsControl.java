/*
 * Fetches job listings and reports them to a ResultShopJobsInterface listener as a
 * ResultShopJobsBean. requestNearJobs, requestShopJobs and requestMarketJobs each pick a server
 * method name and pass the same RequestShopJobsBean to requestJobs. requestJobs serializes the
 * bean under "data", Base64-encodes it into the "json" query parameter, and sends it with the
 * shared callBack. The callback decodes and parses the reply, or builds a network or decode error
 * bean. Because all three lists share one callback, replies from different calls reach the same
 * getJobsData method.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultShopJobsInterface;
import com.belrovia.client.request.RequestShopJobsBean;
import com.belrovia.client.result.ResultShopJobsBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class JobsControl extends BaseControl{

	ResultShopJobsInterface mInterface = null;
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			LogUtils.e(error.getMessage() + "  " + msg);
			ResultShopJobsBean msgResultBean = new ResultShopJobsBean();
			msgResultBean.status = ConstInt.NET_ERROE_CODE;
			msgResultBean.errorMsg = "网络错误!";
			
			// Network failures arrive as a bean with NET_ERROE_CODE, which callers can tell apart
			// from the Base64 error codes.
			if(mInterface != null)mInterface.getJobsData(msgResultBean);	
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ResultShopJobsBean msgResultBean = null;
			
			try {
				String str = Base64.decode(arg0.result);
				// The decoded JSON is parsed into ResultShopJobsBean. Only a decoding exception
				// replaces it with an error bean.
				msgResultBean = GsonParser.onGetObjectByGson(str, ResultShopJobsBean.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msgResultBean = new ResultShopJobsBean();
				msgResultBean.status = ConstInt.BASE64_DECODE_ERROR;
				msgResultBean.errorMsg = "base64解码错误";
			}
			
			if(mInterface != null)mInterface.getJobsData(msgResultBean);
		}
		
	};
	
	public JobsControl(ResultShopJobsInterface listener){
		mInterface = listener;
	}
	
	/**
	 * 获取附近的职位信息列表
	 */
	public void requestNearJobs(RequestShopJobsBean request){
		// The three wrappers send the same payload and differ only in the methodName parameter.
		requestJobs(request, "findNearRecruitmentList_V_1_8");
	}
	
	/**
	 * 获取店铺职位信息列表
	 */
	public void requestShopJobs(RequestShopJobsBean request){
		requestJobs(request, "findRecruitmentList");
	}
	
	/**
	 * 获取市场职位信息列表
	 */
	public void requestMarketJobs(RequestShopJobsBean request){
		requestJobs(request, "findMarketRecruitmentList");
	}
	
	/**
	 * This method is public, so callers can send the same payload shape to any other server method
	 * name.
	 */
	public void requestJobs(RequestShopJobsBean request, String method){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("applicationName", "dhtc");
		params.addQueryStringParameter("serviceName", "cService");
		params.addQueryStringParameter("methodName", method);
		
		String requestString = GsonHelper.getGson().toJson(request);
		// A bean serializing to {"x":1} is sent as the Base64 form of {"data":{"x":1}}.
		requestString = "{\"data\":" + requestString + "}";

		try {
			requestString = Base64.encode(requestString);
			params.addQueryStringParameter("json", requestString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			ResultShopJobsBean resultbean = new ResultShopJobsBean();
			resultbean.status = ConstInt.BASE64_ENCODE_ERROR;
			resultbean.errorMsg = "base64编码错误";
			if(mInterface != null)mInterface.getJobsData(resultbean);
			// Encoding failure is reported to the listener right away, and the method returns
			// before request is called.
			return;
		}
		
		request(params, callBack);
	}
	
	@Override
	public void destory(){
		super.destory();
		mInterface = null;
		// After destory the callback is null, so no further requests should be issued on this
		// object.
		callBack = null;
	}
}
