/*
 * Left and right button settings that Gson fills in UpdateTitleRouterAction for the activity's
 * updateViewSetting.
 */
package com.obvara.read.hybrid.model;

public class UpdateViewSetting {
    public BtnAction leftButton;
    public BtnAction rightButton;

    public class BtnAction {
        public String actionType;
        public String title;
        public boolean hidden;
        public String action;
    }
}
