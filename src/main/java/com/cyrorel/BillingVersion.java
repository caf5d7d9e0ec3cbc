package com.cyrorel;

/**
 * The edition of the billing SDK a game runs: it picks the login layouts, the login buttons, the
 * payment platforms and the string set (see BillingFunction and util.Res).
 */
public enum BillingVersion {
	DEFAULT,
	GOOGLE,
	GOOGLE_RUSSIA,
	GOOGLE_KOREA,
	GOOGLE_JAPAN,
	GOOGLE_LINE_JAPAN,
	BUTTERFLY_GOOGLE,
	BUTTERFLY_GOOGLE_JAPAN,
	BUTTERFLY_MORE_PAYMENT,
	AMAZON,
	NAVER,
	ONE_STORE,
	KAKAO,
	YANDEX,
	RU_STORE,
	MY_KET,
	BAZAAR,
	OFFICIAL
}
