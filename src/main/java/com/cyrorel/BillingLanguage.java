package com.cyrorel;

import java.util.Locale;

/**
 * The languages the pages can be shown in. BillingService.setLanguage puts the locale in
 * DataCache, and BillingActivity applies it to its pages.
 */
public enum BillingLanguage {
	ENGLISH(Locale.ENGLISH),
	KOREAN(Locale.KOREA),
	THAI(new Locale("th", "TH")),
	INDONESIAN(new Locale("in", "ID")),
	CHINESE_TRADITIONAL(Locale.TRADITIONAL_CHINESE),
	CHINESE_SIMPLIFIED(Locale.SIMPLIFIED_CHINESE),
	JAPANESE(Locale.JAPAN);

	private final Locale locale;

	BillingLanguage(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
