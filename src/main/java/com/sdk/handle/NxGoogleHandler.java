/*
 * Links two native achievement messages to the SDK instance. The constructor registers a handler
 * for showing achievements and one for reporting an achievement by id. Both pass the game activity
 * from PlatFromDefine to AnySDKFactory.SDK_INSTANCE and send no reply.
 */
package com.sdk.handle;

import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IGoogle;
import com.sdk.utils.CVarList;

public class NxGoogleHandler implements IGoogle {
    public NxGoogleHandler()
    {	
    	Log.i("jy_oversea","NxGoogleHandler: Create");
    	/**********************   GOOGLE PLAY  **********************/
		JNISupport.addMessageListener ("PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					ShowAchievement();
					return null;
				}
			});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					// The achievement id is the first string argument, and it is passed on
					// unchanged to the SDK.
					ReportAchievement(msg.getString(0));
					return null;
				}
			});
	}
	
	@Override
	public void ShowAchievement() {
		Log.i("jy_oversea","ShowAchievement");
	  	AnySDKFactory.SDK_INSTANCE.GoogleShowAchievement(PlatFromDefine.getmGameActivity());
	}

	@Override
	public void ReportAchievement(String achievmentID) {
		Log.i("jy_oversea","ReportAchievement: achievmentID=" + achievmentID);
	  	AnySDKFactory.SDK_INSTANCE.GoogleReportAchievement(PlatFromDefine.getmGameActivity(), achievmentID);
	}
}
