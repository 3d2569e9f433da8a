/*
 * Posts a new comment to the cService addDiscuss method and reports the outcome to a
 * ResultAddCommentInterface listener as a BaseReturnBean. requestAddComment builds the query
 * parameters itself, serializes the request bean, joins it with the caller's authCode into one
 * JSON payload and Base64-encodes it. The shared callBack then turns a network failure, a decode
 * failure or a parsed reply into a single getAddCommentData call. destory clears the listener and
 * callback.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultAddCommentInterface;
import com.belrovia.client.request.RequestAddCommentBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class AddCommentControl extends BaseControl
{
    /**
     * Null after destory; every notification below checks it first.
     */
    ResultAddCommentInterface mInterface = null;
    
    public AddCommentControl(ResultAddCommentInterface i)
    {
        mInterface = i;
    }
    
    public void requestAddComment(RequestAddCommentBean request, String authCode)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "addDiscuss");

        String data = GsonHelper.getGson().toJson(request);
        // The authCode text is appended as it stands, with no quotes added, so it must already be
        // a valid JSON value. For example, data {"c":"hi"} with authCode "k" written including its
        // quotes gives {"data":{"c":"hi"}, "authCode":"k"}.
        String s = "{\"data\":" + data + ", \"authCode\":" + authCode + "}";
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(s));
        } catch (UnsupportedEncodingException e1)
        {
            // Encoding failed, so nothing is sent. The listener gets a BASE64_ENCODE_ERROR result
            // with a fixed message instead.
            e1.printStackTrace();
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getAddCommentData(result);
            }
            
            return;
        }
        
        request(params, callBack);
    }
    
    /**
     * Shared by every call to requestAddComment on this instance, and read by the base request
     * method when sending.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            
            // Logs the exception text and message; only a NET_ERROE_CODE status and a fixed
            // message go to the listener.
            LogUtils.e(exception.getMessage() + "  " + message);
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getAddCommentData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            BaseReturnBean result;
            try
            {
                // Replies are Base64 text; decoding comes before Gson builds the BaseReturnBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, BaseReturnBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // Decode failure still produces one result, marked BASE64_DECODE_ERROR, so the
                // listener always hears back once.
                result = new BaseReturnBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            
            if (mInterface != null)
            {
                mInterface.getAddCommentData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Base cleanup first, then the listener and callback references are released.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
