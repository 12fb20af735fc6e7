/*
 * Wraps one platform progress dialog that the constructor builds once and every later call reuses.
 * show sets the given message, or the string resource loaded at construction when the message is
 * null, and then shows the dialog; dismiss closes the same instance.
 */
package com.ralbevex.cynevio.ui.pop;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralbevex.cynevio.R;

public class MyProgressDialog {
	
	private ProgressDialog dialog;
	private Context context;
	private String messageDef;
	
	public MyProgressDialog(Context context) {
		this.context = context;
		this.messageDef = context.getString(R.string.net_loading);
		initDialog();
	}
	
	private void initDialog() {
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void show(String message) {
		if (message != null) {
			dialog.setMessage(message);
		} else {
			dialog.setMessage(messageDef);
		}
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}
