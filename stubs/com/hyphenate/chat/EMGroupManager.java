// Stand-in for the Hyphenate chat SDK (not served here): the group part of EMClient. The stand-in
// keeps no local store of groups.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Loads the logged-in user's groups from the local store; the stand-in has none to load.
     */
    public void loadAllGroups() {
    }
}
