/*
 * Builds and shows a non-cancellable dialog asking for a phone number after a crash. It creates
 * views and a dialog, so it has to run on the UI thread. The layout is built in code: a message, a
 * phone-type input, and two equal-width buttons in a row, all with localized text. Confirm passes
 * the input to ConfirmClickListener for upload, and ignore simply dismisses the dialog.
 */
package com.snail.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.selectlanguage.Language;

class CrashTipRunnable implements Runnable {
	private final Activity activity;

	CrashTipRunnable(Activity activity) {
		this.activity = activity;
	}
	
	public void run() {
		String messageStr = Language.getString("crash_tip", "message");
		String confirmStr = Language.getString("crash_tip", "confirm");
		String ignoreStr = Language.getString("crash_tip", "ignore");

		LinearLayout dialogLayout = new LinearLayout(activity);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundColor(Color.BLACK);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
		// content.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1,
				-2);
		itemParams.leftMargin = 30;
		itemParams.rightMargin = 30;
		itemParams.bottomMargin = 20;
		TextView tipMessage = new TextView(activity);
		tipMessage.setText(messageStr);
		tipMessage.setTextColor(Color.WHITE);
		dialogLayout.addView(tipMessage, itemParams);

		itemParams = new LinearLayout.LayoutParams(-1, -2);
		itemParams.leftMargin = 20;
		itemParams.rightMargin = 20;
		itemParams.bottomMargin = 10;
		EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		dialogLayout.addView(input, itemParams);

		LinearLayout buttonLayout = new LinearLayout(activity);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);

		// Width 0 with weight 1 splits the row equally. cancelBtnParams goes to the confirm button
		// and confirmBtnParams to the ignore button, so confirm gets the left margin and ignore
		// the right one.
		LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(
				0, -2);
		cancelBtnParams.weight = 1.0F;
		cancelBtnParams.leftMargin = 10;
		Button confirmBtn = new Button(activity);
		confirmBtn.setText(confirmStr);

		LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(
				0, -2);
		confirmBtnParams.weight = 1.0F;
		confirmBtnParams.rightMargin = 10;
		Button ignoreBtn = new Button(activity);
		ignoreBtn.setText(ignoreStr);

		buttonLayout.addView(confirmBtn, cancelBtnParams);
		buttonLayout.addView(ignoreBtn, confirmBtnParams);
		dialogLayout.addView(buttonLayout, buttonLayoutParams);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog upPhoneTip = builder.setView(dialogLayout)
										.setCancelable(false)
										.create();
		upPhoneTip.show();
		// Listeners are attached after show(); each gets the created dialog so it can dismiss it.
		confirmBtn.setOnClickListener(new ConfirmClickListener(input,upPhoneTip));
		ignoreBtn.setOnClickListener(new CancelClickListener(upPhoneTip));
	}
}
