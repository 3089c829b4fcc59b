/*
 * Adds a Context and reports failure by posting the stored exception's message to
 * AndroidUtils.showMsg.
 */
package com.obvara.read.service;

import android.content.Context;
import android.text.TextUtils;

import com.obvara.read.utils.AndroidUtils;

public abstract class BaseAsyncTaskShowException extends BaseAsyncTask {

	protected Context context;

	public BaseAsyncTaskShowException(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onFailed() {
		toShowToast(exception);
	}

	protected void toShowToast(Exception e) {
		// No toast is shown when exception is null, which happens when doInBackground() returned
		// false without throwing, or when its message is null or empty.
		if (e != null) {
			String msg = e.getMessage();
			if (TextUtils.isEmpty(msg) == false) {
				toShowToast(msg);
			}
		}
	}

	protected void toShowToast(final String msg) {
		postSafety(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.showMsg(context, msg);
			}
		});
	}

}
