/*
 * Gives subclasses private SharedPreferences access under a file name they supply.
 */
package com.obvara.read.manager;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseSpManager {
    protected Context context;

    public BaseSpManager(Context context) {
        this.context = context;
    }

    /**
     * 拿到配置文件名<br/>
     * 注意：同一app应使用同一个配置文件名
     */
    protected abstract String getSpFileName();

    protected SharedPreferences.Editor getEdit() {
        return getSp().edit();
    }

    /**
     * The file is looked up again from the stored context on every call; nothing is cached here.
     */
    protected SharedPreferences getSp() {
        return context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
    }
}
