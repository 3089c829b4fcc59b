/*
 * Tests ImagePreviewActivity in picker mode against the AndroidImagePicker instance. The test
 * gives the current set two images with a select limit of one, starts the preview from a plain
 * host and builds it from the intent started for a result. It then checks the page title, the done
 * button's visibility and count as the check box toggles, the toast on passing the limit, and that
 * done finishes with RESULT_OK.
 */
package com.obvara.read.photopicker;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePreviewActivityTest extends AppTestBase {


    @Test
    public void pickerModeTogglesSelectionRefusesPastTheLimitAndCompletesWithTheCount() {
        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        picker.setImageItemsOfCurrentImageSet(Arrays.asList(new ImageItem("/a.jpg"), new ImageItem("/b.jpg")));
        picker.setSelectLimit(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePreviewActivity.toHere(host, 4, 0);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = (CheckBox) preview.findViewById(R.id.btn_check);
        View right = preview.findViewById(R.id.llRight);
        assertEquals("1/2", preview.getTitleTxt());
        // With nothing selected, the done button is hidden.
        assertEquals(View.INVISIBLE, right.getVisibility());

        check.performClick();
        assertEquals(View.VISIBLE, right.getVisibility());
        // The done text is the selected count over the limit: 1 of 1.
        assertEquals("完成(1/1)", preview.getRightTxt().getText().toString());
        check.performClick();
        assertEquals(0, picker.getSelectImageCount());
        assertEquals(View.INVISIBLE, right.getVisibility());
        // Reselects /a.jpg so the limit of one is full before moving to the second page.
        check.performClick();

        ((ViewPager) ((ViewGroup) preview.findViewById(R.id.container)).getChildAt(0)).setCurrentItem(1);
        assertEquals("2/2", preview.getTitleTxt());
        assertFalse(check.isChecked());
        check.performClick();
        // A second pick over a limit of one is refused with a toast, the box is unchecked again,
        // and only /a.jpg stays selected.
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isChecked());
        assertEquals(Arrays.asList(new ImageItem("/a.jpg")), picker.getSelectedImages());

        right.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's debounce for later tests
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
