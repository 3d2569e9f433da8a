/*
 * Fetches one activity's details from cService and reports them to a ResultActivityDetailInterface
 * listener. Each of the four public methods builds a complete JSON payload, data wrapper included,
 * and then calls request. request only adds the fixed query fields, the method name and the
 * Base64-encoded payload, then sends with the shared callBack. Encode failures, network failures
 * and decoded responses all arrive as a ResultActivityDetailBean through getActivityDetail.
 * destory clears the listener and callback, after which results are no longer delivered.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultActivityDetailInterface;
import com.belrovia.client.request.RequestDetailBean;
import com.belrovia.client.result.ResultActivityDetailBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class ActivityDetailControl extends BaseControl
{
    /**
     * Target of every notification; each call site checks it for null, since destory sets it to
     * null.
     */
    ResultActivityDetailInterface mInterface = null;
    
    public ActivityDetailControl(ResultActivityDetailInterface i)
    {
        mInterface = i;
    }
    
    public void requestMarketActivityDetail(String id)
    {
        // Builds the payload by string concatenation rather than with Gson: for id 42 it gives
        // {"data": { "id":"42"}}. The id goes in as it stands, so it must contain nothing that
        // needs JSON escaping.
        String data = "{\"data\": { \"id\":\"" + id + "\"}}";
        request(data, "findMarketActivityDetail");
    }
    
    /**
     * Serializes the bean and wraps it under data, e.g. {"id":"5"} becomes {"data":{"id":"5"}}.
     * The next two methods do the same and differ only in the remote method name.
     */
    public void requestActivityDetail(RequestDetailBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        data = "{\"data\":" + data + "}";
        request(data, "findCActivityInfoDetail");
    }
    
    public void requestNewGoodsActivity(RequestDetailBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        data = "{\"data\":" + data + "}";
        request(data, "findCActivityNewGoodsInfoDetail");
    }
    
    public void requestNewShopsActivity(RequestDetailBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        data = "{\"data\":" + data + "}";
        request(data, "findCActivityNewShopInfoDetail");
    }
    
    /**
     * Public, and expects the full payload already wrapped under data. Unlike
     * ActivitiesControl.request it adds no wrapper, so bare bean JSON passed here is sent without
     * one.
     */
    public void request(String data, String method)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", method);
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(data));
        } catch (UnsupportedEncodingException e1)
        {
            // On an encode failure nothing is sent. The listener gets a BASE64_ENCODE_ERROR result
            // with a fixed message, and the method returns early.
            e1.printStackTrace();
            
            ResultActivityDetailBean result = new ResultActivityDetailBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getActivityDetail(result);
            }
            
            return;
        }
        
        request(params, callBack);
    }
    
    /**
     * One callback serves all four detail requests, so results differ only by their content, not
     * by which method asked.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            
            // Logs the exception text and the message before building the NET_ERROE_CODE result;
            // only the status and a fixed message reach the listener.
            LogUtils.e(exception.getMessage() + "  " + message);
            
            ResultActivityDetailBean result = new ResultActivityDetailBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getActivityDetail(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            ResultActivityDetailBean result;
            try
            {
                // The response body is Base64 text; it is decoded first, then parsed by Gson into
                // a ResultActivityDetailBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, ResultActivityDetailBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // A decode failure becomes a BASE64_DECODE_ERROR result, so the listener still
                // gets exactly one call for this response.
                result = new ResultActivityDetailBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            
            if (mInterface != null)
            {
                mInterface.getActivityDetail(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Base cleanup runs first; then the listener and the callback are dropped.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
