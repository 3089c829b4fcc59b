/*
 * Stands in for com.pizidea.imagepicker.AndroidImagePicker of the pizidea AndroidImagePicker
 * library, which is not served here: a small replacement written from ImagePreviewActivity's calls
 * and PublishActivity's needs. Used from the main thread only.
 */
package com.pizidea.imagepicker;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holding the current image set, the selected items, the select limit, the items
 * deleted in the publish preview and the selection listeners.
 */
public class AndroidImagePicker {

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit);
    }

    private static AndroidImagePicker sInstance;

    private final List<ImageItem> mCurrentImageSet = new ArrayList<>();
    private final List<ImageItem> mSelectedImages = new ArrayList<>();
    private final List<ImageItem> mDeleteImages = new ArrayList<>();
    private final List<OnImageSelectedListener> mListeners = new ArrayList<>();
    private int mSelectLimit = 9;

    public static synchronized AndroidImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidImagePicker();
        }
        return sInstance;
    }

    /** The live list the picker-mode preview shows. */
    public List<ImageItem> getImageItemsOfCurrentImageSet() {
        return mCurrentImageSet;
    }

    /** Copies the given items in as the current set; null empties it. */
    public void setImageItemsOfCurrentImageSet(List<ImageItem> items) {
        mCurrentImageSet.clear();
        if (items != null) {
            mCurrentImageSet.addAll(items);
        }
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    public void setSelectLimit(int limit) {
        mSelectLimit = limit;
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    /** A copy of the selected items, in selection order. */
    public List<ImageItem> getSelectedImages() {
        return new ArrayList<>(mSelectedImages);
    }

    public boolean isSelect(ImageItem item) {
        return mSelectedImages.contains(item);
    }

    /**
     * Not capped at the limit: ImagePreviewActivity checks the count after the add and undoes it.
     * Listeners hear of a change only.
     */
    public void addSelectedImageItem(int position, ImageItem item) {
        if (item != null && !mSelectedImages.contains(item)) {
            mSelectedImages.add(item);
            notifyImageSelected(position, item);
        }
    }

    public void deleteSelectedImageItem(int position, ImageItem item) {
        if (mSelectedImages.remove(item)) {
            notifyImageSelected(position, item);
        }
    }

    /** Empties the selection without telling the listeners. */
    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeOnImageItemSelectedListener(OnImageSelectedListener l) {
        mListeners.remove(l);
    }

    /** Items removed by ImagePreviewFragment.deleteCurrent since the last clearDeleteImages. */
    public List<ImageItem> getDeleteImages() {
        return new ArrayList<>(mDeleteImages);
    }

    public void addDeleteImage(ImageItem item) {
        mDeleteImages.add(item);
    }

    public void clearDeleteImages() {
        mDeleteImages.clear();
    }

    private void notifyImageSelected(int position, ImageItem item) {
        for (OnImageSelectedListener l : new ArrayList<>(mListeners)) {
            l.onImageSelected(position, item, mSelectedImages.size(), mSelectLimit);
        }
    }
}
