/*
 * Button click handler that only dismisses the dialog it was built with.
 */
package com.snail.util;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final AlertDialog dialog;

	CancelClickListener(final AlertDialog myDialog) {
		dialog = myDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
