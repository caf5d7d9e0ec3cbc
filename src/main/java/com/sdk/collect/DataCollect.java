/*
 * Static entry points turn game lifecycle and player events into Android Messages posted to a
 * handler on the activity's main looper, so the SnailLog reporting runs on the UI thread.
 * setActivity must run first, because it creates mHandler and records the game start time; until
 * then each collect method returns without doing anything. The two dataCollectionInit overloads
 * add fields to one shared Bundle, and each call sends a copy of everything gathered so far. Ad
 * calls go to a separate handler that ActiveAd creates. Elapsed times are measured in milliseconds
 * from smStartGameTime and sent as whole seconds.
 */
package com.sdk.collect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.log.SnailLog;

public class DataCollect {

	/**
	 * Methods that take a parameter named actTime shadow this constant, so they send the caller's
	 * value rather than 300.
	 */
	public static final int actTime = 300;
	private static final Logger LOGGER = LoggerFactory.getLogger(DataCollect.class);

	/**
	 * Holds milliseconds since smStartGameTime as of the last onPause, not seconds; collectLogout
	 * subtracts it from the current elapsed time.
	 */
	private static long smPauseSecondsTime = 0;
	/**
	 * Zero means the clock has not started; only the first setActivity sets it.
	 */
	private static long smStartGameTime = 0;

	/**
	 * Shared by both init overloads, so keys written by one call stay when the other runs, and a
	 * repeated call overwrites its own keys.
	 */
	private static Bundle _dataOfSendInit = new Bundle();

	public static Context mContext = null;
	public static Activity mActivity = null;
	public static Handler mHandler = null; 
	public static Handler mADHandler = null;
	
	private static AdInfo		mAdInfomation = new AdInfo();

	/**
	 * Each call replaces mHandler with one bound to the new activity, but the start time is kept,
	 * so switching activities does not reset the session clock.
	 */
	public static void setActivity(Activity act) {
		mActivity = act;
		mHandler = new DataCollectHandle(act);
		if(0 == smStartGameTime) {
			smStartGameTime = System.currentTimeMillis();
		}
	}

	/**
	 * If setActivity has not run, smStartGameTime is 0 and this returns the full epoch time in
	 * milliseconds.
	 */
	private static long GetCurrMillisTimeToStartGame() {
		return System.currentTimeMillis() - smStartGameTime;
	}

