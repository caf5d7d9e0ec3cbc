/*
 * Links the native PLATFORM_FUNC_TWITTER_SHARE message to the shared SDK's Twitter share,
 * registering the handler when an instance is constructed.
 */
package com.sdk.handle;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ITwitter;
import com.sdk.utils.CVarList;

public class NxTwitter implements ITwitter {

    public NxTwitter()
    {
        JNISupport.addMessageListener("PLATFORM_FUNC_TWITTER_SHARE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Four strings are read by position in Share's parameter order; the handler
                // returns null.
                Share(list.getString(0), list.getString(1), list.getString(2), list.getString(3));
                return null;
            }
        });
    }

    @Override
    public void Share(String gameName, String title, String content, String path) {
        AnySDKFactory.SDK_INSTANCE.onTwitterShare(PlatFromDefine.getmGameActivity(), title, content, path);
    }

    @Override
    public void Invite(String title, String content) {

    }

    @Override
    public void Praise(String gameName) {

    }

}
