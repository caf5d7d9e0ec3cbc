/*
 * Static Android helpers for copying files, using the clipboard, saving and downloading images,
 * and reading and writing text. CopyFileToFile copies on the caller's thread and posts its result
 * through the shared main-looper handler. downLoadPic streams a URL on a new thread and calls its
 * listener from that thread. savePhotoToDevice and downLoadPic both store files under
 * getSdCardPath, which falls back to the app's internal files directory when external storage is
 * not mounted. writeText stores crash text for JavaExceptionHandler, and both read methods join
 * lines with no separator.
 */
package com.snail.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.snail.MobileSDK;
import com.snail.SnailApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

/**
 * 文件操作类
 * 包括文件拷贝、读写、下载等功能
 * 包含异步接口文件拷贝到指定目录、设置读写粘贴板内容、
 * 保存图片到相册、下载网络图片到sd卡下、写文本内容到文件等
 * 
 */
public class FileUtil{

	/**
	 * 日志标记
	 */
	private final static String TAG="FileUtil";
	
	/**
	 * Callback for CopyFileToFile; both methods run on the main thread, and onSuccess receives the
	 * copied byte count as a decimal string.
	 */
	public interface FileCallbackListener{
		public void onSuccess(String data);
		public void onFailure(String reason, Throwable e);
	}
	
	public interface DownLoadPicCallbackListener{
		public void onDownLoadSuccess(String path, String fileName);
		public void onDownLoadFailure(String reason);
	}
	
