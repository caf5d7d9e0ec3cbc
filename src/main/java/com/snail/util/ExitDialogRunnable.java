/*
 * Shows a non-cancellable warning whose only button exits the app through ExitClickListener.
 * exitType 0 picks the install_illegal_app message and 1 the running_illegal_app message; any
 * other value shows the dialog with no message.
 */
package com.snail.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.snail.selectlanguage.Language;

class ExitDialogRunnable implements Runnable {

	private final Activity activity;
	private final int exitType;
	
	ExitDialogRunnable(final Activity myActivity,final int type){
		this.activity = myActivity;
		this.exitType = type;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (exitType == 0) {
			builder.setMessage(Language.getString("illegal_watcher", "install_illegal_app"));
		} else if (exitType == 1) {
			builder.setMessage(Language.getString("illegal_watcher", "running_illegal_app"));
		}
		builder.setCancelable(false);
		builder.setPositiveButton(Language.getString("illegal_watcher","confirm"), new ExitClickListener(activity));
		builder.show();
	}
}
