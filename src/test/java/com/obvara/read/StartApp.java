/*
 * Runs the app once under Robolectric as a launcher rather than as a check. It starts its own
 * ReaderServer and sets the API URL property before the Application is created. It then builds the
 * manifest's launcher activity from the package's launch intent, prints the visible texts of the
 * first screen and saves a PNG of that screen. The server is stopped once the class finishes.
 */
package com.obvara.read;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvara.read.api.Api;
import com.obvara.read.stubserver.ReaderServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command, not a test (no *Test name, so `mvn test` skips it):
 *   mvn -q test -Dtest=StartApp
 * Starts the stand-in server (stubs/, ReaderServer) on a free 127.0.0.1 port, points the app at it
 * (reader.api.url), launches the manifest's launcher activity under Robolectric, prints the texts
 * on that first screen and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Owned by this class alone, unlike AppTestBase's shared server, so stopServer shuts it down
     * after the run.
     */
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReaderServer.start(0);
        System.setProperty(Api.KEY_API_URL, server.baseUrl()); // before the Application starts
        System.out.println("Stand-in server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is resolved through the package manager, so the class that starts follows
        // the manifest rather than a fixed name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the work the activity posted during setup, so the printed texts and the screenshot
        // show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("First screen: " + type.getName());
        printTexts(decor);

        // A decor that was never laid out has a zero size, which would make createBitmap throw. In
        // that case it is first measured and laid out at the display size.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file goes under target/ in the working directory.
        // FileOutputStream throws if that directory does not exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath()
                + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Texts of the shown TextViews (buttons included), and the hints of empty fields. */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText prints its hint in brackets. Any other TextView prints only when
            // it has text.
            if (text.length() == 0 && tv instanceof EditText && tv.getHint() != null) {
                System.out.println("  [" + tv.getHint() + "]");
            } else if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
