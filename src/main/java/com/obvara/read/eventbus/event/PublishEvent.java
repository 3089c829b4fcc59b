/*
 * Marker event with no payload, so only its class reaches subscribers.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class PublishEvent extends BaseEvent {

}
