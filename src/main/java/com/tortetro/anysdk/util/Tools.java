/*
 * Downloads an image from a URL into a Download/Images folder on a background thread and reports
 * the result through a callback interface. The folder sits under external storage when it is
 * mounted, otherwise under the app's internal files directory. The target name is checked so that
 * it cannot resolve outside that folder.
 */
package com.tortetro.anysdk.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 工具类
 *
 */
public class Tools {
	
	
	/**
	 * 下载图片工具，内部开了线程
	 * @param activity 
	 * @param url 图片在线资源地址
	 * @param fileName 存放图片名字
	 * @param listener 下载结果回调
	 */
	public static void downLoadPic(Activity activity, final String url, final String fileName, final DownLoadPicCallbackListener listener) {
		// A null url throws at isEmpty and is only printed by the outer catch. An empty url is
		// only logged. In both cases the listener is never called.
		try {
			if(!url.isEmpty()){
				//获取文件路径
				String sdCardPath = getSdCardPath(activity);
				final String dirPath  = sdCardPath+"/Download/Images/";
				
				// The result of mkdirs is not checked; if the folder is missing, opening the
				// FileOutputStream fails and is reported through onDownLoadFailure.
				File imageFile = new File(dirPath);
				if(!imageFile.exists()){
					imageFile.mkdirs();
				}
				
				//开启线程下载图片
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						try {

							File targetFile = new File(dirPath, fileName);
							// Canonical paths resolve ".." and symbolic links, so a name such as
							// "../x.png" resolves outside basePath and is rejected as a failure.
							String basePath = new File(dirPath).getCanonicalPath() + File.separator;
							if (!targetFile.getCanonicalPath().startsWith(basePath)) {
								throw new IOException("invalid file name: " + fileName);
							}

							URL u = new URL(url);
							URLConnection connection = u.openConnection();
							// Only the connect timeout is set; no read timeout is configured here.
							connection.setConnectTimeout(10 * 1000);
							InputStream is = connection.getInputStream();
							try {
								byte[] temp = new byte[1024];
								int i;

								FileOutputStream fos = new FileOutputStream(targetFile);
								try {
									while ((i = is.read(temp)) != -1) {
										fos.write(temp, 0, i);
									}
								} finally {
									fos.close();
								}
							} finally {
								is.close();
							}
							// Both callbacks run on the download thread, not the UI thread.
							listener.onDownLoadSuccess(dirPath, fileName);
							
						} catch (Exception e) {
							e.printStackTrace();
							listener.onDownLoadFailure(e.getMessage());
						}
					}
				}).start();
				
			}else{
				Log.d("TAG", "url is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 获取sd卡路径 
	 * @return 
	 */  
	public static String getSdCardPath(Activity activity) {  
		 // When external storage is not mounted, the path falls back to the app's internal files
		 // directory.
		 boolean exist = Environment.getExternalStorageState().  
	                equals(Environment.MEDIA_MOUNTED);  
	        if (exist) {  
	            File sdDir = Environment.getExternalStorageDirectory();
	            return sdDir.getPath();  
	        } else {  
	        	return activity.getApplication().getFilesDir().getAbsolutePath();
	        } 
	} 
	
	
	public interface DownLoadPicCallbackListener{
		
		public void onDownLoadSuccess(String path, String fileName);
		
		public void onDownLoadFailure(String msg);
		
	}

}
