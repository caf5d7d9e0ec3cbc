/*
 * Game-system contract. Methods returning CVarList supply the reply to a synchronous engine call,
 * while the void methods only act.
 */
package com.sdk.modules;

import com.sdk.utils.CVarList;

/**
 * 游戏系统模块。on* 处理引擎的异步消息，invoke* 与 get* 的返回值是同步消息的回复。
 */
public interface IGameSystem {

	public void onCheckAppUpdate(String url);

	public void onBackPressed();

	public void onGameBulletinBoard(String url);

	/**
	 * left is a double while width and height are floats.
	 */
	public void onShowHtmlPanel(String url, double left, float width, float height);

	public void onGameChangeSceneID(String sceneID);

	public void onGMCrash();

	public void onSetBrightness(float brightness);

	public void onRequestDeviceInfo();

	public void onUploadFile(String filename, int type, String data1, String data2, String data3);

	public CVarList invokeCheckRunningIllegalApp();

	/**
	 * Returns nothing, unlike most of the other invoke methods, so it cannot answer a synchronous
	 * call with a value.
	 */
	public void invokeStartMemortCheck();

	public CVarList invokeRequestAppVersion();

	public CVarList invokeRequestBattery();

	public CVarList invokeRequestAppDataPath();

	/**
	 * Also returns nothing; the two strings are its only input.
	 */
	public void invokeUploadDumpLogFile(String data1, String data2);

	public CVarList invokeGameUserCentenrIsEnabled();

	public CVarList invokeRequestLanguage();

	public CVarList getSystemFilePath(String fileName);

	public CVarList getPastContent();

	/**
	 * Pairs with getPastContent, which reads the text back.
	 */
	public void setPastContent(String content);

	public CVarList getSDROOTPath();

}
