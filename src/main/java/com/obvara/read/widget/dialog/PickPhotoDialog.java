/*
 * Shows a full-width sheet at the bottom of the screen for choosing a photo from the gallery,
 * taking a new one, or cancelling. One shared view click handler maps the tapped view's id to an
 * action code, passes it to the DialogInterface listener, and then closes the dialog. The listener
 * is looked up at click time, so setOnClickListener can be called before or after show().
 */
package com.obvara.read.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvara.read.R;

public class PickPhotoDialog extends Dialog implements DialogInterface {
    /**
     * Codes passed as which: -1 for cancel, 1 for gallery, 2 for take photo.
     */
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_PHOTO_GALLERY = 1;
    public static final int ACTION_TAKE_PHOTO = 2;
    private OnClickListener mOnClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener=onClickListener;
    }

    public PickPhotoDialog(Context context) {
        super(context, R.style.BottomSheet_Dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindowParams();
    }

    private void initViews() {
        setContentView(R.layout.dialog_pick_photo);
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored and the dialog is not dismissed.
                if (mOnClickListener!=null){
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            mOnClickListener.onClick(PickPhotoDialog.this,ACTION_CANCEL);
                            break;
                        case R.id.tv_takePhoto:
                            mOnClickListener.onClick(PickPhotoDialog.this,ACTION_TAKE_PHOTO);
                            break;
                        case R.id.tv_photoGallery:
                            mOnClickListener.onClick(PickPhotoDialog.this,ACTION_PHOTO_GALLERY);
                            break;
                    }
                    // Runs after the callback for each of the three options.
                    dismiss();
                }
            }
        };
        findViewById(R.id.tv_photoGallery).setOnClickListener(onClickListener);
        findViewById(R.id.tv_takePhoto).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
    }

    /**
     * Spans the screen width, wraps its height, and pins the window to the bottom.
     */
    private void initWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
