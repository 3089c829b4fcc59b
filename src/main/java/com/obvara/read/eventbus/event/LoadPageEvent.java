/*
 * Event carrying the PageModel that a subscriber should open, stored in a public field set by the
 * constructor.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.hybrid.model.PageModel;

public class LoadPageEvent extends BaseEvent {
    public PageModel pageModel;

    public LoadPageEvent(PageModel pageModel) {
        this.pageModel = pageModel;
    }
}
