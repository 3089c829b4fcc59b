// Replacement for the cube library's LocalDisplay (in.srain.cube:cube-sdk, not used here):
// converts dp to pixels with the display metrics read in init.
package in.srain.cube.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Only dp2px is kept here; cube's LocalDisplay also offers public screen size fields that init
 * fills.
 */
public final class LocalDisplay {

    private static volatile DisplayMetrics metrics;

    private LocalDisplay() {
    }

    /**
     * Reads the display metrics of context. Called once from the application.
     */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * dp in pixels, rounded to the nearest pixel. Before init the system display metrics are used.
     */
    public static int dp2px(float dp) {
        DisplayMetrics current = metrics;
        if (current == null) {
            current = Resources.getSystem().getDisplayMetrics();
        }
        return Math.round(dp * current.density);
    }
}
