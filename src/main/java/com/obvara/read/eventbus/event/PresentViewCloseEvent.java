/*
 * Field-less marker event, identified by subscribers purely through its type.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class PresentViewCloseEvent extends BaseEvent {

}
