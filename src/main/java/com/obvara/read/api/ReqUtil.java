/*
 * Sends form-encoded POST requests to the base URL plus a path through the app's shared OkHttp
 * client, either queued with a callback or blocking. Both paths build the request the same way in
 * buildRequest.
 */
package com.obvara.read.api;

import android.util.Log;

import com.obvara.read.AppContext;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求工具，地址为 Api 的 base URL + path；用 AppConfig 的 OkHttpClient
 */
public class ReqUtil {
    private static final String TAG = "ReqUtil";

    /**
     * 异步请求: enqueued, callback runs on an OkHttp thread.
     */
    public static void reqAsync(String path, Map<String, String> params, Callback callback) {
        // Network failures reach callback.onFailure; every HTTP status, errors included, goes to
        // onResponse.
        AppContext.get().getHttpClient().newCall(buildRequest(path, params)).enqueue(callback);
    }

    /**
     * 同步请求，不要在 UI 线程调用；失败时返回 null
     */
    public static Response req(String path, Map<String, String> params) {
        try {
            // An HTTP error status still returns a Response; only an IOException gives null.
            return AppContext.get().getHttpClient().newCall(buildRequest(path, params)).execute();
        } catch (IOException e) {
            Log.w(TAG, "req " + path + " failed", e);
            return null;
        }
    }

    /**
     * Form POST to the base URL + path; params with a null name or value are left out.
     */
    private static Request buildRequest(String path, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Request.Builder()
                .url(Api.getApiUrl(path, null))
                .post(body.build())
                .build();
    }
}
