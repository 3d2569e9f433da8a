/*
 * Fetches first-page data from the service and passes it to one listener. requestWelcomeData names
 * the remote method and calls the package-private request. That method serializes the bean under a
 * "data" key, Base64-encodes the JSON into the "json" query parameter and sends it with the
 * inherited request(params, callBack). The shared callBack turns a network failure, a decode
 * failure or a parsed body into a ResultWelcomeDataBean for getWelcomeData.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultWelcomeDataInterface;
import com.belrovia.client.request.RequestWelcomeBean;
import com.belrovia.client.result.ResultWelcomeDataBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * Description ::首页数据
 */
public class WelcomeDataControl extends BaseControl
{
    
    /**
     * Null means results are dropped without notice; destory sets it back to null.
     */
    ResultWelcomeDataInterface mInterface = null;
    
    public WelcomeDataControl(ResultWelcomeDataInterface mInterface)
    {
        this.mInterface = mInterface;
    }
    
    public void requestWelcomeData(RequestWelcomeBean request)
    {
        // The method name is the only thing that picks the remote operation; the helper below
        // takes it as a parameter.
        request(request, "findFirstPage");
    }
    
    /**
     * Overloads the inherited request by argument types; the call at its end goes to the inherited
     * request(params, callBack), not back into this method.
     */
    void request(RequestWelcomeBean request, String methodName)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", methodName);
        String strJson = GsonHelper.getGson().toJson(request);
        // For example, a bean serializing to {"page":1} becomes {"data":{"page":1}} before it is
        // encoded.
        String str = "{\"data\":" + strJson + "}";
        try
        {
            // If encoding fails, the listener gets BASE64_ENCODE_ERROR and nothing is sent.
            params.addQueryStringParameter("json", Base64.encode(str));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            ResultWelcomeDataBean result = new ResultWelcomeDataBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (null != mInterface)
            {
                mInterface.getWelcomeData(result);
            }
            return;
        }
        request(params, callBack);
    }
    
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException error, String msg)
        {
            LogUtils.e(error.getMessage() + "  " + msg);
            ResultWelcomeDataBean result = new ResultWelcomeDataBean();
            result.status = ConstInt.NET_ERROE_CODE;
            // A network failure is delivered as a result object with NET_ERROE_CODE rather than
            // thrown.
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            if (null != mInterface)
            {
                mInterface.getWelcomeData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            String resultStr;
            ResultWelcomeDataBean result;
            try
            {
                // Decodes the Base64 body to JSON, then maps it onto ResultWelcomeDataBean.
                resultStr = Base64.decode(response.result);
                result = GsonParser.onGetObjectByGson(resultStr,
                        ResultWelcomeDataBean.class);
            } catch (UnsupportedEncodingException e)
            {
                // Only an UnsupportedEncodingException is caught. After the fallback result is
                // built, control falls through to the single delivery below, and any other
                // exception leaves onSuccess.
                e.printStackTrace();
                result = new ResultWelcomeDataBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            if (null != mInterface)
            {
                mInterface.getWelcomeData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // After this, late responses reach no listener.
        super.destory();
        this.mInterface = null;
        this.callBack = null;
    }
    
}
