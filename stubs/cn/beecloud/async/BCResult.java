// Stand-in for the BeeCloud payment SDK (not served here): what a BCCallback is given.
package cn.beecloud.async;

public abstract class BCResult {
}
