/*
 * Builds ad messages for the current ADHandler from static calls made anywhere in the game. Each
 * call packs its arguments under the keys ADHandler reads and sends them; while no handler exists,
 * the call returns and the event is dropped.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;

/**
 * Static front end for ad reporting. The handler exists once DataActionCollect.setActivity has run;
 * DataActionCollectHandler makes it again when it processes the init message.
 */
public class DataAdCollect {
	public static Handler mADHandler = null;
	
	public static void ActiveAd(Activity mActivity)  {  	
   	    // Each call replaces the handler, but messages already sent to the old one are still
   	    // handled by it, since both use the main looper. The media id meta becomes the ADHandler's
   	    // channel, not the channel id that is logged.
   	    mADHandler = new ADHandler(mActivity, PlatFromDefine.getMeta(MetaDefine.media_id));   	        	  	
        Log.i("jy_oversea", "ActiveAd " + "channelId=" + PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID)
        		+ ","  
        		+ "nMediaID=" + PlatFromDefine.getMeta(MetaDefine.media_id) );
	}
		
	public static void AdPause(String strAccount, String strFenbianlv) {
		if(mADHandler == null)
			return;
		Message msg = Message.obtain();
		msg.what = ADHandler.AD_PAUSE;
		Bundle b = new Bundle();
		b.putString("strAccount", strAccount);
		b.putString("strFenbianlv", strFenbianlv);
		msg.setData(b);
		mADHandler.sendMessage(msg);	

	}
	public static void AdResume(String strAccount, String strFenbianlv) {
		if(mADHandler == null)
			return;
		Message msg = Message.obtain();
		msg.what = ADHandler.AD_RESUME;
		Bundle b = new Bundle();
		b.putString("strAccount", strAccount);
		b.putString("strFenbianlv", strFenbianlv);
		msg.setData(b);
		mADHandler.sendMessage(msg);	
		
	}
	public static void AdEvent(int nEventId, String strAccount) {
		if(mADHandler == null)
			return;
		
		Log.i("jy_oversea", "AdEvent " + "DataCollect::AdEvent=" + nEventId + "," + strAccount);
		
		Message msg = Message.obtain();
		msg.what = ADHandler.AD_EVENT;
		Bundle b = new Bundle();
		b.putInt("event", nEventId);
		b.putString("strAccount", strAccount);
		msg.setData(b);
		mADHandler.sendMessage(msg);		
		
	}
}
