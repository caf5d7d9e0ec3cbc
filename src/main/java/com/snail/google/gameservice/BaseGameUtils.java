package com.snail.google.gameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers of PlayGame for sign-in failures and messages.
 */
class BaseGameUtils {

	/** A dialog with the message and an OK button. */
	static Dialog makeSimpleDialog(Activity activity, String text) {
		return new AlertDialog.Builder(activity).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	/**
	 * Starts the resolution of a failed connection (the result comes back to the activity with
	 * requestCode). Returns false when it cannot be resolved: then the error dialog of Play
	 * services, or the fallback message, is shown.
	 */
	static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent: connect again.
				client.connect();
				return false;
			}
		}
		Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity,
				result.getErrorCode(), requestCode);
		if (dialog == null) {
			dialog = makeSimpleDialog(activity, fallbackErrorMessage);
		}
		dialog.show();
		return false;
	}
}
