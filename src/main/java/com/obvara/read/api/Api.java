/*
 * Builds request URLs from a base URL that a JVM system property can override, and adds the shared
 * Accept header to outgoing requests. ReqUtil calls getApiUrl with no params for its POST target;
 * getRequestWithHeader takes an interceptor chain and returns its request with the header set.
 */
package com.obvara.read.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 接口地址与公共请求头
 */
public class Api {
    /**
     * JVM system property that points the app at another server, e.g. a local test server.
     */
    public static final String KEY_API_URL = "reader.api.url";
    public static final String DEFAULT_API_URL = "http://www.reader-app.example/";

    /**
     * Base URL of every request, always ending with "/". Read on each call, so a changed
     * property applies to the next request.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(KEY_API_URL, DEFAULT_API_URL);
        // A blank property such as "  " falls back to the default rather than producing an empty
        // base.
        if (url == null || url.trim().length() == 0) {
            url = DEFAULT_API_URL;
        }
        url = url.trim();
        // The trailing slash matters to resolve: a base ending in /api would resolve app/x.do to
        // /app/x.do, while /api/ keeps it under /api/.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Absolute URL of path (relative to the base URL) for a GET request, params as an encoded
     * query. Params with a null name or value are left out.
     */
    public static String getApiUrl(String path, Map<String, String> params) {
        // resolve returns null for a path it cannot resolve, which becomes
        // IllegalArgumentException below.
        HttpUrl url = HttpUrl.get(getBaseUrl()).resolve(path == null ? "" : path);
        if (url == null) {
            throw new IllegalArgumentException("Bad api path: " + path);
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * 给请求加上公共请求头
     */
    public static Request getRequestWithHeader(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 所有接口都返回 JSON
        return request.newBuilder()
                .header("Accept", "application/json")
                .build();
    }
}
