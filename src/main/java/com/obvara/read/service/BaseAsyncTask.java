/*
 * Base for background jobs: a subclass returns a boolean from doInBackground(), and a thrown
 * exception becomes a false result kept in exception. The outcome is posted on a shared Handler,
 * running onFinished and then onSuccess or onFailed.
 */
package com.obvara.read.service;

import android.os.AsyncTask;
import android.os.Handler;

import com.obvara.read.utils.AndroidUtils;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Boolean> {

    protected abstract boolean doInBackground() throws Exception;

    protected Exception exception;

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return doInBackground();
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        postSafety(new Runnable() {

            @Override
            public void run() {
                onFinished();

                if (result) {
                    onSuccess();
                } else {
                    onFailed();
                }

            }
        });
    }

    protected void onFinished() {
    }

    protected abstract void onSuccess();

    protected abstract void onFailed();

    /**
     * Created once, when the class initializes, on the Looper of the initializing thread;
     * Handler() throws if that thread has none.
     */
    private static Handler handler = new Handler();

    protected void postSafety(Runnable runable) {
        AndroidUtils.postSafety(handler, runable);
    }
}
