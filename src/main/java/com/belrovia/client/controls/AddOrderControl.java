/*
 * Places an order through the cService addOrder method and reports the reply to a
 * ResultStringInterface listener as a ResultStringBean. requestAddOreder sets the fixed query
 * fields, serializes the OrderBean, joins it with the caller's authcode into one JSON payload and
 * Base64-encodes it, then sends with the shared callBack. A network failure, a decode failure or a
 * parsed reply each lead to one getResultStringData call. destory clears the listener and
 * callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.bean.OrderBean;
import com.belrovia.client.interfaces.ResultStringInterface;
import com.belrovia.client.result.ResultStringBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class AddOrderControl extends BaseControl
{
    /**
     * Null after destory; every delivery below checks it first.
     */
    ResultStringInterface mInterface = null;
    
    public AddOrderControl(ResultStringInterface i)
    {
        mInterface = i;
    }
    
    public void requestAddOreder(OrderBean oreder, String authcode)
    {
        
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "addOrder");

        String data = GsonHelper.getGson().toJson(oreder);
        // The extra spaces around data and authCode do not change the JSON meaning. authcode goes
        // in unquoted, so the caller must pass a valid JSON value, e.g. "k" with its quotes gives
        // {"data": {...}, "authCode" :"k"}.
        String s = "{\"data\": " + data + ", \"authCode\" :" + authcode + "}";
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(s));
        } catch (UnsupportedEncodingException e1)
        {
            // On an encode failure the order is never sent. The listener gets a
            // BASE64_ENCODE_ERROR result with a fixed message, and the method returns.
            e1.printStackTrace();
            
            ResultStringBean result = new ResultStringBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getResultStringData(result);
            }
            
            return;
        }
        
        request(params, callBack);
    }
    
    /**
     * Shared by every order request of this instance; mInterface is read when each result arrives.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            
            // Logs the exception text and message; only a NET_ERROE_CODE status and a fixed
            // message go to the listener.
            LogUtils.e(exception.getMessage() + "  " + message);
            
            ResultStringBean result = new ResultStringBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getResultStringData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            ResultStringBean result;
            try
            {
                // Decodes the Base64 reply, then Gson parses it into a ResultStringBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, ResultStringBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // Unlike the other controls, this branch notifies the listener and returns at
                // once. The result is the same: one BASE64_DECODE_ERROR call, never followed by a
                // second.
                result = new ResultStringBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
                
                if (mInterface != null)
                {
                    mInterface.getResultStringData(result);
                }
                
                return;
            }
            
            if (mInterface != null)
            {
                mInterface.getResultStringData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Base cleanup first, then the listener and callback are dropped.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
