/*
 * Forwards ad-tracking calls to AdsLog on the activity's main thread. DataAdCollect posts messages
 * with one of the three codes below and a Bundle of values; handleMessage unpacks them, logs them
 * and calls AdsLog with the media channel id fixed at construction and the game id read from
 * metadata on each message.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.collect.ads.AdsLog;

public class ADHandler extends Handler{
	public static final int AD_PAUSE = 1;
	public static final int AD_RESUME = 2;
	public static final int AD_EVENT = 3;
	private Activity mActivity;
	private String mStrMediaChannelId;

	public ADHandler(Activity activity, String strMediaChannelId)
    {    
        // Binding to the main looper means every message runs on the UI thread in send order,
        // whatever thread called DataAdCollect.
        super(activity.getMainLooper());      
        mActivity = activity; 
        mStrMediaChannelId = strMediaChannelId;
    }
	
	  /**
     * 接受信息并执行相应的操作
     */
    @Override
    public void handleMessage(Message msg) {    
        super.handleMessage(msg);
    	Bundle b = msg.getData();
        String strAccount;
        String strFenbianlv;
        // Integer.valueOf below throws NumberFormatException if this meta value is null or not a
        // decimal integer, so a bad game id breaks all three message kinds.
        String strGameId = PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID);
    	// Codes other than the three constants match no case and are ignored.
    	switch(msg.what)
    	{
    	case AD_PAUSE:
    	{
			strAccount=b.getString("strAccount");		
            // strFenbianlv is only logged; AdsLog receives the channel, account and parsed game
            // id.
            strFenbianlv=b.getString("strFenbianlv");
            
            Log.i("jy_oversea", "AD_PAUSE" + "strChannelId=" + mStrMediaChannelId
            		+ "," + "strAccount = " + strAccount
            		+ "," + "strGameId = " + strGameId
            		+ "," + "strFenbianlv = " + strFenbianlv);

            // A pause is reported to AdsLog as onStop, and a resume as onStart.
            AdsLog.onStop(mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));
    		break;
    	}
    	case AD_RESUME:
    	{
			strAccount=b.getString("strAccount");		
            strFenbianlv=b.getString("strFenbianlv");	
            
            Log.i("jy_oversea", "AD_RESUME " + "strChannelId=" + mStrMediaChannelId
            		+ "，" + "strAccount = " + strAccount
            		+ "，" + "strGameId = " + strGameId
            		+ "，" + "strFenbianlv = " + strFenbianlv);

    		AdsLog.onStart(mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));
    		break;
    	}
    	case AD_EVENT:
    	{
    		int nEventId = b.getInt("event");	
			strAccount=b.getString("strAccount");	

            
            Log.i("jy_oversea", "AD_EVENT " + "AD event id = " + nEventId
            		+ ",strChannelId = " + mStrMediaChannelId
            		+ ",strAccount = " + strAccount
            		+ ",strGameId = " + strGameId);
            
    		AdsLog.event(String.valueOf(nEventId), mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));
    		break;
    	}

    	}
     }	
}
