// Stand-in for the BeeCloud payment SDK (not served here; no payment service is reachable): the
// account settings BCPay checks before a request.
package cn.beecloud;

import android.text.TextUtils;

public final class BeeCloud {

    private static volatile boolean sandbox;
    private static volatile String appId;
    private static volatile String appSecret;

    private BeeCloud() {
    }

    /**
     * true: requests would go to the test service instead of the real one.
     */
    public static void setSandbox(boolean sandbox) {
        BeeCloud.sandbox = sandbox;
    }

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BeeCloud.appId = appId;
        BeeCloud.appSecret = appSecret;
    }

    static boolean isSandbox() {
        return sandbox;
    }

    static boolean hasAppIdAndSecret() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
    }
}
