/*
 * Runs a fixed sequence of setup hooks in onCreate and supplies shared helpers: progress dialogs,
 * toasts, snackbars, keyboard control, async-task tracking and a Bundle cache kept across
 * recreation. It also registers a receiver that finishes the activity on Constants.FILTER_EXIT.
 * Subclasses override getLayoutId, initExtras, initViews and afterViews, and onDestroy undoes the
 * setup by cancelling tasks, closing the dialog, unbinding views and unregistering the receiver.
 * The view helpers hand their work to postSafety or runOnUiThreadSafety instead of touching views
 * directly.
 */
package com.obvara.read.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.obvara.read.api.response.Result;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.interfaces.IContext;
import com.obvara.read.service.BaseAsyncTaskShowException;
import com.obvara.read.utils.AndroidUtils;
import com.obvara.read.utils.AssertUtils;
import com.obvara.read.utils.Constants;
import com.obvara.read.widget.MaterialProgressDialog;
import com.obvara.read.widget.SimpleProgressDialog;

import in.srain.cube.app.CubeFragmentActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

/**
 * activity按照cube进行封装，通用的处理逻辑，
 * 没有其他代码的时候，直接写在这里
 */

public abstract class BaseActivity extends CubeFragmentActivity implements IContext
{
    protected Dialog progressDialog;
    /**
     * Static, so every instance shares one Handler; postSafety, and through it postNetworkSafety
     * and the dialog helpers, post through it.
     */
    protected static Handler mHanlder = new Handler();
    // 缓存已执行的异步任务
    protected HashMap<String, AsyncTask> taskCache = new HashMap<>();
    // 当前只执行一个的网络任务
    protected BaseAsyncTaskShowException singleTask;
    // 用于处理activity重新初始化的缓存数据
    protected Bundle cacheData;
    // 用于导航的容器
    protected ViewGroup container;

    protected boolean isTintStatusBarEnable()
    {
        return true;
    }

    protected void setStatusBar()
    {
    }

    /**
     * Created lazily so onSaveInstanceState always has a Bundle to copy, even when nothing was
     * cached.
     */
    protected Bundle getCacheData()
    {
        if (cacheData == null)
        {
            cacheData = new Bundle();
        }
        return cacheData;
    }

    public void setCacheData(Bundle data)
    {
        cacheData = data;
    }

    /**
     * Delegates to AndroidUtils.getExtrasFromIntent, with the type taken from the caller's
     * assignment, e.g. String sign = getExtras(SIGN).
     */
    protected <T> T getExtras(String key)
    {
        Intent intent = getIntent();
        return AndroidUtils.getExtrasFromIntent(intent, key);
    }

    /**
     * Subclasses must override this. onCreate passes the result to setContentView(int), and
     * unboxing the default null throws a NullPointerException.
     */
    protected Integer getLayoutId()
    {
        return null;
    }

    protected Dialog getSimpleProgressDialog()
    {
        return new SimpleProgressDialog(getActivity());
    }

