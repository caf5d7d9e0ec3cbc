/*
 * Inflates a title-less dialog with a transparent window background. It then hides the title, both
 * buttons and the split line, so setters show only what is needed. Each button, once set,
 * dismisses the dialog before calling its listener with the matching DialogInterface button code.
 * The static show helpers build a message dialog with a single positive button labelled from
 * permission_ok.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.util.Res;

/**
 * The SDK's message dialog (layout my_alert_dialog): a message and up to two buttons. A button
 * without a listener just closes the dialog.
 */
public class MyAlertDialog extends Dialog {

	private final TextView textTitle;
	private final TextView textMessage;
	private final Button buttonPositive;
	private final Button buttonNegative;
	/**
	 * The divider between the two buttons, shown only while both are visible.
	 */
	private final View split;

	/** Shows the message with an OK button. */
	public static void show(Context context, String message) {
		show(context, message, null);
	}

	/** Shows the message with an OK button that runs onOk. */
	public static void show(Context context, String message, DialogInterface.OnClickListener onOk) {
		MyAlertDialog dialog = new MyAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(Res.getString("permission_ok"), onOk);
		dialog.show();
	}

	public MyAlertDialog(Context context) {
		super(context);
		// Must come before setContentView, since Dialog needs window features requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayoutId("my_alert_dialog"));
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		textTitle = (TextView) findViewById(Res.getViewId("alert_dialog_text_title"));
		textMessage = (TextView) findViewById(Res.getViewId("alert_dialog_text_message"));
		buttonPositive = (Button) findViewById(Res.getViewId("alert_dialog_button_positive"));
		buttonNegative = (Button) findViewById(Res.getViewId("alert_dialog_button_negative"));
		split = findViewById(Res.getViewId("alert_dialog_split"));
		// No setter makes the title visible, so it stays hidden.
		textTitle.setVisibility(View.GONE);
		buttonPositive.setVisibility(View.GONE);
		buttonNegative.setVisibility(View.GONE);
		split.setVisibility(View.GONE);
	}

	public void setMessage(String message) {
		textMessage.setText(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(buttonPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(buttonNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the listener runs with the dialog already closing; with a
				// null listener the button only closes the dialog.
				dismiss();
				if (listener != null) {
					listener.onClick(MyAlertDialog.this, which);
				}
			}
		});
		// Rechecked each time a button is set. Example: with only the positive button set, the
		// split stays GONE; setting the negative button makes both visible, so the split appears.
		boolean both = buttonPositive.getVisibility() == View.VISIBLE && buttonNegative.getVisibility() == View.VISIBLE;
		split.setVisibility(both ? View.VISIBLE : View.GONE);
	}
}
