/*
 * Polls available RAM on a dedicated looper thread and sends the game a memory-warning message
 * once free memory falls below a threshold read from config.ini. StartMemoryWatcher creates at
 * most one instance, and only when the game activity exists. startWatcher starts one thread that
 * owns the Handler's Looper and a second thread that waits for that Handler, reads the threshold
 * and schedules the first check with no delay. Each check then either sends the warning and stops,
 * or schedules the next check 30 seconds later.
 */
package com.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNISupport;

/**
 * 定时检查可用内存，低于配置的阈值时通知游戏
 *
 */
public class MemoryWatcher {
	/**
	 * Volatile so the setup thread sees the Handler once the looper thread assigns it.
	 */
	private volatile Handler checkMemoryloopHandler = null;
	private static MemoryWatcher _self = null;

	public static void StartMemoryWatcher()
	{
		if (_self==null)
		{
			GL2JNIActivity ctx = PlatFromDefine.getmGameActivity();
			if (ctx != null)
			{
				_self = new MemoryWatcher();
				_self.startWatcher(ctx);
			}
		}
	}


	private void startWatcher(final Context context)
	{
		Log.i("jy_oversea", "MemoryWatcher is started.");

		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();
				checkMemoryloopHandler = new Handler();
				Looper.loop();
			}
		}).start();


		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					Thread.sleep(100);
					while (checkMemoryloopHandler == null) Thread.sleep(10);
					int warnValue = Integer.valueOf(new IniReader(context,GL2JNIActivity.getSetUpPath()+"config.ini",false).getValue("FreeMemory","warnvalue"));
					// A configured 0 becomes 20 MB; a non-numeric value throws in valueOf, the
					// catch prints it, and no check is ever scheduled.
					warnValue = warnValue==0?20:warnValue;
					int intervalMillis = 0;
					checkMemorySize(context, intervalMillis, warnValue);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void checkMemorySize(final Context context,int xintervalMillis,final long InIfreeMemorySize)
	{
		if(checkMemoryloopHandler != null)
		{
			checkMemoryloopHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// Bytes to whole MB by integer division, e.g. 157,286,400 → 150, so the
						// comparison is in the same unit as the threshold.
						long freeMemorySize = MobileDeviceInfo.getRAMAvailMemory(context)/(1024*1024);
						Log.i("jy_oversea", "freeMemorySize="+freeMemorySize +",InIfreeMemorySize="+InIfreeMemorySize);
						// No reschedule on this branch, so the game is warned once and polling
						// ends.
						if(freeMemorySize < InIfreeMemorySize)
						{
							Log.i("jy_oversea", "发送内存不足提示~！");
							JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_MEMORY_WARNING");
						}
						else{
							int xfreeintervalMillis = 1000*30;//30s
							checkMemorySize(context,xfreeintervalMillis,InIfreeMemorySize);
						}
					} catch (Exception e) {
						Log.i("jy_oversea", "checkMemorySize error!");
					}
				}
			}, xintervalMillis);
		}
	}
}
