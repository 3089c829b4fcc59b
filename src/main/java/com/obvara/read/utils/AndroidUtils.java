/*
 * Static helpers that wrap framework services and callbacks, so that a caller passing null or
 * meeting a missing service gets a neutral result (false, null or "") or no action instead of a
 * crash. The two posting helpers share runSafety, which logs any Exception thrown by the runnable
 * instead of letting it escape onto the handler or UI thread. getProcessName supports
 * isAppProgress by scanning the running processes for a pid.
 */
package com.obvara.read.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Android 相关的常用工具方法
 */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /**
     * 是否运行在 app 的其它进程（如推送、IM 服务进程）。主进程（进程名 = 包名）或查不到进程名时返回 false。
     */
    public static boolean isAppProgress(Context context, int pid) {
        // getProcessName gives null when the service or process list is unavailable or the pid is
        // not listed, so those cases reach the empty check and count as the main process.
        String processName = getProcessName(context, pid);
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        // Any named process other than the package name counts; e.g. the package name followed by
        // ":push" differs from the package name and gives true.
        return !processName.equals(context.getPackageName());
    }

    /**
     * Scans getRunningAppProcesses() linearly; the first entry with a matching pid supplies the
     * name.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 取 intent 的 extra，没有 extras 时返回 null
     */
    public static <T> T getExtrasFromIntent(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        // getExtras() is null when the intent carries no extras, and getFromBundle turns that into
        // null.
        return getFromBundle(intent.getExtras(), key);
    }

    /**
     * T is inferred from the caller's assignment and erased here, so a value of another type fails
     * with ClassCastException at the caller, not in this method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFromBundle(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        // A missing key also yields null, so callers cannot tell an absent key from a stored null.
        return (T) bundle.get(key);
    }

    /**
     * 取消未结束的异步任务，task 可为 null
     */
    public static void cancelTask(AsyncTask task) {
        // FINISHED tasks are skipped; PENDING or RUNNING ones are cancelled with true, which also
        // interrupts the worker thread if it is running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * 关闭对话框，dialog 可为 null
     */
    public static void clossDialog(Dialog dialog) {
        // isShowing covers the usual case; the catch keeps a late dismiss from crashing the
        // caller, and the failure is only logged.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已经不在了
                Log.w(TAG, "dismiss dialog", e);
            }
        }
    }

    /**
     * 当前 app 的版本名，取不到时返回 ""
     */
    public static String getCurrentAppVersionName(Context context) {
        try {
            // Flags 0 because only basic package fields are read; the checked exception is mapped
            // to "" below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none; it is normalised so callers never
            // get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkValid(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as offline, and isConnected also rules out a network that
        // is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * 通过 handler 执行 runnable，异常只记录不抛出
     */
    public static void postSafety(Handler handler, final Runnable runnable) {
        if (handler == null || runnable == null) {
            return;
        }
        // Wrapped so that the exception is caught on the handler's thread when the runnable
        // actually runs, not here at post time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                runSafety(runnable);
            }
        });
    }

    /**
     * 在 UI 线程执行 runnable；activity 为 null 或正在关闭时不执行，异常只记录不抛出
     */
    public static void runOnUiThreadSafety(Activity activity, final Runnable runnable) {
        // isFinishing is checked once, here; when called off the UI thread the runnable is queued,
        // and the activity may finish before it runs.
        if (activity == null || runnable == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runSafety(runnable);
            }
        });
    }

    /**
     * Catches Exception but not Error, so an OutOfMemoryError still propagates.
     */
    private static void runSafety(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Log.e(TAG, "runnable failed", e);
        }
    }

    public static void showMsg(Context context, String msg) {
        // Null or empty messages are dropped, so no blank toast appears.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用浏览器打开 url，弹出应用选择框
     */
    public static void toBrowserWithChoice(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null title leaves the chooser title to the system.
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the Uri; apart from the log the call then does nothing.
            Log.w(TAG, "no activity for " + url, e);
        }
    }
}
