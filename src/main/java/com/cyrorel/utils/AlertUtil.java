package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

/**
 * Shows a message with an OK button.
 */
public class AlertUtil {

	public static void show(Context context, String message) {
		MyAlertDialog.show(context, message);
	}
}
