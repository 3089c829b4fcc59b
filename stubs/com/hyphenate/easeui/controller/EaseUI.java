// Stand-in for the Hyphenate EaseUI kit (not served here): the kit's entry point, holding the
// provider the chat screen asks for users' names and avatars.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    /**
     * Gives the chat screen a user's name and avatar.
     */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private volatile boolean initialized;
    private volatile EaseUserProfileProvider userProfileProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the kit up once per process: true on the first call, false when already done. The
     * stand-in needs neither the context nor the options.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (initialized) {
            return false;
        }
        initialized = true;
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProfileProvider = provider;
    }

    /**
     * The provider set last, or null.
     */
    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }
}
