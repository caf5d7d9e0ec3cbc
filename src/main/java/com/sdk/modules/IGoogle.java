/*
 * Achievement calls of the Google module; both return nothing.
 */
package com.sdk.modules;

/**
 * Google Play 模块：成就。
 */
public interface IGoogle {

	public void ShowAchievement();

	public void ReportAchievement(String achievmentID);

}