    protected Dialog getProgressDialog(String msg)
    {
        MaterialProgressDialog progressDialog = new MaterialProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    /**
     * Passes a missing view to AssertUtils.notNull; findViewByIdExist does the same.
     */
    protected <T extends View> T getView(int resID)
    {
        T view = (T) findViewById(resID);
        AssertUtils.notNull(view, "找不到id对应的view.");
        return view;
    }

    /**
     * 获取绑定的视图
     */
    @Override
    protected int getFragmentContainerId()
    {
        // Defaults to 0. Subclasses that push fragments override it, as RelatedStudentActivity
        // returns R.id.container.
        return 0;
    }

    protected Activity getActivity()
    {
        return this;
    }

    protected void killCurrentActivity()
    {
        finish();
    }

    /**
     * activity finished通知广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            // The filter in registerReceiver admits only FILTER_EXIT, so this check repeats it.
            // Every activity still registered finishes when that broadcast arrives.
            if (Constants.FILTER_EXIT.equals(intent.getAction()))
            {
                killCurrentActivity();
            }
        }
    };

    /**
     * initInject--->initExtras-->super.onCreate--->setContentView--->
     * setStatusBar--->ButterKnife.bind--->initViews--->
     * afterViews--->registerReceiver
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initInject and initExtras run before super.onCreate, so values read from extras are set
        // before any view exists.
        initInject();
        initExtras();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setStatusBar();
        // Binding has to follow setContentView so the @Bind views exist; initViews and afterViews
        // can then use them, as SetNewPasswordActivity does with btnNext.
        ButterKnife.bind(this);
        initViews();
        afterViews();
        // An override that skips super leaves nothing registered, and onDestroy's unconditional
        // unregisterReceiver then throws IllegalArgumentException.
        registerReceiver();
    }

    /**
     * 注册广播
     */
    protected void registerReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.FILTER_EXIT);
        registerReceiver(broadcastReceiver, filter);
    }

    public void defaultFinish()
    {
        // Calls the parent's finish directly, bypassing any finish override in a subclass;
        // finishActivity below goes through such overrides.
        super.finish();
    }

    @Override
    public void finishActivity()
    {
        finish();
    }

    protected void initInject()
    {
    }

    protected void initExtras()
    {
    }

    /**
     * 在onCreate时使用，用于初始化控件
     */
    protected void initViews()
    {
        // Stores the content root that the showSnack overloads use. A subclass that skips
        // super.initViews leaves container null, and every snackbar is then dropped.
        container = AppContainer.DEFAULT.bind(this);
    }

    protected void afterViews()
    {
    }

    protected void closeProgressDialog()
    {
        AndroidUtils.clossDialog(progressDialog);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public void runOnUiThreadSafety(Runnable runnable)
    {
        AndroidUtils.runOnUiThreadSafety(getActivity(), runnable);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The whole saved Bundle becomes the cache, so entries set by setCache before recreation
        // come back through getCache, alongside whatever super saved.
        setCacheData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Cache entries are copied in before super writes its own state, so a cache key equal to a
        // framework key is overwritten.
        outState.putAll(getCacheData());
        super.onSaveInstanceState(outState);
    }

    protected void postNetworkSafety(Runnable runnable)
    {
        // When offline, toCheckNetwork shows a toast and the runnable is dropped, not queued for
        // later.
        if (toCheckNetwork())
        {
            postSafety(runnable);
        }
    }

    protected void postSafety(Runnable runnable)
    {
        AndroidUtils.postSafety(mHanlder, runnable);
    }

    /**
     * 检测当前网络状态，返回true表示可以使用
     *
     * @return
     */
    protected boolean toCheckNetwork()
    {
        boolean isNetUse = false;
        if (!AndroidUtils.isNetworkValid(getActivity()))
        {
            showToast("当前网络不可用");
        } else
        {
            isNetUse = true;
        }
        return isNetUse;
    }

    /**
     * 显示一个小的加载动画
     */
    public void toShowSimpleProgressMsg()
    {
        postSafety(new Runnable()
        {
            @Override
            public void run()
            {
                // Reuses a dialog that is already showing, so two calls before a close leave one
                // spinner. A dialog that exists but is hidden is replaced.
                if (progressDialog == null || !progressDialog.isShowing())
                {
                    progressDialog = getSimpleProgressDialog();
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 弹出进度对话框
     *
     * @param msg 显示的信息
     */
    public void toShowProgressMsg(final String msg)
    {
        postSafety(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike the simple variant, this always replaces the current dialog so the new
                // message appears.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                progressDialog = getProgressDialog(msg);
                progressDialog.show();
            }
        });
    }

    @Override
    public void toCloseProgressMsg()
    {
        // Posted like the show, so a close called right after a show still runs after it.
        postSafety(new Runnable()
        {
            @Override
            public void run()
            {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void showToast(@StringRes final int msg)
    {
        runOnUiThreadSafety(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(@NonNull final CharSequence msg)
    {
        // TextUtils.isEmpty is true for null and "", so such messages show nothing.
        if (!TextUtils.isEmpty(msg))
        {
            runOnUiThreadSafety(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 执行单个任务
     *
     * @param task
     */
    protected void executeSingleTask(BaseAsyncTaskShowException task)
    {
        // The previous task goes to cancelTask before the new one starts. Only the latest is kept
        // in singleTask, which toClearAllTasks cancels in onDestroy.
        AndroidUtils.cancelTask(singleTask);
        task.execute();
        this.singleTask = task;
    }

    @Override
    protected void onDestroy()
    {
        toClearAllTasks();
        closeProgressDialog();
        ButterKnife.unbind(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    protected void toClearAllTasks()
    {
        AndroidUtils.cancelTask(singleTask);
        // Cancels each cached task, then empties the map so a later call finds nothing left to
        // cancel.
        Set<Map.Entry<String, AsyncTask>> set = taskCache.entrySet();
        Iterator<Map.Entry<String, AsyncTask>> iterator = set.iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, AsyncTask> entry = iterator.next();
            AndroidUtils.cancelTask(entry.getValue());
        }
        taskCache.clear();
    }

    /**
     * 获取对应id的view，如果view为null，则终点提示，使应用程序崩溃
     *
     * @param resId 资源ID
     * @param <T>   泛型，自动转化成需要的类型
     * @return
     */
    protected <T extends View> T findViewByIdExist(int resId)
    {
        T view = (T) findViewById(resId);
        AssertUtils.notNull(view, "找不到id对应的view.");
        return view;
    }

    /**
     * 将可序列化的extra存入缓存
     *
     * @param extrasName
     */
    protected void setExtrasCache(String extrasName)
    {
        // Only Serializable extras are cached; null and values that are not Serializable are
        // skipped without error.
        Object obj = getExtras(extrasName);
        if (obj instanceof Serializable)
        {
            setCache(extrasName, (Serializable) obj);
        }
    }

    /**
     * 对象需要去序列化，否则强转出错
     *
     * @param key
     * @param value
     */
    public void setCache(String key, Serializable value)
    {
        Bundle data = getCacheData();
        // Stored in the Bundle that onSaveInstanceState copies out, so the value comes back
        // through getCache after recreation.
        data.putSerializable(key, value);
    }

    public <T> T getCache(String key)
    {
        Bundle data = getCacheData();
        return AndroidUtils.getFromBundle(data, key);
    }

    @Override
    protected String getCloseWarning()
    {
        return null;
    }

    /**
     * 处理来自服务器返回的信息
     *
     * @param requestCode 请求码
     * @param result      服务器状态码
     * @param response    返回的完整信息
     */
    @Override
    public void processResponse(int requestCode, Result result, Response<? extends BaseResp> response)
    {

    }

    /**
     * 发送信息
     *
     * @param content 内容
     */
    public void showSnack(@StringRes int content)
    {
        // Action id 0 means no action button; the three-argument form adds one only when both an
        // action and a listener are given.
        showSnack(content, 0, null);
    }

    public void showSnack(@NonNull CharSequence content)
    {
        // An empty action string likewise means no button.
        showSnack(content, "", null);
    }

    private boolean checkContainerNull()
    {
        return container == null;
    }

    protected void showSnack(@StringRes final int content, @StringRes final int action, final View.OnClickListener onClickListener)
    {
        // Does nothing while container is null, that is before initViews has stored it.
        if (!checkContainerNull())
        {
            runOnUiThreadSafety(new Runnable()
            {
                @Override
                public void run()
                {
                    Snackbar snackbar = Snackbar.make(container, content, Snackbar.LENGTH_SHORT);
                    if(onClickListener!=null && action != 0)
                    {
                        snackbar.setAction(action, onClickListener);
                    }
                    snackbar.show();
                }
            });

        }
    }

    protected void showSnack(@NonNull final CharSequence content, final String action, final View.OnClickListener onClickListener)
    {
        if (!checkContainerNull())
        {
            runOnUiThreadSafety(new Runnable()
            {
                @Override
                public void run()
                {
                    Snackbar snackbar = Snackbar.make(container, content, Snackbar.LENGTH_SHORT);
                    if(onClickListener!=null && !TextUtils.isEmpty(action))
                    {
                        snackbar.setAction(action, onClickListener);
                    }
                    snackbar.show();
                }
            });
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard()
    {
        runOnUiThreadSafety(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view == null)
                {
                    // With nothing focused, a fresh View stands in so the input manager still gets
                    // a view; showKeyboard does the same.
                    view = new View(getActivity());
                }
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    protected void showKeyboard()
    {
        runOnUiThreadSafety(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view == null)
                {
                    view = new View(getActivity());
                }
                inputMethodManager.showSoftInput(view, 0);
            }
        });
    }

    protected void debug(String msg, Object... objects)
    {
        // Logger formats msg with the arguments, e.g. ("onFailure: %s", "timeout") logs
        // "onFailure: timeout".
        Logger.t("UI").d(msg, objects);
    }

    protected void debug(String msg)
    {
        Logger.t("UI").d(msg);
    }
}
