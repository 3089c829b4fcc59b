/*
 * Defines the image-loading calls the app makes, by URL or by drawable resource; DisplayOption
 * carries placeholder, error and thumbnail-size settings for each call.
 */
package com.obvara.read.imageloader;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

public interface ImageLoaderWrapper {
    class DisplayOption {
        public int loadingResId;
        public int loadErrorResId;
        /**
         * GlideImageLoader applies this only when it is strictly between 0 and 1.
         */
        public float sizeMultiplier;
    }

    void displayImage(ImageView imageView, String imgUrl);

    void displayImage(ImageView imageView, String imgUrl, DisplayOption option);

    void displayImage(ImageView imageView, @DrawableRes int drawableRes, DisplayOption option);
}
