/*
 * Implements ImageLoaderWrapper with Glide, tying each request to the ImageView's context and
 * loading a URL or a drawable resource straight into the view.
 */
package com.obvara.read.imageloader;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 基于Glide的ImageLoader包装
 */
public class GlideImageLoader implements ImageLoaderWrapper {
    @Override
    public void displayImage(ImageView imageView, String imgUrl) {
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .into(imageView);
    }

    @Override
    public void displayImage(ImageView imageView, String imgUrl, DisplayOption option) {
        // Unlike the URL-only overload, a null option is rejected here.
        if (option == null) {
            throw new NullPointerException("DisplayOption should not be null");
        }
        // The multiplier is used only when it lies strictly between 0 and 1. For example, 0.25
        // shows a quarter-size thumbnail first, while 0 or 1.5 falls back to 1.
        float thumbnailSize = option.sizeMultiplier > 0 && option.sizeMultiplier < 1
                ? option.sizeMultiplier : 1;
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .thumbnail(thumbnailSize)
                .into(imageView);
    }

    @Override
    public void displayImage(ImageView imageView, @DrawableRes int drawableRes, DisplayOption option) {
        Glide.with(imageView.getContext())
                .load(drawableRes)
                .into(imageView);

    }
}
