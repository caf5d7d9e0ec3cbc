/*
 * Carries named messages between Java and native code in both directions. Outgoing messages go
 * through SendCallJNIMessage, which turns a message name into its AndroidToCProject ordinal and
 * hands that ordinal and the encoded CVarList bytes to GL2JNILib. Incoming synchronous calls run
 * at once on the calling thread and return encoded result bytes. Incoming asynchronous calls are
 * queued to a looper-bound Handler, and their results are discarded. Both incoming paths turn the
 * numeric code into an enum constant name, and dispatchMessageEvent uses that name to find the
 * listener registered with addMessageListener. InitJniHandler must run before any asynchronous
 * call can be queued.
 */
package com.sdk.jni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;

import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.tortetro.message.AndroidToCProject;
import com.tortetro.message.CProjectInvokeMessage;
import com.tortetro.message.CProjectToAndroid;

import java.io.IOException;
import java.util.Map;

/**
 * JNI支持类。 该类提供C/C++与JAVA的互相调用功能。
 */
public class JNISupport {
    //默认消息字节码的KEY
    private static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";
    //注册消息处理的列表
    private static final Map<String, JNIMessageHandler> _handlers = new ArrayMap<String, JNIMessageHandler>();
    /**
     * Stays null until InitJniHandler runs, and while it is null receiveAsynchronousCall refuses
     * every message.
     */
    private static Handler _jniHandler = null;

    /**
     * 注册消息的处理回调。
     * @param messageName 消息名称
     * @param messageCallback 消息处理回调函数
     */
    public static final void addMessageListener(String messageName,
                                                JNIMessageHandler messageCallback) {
        // The first registration for a name wins, and a later listener under the same name is only
        // logged and dropped. No method here removes a listener.
        if (_handlers.containsKey(messageName)) {
            Log.i("jy_oversea",  "addMessageListener error 重复消息注册");
        } else {
            _handlers.put(messageName, messageCallback);
        }
    }

    /**
     * 默认没有参数的消息传递。 params会默认为null传递给GL2JNILib
     * @param messageName 消息名称。
     */
    public static final void SendCallJNIMessage(String messageName) {
        SendCallJNIMessage(messageName, null);
    }

