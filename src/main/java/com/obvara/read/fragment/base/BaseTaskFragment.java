/*
 * Tracks background tasks so they can be cancelled together: executeTask keeps one task per task
 * class in taskCache, executeSingleTask keeps one task in singleTask, and onDestroy cancels both
 * before the parent's onDestroy.
 */
package com.obvara.read.fragment.base;

import android.os.AsyncTask;

import com.obvara.read.service.BaseAsyncTaskShowException;
import com.obvara.read.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Fragment 基类，提供异步任务、网络请求数据等常用方法
 * 
 */
public abstract class BaseTaskFragment extends BaseFragment {
	protected HashMap<String, AsyncTask> taskCache = new HashMap<>();

    public BaseTaskFragment() {
    }

    protected <Params, Progress, Result> void executeTask(
            AsyncTask<Params, Progress, Result> newTask, Params... params) {
        // The key is the runtime class name, so a new task of the same class first hands the
        // previous one to cancelTask.
        String name = newTask.getClass().getName();
        AsyncTask oldTask = taskCache.get(name);
        AndroidUtils.cancelTask(oldTask);
        newTask.execute(params);
        taskCache.put(name, newTask);
    }

    protected void toClearAllTasks() {
        AndroidUtils.cancelTask(singleTask);
        Set<Map.Entry<String, AsyncTask>> entrySet = taskCache.entrySet();
        for (Map.Entry<String, AsyncTask> entry : entrySet) {
            AndroidUtils.cancelTask(entry.getValue());
        }
        taskCache.clear();
    }

    // 单异步任务
    protected BaseAsyncTaskShowException singleTask;

    @SuppressWarnings("rawtypes")
	protected void executeSingleTask(BaseAsyncTaskShowException task) {
        // Starting any single task hands the previous one to cancelTask, whatever its class.
        AndroidUtils.cancelTask(singleTask);
        task.execute();
        singleTask = task;
    }

    @Override
    public void onDestroy() {
        toClearAllTasks(); // 清除所有异步任务
        super.onDestroy();
    }
}
