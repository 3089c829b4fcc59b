/*
 * Data-free marker event; posting it is the whole signal to subscribers.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class ConfirmReload extends BaseEvent {

}
