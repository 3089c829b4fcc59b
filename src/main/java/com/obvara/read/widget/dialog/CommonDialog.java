/*
 * Builds a centered confirmation dialog with a title, a message and up to two buttons, all set on
 * the nested Builder and copied into the dialog by build(). The texts, listener and flags are only
 * read in onCreate, when the layout is inflated, so they must be set on the Builder before the
 * dialog is first shown. One view click handler maps the two buttons to ACTION_NEGATIVE or
 * ACTION_POSITIVE, passes that code to the DialogInterface listener, and then dismisses the dialog
 * if autoDismiss is set.
 */
package com.obvara.read.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvara.read.R;

public class CommonDialog extends Dialog implements DialogInterface {
    /**
     * Codes passed as the which argument of the listener: 0 for the negative button and 1 for the
     * positive one.
     */
    public static final int ACTION_NEGATIVE = 0;
    public static final int ACTION_POSITIVE = 1;
    private String positiveBtnTxt, negativeBtnTxt, contentTxt, titleTxt;
    private boolean showNegativeBtn;
    private boolean autoDismiss;
    private OnClickListener mOnClickListener;

    /**
     * Copies every Builder field, so later Builder changes do not reach a dialog that was already
     * built.
     */
    public CommonDialog(Builder builder) {
        super(builder.context, R.style.CommonDialog);
        positiveBtnTxt = builder.positiveBtnTxt;
        negativeBtnTxt = builder.negativeBtnTxt;
        contentTxt = builder.contentTxt;
        titleTxt = builder.titleTxt;
        mOnClickListener = builder.mOnClickListener;
        showNegativeBtn=builder.showNegativeBtn;
        autoDismiss=builder.autoDismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindowParams();
    }

    private void initViews() {
        // The layout must be set first, because every findViewById below looks up views inside it.
        setContentView(R.layout.dialog_common);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click neither reports an action nor dismisses, even when
                // autoDismiss is true.
                if (mOnClickListener != null) {
                    switch (v.getId()) {
                        case R.id.tv_negative:
                            mOnClickListener.onClick(CommonDialog.this, ACTION_NEGATIVE);
                            break;
                        case R.id.tv_positive:
                            mOnClickListener.onClick(CommonDialog.this, ACTION_POSITIVE);
                            break;
                    }
                    // Dismissal runs after the listener returns, so the listener still sees the
                    // dialog showing.
                    if (autoDismiss){
                        dismiss();
                    }
                }
            }
        };
        // Both buttons share one handler, which tells them apart by view id. The four TextViews
        // then get their texts, and null or empty values are shown as empty strings.
        findViewById(R.id.tv_positive).setOnClickListener(onClickListener);
        findViewById(R.id.tv_negative).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_positive)).setText(TextUtils.isEmpty(positiveBtnTxt) ? "" : positiveBtnTxt);
        ((TextView) findViewById(R.id.tv_negative)).setText(TextUtils.isEmpty(negativeBtnTxt) ? "" : negativeBtnTxt);
        ((TextView) findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(contentTxt) ? "" : contentTxt);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(titleTxt) ? "" : titleTxt);
        // INVISIBLE rather than GONE keeps the space the negative button takes in the layout.
        if (!showNegativeBtn) {
            findViewById(R.id.tv_negative).setVisibility(View.INVISIBLE);
        }
    }

    private void initWindowParams() {
        // The window spans the full screen width, sizes its height to its content and sits
        // centered.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public static class Builder {
        private String positiveBtnTxt, negativeBtnTxt, contentTxt, titleTxt;
        private Context context;
        /**
         * Defaults: the negative button is shown and a click dismisses the dialog, unless the
         * caller turns either one off.
         */
        private boolean showNegativeBtn=true;
        private boolean autoDismiss=true;
        private OnClickListener mOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder positiveBtnTxt(String value) {
            positiveBtnTxt = value;
            return this;
        }

        public Builder negativeBtnTxt(String value) {
            negativeBtnTxt = value;
            return this;
        }

        public Builder contentTxt(String value) {
            contentTxt = value;
            return this;
        }

        public Builder titleTxt(String value) {
            titleTxt = value;
            return this;
        }

        /**
         * Only one listener is kept, so a second call replaces the first.
         */
        public Builder addListener(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public Builder showNegativeBtn(boolean showNegativeBtn){
            this.showNegativeBtn=showNegativeBtn;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss){
            this.autoDismiss=autoDismiss;
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
