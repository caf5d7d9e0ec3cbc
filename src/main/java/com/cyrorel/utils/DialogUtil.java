package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.cyrorel.util.Res;

/**
 * Dialogs the pages share.
 */
public class DialogUtil {

	/** A loading indicator (layout progress) that the caller shows and dismisses. */
	public static Dialog createLoadDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Res.getLayoutId("progress"));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
