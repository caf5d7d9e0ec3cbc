/*
 * Contract for the collection module. Each method takes the fields of one event as separate
 * arguments and returns nothing, so a caller gets no result back.
 */
package com.sdk.modules;

/**
 * 数据采集模块：进入场景、游戏事件、角色事件、广告事件与创建角色。
 */
public interface ICollect {

	public void onCollectInit(int nLevel, String strRoleId, String strRoleName, String strServiceId, int nVipLevel,
							  int nMoneyToday, int nMoneyLeft, int nTeamForceTotal, String strCreatRoleTimeNum,
							  String strPower, String strInfo);

	/**
	 * nExtraData is a long, while the numeric arguments of the other methods are int.
	 */
	public void onGameCollect(int nType, long nExtraData, String strInfo, String strInfo1, String strRoleId, int nLevel, String strServerId);

	public void onGameRoleCollect(int nType, int nParam1, String strParam2, String strParam3, String strParam4, String strParam5, String strParam6);

	public void onCustomADCollect(int nAdEvent, String strInfo);

	/**
	 * Resume and pause share one signature: a text and two numbers.
	 */
	public void onResumeADCollect(String strInfo, int nParam1, int nParam2);

	public void onPauseADCollect(String strInfo, int nParam1, int nParam2);

	/**
	 * Takes only strings, including the server's name as well as its id.
	 */
	public void onGameCreateRoleCollect(String strRoleId, String strRoleName, String strServerId, String strServerName);

}
