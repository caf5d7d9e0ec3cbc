/*
 * Runs on the activity's main looper and turns each collect message into an ActionLog or
 * DataCollect call, with one switch case per code. DataActionCollect builds the messages with the
 * package-level codes and the bundle keys read here, so the two must stay in step. The init
 * message sets up DataCollect and ActionLog and recreates the ad handler. Because messages on one
 * looper are handled in send order, events sent before init reach ActionLog before its init call.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SharedPrefsUtil;
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.action.ActionLog;

public class DataActionCollectHandler extends Handler{
	protected static final int COLLECT_ACTION_INIT = 1;
	protected static final int COLLECT_ACTION_LOGIN = 2;
	protected static final int COLLECT_ACTION_CREATEROLE = 3;
	protected static final int COLLECT_ACTION_ACTIVITE = 4;
	protected static final int COLLECT_ACTION_LOADRES = 5;
	protected static final int COLLECT_ACTION_START = 6;
	protected static final int COLLECT_ACTION_LAUNCH = 7;
	protected static final int COLLECT_ACTION_STOP = 8;
	protected static final int COLLECT_ACTION_LOGOUT = 9;
	protected static final int COLLECT_ACTION_CUSTOMEVENT = 10;
	protected static final int COLLECT_ACTION_INTOGAME = 11;
	protected static final int COLLECT_ACTION_INITCHANNLESDK = 12;
	protected static final int COLLECT_ACTION_UPDATERES = 13;
	protected static final int COLLECT_ACTION_ENGINSTATR = 14;
	
	/**
	 * Fixed load time sent by the resource-load case. The login, create-role and custom-event
	 * cases each declare a local actTime from the bundle, which shadows this field.
	 */
	private static final int  actTime = 300;
	private Activity mActivity;

	DataActionCollectHandler(Activity activity) {    
        super(activity.getMainLooper());      
        mActivity = activity; 
    }
	
	/**
	 * Order matters. DataCollect gets the url before ActionLog is initialised, and the ad handler
	 * is created again last; ad events queued before this message are handled after it.
	 */
	void DataCollectInit(Bundle b) {
		int gameId = b.getInt("gameId");
		// Keys missing from the bundle read as 0 for ints and null for strings, with no error.
		int serverId = b.getInt("serverId");
		String channelId = b.getString("channelId");
		String url = b.getString("url");
		Log.i("jy_oversea", "DataCollectInit:gameId=" + gameId
				+ ",channelId=" + channelId
				+ ",url=" + url);
		DataCollect.init(url, true);
		ActionLog.init(gameId, channelId);
		
		//初始化广告
        DataAdCollect.ActiveAd(mActivity);
	}
	
	
	/**
     * 接受信息并执行相应的操作
     */
    @Override
    public void handleMessage(Message msg) {    
        // Codes not matched by any case fall through the switch and are ignored.
        super.handleMessage(msg);
    	
    	switch(msg.what)
    	{
    	case COLLECT_ACTION_INIT:
    	{
    		Bundle b = msg.getData();
    		DataCollectInit(b);
    		break;
    	}
	    case COLLECT_ACTION_LOGIN:
	    {
			Bundle b = msg.getData();
			boolean isSuccess = b.getBoolean("isSuccess");
			
			int actTime = b.getInt("actTime");
			// When the sender puts only actTime and isSuccess, as collectLogin does, these string
			// keys come back null and the server id comes back 0.
			String actAccount = b.getString("actAccount");
			String actRoleName = b.getString("actRoleName");
			int actServerId = b.getInt("actServerId");
			String actServerIp = b.getString("actServerIp");
			Log.i("jy_oversea", "collectLogin(" + isSuccess + "," + actTime + ")");	
	    	ActionLog.login(actAccount, actRoleName, actServerId, actServerIp, isSuccess, actTime);
			break;
		}
	    
	    case COLLECT_ACTION_CREATEROLE:
	    {	    
			Bundle b = msg.getData();
			int actTime = b.getInt("actTime");
			String actRoleName = b.getString("actRoleName");
   		
			Log.i("jy_oversea", "collectCreateRole(" + actTime + ")");	
			// Role creation is always reported as successful, because the third argument is fixed
			// at true.
			ActionLog.createRole(actRoleName, actTime, true);
			break;
		}
	    
	    case COLLECT_ACTION_ACTIVITE:
	    {
			
	    	Log.i("jy_oversea", "collectActivation()");
	    	// The flag is stored before the activation is reported;
	    	// DataActionCollect.IsCollectActivation reads it back.
	    	SharedPrefsUtil.putValue(PlatFromDefine.getmGameActivity(), "IsActivation", true);
	    	ActionLog.activate();
			break;
		}
	    
	    case COLLECT_ACTION_LOADRES:
	    {
	    	Bundle b = msg.getData();
			boolean isSuccess = b.getBoolean("isSuccess");
			Log.i("jy_oversea", "collectLoadResource(" + isSuccess + ")");
			// Uses the fixed 300 field, not a value from the message.
			ActionLog.loadResource(isSuccess, actTime);		    	
			break;
		}
	    
	    case COLLECT_ACTION_START:
	    {
	    	ActionLog.onStart();		   
			break;
		}
	    
	    case COLLECT_ACTION_LAUNCH:
	    {
	    	ActionLog.launch();		   
			break;
		}
	    
	    case COLLECT_ACTION_STOP:
	    {
	    	ActionLog.onStop();		   
			break;
		}
	    
	    case COLLECT_ACTION_LOGOUT:
	    {
			Bundle b = msg.getData();
			// putTime is the seconds figure the sender computed from the last stop; the bundle's
			// actTime is not read.
			int putTime = b.getInt("putTime");
			Log.i("jy_oversea", "collectLogout" + putTime);	
	    	ActionLog.exit(putTime);
			break;
		}
	    
	    case COLLECT_ACTION_CUSTOMEVENT:
	    {
			Bundle b = msg.getData();
			int eventID = b.getInt("eventID");
			int actTime = b.getInt("actTime");
			Log.i("jy_oversea", "collectCustomEvent(" + eventID + "," + actTime + ")");
			// content holds the role-name string from collectCustomEvent and may be null.
			ActionLog.customEvent(eventID, actTime, b.getString("content"));
			break;
		}
	    
	    case COLLECT_ACTION_INTOGAME:
	    {
	    	ActionLog.enterGame();
	    	Log.i("jy_oversea", "COLLECT_ACTION_INTOGAME");
	    	break;
	    }
	    
	    case COLLECT_ACTION_INITCHANNLESDK:
	    {
	    	ActionLog.initChannelSDK();
	    	Log.i("jy_oversea", "COLLECT_ACTION_INITCHANNLESDK");
	    	break;
	    }
	    
	    case COLLECT_ACTION_UPDATERES: {
	    	ActionLog.updateResSuccess();
	    	Log.i("jy_oversea", "COLLECT_ACTION_UPDATERES");
	    	break;
	    }
	    
	    case COLLECT_ACTION_ENGINSTATR: {
	    	ActionLog.engineStart();
	    	Log.i("jy_oversea", "COLLECT_ACTION_ENGINSTATR");
	    	break;
	    }

    	}
     }	
    
}