	/**
	 * Bound to the main looper, so CopyFileToFile's callbacks run on the UI thread whichever
	 * thread performs the copy.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Copies oldPath to newDirPath/newFileName and overwrites any existing target; no directories
	 * are created, so newDirPath must already exist.
	 */
	public static void CopyFileToFile(String oldPath, String newDirPath, String newFileName, final FileCallbackListener listener){
		FileChannel src = null;
		FileChannel dest = null;
		try {

			src = new FileInputStream(new File(oldPath)).getChannel();

			File dir = new File(newDirPath, newFileName);
			dest = new FileOutputStream(dir).getChannel();

			// The size is read once, so bytes appended to the source after this point are not
			// copied.
			final long copySize = src.size();
			long copied = 0;
			// transferTo may move fewer bytes than requested, so the position advances by each
			// result; for example, a 10 MB file moved as 8 MB then 2 MB ends with copied equal to
			// copySize.
			while (copied < copySize) {
				long n = src.transferTo(copied, copySize - copied, dest);
				// A transfer of zero bytes would otherwise loop forever, so it is treated as a
				// failure.
				if (n <= 0) {
					throw new IOException("copy stopped at " + copied + " of " + copySize);
				}
				copied += n;
			}
			src.close();
			dest.close();		

			// For example, a 2048-byte file reports "2048" and an empty source reports "0".
			final String strRet = String.valueOf(copySize);
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (listener != null) {
						listener.onSuccess(strRet);						
					}
				}
			});
		} catch (final Exception e) {
			// Any failure, including a missing source file, reaches onFailure on the main thread
			// with the exception's message, which may be null.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (listener != null) {
						listener.onFailure(e.getMessage(), e);
					}
				}
			});			
		} finally {
			// Covers the exception path; on success these close already-closed channels.
			LogDiskLruCache.closeQuietly(src);
			LogDiskLruCache.closeQuietly(dest);
		}
	}
	
	public static void setCopy(Context cxt,String string)
	{
		ClipboardManager manager = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(string);
	}
	
	public static String getPaste(Context cxt)
	{
		try {
			ClipboardManager manager = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
			// Any exception here is caught and null is returned, so callers must handle null as
			// well as an empty string.
			return manager.getText().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存图片到相册
	 * @param bm  
	 * @param fileName  
	 */
	public static String  savePhotoToDevice(Bitmap bm, String fileName) {
		// Stays "" when bm is null or any step fails; the image goes to <sd path>/<package
		// name>/Images/fileName and replaces a file of the same name.
		String strFilePath="";
		try {
			if (bm!=null) {
				File dir = new File(getSdCardPath()+"/"+SnailApp.getContext().getPackageName()+"/"
								+ "Images/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				// Always JPEG at maximum quality, whatever extension fileName has.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();				

				// 其次把文件插入到系统图库  
				MediaStore.Images.Media.insertImage(
										SnailApp.getContext().getContentResolver(), 
										file.getAbsolutePath(), 
										fileName, 
										null);
				// 最后通知图库更新  
				SnailApp.getContext().sendBroadcast(
												new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
														Uri.parse("file://" + file.getPath())));
				Toast.makeText(SnailApp.getContext(), "保存图片成功", Toast.LENGTH_SHORT).show();
				// Set only after every step has succeeded, so an earlier exception leaves "" as
				// the result.
				strFilePath=file.getPath();
			}else{
				Toast.makeText(SnailApp.getContext(), "图片不能为空", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e)
		{	e.printStackTrace();
			Toast.makeText(SnailApp.getContext(), "保存图片到相册失败", Toast.LENGTH_SHORT).show();
		}
		
		return strFilePath;
		
	}
		
	/**
	 * Saves to <sd path>/Download/Images/pictureName; the directory is created on the caller's
	 * thread, and the transfer and listener calls happen on a new thread.
	 */
	public static void downLoadPic(final String imgUrl, final String pictureName, final DownLoadPicCallbackListener listener)
	{
		try {
			// A null imgUrl throws and is caught below with no listener call; an empty one is only
			// logged.
			if (!imgUrl.isEmpty()) {
				// 下载函数  
				final String strPath = getSdCardPath()+"/Download/"+"Images/";  
				// 获取存储卡的目录  
				File filePath = new File(strPath);  
				if (!filePath.exists()) { 
					filePath.mkdirs();  
				} 
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						InputStream is = null;
						OutputStream os = null;
						try {
							URL url = new URL(imgUrl);
							// 打开连接  
							URLConnection con = url.openConnection();  
							//设置请求超时为10s  
							con.setConnectTimeout(10000);  
							// 输入流  
							is = con.getInputStream();  
							byte[] bs = new byte[1024];  
							os = new FileOutputStream(strPath + pictureName);  
							// 开始读取  
							int len = 0;  
							// Copies in 1 KB chunks until read returns -1 at end of stream.
							while ((len = is.read(bs)) != -1) {  
								os.write(bs, 0, len);  
							}  
							os.close();  
							is.close();
							// listener is used without a null check, so callers must supply one.
							listener.onDownLoadSuccess(strPath, pictureName);
						} catch (Exception e) {
							e.printStackTrace();
							// Any partly written file is left in place when the download fails.
							listener.onDownLoadFailure(e.getMessage());
						} finally {
							LogDiskLruCache.closeQuietly(os);
							LogDiskLruCache.closeQuietly(is);
						}
					}
				}).start();
				
			} else {
				LogUtil.d(TAG, "url is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Creates dirPath if needed and replaces fileName with content in the platform default
	 * charset; errors are only printed, so callers cannot tell whether the write succeeded.
	 */
	public static void writeText(String dirPath, String fileName, String content){
		
		File dir = new File(dirPath);
		LogUtil.d(TAG, "WriteText path is " + dir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File logFile = new File(dir, fileName);
		FileOutputStream fos=null;
		try {			
			fos = new FileOutputStream(logFile);
			fos.write(content.getBytes());
			LogUtil.d(TAG, "WriteText Success");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {				
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	/**
	 * 读取sd卡上的文件,返回文本内容
	 * @param filePath
	 * @return
	 */
	public static String readFromAbsolutePath(String filePath){
		BufferedReader br=null;
		try{

			String content="";

			// A null or empty path skips reading and returns "".
			if (!TextUtils.isEmpty(filePath)) {
				br = new BufferedReader(new InputStreamReader (new FileInputStream(new File(filePath)),"UTF-8"));
				String line = null;

				// Lines are joined with no separator, so a file holding "a\nb\n" yields "ab".
				while ((line = br.readLine()) != null) { 
					content += line; 
				} 
				br.close();
			}
			
			LogUtil.d(TAG, "readFromAbsolutePath: " + content);

			return content;
		}catch (Exception e){
			LogUtil.e(TAG, e.getMessage(), e);
		} finally {
			LogDiskLruCache.closeQuietly(br);
		}
		// null signals a read error, unlike "", which means an empty file or an empty path.
		return null;
	}
	
	
	/**
	 * 读取assets下的文件
	 * @param filePath
	 * @return
	 */
	public static String readFromAssets(String filePath){
		// Unlike readFromAbsolutePath, this returns "" or whatever was read before an error and
		// never returns null; the assets come from MobileSDK's context.
		String content="";
		BufferedReader br=null;
		try{

			if (!TextUtils.isEmpty(filePath)) {
				
    			br = new BufferedReader(new InputStreamReader(
    					MobileSDK.getContext().getAssets().open(filePath)));
				String line = null;

				while ((line = br.readLine()) != null) { 
					content += line; 
				} 
				br.close();
			}
			
			LogUtil.d(TAG, "readFromAssets: " + content);
		}catch (Exception e){
			LogUtil.e(TAG, e.getMessage(), e);
		} finally {
			LogDiskLruCache.closeQuietly(br);
		}
		return content;
	}
	
	/**
	 * 获取sd卡的路径
	 * @return
	 */
	public static String getSdCardPath() {
		// Uses the external storage root only when its state is MEDIA_MOUNTED; otherwise it uses
		// SnailApp's internal files directory.
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (exist) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return SnailApp.getContext().getFilesDir().getAbsolutePath();
		}
	}
}
