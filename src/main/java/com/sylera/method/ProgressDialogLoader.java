/*
 * Keeps at most one dialog per loader: showing closes the current one first, and dismissing does
 * nothing when none is up.
 */
package com.sylera.method;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框
 */
public class ProgressDialogLoader {

	private Context context;
	private ProgressDialog dialog;

	public ProgressDialogLoader(Context context) {
		this.context = context;
	}

	public void showProgressDialog() {
		showProgressDialog("请稍候");
	}

	public void showProgressDialog(String message) {
		dismissProgressDialog();
		dialog = ProgressDialog.show(context, null, message);
	}

	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
