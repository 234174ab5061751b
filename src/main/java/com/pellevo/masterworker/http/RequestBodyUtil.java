/*
 * Builds the part map that the service methods take. Each map holds a text "path" part with the
 * given path and a "data" part holding the parameters turned into text by GsonUtil.ObjectToJson
 * and sent with the JSON media type. A "token" part is added only when MyApplication has a
 * logged-in user. constructParam accepts string values and constructParam2 accepts Object values;
 * otherwise the two build the same map.
 */
package com.pellevo.masterworker.http;

import com.xiaoxiong.xwlibrary.utils.GsonUtil;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.bean.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtil {
    public static final String JSON = "application/json;charset=utf-8";
    public static final String TEXT = "text/plain";

    /**
     * 创建文字
     *
     * @param ss
     * @return
     */
    private static RequestBody creatTextRequestBody(String ss) {
        return RequestBody.create(MediaType.parse(TEXT), ss);
    }

    private static RequestBody creatJsonRequestBody(Map<String, String> map) {
        return RequestBody.create(MediaType.parse(JSON), GsonUtil.ObjectToJson(map));
    }

    private static RequestBody creatJsonRequestBody2(Map<String, Object> map) {
        return RequestBody.create(MediaType.parse(JSON), GsonUtil.ObjectToJson(map));
    }



    /**
     * 构建 post 请求参数
     *
     * @param path
     * @param params
     * @return
     */
    public static Map<String, RequestBody> constructParam(String path, Map<String, String> params) {
        // A new HashMap is built on every call, and its keys path, data and token become the part
        // names the server receives.
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody pathBody = creatTextRequestBody(path);
        map.put("path", pathBody);

        // A null parameter map is replaced by an empty one, so the data part is always present,
        // holding whatever an empty map serializes to.
        if (params == null) {
            params = new HashMap<>();
        }
        RequestBody dataBody = creatJsonRequestBody(params);
        map.put("data", dataBody);

        // The user is read on every call, so the token reflects whoever is logged in when the map
        // is built, not when the request is sent.
        User user = MyApplication.getInstance().getLoginUser();
        if (user != null) {
            RequestBody token = creatTextRequestBody(user.getToken());
            map.put("token", token);
        }
        return map;
    }

    /**
     * 构建 post 请求参数
     *
     * @param path
     * @param params
     * @return
     */
    public static Map<String, RequestBody> constructParam2(String path, Map<String, Object> params) {
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody pathBody = creatTextRequestBody(path);
        map.put("path", pathBody);

        // Same null handling as constructParam. Object values let lists and nested maps be
        // serialized as JSON structures rather than as plain strings.
        if (params == null) {
            params = new HashMap<>();
        }
        RequestBody dataBody = creatJsonRequestBody2(params);
        map.put("data", dataBody);

        User user = MyApplication.getInstance().getLoginUser();
        if (user != null) {
            RequestBody token = creatTextRequestBody(user.getToken());
            map.put("token", token);
        }
        return map;
    }
}
