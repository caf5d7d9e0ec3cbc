/*
 * Registers three JNI message handlers for Facebook invite, praise and share. Each handler reads
 * its strings from the CVarList by position, calls the matching IFacebook method and returns null.
 * Each method forwards to AnySDKFactory.SDK_INSTANCE with the activity stored in PlatFromDefine,
 * so that activity should be set before these messages arrive.
 */
package com.sdk.handle;

import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IFacebook;
import com.sdk.utils.CVarList;

public class NxFacebook implements IFacebook {

    public NxFacebook(){

        Log.i(PlatFromDefine.TAG, "NxFacebook: Create");

        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_INVITE", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){
                String strTitle = pMsg.getString(0);
                String strContent = pMsg.getString(1);

                Invite(strTitle, strContent);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_PRAISE", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){
                // A single string, the app link URL, is the only value read.
                String app_link_url = pMsg.getString(0);

                Praise(app_link_url);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_SHARE", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){
                // Four strings in fixed order (title, content, picture URI and link) are handed to
                // Share unchanged.
                String strTitle = pMsg.getString(0);
                String strContent = pMsg.getString(1);
                String strPictureURI = pMsg.getString(2);
                String strLink = pMsg.getString(3);

                Share(strTitle, strContent, strPictureURI, strLink);

                return null;
            }
        });
    }

    @Override
    public void Invite(String strTitle, String strContent) {
        // The activity is fetched on each call rather than cached, so a replaced activity is
        // picked up.
        AnySDKFactory.SDK_INSTANCE.FacebookInvite(PlatFromDefine.getmGameActivity(), strTitle, strContent);
    }

    @Override
    public void Praise(String app_link_url) {
        AnySDKFactory.SDK_INSTANCE.FacebookPraise(PlatFromDefine.getmGameActivity(), app_link_url);
    }

    @Override
    public void Share(String strTitle, String strContent, String strPictureURI, String strLink) {
        AnySDKFactory.SDK_INSTANCE.FacebookShare(PlatFromDefine.getmGameActivity(), strTitle, strContent, strPictureURI, strLink);
    }
}
