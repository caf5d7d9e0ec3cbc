/*
 * Ends the app from a dialog button: it finishes the activity, kills the current process and exits
 * the JVM with status 0.
 */
package com.snail.util;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	ExitClickListener(final Activity myActivity){
		this.activity = myActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
