/*
 * Uploads one or more local files as a multipart POST and passes the outcome to the single
 * listener given at construction. uploadImageRequest builds the form fields, attaches each path as
 * a file part and hands the shared callBack to HttpHelper. The callback writes progress into the
 * TextView passed with the latest request. It also turns the response or the network error into a
 * ResultUploadImage for getUploadImageResult. destory drops the listener, the callback and the
 * view, after which results and progress are no longer shown.
 */
package com.belrovia.client.controls;

import android.widget.TextView;

import com.dalmeto.foundation.http.HttpHelper;
import com.dalmeto.foundation.parser.GsonParser;
import com.dalmeto.foundation.utils.Base64;
import com.belrovia.client.interfaces.ResultUplaodImageDataInterface;
import com.belrovia.client.result.ResultUploadImage;
import com.belrovia.client.staticvalue.ConstInt;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class UploadImageControl extends BaseControl
{
    
    /**
     * Receives every result, success or error; when it is null, results are dropped without
     * notice.
     */
    ResultUplaodImageDataInterface mInterface = null;
    
    public UploadImageControl(ResultUplaodImageDataInterface mInterface)
    {
        this.mInterface = mInterface;
    }
    
    public void uploadImageRequest(LinkedList<String> fileList,TextView tv)
    {
        // A null or empty list returns without sending anything and without calling the listener,
        // so the caller gets no result at all in that case.
        if (null == fileList || fileList.size() == 0)
        {
            return;
        }
        // Stored before sending so onStart and onLoading write to this view. A second call
        // replaces it, so progress of an upload still in flight then goes to the new view.
        this.tv = tv;
        RequestParams params = new RequestParams();
        params.addBodyParameter("applicationName", "framework");
        params.addBodyParameter("serviceName", "attachmentManager");
        params.addBodyParameter("methodName", "upload");
        // Every path is added under the same "attachments" key, so the body carries one part per
        // file; new File does not check that the path exists.
        for (String item : fileList)
        {
            params.addBodyParameter("attachments", new File(item));
        }
        // Goes straight to HttpHelper as a POST to the base URL with "/upload" appended, and the
        // shared callBack field receives every outcome of the request.
        HttpHelper.getInstance().send(
                HttpRequest.HttpMethod.POST,
                HttpHelper.getUrl() + "/upload", params, callBack);
    }
    
    /**
     * Progress target shared with the callback; null makes onStart and onLoading leave the screen
     * untouched.
     */
    TextView tv = null;
    
    RequestCallBack<String> callBack = new RequestCallBack<String>()
    {
        
        @Override
        public void onFailure(HttpException error, String msg)
        {
            LogUtils.e(error.getMessage() + "  " + msg);
            ResultUploadImage result = new ResultUploadImage();
            // A network failure becomes a result object with NET_ERROE_CODE and a fixed message
            // instead of an exception, so the listener handles failure through the same method as
            // success.
            result.status = ConstInt.NET_ERROE_CODE;
            result.errorMsg = "\u7f51\u7edc\u9519\u8bef!";
            if (null != mInterface)
            {
                mInterface.getUploadImageResult(result);
            }
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> response)
        {
            String resultStr;
            ResultUploadImage result;
            try
            {
                // The body is Base64 text; it is decoded first and the resulting JSON is then
                // mapped onto ResultUploadImage by Gson.
                resultStr = Base64.decode(response.result);
                result = GsonParser.onGetObjectByGson(resultStr,
                        ResultUploadImage.class);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                // Only an UnsupportedEncodingException is caught here. The listener gets a
                // BASE64_DECODE_ERROR result and the early return keeps it from being called a
                // second time below.
                result = new ResultUploadImage();
                result.status = ConstInt.BASE64_DECODE_ERROR;
                result.errorMsg = "base64\u89e3\u7801\u9519\u8bef";
                if (null != mInterface)
                {
                    mInterface.getUploadImageResult(result);
                }
                return;
            }
            if (null != mInterface)
            {
                mInterface.getUploadImageResult(result);
            }
        }
        
        @Override
        public void onLoading(long total, long current, boolean isUploading)
        {
            super.onLoading(total, current, isUploading);
            if (null != tv)
            {
                // Percent is integer arithmetic on longs, so 512 of 2048 gives 512*100/2048 = 25
                // and shows "25%", with fractions truncated.
                tv.setText((current * 100 / total) + "%");
            }
        }
        
        @Override
        public void onStart()
        {
            super.onStart();
            if (null != tv)
            {
                // Placeholder shown until the first onLoading call replaces it with a percentage.
                tv.setText("...");
            }
        }
    };
    
    @Override
    public void destory()
    {
        super.destory();
        this.mInterface = null;
        this.callBack = null;
        tv = null;
    }
    
}
