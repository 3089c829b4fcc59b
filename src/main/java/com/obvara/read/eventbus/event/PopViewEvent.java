/*
 * Event whose needRefresh flag tells subscribers whether the view beneath should refresh.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class PopViewEvent extends BaseEvent {
    public boolean needRefresh;

    public PopViewEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

}
