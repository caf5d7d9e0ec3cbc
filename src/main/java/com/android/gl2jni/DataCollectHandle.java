/*
 * Decodes the COLLECT_ messages posted by DataCollect on the activity's main looper and calls the
 * matching SnailLog method with a static context. The static context and login flag are shared by
 * every instance, so whichever handler is newest supplies the context, and login state persists
 * across handlers. COLLECT_INIT reports the accumulated init values and may also start collection.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.snail.statistic.log.SnailLog;

class DataCollectHandle extends Handler {
	
	DataCollectHandle(Activity activity)
	{
		super(activity.getMainLooper());;
		mActivity = activity;
		// mContext is static, so each new instance replaces the context that every instance uses.
		mContext = activity;
	}
	
	static final String TAG = "appstore";
	
	Activity mActivity = null;
	
	static Context mContext = null;
	
	static final int COLLECT_INIT = 1;
	static final int COLLECT_LOGIN = 2;
	static final int COLLECT_CREATEROLE = 3;
	static final int COLLECT_ACTIVITE = 4;
	static final int COLLECT_LOADRES = 5;
	static final int COLLECT_LOGINAGAIN = 6;
	static final int COLLECT_START = 7;
	static final int COLLECT_OFFLINE = 8;
	static final int COLLECT_LOGOUT = 9;
	static final int COLLECT_CUSTOMEVENT = 10;
	
	/**
	 * A key that was never set reads back as 0 for an int or null for a string. For example,
	 * gameId is 0 if only the five-argument init ran.
	 */
	void DataCollectInit(Bundle bundle) {
		int gameId = bundle.getInt("gameId");
		int serverId = bundle.getInt("serverId");
		String serverIP = bundle.getString("serverIp");
		String account = bundle.getString("account");
		String roleName = bundle.getString("roleName");
		String channelId = bundle.getString("channelId");
		String url = bundle.getString("url");
		String myFenBianLv = bundle.getString("myFenBianLv");

		Log.w(TAG, "dataCollectionInit("+gameId + "," + serverId + "," + serverIP + "," + account + "," + roleName + "," +
		channelId + "," + url + "," + myFenBianLv + ")");
  		SnailLog.dataCollectionInit(gameId, serverId, serverIP, account, roleName,
  		channelId, url, myFenBianLv);
  		// Collection starts only after server data is known. For example, serverId 0 or serverIP
  		// "" stops the method after init without calling collectStart.
  		if (serverId == 0 || serverIP.isEmpty()) {
  			return;
  		}
  		SnailLog.collectStart(mContext);
	}
    
	/**
	 * Being static, this flag spans handler instances. Nothing shown resets it, so it stays true
	 * once the first login is reported.
	 */
	static private boolean	m_bIsLogined	= false;
	
	public void handleMessage (Message msg) {
		super.handleMessage(msg);
        
		Bundle bundle;
		switch (msg.what) {
		case COLLECT_INIT:
			bundle = msg.getData();
			DataCollectInit(bundle);
			break;
			
		case COLLECT_LOGIN:
			bundle = msg.getData();
			boolean isSucc = bundle.getBoolean("isSuccess");
			int actTime = bundle.getInt("actTime");
			Log.w(TAG, "collectLogin("+isSucc + "," + actTime + ")");
			// The first COLLECT_LOGIN is reported as a login with its actTime. Every later one
			// becomes collectLoginAgain, which drops actTime. For example, login, login gives
			// collectLogin followed by collectLoginAgain.
			if (!m_bIsLogined) {
				SnailLog.collectLogin(mContext, isSucc, actTime);
				m_bIsLogined = true;
			} else {
				SnailLog.collectLoginAgain(mContext, isSucc);
			}
			break;
			
		case COLLECT_CREATEROLE:
			bundle = msg.getData();
			int actTime11 = bundle.getInt("actTime");
			Log.w(TAG, "collectCreateRole("+actTime11 + ")");
			SnailLog.collectCreateRole(mContext, actTime11);
			break;
			
		case COLLECT_ACTIVITE:
			Log.w(TAG, "collectActivation()");
			SnailLog.collectActivation(mContext);
			break;
			
		case COLLECT_LOADRES:
			bundle = msg.getData();
			boolean isSucc1 = bundle.getBoolean("isSuccess");
			Log.w(TAG, "collectLoadResource("+isSucc1 + ")");
			SnailLog.collectLoadResource(mContext, isSucc1);
			break;
			
		case COLLECT_LOGINAGAIN:
			bundle = msg.getData();
			boolean isSucc2 = bundle.getBoolean("isSuccess");
			Log.w(TAG, "collectLoginAgain("+isSucc2 + ")");
			SnailLog.collectLoginAgain(mContext, isSucc2);
			break;
			
		case COLLECT_START:
			// Sent through sendEmptyMessage, so no Bundle fields are read, and this case is not
			// logged.
			SnailLog.collectStart(mContext);
			break;
			
		case COLLECT_OFFLINE:
			bundle = msg.getData();
			int actTime2 = bundle.getInt("actTime");
			// Both senders put actTime and putTime. Both carry actTime 0, while putTime holds
			// seconds.
			int putTime2 = bundle.getInt("putTime");
			Log.w(TAG, "collectOffLine("+actTime2 + "," + putTime2 + ")");
			SnailLog.collectOffLine(mContext, actTime2, putTime2);
			break;
			
		case COLLECT_LOGOUT:
			bundle = msg.getData();
			int actTime3 = bundle.getInt("actTime");
			int putTime3 = bundle.getInt("putTime");
			Log.w(TAG, "collectLogout("+actTime3 + "," + putTime3 + ")");
			SnailLog.collectLogout(mContext, actTime3, putTime3);
			break;
			
		case COLLECT_CUSTOMEVENT:
			bundle = msg.getData();
			int eventID = bundle.getInt("eventID");
			int actTime4 = bundle.getInt("actTime");
			// A null content stays null, and the log line shows it as "null".
			String content = bundle.getString("content");
			Log.w(TAG, "collectCustomEvent("+eventID + "," + actTime4 + "," + content + ")");
			SnailLog.collectCustomEvent(mContext, eventID, actTime4, content);
			break;
			
		}
	}
	
};
