/*
 * Thin entry points that hand view work to other helpers: click throttling goes to
 * ViewClickHandler and image loading to the shared loader from ImageLoaderFactory.
 */
package com.obvara.read.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvara.read.imageloader.ImageLoaderFactory;

/**
 * View 相关工具
 */
public class ViewUtils {

    /**
     * 防止重复点击：只响应 750 ms 内的第一次点击（见 ViewClickHandler），替换原有的点击监听
     */
    public static void throttleFirst(View view, ViewClickCallback callback) {
        // The new handler is not stored here; only its construction with view and callback
        // matters.
        new ViewClickHandler(view, callback);
    }

    /**
     * 加载网络图片
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        // context is not used; the shared loader works from imageView and url alone.
        ImageLoaderFactory.getLoader().displayImage(imageView, url);
    }
}
