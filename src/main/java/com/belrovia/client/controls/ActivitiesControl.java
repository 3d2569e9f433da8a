/*
 * Fetches activity lists from the remote cService and hands each result to one
 * ResultActivityiesInterface listener. The four public request methods differ only in the bean
 * type and the remote method name they pass. Each serializes its bean to JSON and calls the shared
 * request(String, String), which wraps the JSON, Base64-encodes it into query parameters and sends
 * it with the shared callBack. Encode failures, network failures and decoded responses all reach
 * the listener as a ResultActivitiesBean through getActivities. destory clears the listener and
 * callback, so it must come after the last request.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultActivityiesInterface;
import com.belrovia.client.request.RequestActivitiesBean;
import com.belrovia.client.request.RequestMarketsBean;
import com.belrovia.client.result.ResultActivitiesBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

public class ActivitiesControl extends BaseControl
{
    /**
     * Receives every result. It is null after destory, and each notification checks for null, so a
     * result handled later reaches no listener.
     */
    ResultActivityiesInterface mInterface = null;
    
    public ActivitiesControl(ResultActivityiesInterface i)
    {
        mInterface = i;
    }
    
    /**
     * Takes a RequestMarketsBean and asks for findMarketActivityList; the three methods below take
     * a RequestActivitiesBean instead.
     */
    public void requestActivities(RequestMarketsBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        request(data, "findMarketActivityList");
    }
    
    public void requestHotActivities(RequestActivitiesBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        request(data, "findCActivityInfoList");
    }
    
    public void requestNewGoods(RequestActivitiesBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        request(data, "findCActivityNewGoodsInfoList");
    }
    
    public void requestNewShops(RequestActivitiesBean request)
    {
        String data = GsonHelper.getGson().toJson(request);
        request(data, "findCActivityNewShopInfoList");
    }
    
    /**
     * Builds the query string shared by all four requests: fixed applicationName and serviceName
     * values, the caller's methodName, and the payload under json. All results go to
     * getActivities, so the listener cannot tell from the callback which of the four methods
     * produced a result.
     */
    void request(String data, String method)
    {
        RequestParams params = new RequestParams();
        
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", method);
        
        // Wraps the serialized bean as the data member, e.g. {"id":"7"} becomes
        // {"data":{"id":"7"}}. Unlike ActivityDetailControl.request, this method does the wrapping
        // itself, so callers pass the bare bean JSON.
        String s = "{\"data\":" + data + "}";
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(s));
        } catch (UnsupportedEncodingException e1)
        {
            // If encoding fails, the request is never sent. The listener instead gets a result
            // with BASE64_ENCODE_ERROR status and a fixed message, and the return below skips the
            // network call.
            e1.printStackTrace();
            ResultActivitiesBean result = new ResultActivitiesBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getActivities(result);
            }
            
            return;
        }
        
        // Sends through the inherited BaseControl overload with the single shared callBack, so
        // every request on this instance reports through the same listener method.
        request(params, callBack);
    }
    
    /**
     * Shared by every request of this instance. It reads mInterface at the moment a result arrives
     * rather than when the request starts.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            // Any HTTP failure becomes a NET_ERROE_CODE result; the exception and the message are
            // not passed on.
            ResultActivitiesBean result = new ResultActivitiesBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getActivities(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            ResultActivitiesBean result;
            try
            {
                // Responses arrive Base64-encoded and are decoded before Gson parses them into a
                // ResultActivitiesBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, ResultActivitiesBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // A decode failure still yields a result, marked BASE64_DECODE_ERROR, so the
                // listener is called once per response either way.
                result = new ResultActivitiesBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            
            if (mInterface != null)
            {
                mInterface.getActivities(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Runs the base cleanup first, then drops the listener and callback references.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
