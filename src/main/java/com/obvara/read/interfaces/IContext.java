/*
 * Lists the UI callbacks a screen offers to shared logic: toasts, closing, showing and hiding
 * progress messages, and receiving a typed network response with its result.
 */
package com.obvara.read.interfaces;

import android.support.annotation.StringRes;

import com.obvara.read.api.response.Result;
import com.obvara.read.api.response.base.BaseResp;

import retrofit2.Response;

public interface IContext {
    void showToast(@StringRes int strRes);
    void finishActivity();
    void toShowSimpleProgressMsg();
    void toShowProgressMsg(String msg);
    void toCloseProgressMsg();
    void processResponse(int type, Result result, Response<? extends BaseResp> response);
}
