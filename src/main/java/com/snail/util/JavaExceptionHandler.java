/*
 * Handles uncaught Java exceptions by writing a crash report to a temp file, trying to upload it,
 * and then passing the exception on to the handler that was the default when this object was
 * built. The stored "life_cycle_id" preference records a life cycle whose crash was already
 * uploaded, so a later crash in that same life cycle goes straight to the default handler.
 * CatcherInfo decides the route: newCatcherMethod uploads the file with the game file through
 * sendJavaCrash, while oldCatcherMethod posts form-style metadata and then uploads the file tagged
 * with the returned id. Both routes block the crashing thread for up to 60 seconds so the
 * asynchronous callbacks can finish, then delegate.
 */
package com.snail.util;

import android.os.Build;
import android.text.TextUtils;

import com.snail.SnailApp;
import com.snail.pushservice.Constants;
import com.snail.pushservice.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Java崩溃处理类
 *         
 * 
 */
public final class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Supplies the upload URLs and crash metadata, which are read at the time of each crash.
	 */
	private CatcherInfo   mCatcherInfo;
	
	/**
	 * Captured once at construction and called on every route without a null check, so a default
	 * handler must exist when this object is built.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private final static String TAG= "JavaExceptionHandler";
	/**
	 * Play time in a report is the number of seconds elapsed since construction.
	 */
	private long startTime;
	
	public JavaExceptionHandler(CatcherInfo info) {
		mCatcherInfo = info;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		startTime = System.currentTimeMillis();
		
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(TAG, "Caught Java Exception, " + ex.getMessage(), ex);
		// Holds the life cycle ID whose crash was last uploaded successfully, or "" if none.
		String strLifeCycleID = ShareUtil.read("life_cycle_id","");

		if (!TextUtils.isEmpty(strLifeCycleID)) {
			// A case-insensitive match with the current life cycle ID means this run's crash has
			// already been reported.
			if (strLifeCycleID.equalsIgnoreCase(SnailApp.getLifeCycleID())) {
				// 已经上传过该错误,直接处理
			    LogUtil.d(TAG, "uploaded this crash before. ignore this time.");
				defaultHandler.uncaughtException(thread, ex);
				return;
			}
		}
		
		// The new route needs both an error URL and a game file path; otherwise the old route is
		// used.
		if (!TextUtils.isEmpty(mCatcherInfo.getErrorUrl()) && !TextUtils.isEmpty(mCatcherInfo.getGameFilePath())) {
			newCatcherMethod(thread, ex);
		}else {
			oldCatcherMethod(thread, ex); 
		}
	}
	
	 // 新的崩溃收集处理
	 private void newCatcherMethod(final Thread thread, final Throwable ex){
		 
		 // For example, a crash 125,400 ms after construction gives 125 seconds through integer
		 // division.
		 long playTime = (System.currentTimeMillis() - startTime) / 1000;
		 mCatcherInfo.setGameTime(playTime);
		 
		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		 
		 ex.printStackTrace(new PrintStream(bos));
		 
		 DateFormat df = SimpleDateFormat.getDateTimeInstance();
		 // The report is the full stack trace followed by one line with the localized date-time,
		 // SDK version and life cycle ID.
		 String exStr = new String(bos.toByteArray()) + "\n" + df.format(new Date()) 
					+ "," + "SDK version:" + Const.sdkVersion
					+ " LifeCycleID:" + SnailApp.getLifeCycleID();
		 
		 // For out-of-memory errors the pending XMPP task count is also added, but only when the
		 // manager and its task list exist.
		 if (ex instanceof java.lang.OutOfMemoryError){
			 XmppManager mXmppManager = Constants.xmppManager;
			 if (mXmppManager != null) {
				 // New Task List size.
				 List<Runnable> taskList = mXmppManager.getTaskList();
				 if (taskList != null) {
					 exStr += "\nTask List size: " + taskList.size();
				 }
			 }
		 }
		 
		 // The file name is fixed, so each report overwrites the previous one.
		 String path = SnailUtil.getDirPath("crash");
		 String fileName = "snail_error_temp.log";		 
		 FileUtil.writeText(path, fileName, exStr);
		 
         try{
			 final String filePath = path + "/" + fileName;
			 // The upload is asynchronous, and its callbacks run while this thread sleeps below.
			 HttpUtil.sendJavaCrash(mCatcherInfo.getErrorUrl(), filePath, mCatcherInfo.getGameFilePath(), new HttpUtil.HttpUpLoadListener() {
				
				@Override
				public void onSuccess(String data) {
					// "0" is written only when nothing is stored yet, so an existing value is
					// kept.
					if (TextUtils.isEmpty(SnailUtil.readFromSC())) {
		    			SnailUtil.writeToSC("0");
					}
	                File Out = new File(filePath);
	                Out.exists();
	                
	                // Recording the current life cycle ID stops another upload during this run.
	                ShareUtil.save("life_cycle_id", SnailApp.getLifeCycleID());
	                LogUtil.d(TAG, "up java crash success");
	                defaultHandler.uncaughtException(thread, ex);

					}				
				
				@Override
				public void onFailure(String reason) {
	                // On failure the temp file is deleted and no life cycle ID is saved, so a
	                // later crash in this run is uploaded again.
	                File Out = new File(filePath);
	                if (Out.exists()) {
	                	Out.delete();
					}
	                LogUtil.e(TAG, "up java crash onFailure " + reason);
					defaultHandler.uncaughtException(thread, ex);
				}
			});
		 }
         catch(Exception err)
         {
        	 LogUtil.e(TAG, "up java creash error is " + err.getMessage(), err);
         }
          
         // Keeps the process alive for up to 60 s; delegating afterwards also covers an upload
         // that never calls back.
         try
         {
        	 // 等待上传结束后再交给默认处理器
        	 Thread.sleep(60000);
         } catch (InterruptedException e)
         {
        	 e.printStackTrace();
         }
         defaultHandler.uncaughtException(thread, ex);
	 }
	
	
	 // 老的崩溃收集处理
	 private void oldCatcherMethod(final Thread thread, final Throwable ex){
		 
		final String strUserAccount = mCatcherInfo.getUserAccount();
    	// This holds the error URL and is used as postError's target.
    	final String filePath = mCatcherInfo.getErrorUrl();
    	final String strUploadUrl = mCatcherInfo.getUploadFileUrl();
    	final String strAppid = mCatcherInfo.getGameId();
    	final String strProjectName = mCatcherInfo.getChannelName();
    	final String strChannelID = mCatcherInfo.getChannelID();
    	final String strRoleName = mCatcherInfo.getRoleName();
		long playTime = (System.currentTimeMillis() - startTime) / 1000;		 		
		 
		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		 ex.printStackTrace(new PrintStream(bos));
		 
		 DateFormat df = SimpleDateFormat.getDateTimeInstance();
		 String exStr = new String(bos.toByteArray()) + "\n" + df.format(new Date()) 
					+ "," + "SDK version:" + Const.sdkVersion
					+ " LifeCycleID:" + SnailApp.getLifeCycleID();
		 
		 if (ex instanceof java.lang.OutOfMemoryError){
			 XmppManager mXmppManager = Constants.xmppManager;
			 if (mXmppManager != null) {
				 // New Task List size.
				 List<Runnable> taskList = mXmppManager.getTaskList();
				 if (taskList != null) {
					 exStr += "\nTask List size: " + taskList.size();
				 }
			 }
		 }
		 
		 final String path = SnailUtil.getDirPath("crash");
		 final String fileName = "snail_error_temp.log";		 
		 FileUtil.writeText(path, fileName, exStr);
		 
		 try
		 {
			// Builds '&'-joined key=value pairs with values appended unchanged, for example
			// "projectName=p&channelId=c&...&sceneid=s".
			final StringBuilder sb = new StringBuilder();
			sb.append("projectName=" + strProjectName + "&");
			sb.append("channelId=" + strChannelID + "&");
			sb.append("userAccount=" + strUserAccount + "&");
			sb.append("roleName=" + strRoleName + "&");
			sb.append("version=" + SnailUtil.getAppVersion() + "&");
			sb.append("guid=" + SnailUtil.getDeviceID() + "&");
			sb.append("devicever=" + Build.MODEL + "&");
			String os = "Android " + Build.VERSION.RELEASE;
			sb.append("osver=" + os + "&");
			sb.append("ptime=" + playTime + "&");
			// The reported size is divided by 1024 twice; for example, 536870912 gives 512.
			sb.append("fmemory=" + (SnailUtil.getFreeMemorySize()/1024/1024) + "&");
			sb.append("type=Java&");
			sb.append("lifespan=" + SnailApp.getLifeCycleID() + "&");
			sb.append("gameId=" + strAppid + "&");
			sb.append("sceneid=" + SnailUtil.getSceneID());
			
			Map< String, String> mParamMap = mCatcherInfo.getParamMap();
        	// Custom parameters come after sceneid, each preceded by '&', in the map's key
        	// iteration order.
        	if (mParamMap != null && !mParamMap.isEmpty()) {
    	        Iterator<String> keys = mParamMap.keySet().iterator();
    	       
    	        String key = null;
    	        while (keys.hasNext()) {
    	        	// 遍历键值对数据
    	        	sb.append("&");
    				key = keys.next();
    				// 取出自定义参数的值
    				String value = mParamMap.get(key);
    				// 拼接自定义参数
    				sb.append(key);
    				sb.append("=");
    				sb.append(value);
    			} 
			}
			 // 上传错误日志到服务器
			LogUtil.d(TAG,
					"upJavaException sb is " + sb.toString());
			// On success postError yields an id that tags the log file upload below.
			HttpUtil.postError( filePath,
					 													sb.toString(), 
					new HttpUtil.HttpCallbackListener() {
						
						@Override
						public void onSuccess(String id) {
							LogUtil.d(TAG,
									"send error message success. id is " + id);
                			if (TextUtils.isEmpty(SnailUtil.readFromSC())) {
				    			SnailUtil.writeToSC("0");
							}
							File Out = new File(path + "/" + fileName);
							
							try{
								// The upload, deletion and life cycle record happen only if the
								// temp file exists; if it does not, the sleep below handles
								// delegation.
								if (Out.exists()){
												// 崩溃信息发送成功后,上传日志到服务器
	            			    			    HttpUtil.sendUrl( strUploadUrl , Out, id);
	            			    			    LogUtil.d(TAG,
			            			       			  				"upload error file success");
												Out.delete();									
												ShareUtil.save("life_cycle_id", SnailApp.getLifeCycleID());
						                        defaultHandler.uncaughtException(thread, ex);								
	            			    			} 
	            			    		}
	            			    		catch(Exception err)
	            			    		{
	            			    			LogUtil.d(TAG,
	            			    					"upload error file failed");
	            			    			LogUtil.e(TAG, err.getMessage(), err);
											defaultHandler.uncaughtException(thread, ex);
	            			    		}
						}						
											
						@Override
						public void onFailure(String reason, Throwable e) {
							// Deleting the file without saving the life cycle ID lets a later
							// crash in this run be reported again.
							File Out = new File(path + "/" + fileName);
							if (Out.exists()){
								Out.delete();
							}
							LogUtil.d(TAG, "send error message failed.");
							LogUtil.e(TAG, reason, e);
							defaultHandler.uncaughtException(thread, ex);
						}
					});
		 }
		 catch(Exception err)
		 {
			LogUtil.e(TAG, "post error is " + err.getMessage(), err);
		 }
		 
         // As on the new route, this waits for the callbacks before the final delegation.
         try
         {
        	 // 等待上传结束后再交给默认处理器
        	 Thread.sleep(60000);
         } catch (InterruptedException e)
         {
        	 e.printStackTrace();
         }
         defaultHandler.uncaughtException(thread, ex);
	 }
}
