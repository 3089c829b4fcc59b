/*
 * Fills a SliderBanner with images from a list of URL strings and sizes its dot indicator to
 * match. The constructor attaches the inner adapter once. Each play call swaps the adapter's list,
 * notifies the banner and sets the dot count, hiding the indicator when there is exactly one
 * image. The adapter maps any page position onto the list by modulo, so page and dot indices wrap
 * around the data.
 */
package com.obvara.read.widget.sliderBanner;

import android.media.Image;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.obvara.read.R;
import com.obvara.read.imageloader.ImageLoaderFactory;
import com.obvara.read.imageloader.ImageLoaderWrapper;
import com.obvara.read.widget.photoview.PhotoView;

import in.srain.cube.app.CubeFragmentActivity;
import in.srain.cube.views.DotView;
import in.srain.cube.views.banner.BannerAdapter;
import in.srain.cube.views.banner.SliderBanner;

import java.util.List;

public class SliderBannerController {

    private OnBannerClickListener onBannerClickListener;

    public interface OnBannerClickListener{
        void onClick(Image image);
    }

    private DotView mDotView;
    private CubeFragmentActivity mActivity;
    private InnerAdapter mBannerAdapter = new InnerAdapter();
    private SliderBanner mSliderBanner;

    public SliderBannerController(
            SliderBanner sliderBanner,
            CubeFragmentActivity activity,
            OnBannerClickListener onBannerClickListener) {
        // The indicator is looked up inside the banner view, so the banner layout must contain a
        // view with this id.
        mDotView = (DotView) sliderBanner.findViewById(R.id.slider_banner_indicator);
        mActivity = activity;
        mSliderBanner = sliderBanner;
        this.onBannerClickListener = onBannerClickListener;
        sliderBanner.setAdapter(mBannerAdapter);
    }

    /**
     * The list must be non-null because its size is read directly; the adapter stores this same
     * reference, and an empty list yields zero pages.
     */
    public void play(List<String> list) {
        mBannerAdapter.setData(list);
        mBannerAdapter.notifyDataSetChanged();
        mSliderBanner.setDotNum(list.size());
        if (list.size() == 1) {
            mDotView.setVisibility(View.GONE);
        }
    }

    private class InnerAdapter extends BannerAdapter {

        private List<String> mDataList;

        public void setData(List<String> data) {
            mDataList = data;
        }



        public String getItem(int position) {
            if (null == mDataList || mDataList.isEmpty()) {
                return null;
            }
            // Example: with 3 URLs, position 7 becomes 7 % 3 = 1, the second URL.
            position = getPositionForIndicator(position);
            return mDataList.get(position);
        }

        @Override
        public int getPositionForIndicator(int position) {
            // Returning 0 when there is no data keeps the modulo below from dividing by zero.
            if (null == mDataList || mDataList.isEmpty()) {
                return 0;
            }
            return position % mDataList.size();
        }

        @Override
        public View getView(LayoutInflater layoutInflater, int position) {
            // Each call inflates a fresh item view, and no view is recycled.
            View convertView = layoutInflater.inflate(R.layout.item_slider_banner, null);
            final PhotoView imageView = (PhotoView) convertView.findViewById(R.id.iv);
            final String imgUrl = getItem(position);

            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoaderWrapper.DisplayOption displayOption = new ImageLoaderWrapper.DisplayOption();
                displayOption.sizeMultiplier = 0.5f;
                ImageLoaderFactory.getLoader().displayImage(imageView, imgUrl, displayOption);
            } else {
                // A missing or empty URL leaves the page with no bitmap instead of starting a
                // load.
                imageView.setImageBitmap(null);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return (null == mDataList || mDataList.isEmpty()) ? 0 : mDataList.size();
        }
    }
}
