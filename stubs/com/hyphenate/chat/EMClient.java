// Stand-in for the Hyphenate chat SDK (not served here; there is no chat service to reach): one
// client holding the login state of this process. login answers on another thread: success when
// user name and password are both non-empty, else an error; logout answers on another thread too.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {

    /** login error: the user name is empty. */
    public static final int ERROR_INVALID_USER_NAME = 101;
    /** login error: the password is empty. */
    public static final int ERROR_INVALID_PASSWORD = 102;

    private static final EMClient INSTANCE = new EMClient();

    /** One thread answers every call, in the order the calls were made. */
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "EMClient");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();

    /** The logged-in user, null while logged out. */
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * A second login while a user is logged in just replaces that user here; Hyphenate's client
     * answers it with an already-logged-in error.
     */
    public void login(final String userName, final String password, final EMCallBack callback) {
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName)) {
                    callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
                } else if (TextUtils.isEmpty(password)) {
                    callback.onError(ERROR_INVALID_PASSWORD, "password is empty");
                } else {
                    // Logged in before the callback runs, so isLoggedInBefore is true inside it.
                    currentUser = userName;
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Logs out at once; callback (may be null) then hears onSuccess on another thread.
     * unbindToken: whether to stop push messages for this device (the stand-in has none).
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * True after a successful login until logout.
     */
    public boolean isLoggedInBefore() {
        // Held only in memory, so this is false again after the process restarts; Hyphenate's
        // client with auto-login on stays logged in across restarts.
        return currentUser != null;
    }

    /**
     * The logged-in user name, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
