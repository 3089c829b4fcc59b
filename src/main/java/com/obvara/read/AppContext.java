/*
 * Exposes the running application as a static singleton: onCreate stores this after AppConfig's
 * setup, and get returns null until then.
 */
package com.obvara.read;

/**
 * 程式主入口
 */

public class AppContext extends AppConfig {
    public static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static AppContext get() {
        return sInstance;
    }
}
