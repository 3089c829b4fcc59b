/*
 * Runs one shared 60-second verification-code countdown at a time, using static state and a
 * java.util.Timer. A public start stores the Activity and either a button or a change listener,
 * then the private start creates a timer only if no countdown is active. Otherwise the new targets
 * simply replace the old ones on the running countdown. Each second the timer thread posts to the
 * UI thread, which shows the remaining count and decrements it. At zero it reports the finish and
 * calls stopTimeTask, which cancels the timer and clears every field.
 */
package com.obvara.read.utils;

import android.app.Activity;
import android.widget.TextView;

import com.obvara.read.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时
 */
public class TimeTaskUtil {

    /**
     * Ticks show 60 down to 1, then the 61st tick, about 60 s after start, finishes.
     */
    private static final int COUNT_DOWN_MAX_NUM = 60;
    // 倒计时结束
    private static boolean HAS_FINISH = true;
    /**
     * Timer period in ms; the first tick runs with no delay.
     */
    private static final int DELAY_TIME = 1000;
    private static Timer TIMER;
    private static TimerTask TIMER_TASK;
    // 使用该控件显示倒计时
    private static TextView CONTROL_BTN;
    // 当前时间
    private static int COUNT_DOWN_TIME;

    // 为null时计时器停止
    private static Activity ACTIVITY;

    // 倒计时监听器
    private static OnCountDownChangeListener ON_COUNTDOWN_CHANGE_LISTENER;
    private static OnCountDownFinishListener ON_COUNT_DOWN_FINISH_LISTENER;

    /**
     * 停止计时器
     */
    public static void stopTimeTask() {
        // Called from both the timer thread and the UI thread, so each field is null-checked in
        // case an earlier call already cleared it.
        if (TIMER_TASK != null) {
            TIMER_TASK.cancel();
        }
        // Ends the Timer's thread too
        if (TIMER != null) {
            TIMER.cancel();
        }
        // 变量重置
        clearVariables();
    }

    /**
     * 重置变量
     */
    private static void clearVariables() {
        ACTIVITY = null;
        CONTROL_BTN = null;
        ON_COUNTDOWN_CHANGE_LISTENER = null;
        ON_COUNT_DOWN_FINISH_LISTENER = null;
        TIMER = null;
        TIMER_TASK = null;
        // Resetting this lets the next start create a fresh timer and reset the count.
        HAS_FINISH = true;
    }

    /**
     * True from the private start until clearVariables runs.
     */
    public static boolean isTimeTaskRunning() {
        return !HAS_FINISH;
    }

    public static void setButton(TextView button) {
        CONTROL_BTN = button;
    }

    /**
     * only be used when time task is already running
     *
     * @param countDownFinishListener
     */
    public static void setOnCountDownFinishListener(OnCountDownFinishListener countDownFinishListener) {
        // Replaces only the finish callback, leaving the button or change listener as it is.
        ON_COUNT_DOWN_FINISH_LISTENER = countDownFinishListener;
    }

    public static String getCurrentTime() {
        // Returns the value the next tick will show, not the one last shown, because the decrement
        // follows the display.
        return COUNT_DOWN_TIME + "";
    }

    private static void startTimeTask() {
        // A start during a running countdown neither resets the count nor adds a timer; only the
        // targets stored by the public overload change.
        if (HAS_FINISH) {
            COUNT_DOWN_TIME = COUNT_DOWN_MAX_NUM;
            HAS_FINISH = false;
            TIMER = new Timer();
            TIMER_TASK = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. Once ACTIVITY is cleared, the next tick cancels
                    // the task. It is read once, as the UI thread may clear it meanwhile.
                    final Activity activity = ACTIVITY;
                    if (activity == null) {
                        stopTimeTask();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: after 1 is shown and decremented, the next tick sees 0
                                // and takes this branch.
                                if (COUNT_DOWN_TIME <= 0) {
                                    // 1.如果设置了计数器监听器,则优先使用监听器
                                    // 2.若用户设置了TextView，则使用其显示文本
                                    if (ON_COUNTDOWN_CHANGE_LISTENER != null) {
                                        ON_COUNTDOWN_CHANGE_LISTENER.onCountDownFinishListener();
                                    } else {
                                        if (CONTROL_BTN != null) {
                                            CONTROL_BTN.setEnabled(true);
                                            CONTROL_BTN.setText(ACTIVITY.getString(R.string.txt_get_identify_code_again));
                                        }
                                    }
                                    // 倒计时结束监听器
                                    if (ON_COUNT_DOWN_FINISH_LISTENER != null) {
                                        // Callbacks run before the stopTimeTask call below,
                                        // because that call nulls both listeners.
                                        ON_COUNT_DOWN_FINISH_LISTENER.onCountDownFinishListener();
                                    }
                                    // 结束
                                    stopTimeTask();
                                } else {
                                    if (ON_COUNTDOWN_CHANGE_LISTENER != null) {
                                        // 优先调用监听器
                                        ON_COUNTDOWN_CHANGE_LISTENER.onCountDownChangeListener(COUNT_DOWN_TIME);
                                    } else {
                                        if (CONTROL_BTN != null) {
                                            if (CONTROL_BTN.isEnabled()) {
                                                // The button stays disabled while counting and is
                                                // re-enabled in the zero branch.
                                                CONTROL_BTN.setEnabled(false);
                                            }
                                            // Formats the string resource with the current count,
                                            // for example 60 on the first tick.
                                            CONTROL_BTN.setText(ACTIVITY.getString(R.string.txt_get_identify_code_second, COUNT_DOWN_TIME));
                                        }
                                    }
                                    // Decremented after display, so the value shown first is the
                                    // full 60.
                                    --COUNT_DOWN_TIME;
                                }
                            }
                        });
                    }
                }

            };
            TIMER.schedule(TIMER_TASK, 0, DELAY_TIME);
        }
    }

    /**
     * Button mode: the change listener is cleared so the button branch runs, and the finish
     * listener is replaced, so passing null removes an earlier one.
     */
    public static void startTimeTask(Activity activity, TextView button, OnCountDownFinishListener onCountDownFinishListener) {
        ACTIVITY = activity;
        // 防止优先调用监听器
        ON_COUNTDOWN_CHANGE_LISTENER = null;
        ON_COUNT_DOWN_FINISH_LISTENER = onCountDownFinishListener;
        CONTROL_BTN = button;
        startTimeTask();
    }

    /**
     * Listener mode: the button is cleared, and the finish listener is left as it was, so one set
     * earlier still fires at zero.
     */
    public static void startTimeTask(Activity activity, OnCountDownChangeListener countDownChangeListener) {
        ACTIVITY = activity;
        ON_COUNTDOWN_CHANGE_LISTENER = countDownChangeListener;
        // 防止优先调用按钮
        CONTROL_BTN = null;
        startTimeTask();
    }

    /**
     * Takes the place of the button: it receives each count shown and is told at zero, before any
     * separate finish listener.
     */
    public interface OnCountDownChangeListener {

        void onCountDownChangeListener(int countDown);

        void onCountDownFinishListener();
    }

    public interface OnCountDownFinishListener {

        void onCountDownFinishListener();
    }

}
