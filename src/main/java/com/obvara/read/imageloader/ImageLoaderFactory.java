/*
 * Hands out one shared image loader, created lazily on the first call.
 */
package com.obvara.read.imageloader;

/**
 * 提供 app 使用的图片加载器（目前为 Glide）
 */
public class ImageLoaderFactory {
    private static ImageLoaderWrapper loader;

    /**
     * Synchronized so that racing first calls still create only one GlideImageLoader.
     */
    public static synchronized ImageLoaderWrapper getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }
}
