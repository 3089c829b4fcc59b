/*
 * Empty marker event; subscribers react to its type alone, since it carries no data.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class AddressReload extends BaseEvent {

}
