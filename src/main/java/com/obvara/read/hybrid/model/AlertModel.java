/*
 * Alert dialog fields that Gson fills from the bridge payload in AlertRouterAction.
 */
package com.obvara.read.hybrid.model;

public class AlertModel {
    public String title;
    public String message;
    public String confirmTitle;
    public String type;
    public String cancelTitle;
    public String callback;
}
