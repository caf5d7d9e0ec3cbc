/*
 * Keeps static state and gives the rest of the program one static entry point for statistics. Each
 * collect or Ad method packs its arguments into a Bundle and posts it to a handler running on the
 * main looper. setActivity must run first to create the DataCollectHandle, and ActiveAd must run
 * first to create the ADHandler. Until then, every call that needs that handler returns without
 * doing anything. Shared statics hold the game start time, the offset at the last pause, the init
 * values collected across calls, and the account and Fenbianlv last used for ads.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.collect.AdInfo;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.log.SnailLog;

public class DataCollect{
	private static final Logger LOGGER = LoggerFactory.getLogger(DataCollect.class);
	
	public static Context mContext = null;
    public static Activity mActivity = null;
    public static Handler mHandler = null;
    public static Handler mADHandler = null;
    /**
     * A value of 0 means not yet set. setActivity fills it once, and later calls never move it.
     */
    private static long smStartGameTime = 0;
    /**
     * Despite the name, this holds milliseconds since start at the last onPause, not seconds.
     * collectLogout subtracts it from the current offset.
     */
    private static long smPauseSecondsTime = 0;
    /**
     * Remembers the account and Fenbianlv from the last AdPause or AdResume, so AdEvent can send
     * the Fenbianlv without being given it.
     */
    private static AdInfo	mAdInfomation	  = new AdInfo();
    public static final int	actTime		= 300;
	/**
	 * Holds the keys set by both public dataCollectionInit overloads, so the values from the two
	 * calls end up in one init message.
	 */
	private static Bundle _dataOfSendInit = new Bundle();
	
	
	
	public static void onCreate() {
    }
    
    public static void setActivity(Activity activity) {
    	mActivity = activity;
    	// A new handler is created on every call, but the start time below is kept from the first
    	// call.
    	mHandler = new DataCollectHandle(mActivity);
        if(smStartGameTime == 0) 
        {
        	smStartGameTime = System.currentTimeMillis();
        }
    }
    
    private static long GetCurrMillisTimeToStartGame() 
    {
    	// If setActivity has not run, the start time is still 0, so this returns the current epoch
    	// milliseconds.
    	return System.currentTimeMillis() - smStartGameTime;
    }
    
    public static void onPause() {
    	LOGGER.debug("onPause");
    	// For example, a pause 125,400 ms after start stores 125400 here and reports a putTime of
    	// 125.
    	smPauseSecondsTime = GetCurrMillisTimeToStartGame();
    	if (mHandler != null) {
    		Message msg = Message.obtain();
        	msg.what = DataCollectHandle.COLLECT_OFFLINE;
        	
        	int putTime = (int)(smPauseSecondsTime/1000);
        	// The offline report goes straight to SnailLog on the calling thread with actTime 0.
        	// mHandler only decides whether the report is made at all.
        	SnailLog.collectOffLine(mActivity, 0/*actTime*/,
        	putTime);
        }
    }
    
    public static void onResume() {
    	LOGGER.debug("onResume");
    }
    
    public static void ActiveAd(Activity _activity)
    {
    	// The media id, not the channel id, becomes the ADHandler's channel id. The channel id
    	// read below is only logged.
    	String nMediaID	= PlatFromDefine.getMeta(MetaDefine.media_id);
		mADHandler = new ADHandler(_activity, nMediaID);
		String strChannelId = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID);
		LOGGER.debug("ActiveAd", "channelId=" + strChannelId, "nMediaID=" + nMediaID);
    }
    
    /**
     * Sends a copy of the accumulated values to DataCollectHandle, which reports them as
     * COLLECT_INIT.
     */
    private static void dataCollectionInit() {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_INIT;
    	// A copy of the shared Bundle is attached every time. Values from both dataCollectionInit
    	// overloads accumulate, and a later call overwrites the same keys.
    	msg.setData(new Bundle(_dataOfSendInit));
    	mHandler.sendMessage(msg);
    }
    
    public static void dataCollectionInit(String gameId, String channelId, String url) 
    {
    	// Integer.valueOf throws NumberFormatException when gameId is not a decimal integer. This
    	// overload only stores values. The game id, channel id and url reach the handler only when
    	// the five-argument overload runs afterwards.
    	_dataOfSendInit.putInt("gameId", Integer.valueOf(gameId).intValue());
    	_dataOfSendInit.putString("channelId", channelId);
    	_dataOfSendInit.putString("url", url);
    }
    
    public static void dataCollectionInit(
    		String serverId, String serverIP,
    		String account, String roleName,
    		String myFenBianLv) {
    	// serverId must also be numeric. A value of "0" is stored, but it makes DataCollectHandle
    	// skip collectStart.
    	_dataOfSendInit.putInt("serverId", Integer.valueOf(serverId).intValue());
    	_dataOfSendInit.putString("serverIp", serverIP);
    	_dataOfSendInit.putString("account", account);
    	_dataOfSendInit.putString("roleName", roleName);
    	_dataOfSendInit.putString("myFenBianLv", myFenBianLv);
    	
    	// Only this overload sends, so every call re-sends everything accumulated so far.
    	dataCollectionInit();
    }
    
    public static void collectLogin(boolean isSucc, int actTime) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_LOGIN;
    	
    	// A fresh Bundle is built for each event, so values never carry over between calls.
    	Bundle bundle = new Bundle();
    	bundle.putInt("actTime", actTime);
    	bundle.putBoolean("isSuccess", isSucc);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void collectCreateRole(int actTime) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_CREATEROLE;
    	
    	Bundle bundle = new Bundle();
    	bundle.putInt("actTime", actTime);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void collectActivation() {
    	if (mHandler == null) {
    		return;
    	}
    	mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_ACTIVITE);
    }
    
    public static void collectLoadResource(boolean isSucc) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_LOADRES;
    	
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("isSuccess", isSucc);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void collectLoginAgain(boolean isSucc) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_LOGINAGAIN;
    	
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("isSuccess", isSucc);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void collectStart() {
    	if (mHandler == null) {
    		return;
    	}
    	mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_START);
    }
    
    public static void collectOffLine(int actTime) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_OFFLINE;
    	
    	Bundle bundle = new Bundle();
    	// actTime is always sent as 0 here, and the caller's argument travels as putTime instead.
    	bundle.putInt("actTime", 0);
    	bundle.putInt("putTime", actTime);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
	
    public static void collectLogout(int actTime) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_LOGOUT;
    	
    	Bundle bundle = new Bundle();
    	bundle.putInt("actTime", 0);
    	// For example, onPause at 100,000 ms and logout at 160,000 ms give 60 seconds. Without any
    	// onPause, the result is the whole time since start.
    	int lastSeconds = (int)((GetCurrMillisTimeToStartGame() - smPauseSecondsTime)/1000);
    	bundle.putInt("putTime", lastSeconds);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void collectCustomEvent(int eventID, int actTime, String content) {
    	if (mHandler == null) {
    		return;
    	}
    	Message msg = Message.obtain();
    	msg.what = DataCollectHandle.COLLECT_CUSTOMEVENT;
    	
    	Bundle bundle = new Bundle();
    	bundle.putInt("eventID", eventID);
    	bundle.putInt("actTime", actTime);
    	bundle.putString("content", content);
    	msg.setData(bundle);
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void AdPause(String mStrAccount, String mStrFenbianlv)
    {
    	// Without ActiveAd, ad calls are dropped and AdInfo keeps its old values.
    	if(mADHandler==null)
    		return;
    	
    	Message msg = Message.obtain();
    	msg.what = ADHandler.AD_PAUSE;
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("strAccount", mStrAccount);
    	bundle.putString("strFenbianlv", mStrFenbianlv);
    	msg.setData(bundle);
    	
    	mADHandler.sendMessage(msg);
    	// The cache is filled after sending. The handler reads the Bundle, not AdInfo, so the
    	// order does not change what is reported.
    	mAdInfomation.mStrAccount	= mStrAccount;
    	mAdInfomation.mStrFenbianlv = mStrFenbianlv;
    }
    
    public static void AdResume(String mStrAccount, String mStrFenbianlv)
    {
    	if(mADHandler==null)
    		return;
    
    	Message msg = Message.obtain();
    	msg.what = ADHandler.AD_RESUME;

    	Bundle bundle = new Bundle();
    	bundle.putString("strAccount", mStrAccount);
    	bundle.putString("strFenbianlv", mStrFenbianlv);
    	msg.setData(bundle);

    	mADHandler.sendMessage(msg);
    	mAdInfomation.mStrAccount	= mStrAccount;
    	mAdInfomation.mStrFenbianlv	= mStrFenbianlv;
    }
    
    public static void AdEvent(int nEvent_id, String mStrAccount)
    {
    	if(mADHandler==null)
    		return;
    	
    	LOGGER.debug("AdEvent","DataCollect::AdEvent(" + nEvent_id, mStrAccount, ")");
    	Message msg = Message.obtain();
    	msg.what = ADHandler.AD_EVENT;
    	
    	Bundle bundle = new Bundle();
    	bundle.putInt("event", nEvent_id);
    	bundle.putString("strAccount", mStrAccount);
    	// This is whatever the last AdPause or AdResume stored in AdInfo, not a value passed to
    	// this method.
    	bundle.putString("strFenbianlv",	mAdInfomation.mStrFenbianlv);
    	msg.setData(bundle);
    	
    	mADHandler.sendMessage(msg);
    	// Only the account is refreshed, so the cached Fenbianlv stays as the pause or resume
    	// calls left it.
    	mAdInfomation.mStrAccount	= mStrAccount;
    }

}
