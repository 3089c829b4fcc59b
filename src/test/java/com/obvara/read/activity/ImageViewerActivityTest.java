/*
 * Tests ImageViewerActivity when it is reached from a book page's showPhoto message and when it is
 * started through its static toHere. The pager holds one page per photo and opens at the chosen
 * index. The dot indicator follows that index, or is hidden when there is only one image.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.hybrid.Hybrid;

import in.srain.cube.views.DotView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static com.obvara.read.hybrid.HybridTest.open;
import static com.obvara.read.hybrid.HybridTest.pageSends;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ImageViewerActivityTest extends AppTestBase {

    @Test
    public void bookPhotoOpensTheViewerAtThatPhotoAndItDraws() throws Exception {
        CommonCordovaActivity book = open("小王子", "/book.html?BOOK_ID=1");
        // Three asset photos with selectIndex 2 should open the viewer on the third photo, which
        // the assertions below check.
        pageSends(book.getCordovaWebView(), "book.html", Hybrid.SHOW_PHOTO, "{\"type\":\"showPhoto\",\"selectIndex\":2,"
                + "\"photos\":[\"file:///android_asset/www/img/photo1.png\",\"file:///android_asset/www/img/photo2.png\","
                + "\"file:///android_asset/www/img/photo3.png\"]}");
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class, next).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.slider_banner_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        DotView dots = (DotView) viewer.findViewById(R.id.slider_banner_indicator);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getSelectedIndex());
        // Images load asynchronously, so the test waits until every pager child created so far has
        // a drawable. The final check needs at least one child, so an empty pager cannot pass.
        waitFor("the photos drawn", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.iv)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    @Test
    public void oneImageHidesTheDots() {
        // A bare Activity serves only as the caller whose started intent is captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL points at the shared server. The test checks only the page count and the
        // indicator's visibility, not the image itself.
        ImageViewerActivity.toHere(host, 0, Collections.singletonList(server.baseUrl() + "a.jpg"));
        Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.slider_banner_pager)).getAdapter().getCount());
        assertEquals(View.GONE, viewer.findViewById(R.id.slider_banner_indicator).getVisibility());
    }
}
