/*
 * Marker event with no fields, told apart by subscribers only by its type.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class CloseActivityEvent extends BaseEvent {

}
