/*
 * Page view settings that Gson fills in ViewSettingRouterAction for initViewSetting.
 */
package com.obvara.read.hybrid.model;

public class ViewSetting {
    public String type;
    public String bgColor;
    public String refreshHeader;
    public String refreshFooter;
}
