/*
 * Stands in for com.pizidea.imagepicker.ui.ImagePreviewFragment of the pizidea AndroidImagePicker
 * library, which is not served here: a small replacement written from ImagePreviewActivity's calls
 * (with its customisations from_publish and deleteCurrent).
 */
package com.pizidea.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A pager of the images in "img_list", opened at "key_pic_selected". The host activity gets the
 * taps and page changes when it implements the listener interfaces below.
 */
public class ImagePreviewFragment extends Fragment {

    public interface OnImageSingleTapClickListener {
        void onImageSingleTap(MotionEvent e);
    }

    public interface OnImagePageSelectedListener {
        void onImagePageSelected(int position, ImageItem item, boolean isSelected);
    }

    private List<ImageItem> mImageList;
    private int mCurrent;
    private ViewPager mViewPager;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The same list object as the host's, so a deletion here shows in its "i/n" title.
        mImageList = (List<ImageItem>) args.getSerializable("img_list");
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mCurrent = Math.max(0, Math.min(args.getInt("key_pic_selected"), mImageList.size() - 1));

        mViewPager = new ViewPager(getActivity());
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.setCurrentItem(mCurrent, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                notifyPageSelected();
            }
        });
        return mViewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager reports no selection for the page it opens on.
        notifyPageSelected();
    }

    /** Adds the current image to the picker's selection, or takes it out. */
    public void selectCurrent(boolean isSelected) {
        ImageItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        if (isSelected) {
            picker.addSelectedImageItem(mCurrent, item);
        } else {
            picker.deleteSelectedImageItem(mCurrent, item);
        }
    }

    /** Removes the current image from the list and records it in the picker's deleted items. */
    public void deleteCurrent() {
        ImageItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        mImageList.remove(mCurrent);
        AndroidImagePicker.getInstance().addDeleteImage(item);
        if (mImageList.isEmpty()) {
            // Nothing left to show: back to the caller as the publish preview's back button does.
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        mCurrent = Math.min(mCurrent, mImageList.size() - 1);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrent, false);
        // The pager reports no change when the next image slid into the same position.
        notifyPageSelected();
    }

    private ImageItem getCurrentItem() {
        return mCurrent >= 0 && mCurrent < mImageList.size() ? mImageList.get(mCurrent) : null;
    }

    private void notifyPageSelected() {
        ImageItem item = getCurrentItem();
        if (item != null && getActivity() instanceof OnImagePageSelectedListener) {
            boolean selected = AndroidImagePicker.getInstance().isSelect(item);
            ((OnImagePageSelectedListener) getActivity()).onImagePageSelected(mCurrent, item, selected);
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page after a deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ImagePreviewFragment.this).load(new File(mImageList.get(position).path)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof OnImageSingleTapClickListener) {
                        // A click carries no MotionEvent: hand on an up event at the tap's view centre.
                        long now = SystemClock.uptimeMillis();
                        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0);
                        ((OnImageSingleTapClickListener) getActivity()).onImageSingleTap(e);
                        e.recycle();
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
