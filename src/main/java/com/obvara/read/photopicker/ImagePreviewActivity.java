/*
 * Full-screen image preview that runs in one of two modes, chosen by the from_publish extra. In
 * publish mode it shows a list passed in the intent, hides the bottom bar, and lets the right
 * button delete the current image after a confirm dialog. Otherwise it browses the shared
 * AndroidImagePicker's current image set, mirrors each page's selection in a checkbox, and labels
 * the right button with the selected count. That button then finishes the activity with RESULT_OK.
 * ImagePreviewFragment does the paging and calls back here on taps and page changes, and every
 * later step branches on isFromPublish, which is set in initExtras.
 */
package com.obvara.read.photopicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.pizidea.imagepicker.ui.ImagePreviewFragment;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.utils.DialogUtil;
import com.obvara.read.widget.dialog.CommonDialog;

import java.io.Serializable;
import java.util.List;

public class ImagePreviewActivity extends BaseToolbarActivity implements ImagePreviewFragment.OnImageSingleTapClickListener,
        ImagePreviewFragment.OnImagePageSelectedListener,
        AndroidImagePicker.OnImageSelectedListener {

    private static final String TAG = ImagePreviewActivity.class.getSimpleName();

    /**
     * Opens selection mode at position; the empty img_list is never read, because from_publish is
     * false and the picker's current image set is shown instead.
     */
    public static void toHere(Activity activity, int requestCode, int position) {
        Intent intent = new Intent();
        intent.putExtra("key_pic_selected", position);
        intent.putExtra("from_publish", false);
        intent.putExtra("img_list", "");
        intent.setClass(activity, ImagePreviewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toHere(Activity activity, int requestCode, int position, List<ImageItem> imageList, boolean isFromPublish) {
        Intent intent = new Intent();
        intent.putExtra("key_pic_selected", position);
        intent.putExtra("from_publish", isFromPublish);
        // The cast needs a Serializable List such as ArrayList, or it throws ClassCastException.
        intent.putExtra("img_list", (Serializable) imageList);
        intent.setClass(activity, ImagePreviewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isTintStatusBarEnable() {
        return false;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image_pre;
    }

    int mShowItemPosition = 0;
    CheckBox mCbSelected;
    ImagePreviewFragment mFragment;
    List<ImageItem> mImageList;

    @Override
    protected void initExtras() {
        super.initExtras();
        // Each toHere overload puts both extras; if either were missing, unboxing the null would
        // throw NullPointerException.
        isFromPublish = (Boolean) getExtras("from_publish");
        mShowItemPosition = (Integer) getExtras("key_pic_selected");
    }

    private boolean isFromPublish() {
        return isFromPublish;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (isFromPublish()) {
            setRightTxt(R.string.txt_delete);
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        androidImagePicker = AndroidImagePicker.getInstance();
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        if (isFromPublish()) {
            bottomBar.setVisibility(View.GONE);
            mImageList = (List<ImageItem>) getExtras("img_list");
            androidImagePicker.clearDeleteImages();
        } else {
            androidImagePicker.addOnImageSelectedListener(this);
            mImageList = AndroidImagePicker.getInstance().getImageItemsOfCurrentImageSet();
            mCbSelected = (CheckBox) findViewById(R.id.btn_check);
            int selectedCount = AndroidImagePicker.getInstance().getSelectImageCount();
            // Runs the selection callback once with the current count, so the right button starts
            // labelled, or disabled when the count is zero.
            onImageSelected(0, null, selectedCount, androidImagePicker.getSelectLimit());
            mCbSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompoundButton toggles the check and fires onCheckedChanged before this
                    // click listener runs, so selectCurrent(true) has already happened. A count
                    // above the limit then means this tap went over: with a limit of 9 and 9
                    // chosen, checking a tenth gives 10 > 9, toggle unchecks it, which calls
                    // selectCurrent(false), and the toast names the limit.
                    if (androidImagePicker.getSelectImageCount() > androidImagePicker.getSelectLimit()) {
                        if (mCbSelected.isChecked()) {
                            mCbSelected.toggle();
                            String toast = getString(R.string.you_have_a_select_limit, androidImagePicker.getSelectLimit());
                            showToast(toast);
                        }
                    }
                }
            });

            mCbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every check change is forwarded to the fragment's current page, whether it
                    // comes from a tap, the toggle above or setChecked in onImagePageSelected.
                    mFragment.selectCurrent(isChecked);
                }
            });
        }

        // With a null list no fragment is added, and the container stays empty.
        if (mImageList != null) {
            mFragment = new ImagePreviewFragment();
            Bundle data = new Bundle();
            data.putBoolean("from_publish", isFromPublish());
            data.putSerializable("img_list", (Serializable) mImageList);
            data.putInt("key_pic_selected", mShowItemPosition);
            mFragment.setArguments(data);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
        }
    }

    @Override
    protected void onLeftClick() {
        // Only publish mode reports RESULT_OK from the left button; selection mode finishes with
        // whatever result is already set.
        if (isFromPublish()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (isFromPublish()) {
            DialogUtil.showCommonDialog(getActivity(), "提示", "确定要删除这张照片吗？",
                    "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case CommonDialog.ACTION_POSITIVE:
                                    // Only the positive button deletes; any other choice does
                                    // nothing here.
                                    mFragment.deleteCurrent();
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
        } else {
            // In selection mode the right button confirms the choice.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onImageSingleTap(MotionEvent e) {
        // Shows or hides both bars together, using the top bar's visibility as the state; the
        // bottom bar stays hidden in publish mode, and a null app bar makes the tap do nothing.
        AppBarLayout topBar = getAppBarLayout();
        View bottomBar = findViewById(R.id.bottom_bar);
        if (topBar != null) {
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
                topBar.setVisibility(View.GONE);
                if (!isFromPublish()) {
                    bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
                topBar.setVisibility(View.VISIBLE);
                if (!isFromPublish()) {
                    bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onImagePageSelected(int position, ImageItem item, boolean isSelected) {
        // The title shows the 1-based page over the total, so position 2 of 10 images reads 3/10.
        setCenterTitle((position + 1) + "/" + mImageList.size());
        if (!isFromPublish()) {
            // setChecked also fires the checked-change listener, so selectCurrent receives this
            // page's own state.
            mCbSelected.setChecked(isSelected);
        }
    }

    AndroidImagePicker androidImagePicker;
    RelativeLayout bottomBar;
    private boolean isFromPublish;

    @Override
    public void onImageSelected(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit) {
        // The label fills select_complete with the count and the limit, for example 3 and 9; with
        // nothing selected the right button is disabled instead.
        if (selectedItemsCount > 0) {
            enableRight();
            setRightTxt(getString(R.string.select_complete, selectedItemsCount, maxSelectLimit));
        } else {
            disableRight();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener was added only in selection mode, so it is removed only then; otherwise it
        // would stay registered with the singleton after this activity is gone.
        if (!isFromPublish()) {
            androidImagePicker.removeOnImageItemSelectedListener(this);
        }
        super.onDestroy();
    }
}
