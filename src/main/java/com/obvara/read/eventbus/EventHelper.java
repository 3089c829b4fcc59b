/*
 * Posts any BaseEvent to the default greenrobot EventBus for its subscribers.
 */
package com.obvara.read.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventHelper {

    public static void postEvent(BaseEvent event) {
        EventBus.getDefault().post(event);
    }
}
