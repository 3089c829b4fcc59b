package com.obvara.read.utils;

import android.view.View;

/**
 * Callback that a ViewClickHandler invokes for each click it lets through.
 */
public interface ViewClickCallback {

    void onClick(View view);

}
