/*
 * Keeps the context so each call builds a new dialog; earlier dialogs stay up until they are
 * closed.
 */
package com.sylera.method;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with one button that closes it.
 */
public class NoContentDialog {

	private Context context;

	public NoContentDialog(Context context) {
		this.context = context;
	}

	public void showDialog(String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
