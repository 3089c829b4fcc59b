/*
 * Marker event carrying no data, recognised by subscribers through its class.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class SetNewPwdEvent extends BaseEvent {

}
