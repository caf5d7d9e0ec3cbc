/*
 * Dialog-button handler that shows a spinner with a localized wait message, which a touch outside
 * cannot dismiss. It then starts the background process cleanup and hands the spinner to a
 * ClearProcessResultListener, which dismisses it and reports the result.
 */
package com.snail.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.snail.selectlanguage.Language;

class ClearMemoryClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ClearMemoryClickListener(final Activity myActivity) {
		this.activity = myActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String waitString = Language.getString("clear_memory", "wait");
		 
		ProgressDialog progDialog = new ProgressDialog(activity);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage(waitString);
		progDialog.show();

		SnailUtil.clearBackgroundProcess(activity,
				new ClearProcessResultListener(progDialog,activity));
	}
}
