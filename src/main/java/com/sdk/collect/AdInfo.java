package com.sdk.collect;

/**
 * The account and resolution of the last ad pause or resume, which the next ad event reuses.
 */
public class AdInfo {
	public String mStrAccount;
	public String mStrFenbianlv;
}
