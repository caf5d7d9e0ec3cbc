package com.cyrorel.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a button for some seconds, showing the seconds left on it, then gives back its text.
 */
public class ButtonCountDown {

	private final Button button;
	private CountDownTimer timer;

	public ButtonCountDown(Button button) {
		this.button = button;
	}

	public void start(int seconds) {
		if (timer != null) {
			timer.cancel();
		}
		final CharSequence text = button.getText();
		button.setEnabled(false);
		button.setText(seconds + "s");
		timer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(((millisUntilFinished + 999) / 1000) + "s");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		};
		timer.start();
	}
}
