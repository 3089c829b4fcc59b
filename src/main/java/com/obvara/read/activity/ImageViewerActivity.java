/*
 * Full-screen image viewer. Callers pass a list of image strings and a starting index, and
 * afterViews hands the list to a SliderBannerController and then jumps the pager to that index.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseActivity;
import com.obvara.read.widget.sliderBanner.SliderBannerController;

import in.srain.cube.views.banner.SliderBanner;

import java.io.Serializable;
import java.util.List;

public class ImageViewerActivity extends BaseActivity {
    public static final String IMG_LIST = "img_list";
    public static final String POSITION = "position";
    @Bind(R.id.slider_banner_pager)
    ViewPager sliderViewPager;
    @Bind(R.id.slider_banner)
    SliderBanner sliderBanner;

    private SliderBannerController sliderBannerController;

    /**
     * The list travels as a Serializable extra, so it must be a serializable List such as an
     * ArrayList, or the cast fails.
     */
    public static void toHere(Activity mActivity, int position, List<String> imgList) {
        Intent intent = new Intent(mActivity, ImageViewerActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(IMG_LIST, (Serializable) imgList);
        mActivity.startActivity(intent);
    }

    /**
     * Opts out of the base class's status-bar tint for this screen.
     */
    @Override
    protected boolean isTintStatusBarEnable() {
        return false;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.banner_images;
    }

    @Override
    protected void initExtras() {
        super.initExtras();

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // sliderBanner is already bound when afterViews runs. The controller's third argument is
        // null.
        sliderBannerController = new SliderBannerController(sliderBanner, this, null);
        List<String> imgList = (List<String>) getExtras(IMG_LIST);
        if (imgList != null) {
            sliderBannerController.play(imgList);
        }
        // Unboxing requires the POSITION extra, which toHere always sets. Passing false makes the
        // pager jump straight to that page without a scroll animation, after play has received the
        // list.
        int position = (Integer) getExtras(POSITION);
        sliderViewPager.setCurrentItem(position, false);
    }
}
