/*
 * Uploads one local file as a multipart "upload" part to engineer/upload under BASE_ADDRESS, using
 * AsyncHttpClient rather than the Retrofit service. It reports the result through an
 * OnHttpCallBack<ImageBean>. When the reply's JSON status is "200", its data object is parsed into
 * an ImageBean and passed to onSuccessed. Any other status passes the reply's message to onFailed.
 * Parse errors, a missing file and transport failures also end in onFailed, each with its own
 * text.
 */
package com.pellevo.masterworker.http;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xiaoxiong.xwlibrary.utils.GsonUtil;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ImageBean;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UploadFileUtil {

    //上传文件
    public static void uploadFile(final Activity activity, String filePath, final OnHttpCallBack<ImageBean> callBack) {

        // An empty or null path returns without calling back at all, so the caller gets neither
        // success nor failure.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File uploadfile = new File(filePath);
                AsyncHttpClient client = new AsyncHttpClient();

                client.setURLEncodingEnabled(false);
                // Unlike RequestBodyUtil, the token is read without a null check, so a logged-in
                // user is a precondition; without one, this line throws before any request is
                // made.
                client.addHeader("token", MyApplication.getInstance().getLoginUser().getToken());
                client.addHeader("ContentType", "multipart/form-data");
                RequestParams params = new RequestParams();
                // Putting a File throws FileNotFoundException when the file is missing. The catch
                // below reports that through onFailed.
                params.put("upload", uploadfile);
                client.setTimeout(10000);

                String url = HttpConstracts.BASE_ADDRESS+"engineer/upload";
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the status as text, so a numeric 200 in the JSON
                            // also matches "200".
                            if (jsonObject.getString("status").equals("200")) {
                                ImageBean imageBean = GsonUtil.fromJson(jsonObject.getJSONObject("data").toString(),ImageBean.class);
                                callBack.onSuccessed(imageBean);
                            }else{
                                callBack.onFailed(jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                            // A non-JSON body, or a missing status, data or message key, throws
                            // here and reaches onFailed as the exception text.
                            callBack.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Any transport or non-2xx failure gives the same fixed upload-failed
                        // message; the status code and body are not passed on.
                        callBack.onFailed("上传失败");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callBack.onFailed(e.toString());
            }

        }
    }

}