	/**
	 * Creates the ad handler with the media id read from platform metadata; the Ad methods do
	 * nothing until this has run.
	 */
	public static void ActiveAd(Activity act) {
		mADHandler = new ADHandler(act, PlatFromDefine.getMeta(MetaDefine.media_id));
		LOGGER.debug("ActiveAd", "channelId=" + PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID),"nMediaID=" + PlatFromDefine.getMeta(MetaDefine.media_id));
	}

	private static void dataCollectionInit(){

		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_INIT;

		// Sends a copy so that later puts into the shared bundle cannot change a message that is
		// already queued.
		submsg.setData(new Bundle(_dataOfSendInit));

		mHandler.sendMessage(submsg);
		return;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric gameId before any
	 * key is stored; the keys differ from the parameter names, and the handler reads them by these
	 * keys.
	 */
	public static synchronized void dataCollectionInit(String gameId, String groupId, String channelCode, String domain ) {
		_dataOfSendInit.putInt("gameId", Integer.parseInt(gameId));
		_dataOfSendInit.putString("channelId", groupId);
		_dataOfSendInit.putString("url", channelCode);
		_dataOfSendInit.putString("actionUrl", domain);
		dataCollectionInit();
		return;
	}

	/**
	 * The handler reports start after an init message only when serverId is non-zero and serverIp
	 * is non-empty, so this overload is what enables that report.
	 */
	public static synchronized void dataCollectionInit(String serverId, String serverIp, String gameAccount, String roleName, String myfenbianlv) {
		_dataOfSendInit.putInt("serverId", Integer.parseInt(serverId));
		_dataOfSendInit.putString("serverIp", serverIp);
		_dataOfSendInit.putString("account", gameAccount);
		_dataOfSendInit.putString("roleName", roleName);
		_dataOfSendInit.putString("myFenBianLv", myfenbianlv);
		dataCollectionInit();
		return;
	}

	/**
	 * Whether this is reported as a first login or a repeat login is decided by the handler's
	 * static flag, not here.
	 */
	public static void collectLogin(boolean bSuccess,int actTime) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_LOGIN;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putInt("actTime", actTime);
		_dataOfSend.putBoolean("isSuccess", bSuccess);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}
	
	public static void collectIntoGame(){
		
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_INTOGAME;

		mHandler.sendMessage(submsg);

		return;
	}

	public static void onCreate(){
	}

	public static void onPause() {
		LOGGER.debug("onPause");
		// Recorded before the handler check, so collectLogout can measure from the last pause even
		// when no handler exists.
		smPauseSecondsTime = GetCurrMillisTimeToStartGame();
		if( mHandler == null){
			return;
		}

		Message msg = Message.obtain();
		msg.what = DataCollectHandle.COLLECT_OFFLINE;
		// For example, 125400 ms since start gives a putTime of 125; the report is made directly
		// on the calling thread with actTime 0.
		int putTime = (int) ( smPauseSecondsTime / 1000);
		SnailLog.collectOffLine(mActivity, 0, putTime);
		return;
	}

	public static void onResume() {
		LOGGER.debug("onResume");
		return;
	}

	public static void collectCreateRole(int actTime) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_CREATEROLE;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putInt("actTime", actTime);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}

	public static void collectActivation(){
		if( mHandler == null){
			return;
		}

		mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_ACTIVITE);

		return;
	}


	public static void collectLoadResource(boolean bSuccess) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_LOADRES;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putBoolean("isSuccess", bSuccess);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}

	public static void collectLoginAgain(boolean bSuccess) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_LOGINAGAIN;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putBoolean("isSuccess", bSuccess);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}

	public static void collectStart(){

		if( mHandler == null){
			return;
		}

		mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_START);

		return;
	}

	/**
	 * actTime is always sent as 0; only putTime comes from the caller.
	 */
	public static void collectOffLine(int putTime) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_OFFLINE;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putInt("actTime", 0);
		_dataOfSend.putInt("putTime", putTime);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}

	public static void collectLogout(int putTime) {	// 下线
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_LOGOUT;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putInt("actTime", 0);
		// For example, a pause at 60000 ms and a current elapsed time of 300500 ms give (300500 −
		// 60000) / 1000 = 240; with no earlier pause the whole session length is sent.
		_dataOfSend.putInt("putTime", (int)((GetCurrMillisTimeToStartGame() - smPauseSecondsTime)/1000));
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}

	public static void collectCustomEvent(int eventID, int actTime, String content) {
		if( mHandler == null){
			return;
		}

		Message submsg = Message.obtain();
		submsg.what = DataCollectHandle.COLLECT_CUSTOMEVENT;
		Bundle _dataOfSend = new Bundle();
		_dataOfSend.putInt("eventID", eventID);
		_dataOfSend.putInt("actTime", actTime);
		_dataOfSend.putString("content", content);
		submsg.setData(_dataOfSend);

		mHandler.sendMessage(submsg);

		return;
	}
	// ~添加自定义事件
	
	public static void AdPause(String strAccount, String strFenbianlv) {
		// AdPause reports a pause to the ad handler and remembers the account and the second
		// string for later ad events.
		if( mADHandler == null){
			return;
		}

		Message adsubmsg = Message.obtain();
		// The ad handler tells pause, resume and event apart by the what values 1, 2 and 3.
		adsubmsg.what = 1;	// pause
		Bundle _adData = new Bundle();
		_adData.putString("strAccount", strAccount);
		_adData.putString("strFenbianlv", strFenbianlv);
		adsubmsg.setData(_adData);

		mADHandler.sendMessage(adsubmsg);
		// Stored after sending, so AdEvent can reuse the second string without the caller passing
		// it again.
		mAdInfomation.mStrAccount = strAccount;
		mAdInfomation.mStrFenbianlv = strFenbianlv;
		return;
	}

	public static void AdResume(String strAccount, String strFenbianlv) {
		if( mADHandler == null){
			return;
		}

		Message adsubmsg = Message.obtain();
		adsubmsg.what = 2;	// resume
		Bundle _adData = new Bundle();
		_adData.putString("strAccount", strAccount);
		_adData.putString("strFenbianlv", strFenbianlv);
		adsubmsg.setData(_adData);

		mADHandler.sendMessage(adsubmsg);
		mAdInfomation.mStrAccount = strAccount;
		mAdInfomation.mStrFenbianlv = strFenbianlv;
		return;
	}
	
	public static void AdEvent(int _event, String strAccount) {
		if( mADHandler == null){
			return;
		}
		LOGGER.debug("AdEvent", "DataCollect::AdEvent(" + _event, strAccount, ")");
		Message adsubmsg = Message.obtain();
		adsubmsg.what = 3;	// event
		Bundle _adData = new Bundle();
		_adData.putInt("event", _event);
		_adData.putString("strAccount", strAccount);
		// Reuses the second string from the last AdPause or AdResume, because this method does not
		// take it as a parameter.
		_adData.putString("strFenbianlv", mAdInfomation.mStrFenbianlv);
		adsubmsg.setData(_adData);

		mADHandler.sendMessage(adsubmsg);
		mAdInfomation.mStrAccount = strAccount;
	}
}
