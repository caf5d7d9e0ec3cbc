/*
 * Collects game lifecycle and action events from static calls and turns each into a Message for a
 * DataActionCollectHandler on the main thread, which does the reporting. setActivity must run
 * first: until it has, every collect method returns without sending, so those events are lost
 * rather than queued. Three static fields are shared: the handler, the start time set on the first
 * setActivity, and the elapsed time of the last collectOnStop, which collectLogout uses to compute
 * its duration.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SharedPrefsUtil;

public class DataActionCollect {
	private static Handler mHandler = null;
	private static long smStartGameTime = 0;
	private static long smPauseSecondsTime = 0;
	/**
	 * The handler is replaced on every call, but the start time is set only on the first call, so
	 * later activities keep measuring from that first call. The ad handler is made here too, so ad
	 * events sent right after (the activation event) are queued behind the init message.
	 */
	public static void setActivity(Activity gameActity)
	{
		mHandler = new DataActionCollectHandler(gameActity);
		DataAdCollect.ActiveAd(gameActity);
		if(smStartGameTime == 0)
			smStartGameTime = System.currentTimeMillis();
	}
	
	private static long GetCurrMillisTimeToStartGame()
	{
		// Elapsed milliseconds since the first setActivity; if setActivity never ran, the start
		// time is 0 and this returns the raw wall-clock time.
		return System.currentTimeMillis() - smStartGameTime;
	}
	
	//初始化
	public static void dataCollectionInit(String gameId, String channelId, String url, String serverId)
	{
		if(mHandler==null)
			return;
		Bundle b = new Bundle();
		// parseInt runs on the caller's thread and throws NumberFormatException for a null or
		// non-numeric id, before anything is sent.
		b.putInt("gameId", Integer.parseInt(gameId));
		b.putString("channelId", channelId);
		b.putString("url", url);
		
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_INIT;
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	//登陆
	public static void collectLogin(boolean result, int actTime)
	{
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_LOGIN;
		Bundle b = new Bundle();
		b.putInt("actTime", actTime);
		b.putBoolean("isSuccess", result);
		msg.setData(b);
		mHandler.sendMessage(msg);
		
	}
	
	public static void collectIntoGame() {
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_INTOGAME;
		mHandler.sendMessage(msg);
	}
	
	//onStop
	public static void collectOnStop() {
		Log.i("jy_oversea", "collectOnStop");	
		// Recorded before the handler check, so the stop time is kept even when no handler exists
		// yet.
		smPauseSecondsTime = GetCurrMillisTimeToStartGame();
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_STOP);
	}
	
	//onStart
	public static void collectOnStart() {
		Log.i("jy_oversea", "collectOnStart");
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_START);
	}
	
	public static void collectLaunch() {
		Log.i("jy_oversea", "collectLaunch");
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_LAUNCH);
	}
	
	//角色创建
	public static void collectCreateRole(int actTime)
	{
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_CREATEROLE;
		Bundle b = new Bundle();
		b.putInt("actTime", actTime);
		msg.setData(b);
		mHandler.sendMessage(msg);
		
	}
	
	public static boolean IsCollectActivation() {
		// Reads the flag that the handler stores when it processes the activation message,
		// defaulting to false when nothing is stored; it does not depend on setActivity.
		return SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(), "IsActivation", false);
	}
	//激活
	public static void collectActivation()
	{
		if(mHandler==null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ACTIVITE);
	}
	
	//资源加载
	public static void collectLoadResource(boolean result)
	{
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_LOADRES;
		Bundle b = new Bundle();
		b.putBoolean("isSuccess", result);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	//退出
	public static void  collectLogout(int actTime)
	{
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_LOGOUT;
		Bundle b = new Bundle();
		b.putInt("actTime", 0);
		// Seconds since the last collectOnStop, or since start if none happened. For example, with
		// a stop at 60000 ms elapsed and a logout at 150000 ms, this gives (150000 - 60000) / 1000
		// = 90.
		b.putInt("putTime", (int) ((GetCurrMillisTimeToStartGame() - smPauseSecondsTime) / 1000));
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	//自定义事件
	public static void collectCustomEvent(int actId,int actTime,String actRoleName)
	{
		if(mHandler==null)
			return;
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_CUSTOMEVENT;
		Bundle b = new Bundle();
		b.putInt("eventID", actId);
		b.putInt("actTime", actTime);
		// The role name goes under the key content, which the handler passes on to
		// ActionLog.customEvent.
		b.putString("content", actRoleName);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	//初始化渠道sdk
	public static void collectInitChannelSDK() {
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_INITCHANNLESDK);
	}
	
	//更新资源
	public static void collectUpdateGameRes() {
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_UPDATERES);
	}
	
	//游戏引擎加载成功
	public static void collectEngineStart() {
		if(mHandler == null)
			return;
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ENGINSTATR);
	}
}
