/*
 * Logs each request's method and URL before it proceeds, then either the response code with
 * elapsed milliseconds or the failure message. The request and response pass through unchanged.
 */
package com.obvara.read.api.interceptor;

import com.orhanobut.logger.Logger;
import com.obvara.read.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求与响应码（tag AppConfig.TAG_HTTP）
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.t(AppConfig.TAG_HTTP).d("--> %s %s", request.method(), request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.t(AppConfig.TAG_HTTP).e("<-- FAILED %s %s: %s", request.method(), request.url(), e.getMessage());
            // Rethrown so the caller still sees the failure; timing is logged only for completed
            // calls.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Logger.t(AppConfig.TAG_HTTP).d("<-- %d %s (%dms)", response.code(), request.url(), tookMs);
        return response;
    }
}
