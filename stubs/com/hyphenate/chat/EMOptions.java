// Stand-in for the Hyphenate chat SDK (not served here): the options given to EaseUI.init. The
// stand-in has no setting to choose.
package com.hyphenate.chat;

public class EMOptions {
}
