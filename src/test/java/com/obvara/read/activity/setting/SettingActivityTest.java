/*
 * Walks the settings screen reached from the drawer's 设置 row. Each row click starts another
 * screen, which open builds from the started intent so its title and loaded page can be checked.
 * Help, and the protocol row inside About, open CommonCordovaActivity pages. Recommend shows its
 * title, and About shows the version text.
 */
package com.obvara.read.activity.setting;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseDrawerActivityTest;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /** Clicks a row and builds the screen it started. */
    private static Activity open(Activity from, int rowId) {
        from.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce
        Class<? extends Activity> type;
        try {
            // peek reads the class name without consuming the intent, so getNextStartedActivity
            // below still returns it to build the screen. The class is looked up by name because
            // each row starts a different type.
            type = Class.forName(shadowOf(from).peekNextStartedActivity().getComponent().getClassName())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void assertPage(Activity page, String title, String file) {
        // The cast fails the test if the row started anything other than a CommonCordovaActivity.
        CommonCordovaActivity cordova = (CommonCordovaActivity) page;
        assertEquals(title, cordova.getTitleTxt());
        assertEquals("file:///android_asset/www/" + file,
                shadowOf(cordova.getCordovaWebView()).getLastLoadedUrl());
    }

    @Test
    public void rowsOpenRecommendHelpAndAboutWhoseProtocolRowOpensTheProtocolPage() throws Exception {
        MainActivity main = BaseDrawerActivityTest.openDrawer();
        // Intents started while opening the drawer are cleared first, so the next one read is the
        // one the settings row started.
        shadowOf(main).clearNextStartedActivities();
        BaseDrawerActivityTest.row(main, "设置").performClick();
        Activity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("设置", ((SettingActivity) setting).getTitleTxt());

        assertEquals("推荐", ((BaseToolbarActivity) open(setting, R.id.layout_recommend)).getTitleTxt());
        assertPage(open(setting, R.id.layout_help), "帮助", "help.html");

        Activity about = open(setting, R.id.layout_about_us);
        assertEquals("关于我们", ((AboutActivity) about).getTitleTxt());
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertPage(open(about, R.id.layout_protocol), "使用协议", "protocol.html");
    }
}
