/*
 * Helpers for crash and log collection. `uploadGoogleDumpLog` fills the shared `CatcherInfo`
 * instance with the channel name, game id and channel id from app metadata, plus a game log path.
 * It then installs the crash catcher on the game activity. `uploadPackageSysLog` sends a given
 * file through `CrashLog.sendUpdateInfo` and logs the server's reply on success.
 */
package com.sdk;

import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.network.HttpUtil;

public class PerforCollect {
	
	public  static void uploadGoogleDumpLog(int need_upload, String filePath, String package_url, String updateVersionCode)
	{
		//设置渠道、游戏信息以及游戏日志路径，并初始化崩溃日志收集
		CatcherInfo catcherInfo = CatcherInfo.getInstance();
		catcherInfo.setChannelName(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME));
		catcherInfo.setGameId(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID));
		catcherInfo.setChannelID(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID));
		// `filePath` is treated as relative to the disk directory. For example, "logs/game.txt"
		// becomes the disk directory plus "/logs/game.txt".
		catcherInfo.setGameFilePath(SDCardScanner.getDiskDir()+"/"+filePath);
		CrashLog.initExceptionCatcher(PlatFromDefine.getmGameActivity(), catcherInfo,false);
		Log.i("jy_oversea", "上传游戏日志->filePath->" + filePath);
		
	}

	public static void uploadPackageSysLog(String filePath)
	{
		Log.i("jy_oversea", "上传更新器日志->filePath->"+filePath);
		CrashLog.sendUpdateInfo(filePath,new HttpUtil.HttpCallbackListener(){
			@Override
			public void onSuccess(String response) {
				Log.i("jy_oversea", "uploadPackageSysLog onSuccess:"+response);
			}
			@Override
			public void onFailure(String errorMessage, Throwable throwable) {}
		});
	}
	
	
	
}
