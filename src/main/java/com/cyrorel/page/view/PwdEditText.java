/*
 * Sets itself up as a numeric password field capped at six characters. A text watcher calls the
 * listener whenever an edit leaves exactly six characters.
 */
package com.cyrorel.page.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input of a 6-digit payment password: it takes digits only, hides them, and tells its
 * listener when the sixth digit is typed.
 */
public class PwdEditText extends EditText {

	private static final int LENGTH = 6;

	public interface OnInputFinishListener {
		void onInputFinish(String pwd);
	}

	private OnInputFinishListener onInputFinishListener;

	public PwdEditText(Context context) {
		this(context, null);
	}

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter blocks input beyond six, so the length check below matches only a
		// complete password.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every change that leaves six characters, so deleting one digit and
				// typing it again calls the listener again; nothing happens while no listener is
				// set.
				if (s.length() == LENGTH && onInputFinishListener != null) {
					onInputFinishListener.onInputFinish(s.toString());
				}
			}
		});
	}

	/**
	 * Passing null stops the notifications.
	 */
	public void setOnInputFinishListener(OnInputFinishListener listener) {
		this.onInputFinishListener = listener;
	}
}
