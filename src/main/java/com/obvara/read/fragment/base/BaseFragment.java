/*
 * Base for the app's fragments: it inflates the layout a subclass names, binds its views with
 * ButterKnife and then runs three setup hooks in a fixed order. onViewCreated also resolves the
 * container that snackbars attach to. The toast, snackbar, keyboard and focus helpers all post
 * their work through runOnUiThreadSafety. Optional lifecycle logging tags each created view with a
 * number taken from a shared counter.
 */
package com.obvara.read.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.AppContainer;
import com.obvara.read.interfaces.IContext;
import com.obvara.read.utils.AndroidUtils;

import in.srain.cube.app.CubeFragment;

/**
 * BaseFragment，所有Fragment的基类
 *
 */
public abstract class BaseFragment extends CubeFragment implements View.OnClickListener, IContext {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Starts false and nothing here sets it, so debugLife logs nothing unless this value is
     * changed.
     */
    private boolean isDebug = false;

    /**
     * Static, so one counter is shared by the fragments of every subclass.
     */
    protected static int count = 0;

    /**
     * Holds the value of count taken before the increment: the first view created gets 0, the next
     * gets 1, and a fragment whose view is recreated gets a new tag.
     */
    protected int currentTag;

    private void debugLife(String msg) {
        if (isDebug) {
            Logger.t(TAG).d(msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        // Binding here fills the @Bind fields before onViewCreated calls the setup hooks.
        ButterKnife.bind(this, rootView);
        currentTag = count ++;
        debugLife(getClass().getSimpleName() + " onCreateView() invoked!!" + currentTag);
        return rootView;
    }

    /**
     * Subclasses must override this: the default 0 is not a layout id, and onCreateView inflates
     * whatever id is returned.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Snackbar anchor obtained in onViewCreated; while it is null, every showSnack call is
     * dropped.
     */
    private ViewGroup container;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = AppContainer.DEFAULT.bind(getActivity());
        debugLife(getClass().getSimpleName() + " onViewCreated() invoked!!" + currentTag);

        // The order matters: initViews, then afterViews, then viewInit with the saved state.
        // BaseCordovaFragment relies on initViews finishing before afterViews.
        initViews();
        afterViews();
        viewInit(savedInstanceState);
    }

    protected void initViews() {

    }

    protected void afterViews() {

    }

    /**
     * Returns the Serializable stored under key. It returns null when there are no arguments, when
     * the key is absent, or when getSerializable throws ClassCastException, which is printed and
     * swallowed.
     */
    public Object getArgument(String key) {
        Bundle args_ = getArguments();
        Object obj = null;
        if (null != args_ && args_.containsKey(key)) {
            try {
                obj = args_.getSerializable(key);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    protected void toRefreshView() {
    }

    public View findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so lookups
        // at those times yield null.
        View view = this.getView();
        return view != null ? view.findViewById(id) : null;
    }

    public LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    public void onClick(View view) {

    }

    protected void viewInit(Bundle savedInstanceSate) {

    }

    @Override
    public void onResume() {
        super.onResume();
        debugLife(getClass().getSimpleName() + " onResume() invoked!!" + currentTag);
    }

    @Override
    public void onStop() {
        super.onStop();
        debugLife(getClass().getSimpleName() + " onStop() invoked!!" + currentTag);
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
        debugLife(getClass().getSimpleName() + " onDestroy() invoked!!" + currentTag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        debugLife(getClass().getSimpleName() + " onDetach() invoked!!" + currentTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the @Bind fields to null, so subclass code that touches them after this
        // point sees null.
        ButterKnife.unbind(this);
        debugLife(getClass().getSimpleName() + " onDestroyView() invoked!!" + currentTag);
    }

    @Override
    public void showToast(@StringRes int resId) {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(final CharSequence text) {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showSnack(@StringRes int content) {
        // Passing action 0 and a null listener shows the snackbar with no action button.
        showSnack(content, 0, null);
    }

    protected void showSnack(CharSequence content) {
        showSnack(content,"",null);
    }

    private boolean checkContainerNull(){
        return container == null;
    }

    protected void showSnack(final @StringRes int content, final @StringRes int action,
                            final View.OnClickListener onClickListener) {
        if(!checkContainerNull())
            runOnUiThreadSafety(new Runnable() {
                @Override
                public void run() {
                    Snackbar snackbar = Snackbar.make(container, content, Snackbar.LENGTH_SHORT);
                    // The action button is added only when a listener and a nonzero action string
                    // id are both given.
                    if(onClickListener != null && action != 0){
                        snackbar.setAction(action,onClickListener);
                    }
                    snackbar.show();
                }
            });
    }

    protected void showSnack(final CharSequence content,final String action,
                            final View.OnClickListener onClickListener) {
        if(!checkContainerNull())
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(container, content, Snackbar.LENGTH_SHORT);
                // The same rule applies to text: the action needs a listener and a non-empty
                // label.
                if(onClickListener != null && !TextUtils.isEmpty(action)){
                    snackbar.setAction(action,onClickListener);
                }
                snackbar.show();
            }
        });
    }


    /**
     * 在UI线程中执行
     */
    public void runOnUiThreadSafety(Runnable runnable) {
        AndroidUtils.runOnUiThreadSafety(getActivity(), runnable);
    }

    /**
     * 获取AppContext
     */
    public AppContext getAppContext() {
        // Casts the application context, so the app's Application class must be AppContext; the
        // fragment must also be attached.
        return (AppContext) getApplicationContext();
    }

    private Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * 获取网络是否可用
     */
    public boolean isNetworkValid() {
        return AndroidUtils.isNetworkValid(getActivity());
    }

    /**
     * The runnable is posted only when toCheckNetwork returns true; otherwise it is dropped, and
     * the user may see a toast.
     */
    public void postNetworkSafety(Runnable runnable) {
        if (toCheckNetwork()) {
            this.runOnUiThreadSafety(runnable);
        }
    }

    /**
     * Returns true only when the fragment is attached and the network is valid. When attached but
     * offline, it shows the connection-failed toast and returns false; when detached, it returns
     * false silently.
     */
    public boolean toCheckNetwork() {
        if (getActivity() != null) {
            if (!AndroidUtils.isNetworkValid(getActivity())) {
                showToast(R.string.tips_network_connect_failed);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs under the UI tag whatever the value of isDebug.
     */
    protected void debug(String msg, Object... arg) {
        Logger.t("UI").d(msg, arg);
    }

    protected void debug(String msg) {
        Logger.t("UI").d(msg);
    }

    /**
     * Clears focus from whichever view in the activity currently has it; nothing happens when no
     * view is focused.
     */
    protected void clearFocus(){
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or a new unattached view's
     * token when nothing is focused.
     */
    protected void hideKeyboard(){
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view == null) {
                    // avoid crash if the View is null
                    view = new View(getActivity());
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    /**
     * Asks the input method to show the keyboard for the focused view, or for a new unattached
     * view when none is focused.
     */
    protected void showKeyboard(){
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view == null) {
                    // avoid crash if the View is null
                    view = new View(getActivity());
                }
                imm.showSoftInput(view, 0);
            }
        });
    }
}
