/*
 * Hosts a Cordova web view inside the pull-to-refresh base so that a vertical pull reloads the
 * current page. Each constructor installs one shared static listener that calls reload on
 * whichever view fired it. The base class gets its child from createRefreshableView and checks
 * isReadyForPullStart and isReadyForPullEnd to decide when a drag at the top or bottom edge turns
 * into a pull. Saving and restoring instance state hands the same bundle first to the base class
 * and then to the web view. The nested WebView subclass passes its overscroll deltas to
 * OverscrollHelper, using this view as the target.
 */
package com.obvara.read.hybrid.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.apache.cordova.custom.MCordovaWebView;

/**
 * Wrapper for Cordova WebView
 */
public class PullToRefreshCordovaWebView extends PullToRefreshBase<MCordovaWebView> {

    /**
     * default listener, reloads the current page when trigger refresh
     */
    private static final OnRefreshListener<MCordovaWebView> defaultOnRefreshListener = new OnRefreshListener<MCordovaWebView>() {

        @Override
        public void onRefresh(PullToRefreshBase<MCordovaWebView> refreshView) {
            // The listener keeps no state and reaches the web view through the refreshView
            // argument, so one static instance can serve every view.
            refreshView.getRefreshableView().reload();
        }
    };

    public PullToRefreshCordovaWebView(Context context) {
        super(context);
        // Each constructor sets the default listener after the base constructor runs, so a caller
        // can still replace it later with setOnRefreshListener.
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshCordovaWebView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshCordovaWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected MCordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new MCordovaWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start counts only when the page is scrolled to the very top, because any
        // positive scrollY means there is content above.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // getContentHeight is in page units, so it is multiplied by the scale and floored to get
        // on-screen pixels. For example, content 1000 at scale 2 gives 2000; with a view 800 tall
        // the threshold is 2000 - 800 - 3 = 1197, and a scrollY of 1197 or more counts as the
        // bottom.
        float mContentHeight = getRefreshableView().getContentHeight();
        @SuppressWarnings("deprecation")
        double mExactContentHeight = Math.floor(mContentHeight
                * getRefreshableView().getScale());
        return getRefreshableView().getScrollY() >= (mExactContentHeight
                - getRefreshableView().getHeight() - 3);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // The base class restores its own state from the bundle first, matching the order used in
        // onPtrSaveInstanceState.
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }

    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {

        /**
         * These values are passed to OverscrollHelper as the fuzzy edge tolerance in pixels and as
         * the scale applied to overscroll distance.
         */
        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
        static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // super runs first so the WebView keeps its normal overscroll handling, and its result
            // is returned unchanged after the helper moves the pull header.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshCordovaWebView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR,
                    isTouchEvent);

            return returnValue;
        }

        /**
         * Gives the maximum vertical scroll, which is the scaled content height minus the inner
         * height, clamped at 0. It reads content height and scale from the outer refreshable view,
         * and height and padding from this view. For example, content 300 at scale 1 in a view 500
         * tall gives -200, which becomes 0.
         */
        private int getScrollRange() {
            float contentHeight = getRefreshableView().getContentHeight();
            return (int) Math.max(0,
                    Math.floor(contentHeight * getRefreshableView().getScale()) - (getHeight()
                            - getPaddingBottom() - getPaddingTop()));
        }
    }
}
