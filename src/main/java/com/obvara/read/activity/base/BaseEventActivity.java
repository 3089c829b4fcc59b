/*
 * Registers the activity with the default EventBus in onCreate and unregisters it in onDestroy,
 * but only when isEventBusEnable returns true. Registered activities then receive events on the
 * main thread in onRecEvent, which passes non-null ones on to onReceiveEvent.
 */
package com.obvara.read.activity.base;

import android.os.Bundle;

import com.obvara.read.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : Event基类
 * 需要对event进行订阅的Activity需要继承该类，而不直接继承 BaseActivity
 */
public abstract class BaseEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnable()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isEventBusEnable()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 子类可重写该方法，来避免不必要的订阅接收事件。
     */
    protected boolean isEventBusEnable() {
        // Checked in both onCreate and onDestroy, so an override must return the same value both
        // times.
        return false;
    }

    /**
     * Event 统一接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecEvent(BaseEvent event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }

    /**
     * 子类接收事件做相应处理
     */
    protected void onReceiveEvent(BaseEvent event) {
    }
}
