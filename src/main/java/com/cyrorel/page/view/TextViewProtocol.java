package com.cyrorel.page.view;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

/**
 * Turns a text view into the agreement line of the register and bind pages: text1, then text2
 * linking to the service agreement (config_register_protocol) and text3 linking to the second
 * agreement (config_register_protocol2), each opened in a WebViewPage.
 */
public class TextViewProtocol {

	public static void setProtocol(final IPageManager pageManager, TextView textView) {
		SpannableStringBuilder text = new SpannableStringBuilder(Res.getString("register_protocol_text1"));
		append(pageManager, text, Res.getString("register_protocol_text2"), "cyrorel_config_register_protocol");
		append(pageManager, text, Res.getString("register_protocol_text3"), "cyrorel_config_register_protocol2");
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static void append(final IPageManager pageManager, SpannableStringBuilder text, final String title, final String urlName) {
		int start = text.length();
		text.append(title);
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle args = new Bundle();
				args.putString("title", title);
				args.putString("url", ResUtil.getString(urlName));
				pageManager.forward(WebViewPage.class, args);
			}
		}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
