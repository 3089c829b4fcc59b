/*
 * Reads a color resource through ContextCompat, which uses the theme-aware call on newer platforms
 * and the older Resources call before that.
 */
package com.obvara.read.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 兼容不同 API 版本的资源读取
 */
public class CompatUtils {

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
