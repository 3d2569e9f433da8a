/*
 * Submits a complaint to the cService addComplainInfo method and reports the outcome to a
 * ResultAddComplaintDataInterface listener as a BaseReturnBean. requestAddComplaint sets the fixed
 * query fields, serializes the request bean, joins it with the caller's authCode into one JSON
 * payload and Base64-encodes it. The shared callBack maps a network failure, a decode failure or a
 * parsed reply to one getAddComplaintData call. After destory the listener and callback are null,
 * so later results reach no one.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultAddComplaintDataInterface;
import com.belrovia.client.request.RequestAddComplaintBean;
import com.belrovia.client.result.BaseReturnBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class AddComplaintControl extends BaseControl
{
    /**
     * Null after destory; every notification checks it before calling.
     */
    ResultAddComplaintDataInterface mInterface = null;
    
    public AddComplaintControl(ResultAddComplaintDataInterface i)
    {
        mInterface = i;
    }
    
    public void requestAddComplaint(RequestAddComplaintBean request, String authCode)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "addComplainInfo");

        String data = GsonHelper.getGson().toJson(request);
        // authCode is concatenated without added quotes and must already be valid JSON. With data
        // {"t":1} and authCode "k" (its quotes included) the payload reads {"data":{"t":1},
        // "authCode":"k"}.
        String s = "{\"data\":" + data + ", \"authCode\":" + authCode + "}";
        
        try
        {
            params.addQueryStringParameter("json", Base64.encode(s));
        } catch (UnsupportedEncodingException e1)
        {
            // Encoding failed, so no request is sent. The listener receives a BASE64_ENCODE_ERROR
            // result with a fixed message, and the method returns.
            e1.printStackTrace();
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (mInterface != null)
            {
                mInterface.getAddComplaintData(result);
            }
            
            return;
        }
        
        request(params, callBack);
    }
    
    /**
     * One callback for all complaint submissions of this instance; it looks up mInterface only
     * when a result arrives.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException exception, String message)
        {
            
            // Logs the failure details, which are then discarded; the listener sees only a
            // NET_ERROE_CODE status and a fixed message.
            LogUtils.e(exception.getMessage() + "  " + message);
            
            BaseReturnBean result = new BaseReturnBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            
            if (mInterface != null)
            {
                mInterface.getAddComplaintData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            BaseReturnBean result;
            try
            {
                // The reply body is Base64 text and must be decoded before Gson can parse it into
                // a BaseReturnBean.
                String resultStr = Base64.decode(response.result);
                
                result = GsonParser.onGetObjectByGson(resultStr, BaseReturnBean.class);
                
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                
                // A decode failure yields a BASE64_DECODE_ERROR result, keeping one listener call
                // per response.
                result = new BaseReturnBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            
            if (mInterface != null)
            {
                mInterface.getAddComplaintData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // Runs base cleanup, then nulls the listener and callback.
        super.destory();
        
        mInterface = null;
        callBack = null;
    }
}
