/*
 * Tests RefreshLayout on its own, without the app's test base. layOut measures and places a view
 * at exactly 320 by 480, and touch builds an event at x 100 and the given y. One test checks that
 * an upward drag over a web view already at its bottom calls the load-more listener once. The
 * other checks that setting a new footer on a layout over a list replaces the footer already
 * shown, leaving one.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    @Test
    public void aWebViewScrolledToItsBottomLoadsMore() {
        RefreshLayout layout = new RefreshLayout(context);
        WebView page = new WebView(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                // A negative direction means up, so the page reports it cannot scroll further
                // down.
                return direction < 0; // at the bottom: it can only go back up
            }

            @Override
            public int getContentHeight() {
                // Content 960 px tall at scale 1 gives a bottom at 960.
                return 960;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        };
        layout.addView(page);
        AtomicInteger loads = new AtomicInteger();
        // Counts each load-more call; the listener returns true.
        layout.setOnLoadMoreListener(() -> loads.incrementAndGet() > 0);
        layout.setRefreshLayoutEnable(true);
        layout.setLoadingComplete(true);
        layOut(layout);
        // Scrolling to 960 puts the page at that bottom.
        page.scrollTo(0, 960); // Robolectric leaves a WebView 0 px tall, so its bottom is at 960
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        // A drag from y 300 to y 200 is 100 px upward. It goes only through interception, and the
        // load must fire there, once.
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(1, loads.get());
    }

    @Test
    public void aNewFooterReplacesTheOneShownUnderAList() {
        RefreshLayout layout = new RefreshLayout(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a"}));
        layout.addView(list);
        layout.setLoadingMoreEnable(true);
        layOut(layout);
        // After layout, the list's last child is the footer the layout added for loading more. It
        // must sit in the list before the swap.
        View old = list.getChildAt(list.getChildCount() - 1);
        assertSame(list, old.getParent());
        RefreshFootView foot = new RefreshFootView(context);
        layout.setRefreshFootView(foot);
        layOut(layout);
        // One footer remains, and it is the new one, so the old footer was removed, not kept
        // alongside it.
        assertEquals(1, list.getFooterViewsCount());
        assertSame(list, foot.getParent());
    }
}
