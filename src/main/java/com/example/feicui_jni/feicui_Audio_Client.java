/*
 * Java side of a native voice-chat client whose methods are implemented in a JNI library. Native
 * code calls `OnEventHandler` and `OnAsynCallFun` from any thread. Both post a `Message` to a
 * `Handler`, so SDK events and deferred native calls run on the thread that built this object. The
 * handler tells the two apart by `arg2`. A sink must be set through `SetEventCallback` before any
 * event arrives.
 */
package com.example.feicui_jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public class feicui_Audio_Client {
	
	
	protected feicui_audio_event m_event_sink = null; //事件
	private Handler m_MainHandler = null;	// 异步callback的handler
	protected Context m_context = null;
	protected boolean m_bSpeakerOn = true;//扬声器默认打开
	
	public feicui_Audio_Client() {
		m_event_sink = null;
		m_context = null;
		// 在主线程中创建异步callback的handler
		m_MainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An event whose code is 0 still carries `arg2` set to 1, so it takes the event
				// branch and is not mistaken for a deferred call.
				if (msg.what == 0 && msg.arg2 == 0)	//arg2用来标记消息是主线程异步函数，还是sdk事件
				{
					// 如果是主线程异步函数
					long param = Long.parseLong(String.valueOf(msg.obj));
					IO_MainThreadCall(param);
				}
				else
				{
					// 如果是sdk事件
					m_event_sink.on_event(eEventType.valueOf(msg.what), msg.arg1, String.valueOf(msg.obj));
				}
			}
	    };
	}
	
	// 初始化sdk
	public void IO_Init(Object context, String strAppKey){
		// The cast throws `ClassCastException` if the object passed in is not a `Context`. The
		// context is stored before native initialisation runs.
		m_context  = (Context)context;
		IO_Init_native(context, strAppKey);
	}
	// Audio_Client 事件
	public void SetEventCallback(feicui_audio_event sink) {   
		m_event_sink = sink;
	}
	
	public void SetSpeakerphoneOn(Context context,boolean bSpeaker) {   
		// "audio" is the value of `Context.AUDIO_SERVICE`. The context passed as an argument is
		// used, not `m_context`, and `m_bSpeakerOn` is left unchanged.
		AudioManager localAudioManager = (AudioManager) context.getSystemService("audio");
	    localAudioManager.setSpeakerphoneOn(bSpeaker);
	}
	// ========主线程 handler===================

	// 给jni层抛sdk事件的函数，在handler中执行
	public void OnEventHandler(int what_int, int arg1_int, String strobj)
	{
		Message msg = m_MainHandler.obtainMessage();
		msg.what = what_int;
		msg.arg1 = arg1_int;
		msg.arg2 = 1; // 事件标记
		msg.obj = strobj;
		m_MainHandler.sendMessage(msg);
	}
	
	//给jni层抛主线程调用的函数，在handler中执行。where是主线程中调用的参数
	public void OnAsynCallFun(long where)
	{
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;        
		msg.arg1 = 0;
		msg.arg2 = 0; // 异步函数标记
		// `obj` is filled with a String, matching the `String.valueOf` and `parseLong` round trip
		// in `handleMessage`.
		msg.obj = String.valueOf(where);
		m_MainHandler.sendMessage(msg);
	}
	// ========主线程 handler===================

	// 加载库
	static {
		// The library is loaded when the class is initialised, so the native methods below resolve
		// before any instance can call them.
		System.loadLibrary("snail_real_audio_client");
	}// 初始化sdk
	protected native void IO_Init_native(Object context, String strAppKey);

	// 注销sdk
	public native void IO_Release();
	
	// 开启语音sdk
	public native void IO_Start(int roomID, String host, String pass);
	// 关闭语音sdk
	public native void IO_Stop();
	
	public native void IO_EnableSpeak(boolean bEnable);
	public native boolean IO_IsEnableSpeak();
	public native void IO_EnablePlayout(boolean bEnable);
	public native boolean IO_IsEnablePlayout();	

	// 登陆语音服务器
	// bHearAll参数是指是否接收服务器上所有聊天数据流
	public native boolean IO_Login(int bHearAll);		//服务器上设置聊天室监听
	
	public native boolean IO_Login(String userGid, String userNick);		//登录聊天室

	// 登出
	public native void IO_Logout();

	public native int IO_UserCount();

	public native boolean IO_GetUser(int iIndex, object_user pUser);

	public native boolean IO_GetUserByID(String userID, object_user pUser);
	
	public native boolean IO_AddToSpeakList(String userID);		//上麦
	public native boolean IO_RemoveFromSpeakList(String userID);//下麦
	public native boolean IO_SetUserSpeaking(String usrID);		//设置指定用户为当前的讲话人
	public native boolean IO_SetSpeakerVolume(int iVolument);
	public native int IO_GetSpeakerVolume();
	public native int IO_GetSpeakListCount();					//获取麦序列表中用户的总数
	public native boolean IO_GetSpeakListUser(int iIndex, object_user pUser);//获取麦序中的用户
	protected native boolean IO_SetPhoneStatus(boolean bINCall);//说明该用户有来电
	public native boolean IO_GetPhoneStatus(String userID);		//获取指定用户的电话状态
	public native boolean IO_GetUserSpeaking(object_user pUser);//获取当前讲话人
	public native long IO_GetUserSpeakingTime();				//获取正在讲话用户的讲话时间

	public native void IO_MainThreadCall(long where);
}
