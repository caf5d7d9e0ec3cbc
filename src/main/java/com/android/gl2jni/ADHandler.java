/*
 * Takes the ad messages that DataCollect.AdPause, AdResume and AdEvent post and handles them on
 * the activity's main looper, passing each to the matching UserDefHttpUtil call. The channel id is
 * fixed when the handler is built, and the game id is read from metadata again for every message.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.register.UserDefHttpUtil;

public class ADHandler extends Handler{

	public final static int AD_PAUSE 	= 1;
	public final static int AD_RESUME 	= 2;
	public final static int AD_EVENT 	= 3;
	private String mStrMediaChannelId 	= "";
	private Activity mActivity 			    = null;
	private static final Logger LOGGER 	= LoggerFactory.getLogger(ADHandler.class);
	
	public ADHandler(Activity activity, String strChannelId){
		// Binding to the main looper means a message sent from any thread is handled on the UI
		// thread, in the order it was sent.
		super(activity.getMainLooper());
		mActivity 			= activity;
		mStrMediaChannelId 	= strChannelId;
	}
	
	/**
	 * 在主线程中处理广告统计消息
	 */
	public void handleMessage (Message msg) {
		super.handleMessage(msg);
		
		// Message.getData never returns null, because it creates an empty Bundle if none was set.
		// A missing key therefore gives a null string or an event id of 0 rather than an
		// exception.
		Bundle bundle 		= msg.getData();
		String strGameId 	= PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID);
		// A what value other than the three AD_ constants falls through the switch and does
		// nothing.
		switch (msg.what) {
		case AD_PAUSE: {
			String strAccount 	= bundle.getString("strAccount");
			String strFenbianlv = bundle.getString("strFenbianlv");
			LOGGER.debug("AD_PAUSE", "strChannelId=" + mStrMediaChannelId, "strAccount = " + strAccount, "strGameId = " + strGameId, "strFenbianlv = "+strFenbianlv);
			UserDefHttpUtil.pause(mActivity, mStrMediaChannelId, strAccount, strGameId, strFenbianlv);
		} break;
		case AD_RESUME: {
			String strAccount 	= bundle.getString("strAccount");
			String strFenbianlv = bundle.getString("strFenbianlv");
			LOGGER.debug("AD_RESUME", "strChannelId=" + mStrMediaChannelId, "strAccount = " + strAccount, "strGameId = " + strGameId, "strFenbianlv = "+strFenbianlv);
			UserDefHttpUtil.resume(mActivity, mStrMediaChannelId, strAccount, strGameId, strFenbianlv);
			LOGGER.debug("AD_RESUME", "UserDefHttpUtil.resume finish!");
		} break;
		case AD_EVENT: {
			int nEventId 		= bundle.getInt("event");
			String strAccount 	= bundle.getString("strAccount");
			String strFenbianlv = bundle.getString("strFenbianlv");
			
			LOGGER.debug("AD_EVENT", "AD event id = "+nEventId, "strChannelId = "+mStrMediaChannelId, "strAccount = "+strAccount, "strGameId = "+strGameId);
			// The int event id is sent as its decimal string, so event 7 becomes "7".
			UserDefHttpUtil.event(mActivity, String.valueOf(nEventId), mStrMediaChannelId, strAccount, strGameId, strFenbianlv,"2");
		} break;
		}
	}
	
}
