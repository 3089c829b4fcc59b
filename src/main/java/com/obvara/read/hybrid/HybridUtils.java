/*
 * Builds strings for a WebView by plain concatenation. It prefixes the www asset root to make a
 * page address and prefixes "javascript:" to make script that loadUrl can run.
 */
package com.obvara.read.hybrid;

/**
 * Hybrid 页面地址与 js 调用的拼接
 */
public class HybridUtils {
    /**
     * Root of the web pages inside the APK assets (Cordova's www folder).
     */
    public static final String ASSETS_WWW = "file:///android_asset/www";

    /**
     * assets 中页面的完整地址，page 以 "/" 开头，可带 query，如 "/store.html?BOOK_ID=42"
     */
    public static String getFilePathFromAssets(String page) {
        // No separator is inserted, so the leading "/" of page is what joins the two parts.
        return ASSETS_WWW + page;
    }

    /**
     * 转成 loadUrl 可执行的 js，如 "onPay(1)" -> "javascript:onPay(1)"
     */
    public static String getJsString(String js) {
        return "javascript:" + js;
    }
}
