/*
 * Marker event without fields; subscribers match it by its class alone.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class LoginEvent extends BaseEvent {

}
