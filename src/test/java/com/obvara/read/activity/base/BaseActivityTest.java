/*
 * Checks that BaseActivity's progress dialog stays hidden when it is closed straight after being
 * shown on the UI thread.
 */
package com.obvara.read.activity.base;

import android.os.Looper;

import com.obvara.read.AppTestBase;
import com.obvara.read.activity.user.EditPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTestBase {

    @Test
    public void aProgressClosedRightAfterItIsShownStaysClosed() {
        // EditPasswordActivity serves as a concrete BaseActivity to host the dialog.
        BaseActivity activity = Robolectric.setupActivity(EditPasswordActivity.class);
        activity.toShowSimpleProgressMsg(); // on the UI thread, as for a fast reply
        activity.toCloseProgressMsg();
        // Idling the main looper runs anything the show posted, so a show applied after the close
        // would leave the dialog visible at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
