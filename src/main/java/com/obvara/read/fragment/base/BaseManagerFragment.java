/*
 * Keeps one progress dialog per fragment and shows, updates or closes it through
 * runOnUiThreadSafety. toShowProgressMsg and toShowSimpleProgressMsg share the progressDialog
 * field, so a dialog opened by either stays in place until toCloseProgressMsg.
 */
package com.obvara.read.fragment.base;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.obvara.read.api.response.Result;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.utils.AndroidUtils;
import com.obvara.read.widget.MaterialProgressDialog;
import com.obvara.read.widget.SimpleProgressDialog;

import retrofit2.Response;

/**
 * Fragment 基类，提供网络请求数据管理及进度提示等方法
 * 
 */
public abstract class BaseManagerFragment extends BaseTaskFragment {

	/**
	 * Empty handler; responses are ignored unless a subclass overrides it.
	 */
	@Override
	public void processResponse(int darlType, Result busiRes,
			Response<? extends BaseResp> resCommon) {
		
	}
	
	/**
	 * Last dialog shown by either progress method; it is replaced only when none is showing.
	 */
	protected Dialog progressDialog;
	
	private void closeProgressDialog() {
		AndroidUtils.clossDialog(progressDialog);
	}

	@Override
	public void toCloseProgressMsg() {
		runOnUiThreadSafety(new Runnable() {
			@Override
			public void run() {
				closeProgressDialog();
			}
		});
	}

	@Override
	public void toShowProgressMsg(final String msg) {
		runOnUiThreadSafety(new Runnable() {
			@Override
			public void run() {
				// While a dialog is showing, only its text changes. A ProgressDialog is updated
				// directly, and other dialogs through a public setMessage(String) found by
				// reflection; any failure is printed and the old text is kept.
				if (progressDialog != null && progressDialog.isShowing()) {
					// 更改消息内容
					if (progressDialog instanceof ProgressDialog) {
						((ProgressDialog) progressDialog).setMessage(msg);
					} else {
						try {
							progressDialog.getClass()
									.getMethod("setMessage", String.class)
									.invoke(progressDialog, msg);
						} catch (Exception e) {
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

	/**
	 * Override to supply another dialog; the message is set before the dialog is returned.
	 */
	protected Dialog getProgressDialog(String msg) {
		MaterialProgressDialog progressDialog = new MaterialProgressDialog(
				getActivity());
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	@Override
	public void toShowSimpleProgressMsg() {
		runOnUiThreadSafety(new Runnable() {
			@Override
			public void run() {
				// Any showing dialog, including one opened with a message, is left as it is.
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				progressDialog = getSimpleProgressDialog();
				progressDialog.show();
			}
		});
	}

	protected Dialog getSimpleProgressDialog() {
		return new SimpleProgressDialog(getActivity());
	}
	

	@Override
	public void finishActivity() {
		getActivity().finish();
	}
}
