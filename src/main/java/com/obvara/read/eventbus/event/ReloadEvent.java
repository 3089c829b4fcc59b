/*
 * Empty marker event; subscribers distinguish it solely by its type.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class ReloadEvent extends BaseEvent {

}
