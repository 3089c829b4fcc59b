/*
 * Application subclass that sets up process-wide services at startup: logging, one shared OkHttp
 * client and Retrofit instance, crash reporting, display metrics, the BeeCloud SDK and EaseUI
 * chat. Other code gets the HTTP client through getHttpClient and Retrofit service interfaces
 * through createApi, which keeps one instance per interface. Both depend on onCreate having
 * finished its setup first.
 */
package com.obvara.read;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.beecloud.BeeCloud;

import com.google.gson.Gson;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvara.read.api.Api;
import com.obvara.read.api.interceptor.LoggingInterceptor;
import com.obvara.read.utils.AndroidUtils;

import in.srain.cube.util.LocalDisplay;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础配置
 */

public class AppConfig extends Application {
    public static final String TAG_HTTP = "HTTP";
    public static final String TAG_UI = "UI";
    private static final String LOG_TAG = "READ-LOG";
    private static final String BC_APP_ID = "YOUR_BEECLOUD_APP_ID"; // 应用 ID
    private static final String BC_SECRET_PRODUCT = "YOUR_BEECLOUD_APP_SECRET"; // 应用秘钥

    private final HashMap<Class, Object> apis = new HashMap<>();
    private OkHttpClient httpClient;
    private Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup runs only when AndroidUtils.isAppProgress returns false for the current
        // process id. Otherwise httpClient and retrofit stay null, and createApi and getHttpClient
        // have nothing to work with.
        if (!AndroidUtils.isAppProgress(this, android.os.Process.myPid())) {
            initLogger();
            initNetworkConfig();
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            LocalDisplay.init(this);
            initBeeCloud();
            EMOptions options = new EMOptions();
            // 初始化
            EaseUI.getInstance().init(this, options);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so that classes in secondary dex files can
        // already load during startup.
        MultiDex.install(this);
    }

    private void initBeeCloud() {
        BeeCloud.setSandbox(false);
        BeeCloud.setAppIdAndSecret(BC_APP_ID, BC_SECRET_PRODUCT);
    }

    private void initLogger() {
        // Log level NONE suppresses all Logger output, and thread info and method stack lines are
        // hidden as well.
        Logger.init(LOG_TAG).hideThreadInfo().methodCount(0).logLevel(LogLevel.NONE);
    }

    private void initNetworkConfig() {
        // Network interceptors run in the order they are added. The first replaces each request
        // with the one Api.getRequestWithHeader builds from the chain, so LoggingInterceptor sees
        // the request with those headers. Only the connect timeout is set, to 12000 ms (12
        // seconds).
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(12000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(Api.getRequestWithHeader(chain));
                    }
                })
                .addNetworkInterceptor(new LoggingInterceptor())
                .build();

        // Gson parses responses into each service method's declared types, and relative paths
        // resolve against Api.getBaseUrl().
        this.retrofit = new Retrofit.Builder()
                .client(this.httpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .baseUrl(Api.getBaseUrl())
                .build();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Creates a Retrofit proxy for a service interface on its first request and caches it by
     * class. For example, a second call with the same interface returns the same object. The
     * unchecked cast holds because each entry is stored under its own class.
     */
    public <T> T createApi(Class<T> service) {
        if (!apis.containsKey(service)) {
            final T api = retrofit.create(service);
            apis.put(service, api);
        }
        return (T) apis.get(service);
    }
}
