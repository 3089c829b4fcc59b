/*
 * Payload-free marker event, matched by subscribers only through its type.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class ToChatEvent extends BaseEvent {

}
