/*
 * Posts a comment about a shop worker to the cService addDiscussWaiter method and reports the
 * outcome to a ResultAddShopworkerCommentInterface listener as a BaseReturnBean.
 * requestAddShopWorkerComment sets the fixed query fields, serializes the request bean, joins it
 * with the caller's authCode into one JSON payload, Base64-encodes it and sends it with the shared
 * callBack. That callback turns a network failure, a decode failure or a parsed reply into one
 * getAddShopWorkerCommentData call. destory clears the listener and callback, so results after it
 * are not delivered.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultAddShopworkerCommentInterface;
import com.belrovia.client.request.RequestAddShopWorkerCommentBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class AddShopWorkerCommentControl extends BaseControl
{
    /**
     * Null after destory; each notification checks it before calling.
     */
    ResultAddShopworkerCommentInterface mInterface = null;
    
    public AddShopWorkerCommentControl(ResultAddShopworkerCommentInterface i)
    {
        mInterface = i;
    }
    
    public void requestAddShopWorkerComment(RequestAddShopWorkerCommentBean request, String authCode)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "addDiscussWaiter");

        String data = GsonHelper.getGson().toJson(request);
        // authCode is appended without added quotes, so it must already be a JSON value. With data
        // {"s":5} and authCode "k" (quotes included) the payload is {"data":{"s":5},
        // "authCode":"k"}.
        String s = "{\"data\":" + data + ", \"authCode\":" + authCode + "}";
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(s));
        } catch (UnsupportedEncodingException e1)
        {
            // Encoding failed, so nothing is sent. The listener gets a BASE64_ENCODE_ERROR result
            // with a fixed message, and the method returns.
            e1.printStackTrace();
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getAddShopWorkerCommentData(result);
            }
            
            return;
        }
        
        request(params, callBack);
    }
    
    /**
     * One callback for every worker-comment request on this instance; it reads mInterface only
     * when a result arrives.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            
            // Logs the failure text; the listener receives only a NET_ERROE_CODE status with a
            // fixed message.
            LogUtils.e(exception.getMessage() + "  " + message);
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getAddShopWorkerCommentData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            BaseReturnBean result;
            try
            {
                // The reply is Base64 text and is decoded before Gson builds the BaseReturnBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, BaseReturnBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // Decode failure still produces one BASE64_DECODE_ERROR result, so the listener
                // hears back exactly once.
                result = new BaseReturnBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            
            if (mInterface != null)
            {
                mInterface.getAddShopWorkerCommentData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Base cleanup runs first, then the listener and callback are released.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
