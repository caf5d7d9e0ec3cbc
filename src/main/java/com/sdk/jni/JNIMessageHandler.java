package com.sdk.jni;

import com.sdk.utils.CVarList;

/**
 * 消息处理回调。 A handler registered with JNISupport.addMessageListener under a message name.
 */
public interface JNIMessageHandler {
    /**
     * @param param the decoded values the engine sent
     * @return the reply for a synchronous call, or null
     */
    CVarList OnMessage(CVarList param);
}
