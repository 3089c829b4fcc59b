/*
 * Wraps a task in a progress dialog and a success toast, both driven by actionMsg. onPreExecute
 * posts a dialog showing 正在 plus actionMsg, onFinished closes it before the result callbacks run,
 * and onSuccess toasts actionMsg plus 成功. With the one-argument constructor actionMsg is null, so
 * neither the dialog nor the toast appears, while onFailed still shows the exception message.
 */
package com.obvara.read.service;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obvara.read.utils.AndroidUtils;

import java.lang.reflect.Method;

public abstract class BaseAsyncTaskWithDialog extends BaseAsyncTaskShowException {
	private String actionMsg;
	protected Dialog progressDialog;

	public BaseAsyncTaskWithDialog(Context context) {
		super(context);
	}

	public BaseAsyncTaskWithDialog(Context context, String actionMsg) {
		super(context);
		this.actionMsg = actionMsg;
	}

	private void closeProgressDialog() {
		debug("clossProgressDialog");
		AndroidUtils.clossDialog(progressDialog);
	}

	protected void debug(String msg) {
	}

	private String getActionMsg() {
		// Called only after isMsgExist has confirmed that actionMsg is non-empty.
		return "正在" + actionMsg;
	}

	protected Context getContext() {
		return context;
	}


	/**
	 * Override point for a custom dialog; toShowProgressMsg updates one that is not a
	 * ProgressDialog through a public setMessage(String) found by reflection.
	 */
	protected Dialog getProgressDialog(String msg) {
		ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	private String getSuccessMsg() {
		return actionMsg + "成功";
	}

	private boolean isMsgExist() {
		return !TextUtils.isEmpty(actionMsg);
	}

	@Override
	protected void onCancelled() {
		debug("onCancelled");
		// onFinished is skipped for a cancelled task, so the dialog is closed here, after its
		// posted show.
		postSafety(new Runnable() {
			@Override
			public void run() {
				closeProgressDialog();
			}
		});
		super.onCancelled();
	}

	@Override
	protected void onFinished() {
		debug("onFinished");
		closeProgressDialog();
		super.onFinished();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		toShowActionMsg();
	}

	@Override
	protected void onSuccess() {
		toShowSuccessMsg();
	}

	private void toShowActionMsg() {
		if (isMsgExist()) {
			toShowProgressMsg(getActionMsg());
		}
	}

	protected void toShowProgressMsg(final String msg) {
		debug("toShowProgressMsg");
		postSafety(new Runnable() {
			@Override
			public void run() {
				// If a dialog is already showing, only its text changes, so repeated calls reuse
				// one dialog; otherwise a new one is built and replaces the field.
				if (progressDialog != null && progressDialog.isShowing()) {
					if (progressDialog instanceof ProgressDialog) {
						((ProgressDialog) progressDialog).setMessage(msg);
					} else {
						try {
							Method setMessage = progressDialog.getClass().getMethod("setMessage", String.class);
							setMessage.invoke(progressDialog, msg);
						} catch (Exception e) {
							// A dialog without a public setMessage(String) keeps its old text, and
							// the failure is only printed.
							e.printStackTrace();
						}
					}
				} else {
					progressDialog = getProgressDialog(msg);
					progressDialog.show();
				}
			}
		});

	}

	private void toShowSuccessMsg() {
		if (isMsgExist()) {
			toShowToast(getSuccessMsg());
		}
	}
}
