/*
 * Push contract: three scheduling methods take a token, a time and the text, and one method asks
 * for a registration.
 */
package com.sdk.modules;

/**
 * 推送模块：本地定时通知（延时、每日、每周）与 Google 推送的注册 ID。
 */
public interface IPushSystem {

	/**
	 * The delay here is an int, while the other two scheduling methods take their time as a date
	 * string.
	 */
	public void onAfterPush(String sApnstoken, int nNotifTime, String sConent);

	public void onAtPush(String sApnstoken, String date, String sConent);

	public void onWeeklyAtPush(String sApnstoken, String date, String sConent);

	public void onGooglePushRequest();

}
