/*
 * Asks the server to check the app version and passes the decoded answer to one listener.
 * requestVersionData serializes the request bean with Gson and wraps it with the auth code in a
 * JSON envelope. It Base64-encodes the envelope into the "json" query parameter and sends it
 * through the inherited request method with the shared callBack. Each outcome handled here ends in
 * one call to getVersionData, with a status that tells network, encode and decode errors apart.
 */
package com.belrovia.client.controls;

import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.dalmeto.foundation.utils.GsonHelper;
import com.belrovia.client.interfaces.ResultVersionInterface;
import com.belrovia.client.request.RequestVersionBean;
import com.belrovia.client.result.ResultVersionBean;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * Description ::版本信息
 */
public class VersionControl extends BaseControl
{
    /**
     * Null means results are dropped without notice; destory sets it back to null.
     */
    ResultVersionInterface mInterface = null;
    
    public VersionControl(ResultVersionInterface mInterface)
    {
        this.mInterface = mInterface;
    }
    
    public void requestVersionData(RequestVersionBean request,String authCode)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("applicationName", "dhtc");
        params.addQueryStringParameter("serviceName", "cService");
        params.addQueryStringParameter("methodName", "checkVersion");
        String strJson = GsonHelper.getGson().toJson(request);
        // authCode is inserted without quotes, so for the envelope to be JSON it must already be a
        // JSON value. With a bean serializing to {"v":1} and authCode 42 the text is
        // {"data":{"v":1}, "authCode":42}, and a null authCode becomes the literal null.
        String str = "{\"data\":" + strJson + ", \"authCode\":" + authCode + "}";
        try
        {
            // If encoding fails, the listener gets BASE64_ENCODE_ERROR and the method returns
            // before any request is sent.
            params.addQueryStringParameter("json", Base64.encode(str));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            ResultVersionBean result = new ResultVersionBean();
            result.status = ConstInt.BASE64_ENCODE_ERROR;
            result.errorMsg = "base64\u7f16\u7801\u9519\u8bef";
            if (null != mInterface)
            {
                mInterface.getVersionData(result);
            }
            return;
        }
        // Inherited sender; the outcome arrives later on the callBack field below.
        request(params, callBack);
    }
    
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException error, String msg)
        {
            LogUtils.e(error.getMessage() + "  " + msg);
            ResultVersionBean result = new ResultVersionBean();
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            if (null != mInterface)
            {
                mInterface.getVersionData(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            String resultStr;
            ResultVersionBean result;
            try
            {
                // Any exception thrown while decoding or parsing lands in the catch and is
                // reported as BASE64_DECODE_ERROR, so that status can also stand for a body that
                // fails to parse.
                resultStr = Base64.decode(response.result);
                result = GsonParser.onGetObjectByGson(resultStr,
                        ResultVersionBean.class);
            } catch (Exception e)
            {
                e.printStackTrace();
                result = new ResultVersionBean();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
            }
            // Single delivery point for both the parsed result and the fallback error result.
            if (null != mInterface)
            {
                mInterface.getVersionData(result);
            }
        }
    };
    
    @Override
    public void destory()
    {
        // After this the listener is gone, so a response that arrives later is discarded.
        super.destory();
        this.mInterface = null;
        this.callBack = null;
    }
    
}
