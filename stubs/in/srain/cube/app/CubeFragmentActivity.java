// Replacement for the cube library's CubeFragmentActivity (in.srain.cube:cube-sdk, whose version
// extends FragmentActivity and does not fit this code): an AppCompatActivity that hosts
// CubeFragments in one container and keeps them on the back stack.
package in.srain.cube.app;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class CubeFragmentActivity extends AppCompatActivity {

    /**
     * A second back press within this time of the close warning closes the activity.
     */
    private static final long CLOSE_WARNING_WINDOW_MS = 2000;

    private long closeWarningShownAt = -1;

    /**
     * Id of the view that holds the fragments pushed with pushFragmentToBackStack.
     */
    protected abstract int getFragmentContainerId();

    /**
     * Text shown on the back press that would close the activity; the next back press within two
     * seconds closes it. Null or empty: back closes at once.
     */
    protected abstract String getCloseWarning();

    /**
     * Creates a new instance of cls (a CubeFragment with a public no-argument constructor), puts it
     * into getFragmentContainerId() in place of the fragment shown there and adds the change to the
     * back stack. data, when not null, must be a Bundle and becomes the fragment's arguments.
     */
    public void pushFragmentToBackStack(Class<?> cls, Object data) {
        if (cls == null || !CubeFragment.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("not a CubeFragment class: " + cls);
        }
        int containerId = getFragmentContainerId();
        if (containerId == 0) {
            throw new IllegalStateException(getClass().getName()
                    + " has no fragment container: getFragmentContainerId() returned 0");
        }
        // Only a Bundle is accepted as data here, unlike cube's CubeFragmentActivity, which takes
        // any object and hands it to the new fragment's onEnter.
        if (data != null && !(data instanceof Bundle)) {
            throw new IllegalArgumentException("fragment data must be a Bundle or null, was "
                    + data.getClass().getName());
        }
        CubeFragment fragment;
        try {
            fragment = (CubeFragment) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName()
                    + ": it needs a public no-argument constructor", e);
        }
        if (data != null) {
            fragment.setArguments((Bundle) data);
        }
        String tag = cls.getName();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Pops the top pushed fragment while more than one is stacked. The last one is not popped on
     * its own (that would leave an empty container): back then closes the activity, after the
     * close warning if there is one.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stacked = fragmentManager.getBackStackEntryCount();
        if (stacked > 1) {
            fragmentManager.popBackStack();
            return;
        }
        String warning = getCloseWarning();
        if (!TextUtils.isEmpty(warning)) {
            long now = SystemClock.uptimeMillis();
            if (closeWarningShownAt < 0 || now - closeWarningShownAt > CLOSE_WARNING_WINDOW_MS) {
                closeWarningShownAt = now;
                Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (stacked == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
