/*
 * Receives view settings from hybrid pages: an initial setting, later updates, and the end of a
 * pull-to-refresh.
 */
package com.obvara.read.interfaces;

import com.obvara.read.hybrid.model.UpdateViewSetting;
import com.obvara.read.hybrid.model.ViewSetting;

public interface IRouterAction {
    void initViewSetting(ViewSetting viewSetting);

    void updateViewSetting(UpdateViewSetting updateViewSetting);

    void finishPullToRefresh();
}