    /**
     * 向C或C++发送消息。 params为null时，null会传递给GL2JNILib
     * @param messageName 消息名称。
     * @param params 消息参数
     */
    public static final void SendCallJNIMessage(String messageName,
                                                CVarList params) {
        Log.i("jy_oversea",  "SendCallJNIMessage: msgName=" + messageName);
        Log.i("jy_oversea", "{" + (params == null ? "null" : params.toString())+"}");
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null name. Both are caught below, so nothing is sent. Native code receives
            // only the ordinal, so reordering AndroidToCProject changes the number it sees for
            // every message after the change.
            AndroidToCProject enumMessage = AndroidToCProject
                    .valueOf(messageName);
            try {
                // The inner try keeps encoding or native-call failures apart from a bad message
                // name, so each kind is logged differently.
                GL2JNILib.MessageFromAndroidProject(enumMessage.ordinal(),
                        CVarList.encodeByteArray(params));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("jy_oversea", "发送消息错误。无法正确解析消息参数");
            }
        } catch (IllegalArgumentException e) {
            Log.i("jy_oversea", "发送消息错误。找不到与[" + messageName + "]对应的消息定义。");
        } catch (NullPointerException e) {
            Log.i("jy_oversea", "发送消息错误，其他错误");
        }
    }

    /**
     * 分发消息事件
     * @param code code
     * @param messageName 消息名称
     * @param params 消息参数
     * @return 消息执行结果
     */
    private static final Object dispatchMessageEvent(int code, String messageName, byte[] params) {
        try {
            // Listeners are found by the enum constant's name, not by the numeric code. An
            // unregistered name is logged and gives null.
            if (_handlers.containsKey(messageName)) {
                CVarList param = CVarList.decodeByteArray(params);
                // The listener runs on the caller's thread: the native thread for synchronous
                // calls, and the looper thread for asynchronous ones.
                CVarList result =  _handlers.get(messageName).OnMessage(param);
                byte[] results = result != null ? CVarList
                        .encodeByteArray(result) : null;
                Log.i("jy_oversea", "dispatchMessageEvent: msgName=" + messageName+",Message run success.");
                return results;
            } else {
                Log.i("jy_oversea", "调用Android逻辑错误\", \"找不到与[" + code + "]对应的处理逻辑。");
            }
        }catch (NullPointerException e) {
            Log.i("jy_oversea", "调用Android逻辑错误，其他错误");
        } catch (IOException e) {
            Log.i("jy_oversea", "调用Android逻辑错误，参数解析错误");
        }catch (Exception e) {
            Log.i("jy_oversea", "调用Android逻辑错误，返回值编码错误");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first call creates the handler. Later calls are ignored even with a different
     * Looper, so queued messages always run on the first looper given.
     */
    public static final void InitJniHandler(Looper msg_looper){
        if(_jniHandler == null) {
            _jniHandler = new Handler(msg_looper){
                @Override   //将消息变成一个抽象类var_list，供各个函数使用
                public void handleMessage(Message msg){
                    super.handleMessage(msg);
                    Bundle data = msg.getData();
                    int code = msg.what;
                    byte[] params = data.getByteArray(ANDROID_MESSAGE_PARAMS_KEY);
                    // Negative codes are dropped without a log. Codes past the end of
                    // CProjectToAndroid hit the ArrayIndexOutOfBoundsException catch: with three
                    // constants, code 5 is logged as undefined.
                    if (code >= 0) {
                            try {
                                CProjectToAndroid enumMessage = CProjectToAndroid
                                        .values()[code];
                                dispatchMessageEvent(code, enumMessage.name(),
                                        params);
                            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                                Log.i("jy_oversea",  "调用Android逻辑错误。找不到与[" + code
                                        + "]对应的消息定义。");
                            } catch (NullPointerException e) {
                                Log.i("jy_oversea",  "调用Android逻辑错误，其他错误");
                            }
                    }
                }
            };
        }
    }

    /**
     * 接收同步消息。此函数会被C或C++的线程调用，这就要求用Java实现的逻辑要快。否则就影响了程序的效率。
     * @param code
     *            消息编号
     * @param params
     *            消息参数
     * @return 消息处理结果，将会直接传递给C或C++方
     */
    public Object receiveSynchronousCall(int code, byte[] params) {
        Log.i("jy_oversea",  "receiveSynchronousCall: ->" + code);
        try {
            // There is no code >= 0 check here. A negative code throws
            // ArrayIndexOutOfBoundsException, which is caught, and the method returns null.
            CProjectInvokeMessage enumMessage = CProjectInvokeMessage.values()[code];
            // The Object returned is the encoded byte[] result or null, and it goes straight back
            // to the native caller.
            return dispatchMessageEvent(code,enumMessage.name(),params);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.i("jy_oversea", "调用Android逻辑错误。找不到与[" + code + "]对应的消息定义。");
        } catch (NullPointerException e) {
            Log.i("jy_oversea", "调用Android逻辑错误，其他错误");
        }
        return null;
    }

    /**
     * 接收异步消息。消息通过消息队列交给_jniHandler处理
     * @param code 消息编号
     * @param params 消息参数
     * @return 消息是否成功投递
     */
    public boolean receiveAsynchronousCall(int code, byte[] params) {
        Log.i("jy_oversea",  "receiveAsynchronousCall: ->" + code);
        if (_jniHandler == null) {
            Log.i("jy_oversea",  "receiveAsynchronousCall error.Is not InitJniHandler");
            return false;
        }
        try {
            Bundle data = new Bundle();
            // handleMessage reads the bytes back under this same key. A null params array arrives
            // there as null.
            data.putByteArray(ANDROID_MESSAGE_PARAMS_KEY, params);
            Message msg = Message.obtain();
            msg.what = code;
            msg.setData(data);
            _jniHandler.sendMessage(msg);
            // True means the message was handed to the queue, not that a listener ran or
            // succeeded.
            return true;
        } catch (Exception e) {
            Log.i("jy_oversea",  "receiveAsynchronousCall error.sendMessage error.");
        }
        return false;
    }
}
