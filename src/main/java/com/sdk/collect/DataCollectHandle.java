/*
 * Handler on the main looper of the activity it was built with, which unpacks each Message's
 * Bundle by the keys DataCollect wrote and forwards the values to the matching SnailLog call,
 * logging each one under the appstore tag. A static flag makes the first login message across all
 * instances report a login and later ones report a repeat login. An init message also reports
 * start once server data is present. Messages whose what value has no case are ignored.
 */
package com.sdk.collect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.snail.statistic.log.SnailLog;

class DataCollectHandle extends Handler {

	Activity mActivity = null;
	/**
	 * Static, so every new handler replaces it for all instances; the SnailLog calls use this
	 * context, not mActivity.
	 */
	static Context mContext = null;
	
	static final String TAG = "appstore";
	
	DataCollectHandle(Activity handContext)
	{
		// Binding to the main looper means each report runs on the UI thread, whatever thread
		// posted the message.
		super(handContext.getMainLooper());
		mActivity = handContext;
		mContext = handContext;
	}

	@Override
	public void handleMessage(Message msg) {			

		super.handleMessage(msg);

		switch(msg.what)
		{
		case COLLECT_INIT:
			DataCollectInit(msg.getData());
			break;

		case COLLECT_LOGIN:
			boolean bSuccess = msg.getData().getBoolean("isSuccess");
			int actTime = msg.getData().getInt("actTime");
			Log.w(TAG,"collectLogin("+ bSuccess + ","+ actTime + ")");
			// The flag is static and is never reset in this class, so it survives the handler
			// being recreated by setActivity.
			if(!m_bIsLogined){
				SnailLog.collectLogin(mContext, bSuccess, actTime);
				m_bIsLogined = true;
			}
			else{
				SnailLog.collectLoginAgain(mContext, bSuccess);
			}
			break;

		case COLLECT_CREATEROLE:
			// Bundle.getInt returns 0 when the key is missing.
			int _data = msg.getData().getInt("actTime");
			Log.w(TAG,"collectCreateRole("+ _data + ")");
			SnailLog.collectCreateRole(mContext, _data);
			break;
		case COLLECT_ACTIVITE:
			Log.w(TAG,"collectActivation()");
			SnailLog.collectActivation(mContext);
			break;

		case COLLECT_LOADRES:
			bSuccess = msg.getData().getBoolean("isSuccess");
			Log.w(TAG,"collectLoadResource("+ bSuccess + ")");
			SnailLog.collectLoadResource(mContext, bSuccess);
			break;

		case COLLECT_LOGINAGAIN:
			bSuccess = msg.getData().getBoolean("isSuccess");
			Log.w(TAG,"collectLoginAgain("+ bSuccess + ")");
			SnailLog.collectLoginAgain(mContext, bSuccess);
			break;

		case COLLECT_OFFLINE:
			actTime = msg.getData().getInt("actTime");
			// Both collectOffLine and collectLogout send actTime as 0, so only putTime varies
			// here.
			int putTime = msg.getData().getInt("putTime");
			Log.w(TAG,"collectOffLine("+ actTime + "," +putTime+ ")");
			SnailLog.collectOffLine(mContext, actTime, putTime);
			break;
		case COLLECT_LOGOUT:			
			actTime = msg.getData().getInt("actTime");
			putTime = msg.getData().getInt("putTime");
			Log.w(TAG,"collectLogout("+ actTime + "," +putTime+ ")");
			SnailLog.collectLogout(mContext, actTime, putTime);
			break;
		case COLLECT_START:			
			SnailLog.collectStart(mContext);
			break;
		case COLLECT_CUSTOMEVENT:
			Bundle bundle = msg.getData();
			int eventID = bundle.getInt("eventID");
			actTime = bundle.getInt("actTime");
			String content = bundle.getString("content");
			Log.w(TAG,"collectCustomEvent("+ eventID + ","+ actTime + ","+ content + ")");

			SnailLog.collectCustomEvent(mContext, eventID, actTime, content);
			

			break;
		case COLLECT_INTOGAME:			
			// This call takes no context, unlike the other reports.
			SnailLog.intoGame();
			break;
		}        	
	}

	/**
	 * Missing keys read as 0 for ints and null for strings, so after only the game overload
	 * serverId is 0, and after only the server overload gameId is 0.
	 */
	void DataCollectInit(Bundle bundle) {
		int gameId = bundle.getInt("gameId");
		int serverId = bundle.getInt("serverId");
		String serverIp = bundle.getString("serverIp");
		String account = bundle.getString("account");
		String roleName = bundle.getString("roleName");
		String groupId = bundle.getString("channelId");
		String channelCode = bundle.getString("url");
		String myfenbianlv = bundle.getString("myFenBianLv");
		String domain = bundle.getString("actionUrl");
		Log.w(TAG,"dataCollectionInit("+ gameId + ","+ serverId + ","+ serverIp 
				+ ","+ account +","+ roleName + ","+ groupId + ","+ channelCode + "," +myfenbianlv+ ")");
		SnailLog.dataCollectionInit(gameId, serverId, serverIp, account, roleName, groupId, domain, myfenbianlv, channelCode);
		// report start only once the server data has been set
		if((serverId != 0) && (!serverIp.isEmpty())){
			SnailLog.collectStart(mContext);
		}

	}

	static private boolean m_bIsLogined = false;
	/**
	 * These values must match the what codes DataCollect sets, since handleMessage dispatches on
	 * them.
	 */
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
	static final int COLLECT_INTOGAME = 11;
}
