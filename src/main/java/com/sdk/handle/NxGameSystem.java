/*
 * Bridges native game requests to Android and SDK services. The constructor registers one handler
 * per message name with JNISupport, and each handler unpacks its positional CVarList arguments and
 * calls a method of this class. Handlers that produce data return a CVarList straight from
 * OnMessage. The others return null and, where there is a reply, send it later through
 * SendCallJNIMessage under a callback name. The game activity comes from PlatFromDefine, so it
 * must be set before any handler that uses it runs.
 */
package com.sdk.handle;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.PerforCollect;
import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IGameSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.MemoryWatcher;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.SharedPrefsUtil;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.helper.SnailUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NxGameSystem implements IGameSystem{

	
	/**
	 * Handlers are registered only here, so the messages are handled only once an instance has
	 * been built.
	 */
	public NxGameSystem()
	{
		Log.i("jy_oversea","NxGameSystem: Create");
		JNISupport.addMessageListener ("PLATFORM_FUNC_CHECKAPPUPDATE", new JNIMessageHandler ()
		{
			@Override
			public CVarList OnMessage (CVarList msg)
			{
				// Arguments are read by index, so the native sender must put them in the same
				// order and with the same types as the getX calls expect.
				onCheckAppUpdate(msg.getString(0));
				return null;
			}
		});
		
	    JNISupport.addMessageListener ("PLATFORM_FUNC_EXITAPPLICATION", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					// Mode 0 ends the process at once, and any other value goes through the SDK or
					// activity exit path in doExitGame.
					onExitApp(msg.getInt(0));
					return null;
				}
			});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					onGameChangeSceneID(msg.getString(0));
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_ANDROID_SIMULATED_CRASH", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					onGMCrash();
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					onSetBrightness(msg.getFloat(0));
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_REQUEST_DEVICE_INFO", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					onRequestDeviceInfo();
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_UPLOAD_FILE", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					// Five arguments are unpacked in the order filename, type and three data
					// strings, though onUploadFile uses only the filename.
					onUploadFile(msg.getString(0), msg.getInt(1), msg.getString(2), msg.getString(3), msg.getString(4));
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					// The reply is a count followed by that many process names, as built by
					// invokeCheckRunningIllegalApp.
					return invokeCheckRunningIllegalApp();
				}
		});

	    JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_START_CHECK_MEMORY", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					invokeStartMemortCheck();
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_APP_VER", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					return invokeRequestAppVersion();
				}
		});

		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					return invokeRequestBattery();
				}
		});

		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_WRITABLE_PATH", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					return invokeRequestAppDataPath();
				}
		});

		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					invokeUploadDumpLogFile(msg.getString(0), msg.getString(1));
					return null;
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					return invokeGameUserCentenrIsEnabled();
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_BULLETIN_BOARD", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					onGameBulletinBoard(msg.getString(0));
					return null;
				}
		});

		JNISupport.addMessageListener ("PLATFORM_FUNC_SHOW_HTML", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					// The argument order is string, double, float, float, matching the url, left,
					// width and height parameters.
					onShowHtmlPanel(msg.getString(0), msg.getDouble(1),msg.getFloat(2),msg.getFloat(3));
					return null;
				}
		});
		
					
		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					return invokeRequestLanguage();
				}
		});
		
		JNISupport.addMessageListener ("PLATFORM_FUNC_VK_PRAISE", new JNIMessageHandler ()
			{
				@Override
				public CVarList OnMessage (CVarList msg)
				{
					Log.w("appstore", "PLATFORM_FUNC_VK_PRAISE");
					return null;
				}
		});	
		
		JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_SO_FILE_PATH", new JNIMessageHandler ()
				{
					@Override
					public CVarList OnMessage (CVarList msg)
					{
						Log.w("appstore", "PLATFORM_SYNC_CALL_GET_SO_FILE_PATH");
						// The reply holds the full path of libfm_main.so in the native library
						// directory, or an empty string if that file does not exist.
						return getSystemFilePath("libfm_main.so");
					}
			});

        JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_IOS_PAST_STRING", new JNIMessageHandler ()
            {
                @Override
                public CVarList OnMessage (CVarList msg)
                {
                    Log.w("appstore", "PLATFORM_SYNC_CALL_IOS_PAST_STRING");
                    return getPastContent();
                }
        });

        JNISupport.addMessageListener ("PLATFORM_FUNC_SET_PAST_STRING", new JNIMessageHandler ()
            {
                @Override
                public CVarList OnMessage (CVarList msg)
                {
                    Log.w("appstore", "PLATFORM_FUNC_SET_PAST_STRING");
                    setPastContent(msg.getString(0));
                    return null;
                }
        });

        JNISupport.addMessageListener ("PLATFORM_SYNC_CALL_GET_SDROOT_PATH", new JNIMessageHandler ()
            {
                @Override
                public CVarList OnMessage (CVarList msg)
                {
                    Log.w("appstore", "PLATFORM_SYNC_CALL_GET_SDROOT_PATH");
                    return getSDROOTPath();
                }
        });
	}
	
	/**
     * 检测版本更新
     * @param url
     */
	@Override
	public void onCheckAppUpdate(String url) {
		// Both branches send the same callback with no payload, and an empty url only adds a log
		// line. A null url throws NullPointerException here.
		if (url.equals("")) {
			Log.i("jy_oversea","onCheckAppUpdate: App更新地址为空");
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_CHECKAPPUPDATE");
			return;
		}
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_CHECKAPPUPDATE");
	}
	@Override
	public void onBackPressed()
	{
		// The back press is not handled on the Java side and is forwarded to native code as a
		// callback.
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GAME_ON_BACKPRESSED");
	}
	
	@Override
	public void onGameBulletinBoard(String url)
	{
		return;
	}
	
	@Override
	public void onShowHtmlPanel(String url, double left, float width, float height)
	{
		return;
	}
	
	private void onExitApp(int mode) {
		if (mode == 0) {   // 直接退出程序
			// 写入退出标记文件
			try {
				// The marker name is appended directly to the returned directory string with no
				// separator added. If the write fails, the IOException is only printed and the
				// exit still goes ahead.
				FileWriter writer= new FileWriter(SDCardScanner.getDiskDir() + "so.tmp");
			    writer.write("TAG");
				writer.flush();
				writer.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// The activity is finished first and then the process is killed, so nothing keeps
			// running once this method returns.
			PlatFromDefine.getmGameActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else {
			doExitGame();
		}
	}
	
/**
 * SDK退出程序
 */
    private void doExitGame(){
    	GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
    	// A platform login goes through the SDK's own exit flow. Otherwise only the activity is
    	// finished, and the process is not killed as it is in mode 0.
    	if(PlatFromDefine.getIsLoginByPlatForm()){   // 退出程序
    		AnySDKFactory.SDK_INSTANCE.GameCallExitApplication(activity);
    	}else{
        	activity.finish();
    	}
	}
    
	@Override
	public void onGameChangeSceneID(String sceneID) {
		Log.i("jy_oversea", "onGameChangeSceneID:" + sceneID);
		// The scene id is stored in GameScene, and this handler sends no reply.
		GameScene.setSceneId(sceneID); 
	}
	
	@Override
	public void onGMCrash() {
		Log.i("jy_oversea","onGMCrash: 测试崩溃");
		// An Error is thrown rather than an Exception, so catch (Exception) blocks such as the
		// ones in this class do not stop it, and it reaches the thread as an uncaught crash.
		throw new Error("测试崩溃");   
	}

	@Override
	public void onSetBrightness(float brightness) {
		
	}

	@Override
	public void onRequestDeviceInfo() {
		Log.i("jy_oversea", "onRequestDeviceInfo: 获取设备信息");
		// The native side reads this reply by position: five strings, an int for network type,
		// four longs, a string and an int for CPU cores. Adding or reordering fields breaks that
		// reader.
		CVarList msg = new CVarList();                                      
		msg.addString(MobileDeviceInfo.getDeviceVersion());
		msg.addString(MobileDeviceInfo.getDeviceType());
		msg.addString(MobileDeviceInfo.getVersion());
		msg.addString(MobileDeviceInfo.PhoneNumber());
		msg.addString(MobileDeviceInfo.getIME());
		// The enum ordinal is sent, so reordering that enum changes the numbers the game receives.
		msg.addInt(MobileDeviceInfo.getNetWorkType(PlatFromDefine.getmGameActivity()).ordinal());
		msg.addLong(MobileDeviceInfo.getRAMTotalMemoryInfo());
		msg.addLong(MobileDeviceInfo.getRAMAvailMemory(PlatFromDefine.getmGameActivity()));
		msg.addLong(MobileDeviceInfo.getTotalInternalStorgeSize(0));
		msg.addLong(MobileDeviceInfo.getAvailableInternalStorgeSize(0));
		msg.addString(MobileDeviceInfo.getMacAddr());
		msg.addInt(MobileDeviceInfo.getCPUCores());
	    JNISupport.SendCallJNIMessage ("PLATFORM_CALLBACK_DEVICE_INFO", msg);
		
	}

	@Override
	public void onUploadFile(String filename, int type, String data1, String data2, String data3) {
		Log.i("jy_oversea","onUploadFile: 上传更新器日志");
		// Only the filename is passed on, and type, data1, data2 and data3 are ignored.
		PerforCollect.uploadPackageSysLog(filename);
	}

	@Override
	public CVarList invokeCheckRunningIllegalApp() {
		// Names from running app processes come first, then service process names. A process that
		// is in both lists appears twice.
		CVarList msg = new CVarList();
		try {
			List<String> lstProName = new ArrayList<String>();
			ActivityManager am = (ActivityManager) PlatFromDefine.getmGameActivity().getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> lstAppInfo = am.getRunningAppProcesses();
			if (lstAppInfo != null) {
				for (int i = 0; i < lstAppInfo.size(); i++) {
					lstProName.add(lstAppInfo.get(i).processName);
				}
			}
			// At most 100 running services are asked for, so the list can be cut short on a busy
			// device.
			List<RunningServiceInfo> server = am.getRunningServices(100);
			if (server != null) {
				for (int i = 0; i < server.size(); i++) {
					lstProName.add(server.get(i).process);
				}
			}
			// On success the reply is a count and then the names. If anything fails while
			// gathering, the reply is just a count of 0 with no names.
			msg.addInt(lstProName.size());
			for (String name : lstProName) {
				msg.addString(name);
			}
		} catch (Exception e) {
			msg.addInt(0);
			Log.i("jy_oversea", "invokeCheckRunningIllegalApp: 获取验证进程失败");
		}
		return msg;
	}

	@Override
	public void invokeStartMemortCheck() {
		// The watcher is started with no reply, so this must be called again if it has to restart.
		MemoryWatcher.StartMemoryWatcher();
		return;
	}

	@Override
	public CVarList invokeRequestAppVersion() {
		CVarList msg = new CVarList();
		// Each of these sync replies holds exactly one value at index 0.
		msg.addString(MobileDeviceInfo.getVersion());
		return msg;
	}

	@Override
	public CVarList invokeRequestBattery() {
		CVarList msg = new CVarList();
		msg.addFloat(MobileDeviceInfo.getBattery());
		return msg;
	}

	@Override
	public CVarList invokeRequestAppDataPath() {
		CVarList msg = new CVarList();
		msg.addString(GL2JNIActivity.getSetUpPath());
		return msg;
	}

	@Override
	public void invokeUploadDumpLogFile(String data1, String data2) {
		Log.i("jy_oversea", "invokeUploadDumpLogFile: 上传崩溃时的游戏日志");
		try {
			// Any Exception from the upload or the log config is caught and only logged, so the
			// caller gets no sign of failure.
			PerforCollect.uploadGoogleDumpLog(PlatFromDefine.getLogConfig().getMaxFileSize(), data1, PlatFromDefine.getLogConfig().getGoogleDumpLog(), data2);
		} catch (Exception e) {
			Log.i("jy_oversea", "invokeUploadDumpLogFile: 上传崩溃时的游戏日志失败");
		}
	}

	@Override
	public CVarList invokeGameUserCentenrIsEnabled() {
		CVarList msg = new CVarList();
		// Only the exact, case-sensitive meta value "true" shows the button, and any other string
		// hides it. The enum ordinal is what gets sent. If getMeta returns null, equals throws
		// outside any try block.
		msg.addInt(PlatFromDefine.getMeta(MetaDefine.IS_SHOW_USERCENTER_FORM_GAME).equals("true") ? ShowUsercenterFormGame.USER_CENTER_BTN_SHOW.ordinal() : ShowUsercenterFormGame.USER_CENTER_BTN_HIDE.ordinal());
		return msg;
	}

	@Override
	public CVarList invokeRequestLanguage() {
		Log.w("appstore", "invokeRequestLanguage==");
		// The stored value is read as a string despite its key name. When nothing is stored yet,
		// the reply is "english".
		String languidx = SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(), "languageIndex", "english");       //默认语言是英语
		CVarList msg = new CVarList();
		msg.addString(languidx);
		return msg;
	}

	@Override
	public CVarList getSystemFilePath(String fileName) {
		Context context = PlatFromDefine.getmGameActivity().getApplicationContext();
		// The path is the app's native library directory plus the file name.
		String result = context.getApplicationInfo().nativeLibraryDir + "/" + fileName;
		File file = new File(result);
		// A missing file gives "", so callers should treat an empty string as not found rather
		// than as a path.
		if (!file.exists()) {
			result = "";
		}
		CVarList msg = new CVarList();
		msg.addString(result);
		Log.w("SystemFilePath", result);
		return msg;
	}

    @Override
    public CVarList getPastContent()
    {
        CVarList msg = new CVarList();
        // The single reply string is whatever SnailUtil.pullPastPadString returns, and
        // setPastContent writes through the matching put call.
        msg.addString(SnailUtil.pullPastPadString());
        return msg;
    }

    @Override
    public void setPastContent(String content)
    {
        SnailUtil.putPastPadString(content);
    }

    @Override
    public CVarList getSDROOTPath()
    {
        CVarList msg = new CVarList();
        // The reply is the single string that SDCardScanner.getRootSDPath returns.
        msg.addString(SDCardScanner.getRootSDPath());
        return msg;
    }

}
