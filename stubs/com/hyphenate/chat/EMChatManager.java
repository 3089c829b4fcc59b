// Stand-in for the Hyphenate chat SDK (not served here): the conversation part of EMClient. The
// stand-in keeps no local store of conversations.
package com.hyphenate.chat;

public class EMChatManager {

    EMChatManager() {
    }

    /**
     * Loads the logged-in user's conversations from the local store; the stand-in has none to
     * load.
     */
    public void loadAllConversations() {
    }
}
