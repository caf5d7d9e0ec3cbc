package com.cyrorel;

/**
 * How passwords are reported to the game: NORMAL as typed, PWD_MD5 as BillingEncode.MD5 of the
 * password.
 */
public enum BillingLoginCallbackType {
	NORMAL,
	PWD_MD5
}
