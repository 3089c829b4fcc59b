// Stand-in for the BeeCloud payment SDK (not served here): hears the answer of a payment request,
// on another thread.
package cn.beecloud.async;

public interface BCCallback {

    void done(BCResult result);
}
