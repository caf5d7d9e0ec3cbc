/*
 * Handles the crash tip's confirm button. A non-empty trimmed phone number is posted form-encoded
 * with the device ID and app version, PhoneUploadCallback logs the outcome, and the dialog closes.
 */
package com.snail.util;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ConfirmClickListener implements View.OnClickListener {
	private final EditText editText;
	private final AlertDialog dialog;

	ConfirmClickListener(final EditText myEditText,final AlertDialog myDialog) {
		editText = myEditText;
		dialog = myDialog;
	}
	public void onClick(View v) {
		String num = editText.getText().toString().trim();
		// An empty entry leaves the dialog open.
		if(!TextUtils.isEmpty(num)){
			HttpUtil.post("http://crashlog.mobilegame.example/crashlog/api/customer/info", "phonenum="+encode(num)+"&guid="+encode(SnailUtil.getDeviceID())+"&version="+encode(SnailUtil.getAppVersion()), new PhoneUploadCallback());
			dialog.dismiss();
		}
	}

	/**
	 * String.valueOf turns null into "null"; UTF-8 is a charset every Java platform must support,
	 * so the catch is not expected to run.
	 */
	private static String encode(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
