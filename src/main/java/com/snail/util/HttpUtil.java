/*
 * Sends HTTP requests for the app, downloads files with resume support, and uploads crash or
 * upgrade data as multipart form posts. GET and form POST calls each run on a new thread and meet
 * in doHttpAction, which picks GET or POST by whether data is null and hands the result to an
 * HttpCallbackListener either on the main thread through the shared handler or directly on the
 * worker thread. Downloads run in DownloadTask, which builds its local path with getFullPath,
 * getDirPath and getFileName under external storage. Multipart uploads share the boundary field
 * and call their HttpUpLoadListener on whatever thread invoked them.
 */
package com.snail.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.snail.SnailApp;
import com.snail.statistic.update.FileNotValidException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public static final String TAG = "HttpUtil";
	public static final String PIC_DIR = "pic";
	/**
	 * Bound to the main looper, so callbacks posted through it from doHttpAction run on the UI
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void get(final String url,
			final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null body is what makes doHttpAction choose a GET request.
				doHttpAction(url, null, false, listener);
			}
		}).start();
	}

	public static void post(final String url, final String data,
			final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Passing false routes the body through the HttpClient form path in
				// sendPostRequest and delivers the callback on the main thread.
				doHttpAction(url, data, false, listener);
			}
		}).start();
	}

	// 上传错误信息，结果直接在工作线程中回调，不经主线程Handler转发
	public static void postError(final String url, final String data,
			final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// True selects the HttpURLConnection branch of sendPostRequest, which writes data
				// unchanged as the request body instead of splitting it into pairs.
				doHttpAction(url, data, true, listener);
			}
		}).start();
	}

	public static DownloadTask download(Context context, final String url,
			final String dirPath, final String fileSuffix,
			HttpDownloadListener listener) {
		// Without mounted storage the method shows a toast and returns null, so callers must
		// null-check the returned task before calling interrupt on it.
		if (!SnailUtil.isMountedSDCard()) {
			Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			DownloadTask task = new DownloadTask(listener);
			// The three strings land in doInBackground as params[0], params[1] and params[2], in
			// this order.
			task.execute(url, dirPath, fileSuffix);
			return task;
		}
	}

	/**
	 * Runs on the worker thread started by get, post or postError; any exception from the request,
	 * including a bad URL or malformed body, is turned into an onFailure call.
	 */
	private static void doHttpAction(final String url, final String data,
			final boolean isDirect, final HttpCallbackListener listener) {
		try {
			String response = null;
			if (data == null) {
				response = sendGetRequest(url);
			} else {
				response = sendPostRequest(url, data, isDirect);
			}

			LogUtil.d(TAG, "response is " + response);
			LogUtil.d(TAG, "handler is " + handler);
			final String result = response;
			// Direct mode calls the listener on this worker thread; otherwise both outcomes are
			// posted to handler and reach the listener later on the main thread.
			if (isDirect) {
				LogUtil.d(TAG, "post back");
				if (listener != null) {
					listener.onSuccess(result);
				}
			} else {
				LogUtil.d(TAG, "post back");
				handler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.d(TAG, "post back");
						if (listener != null) {
							listener.onSuccess(result);
						}
					}
				});
			}
		} catch (final Exception e) {
			if (isDirect) {
				LogUtil.d(TAG, "post back");
				if (listener != null) {
					listener.onFailure(e.getMessage(), e);
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onFailure(e.getMessage(), e);
						}
					}
				});
			}
		}
	}

	private static String sendPostRequest(final String url,
			final String params, boolean isDirect) throws Exception {
		// Two separate transports: the direct branch streams params as a UTF-8 body, while the
		// other branch parses params into name/value pairs and lets UrlEncodedFormEntity encode
		// them.
		if (isDirect) {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			String result = null;
			try {
				LogUtil.d(TAG, "ready to send post request");
				URL url2 = new URL(url);
				conn = (HttpURLConnection) url2.openConnection();
				conn
						.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");
				// The connect timeout is 15 seconds and the read timeout 40 seconds.
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(40 * 1000);
				conn.setDoInput(true);
				conn.setDoOutput(true); // 需要输出
				// With null params nothing is written, but doOutput is still set, so the request
				// still goes out as a POST.
				if (params != null) {
					OutputStreamWriter out = new OutputStreamWriter(conn
							.getOutputStream(), Charset.forName("UTF-8")); // utf-8编码
					out.write(params);
					out.flush();
				}
				// 获取相应数据
				InputStream is = conn.getInputStream();
				// 取得返回的数据
				reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so a multi-line response comes back joined into one
				// string.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				LogUtil.d(TAG, "result is " + sb.toString());
				result = sb.toString();
				return result;
			} finally {
				if (reader != null) {
					reader.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// "a=1&b" becomes the pairs (a,1) and (b,""); for "a=1=2" only the text between the
			// first and second '=' is kept, giving (a,1).
			if (params.contains("&")) {
				String[] paramValues = params.split("&");
				if (paramValues != null && paramValues.length > 0) {
					for (String parmess : paramValues) {
						String[] temp = parmess.split("=");
						LogUtil.d("TAG", "name value paire is "
								+ parmess);
						String value = "";
						String name = "";
						if (temp.length == 1) {
							name = temp[0];
						} else {
							name = temp[0];
							value = temp[1];
						}
						param.add(new BasicNameValuePair(name, value));
					}
				}
			} else {
				// A single pair must contain '=' with something after it; "a" alone leaves split
				// with one element, so reading index 1 throws and the caller reports that as a
				// failure.
				String[] paramValues = params.split("=");
				String name = paramValues[0];
				String value = paramValues[1];
				param.add(new BasicNameValuePair(name, value));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,
					"UTF-8");
			HttpClient client = new DefaultHttpClient();
			try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					15 * 1000);
			HttpResponse response = client.execute(post);
			LogUtil.d(TAG, "result code is "
					+ response.getStatusLine().getStatusCode());
			// Any status of 400 or above becomes an IOException, so doHttpAction reports it
			// through onFailure rather than onSuccess.
			if (response.getStatusLine().getStatusCode() >= 400) {
				throw new IOException("HTTP status "
						+ response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				// Runs on success and on failure, releasing the client that is created anew for
				// every call.
				client.getConnectionManager().shutdown();
			}
		}
	}

	private static String sendGetRequest(final String url) throws Exception {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		StringBuilder response = null;
		String result = null;
		URL url2 = null;
		try {
			url2 = new URL(url);
			conn = (HttpURLConnection) url2.openConnection();
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			// The read timeout here is 20 seconds, shorter than the 40 seconds of the direct POST.
			conn.setReadTimeout(20 * 1000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// 取得返回的数据
			reader = new BufferedReader(new InputStreamReader(is));
			response = new StringBuilder();
			String line = null;
			// Response code and length are only logged; the body has already been opened with
			// getInputStream, so an error status surfaces from that call as an exception.
			int resultCode = conn.getResponseCode();
			int resultLength = conn.getContentLength();
			LogUtil.d("SnailLog", "result code is " + resultCode);
			LogUtil.d("SnailLog", "result length is " + resultLength);
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			// Resolves the URL host again just to log its IP address, which adds a DNS lookup to
			// every GET.
			LogUtil.d("SnailLog", "result length is "
					+ InetAddress.getByName(url2.getHost()).getHostAddress());
			result = response.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * 获取下载文件的本地全路径
	 * 
	 * @param dirPath
	 *            外部存储下的目录
	 * @param url
	 *            文件的网络路径
	 * @param addString
	 *            附加在文件名后的字符串
	 * @return 本地的全路径
	 */
	public static String getFullPath(String dirPath, String url, String addString) {
		// With dirPath "pic", url ".../a/b.png" and addString "x", the result is the storage root
		// plus "/pic/b-x.png". If getFileName returns null, StringBuilder appends the text "null"
		// as the file name.
		StringBuilder sb = new StringBuilder();
		String dir = getDirPath(dirPath);
		String filePath = getFileName(url, addString);
		sb.append(dir);
		sb.append("/");
		sb.append(filePath);
		// Collapses doubled slashes, e.g. when dirPath already ends with "/" and another "/" is
		// appended.
		return sb.toString().replace("//", "/");
	}

	/**
	 * 获取本地的文档存储路径，目录不存在时创建
	 */
	public static String getDirPath(String dirPath) {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getPath().toString());
		sb.append("/");
		sb.append(dirPath);
		String dirString = sb.toString();
		File path = new File(dirString);
		// Creating the directory here means callers can create files in it right away; the result
		// of mkdirs is not checked.
		if (!path.exists()) {
			path.mkdirs();
		}
		return dirString;
	}

	/**
	 * 获取文件名
	 * 
	 * @param picUrl
	 *            文件的网络路径
	 * @param addString
	 *            附加在文件名与扩展名之间的字符串
	 * @return 文件的名字
	 */
	public static String getFileName(String picUrl, String addString) {
		// An empty url, or one with no '/' or no '.' after the last '/', yields null.
		if (TextUtils.isEmpty(picUrl)) {
			return null;
		}
		int index = picUrl.lastIndexOf("/");
		int index2 = picUrl.lastIndexOf(".");
		String picPath = null;
		if (index != -1 && index2 > index) {
			picPath = picUrl.substring(index + 1, index2);
			String picHouzhui = picUrl.substring(index2);
			StringBuilder sb = new StringBuilder();
			sb.append(picPath);
			sb.append("-");
			sb.append(addString);
			sb.append(picHouzhui);
			picPath = sb.toString();
		} else {
			picPath = null;
		}
		return picPath;
	}

	/**
	 * Downloads a URL to a file under external storage, resuming from the current length of any
	 * existing file. Progress runs as (percent, speed in KB/s), and the result is the local path
	 * or null. Returning null with error set means failure; returning null with error unset means
	 * the task was interrupted.
	 */
	public static class DownloadTask extends AsyncTask<String, Integer, String> {
		HttpDownloadListener listener;
		/**
		 * Written by interrupt() from another thread and read in the download loop, hence
		 * volatile.
		 */
		volatile boolean interrupt = false;
		int bufferSize = 2048;
		/**
		 * Set by doInBackground and read in onPostExecute; only a non-null error triggers
		 * onFailure.
		 */
		Exception error;

		public DownloadTask(HttpDownloadListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {

			File localFile = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			RandomAccessFile fis = null;

			try {
				String url = params[0];
				String path = HttpUtil.getFullPath(params[1], url, params[2]);
				localFile = new File(path);
				long downloadLength = 0;
				// An existing file's length is taken as bytes already downloaded, and the download
				// resumes from that offset.
				if (localFile.exists()) {
					downloadLength = localFile.length();
				} else {
					localFile.createNewFile();
				}

				// Makes a separate connection just to read the size; HttpURLConnection reports -1
				// when the server gives no length.
				int fileLength = getContentLength(url);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15 * 1000);
				LogUtil.d("TAG", "content length is " + fileLength);
				// A local file of exactly the remote size counts as complete and is returned
				// without downloading; the connection opened above is only closed in finally.
				if (downloadLength == fileLength) {
					return localFile.getPath();
				}
				// 断点续传
				if (downloadLength > 0) {
					// Requests only the missing tail, e.g. "bytes=1000-" when 1000 bytes are on
					// disk, and seek below writes from that same offset.
					conn.setRequestProperty("RANGE", "bytes="
							+ downloadLength + "-");
				}
				is = conn.getInputStream();
				fis = new RandomAccessFile(localFile, "rw");
				fis.seek(downloadLength);
				long startTime = 0;
				int chunk = 0;
				int currentLength = 0;
				byte[] buf = new byte[bufferSize];
				while (true) {
					int len = is.read(buf);
					if (len == -1) {
						break;
					}
					if (startTime == 0) {
						startTime = System.currentTimeMillis();
						chunk = 0;
					}
					// Checked only after a read returns, so interrupting stops at most one buffer
					// later and keeps the partial file for a later resume.
					if (interrupt) {
						break;
					}
					currentLength += len;
					fis.write(buf, 0, len);
					// Progress counts prior bytes plus this run's: with 1000 on disk, 500 read now
					// and fileLength 3000, percent is 1500/3000*100 = 50.
					int percent = (int) (1.0 * (downloadLength + currentLength) / (fileLength * 1.0) * 100);
					chunk++;
					if (System.currentTimeMillis() - startTime > 1000) {

						startTime = 0;
						// Assumes each read filled the 2048-byte buffer; ten reads in the window
						// give 2048*10/1024 = 20 K. startTime reset to 0 starts a new window and
						// zeroes chunk on the next read.
						int speed = bufferSize * chunk / 1024;
						LogUtil.d("TAG", "download percent is " + percent
								+ ", download speed is " + speed + "K");
						publishProgress(percent, speed);
					}
				}

				if (interrupt) {
					return null;
				} else {
					return localFile.getPath();
				}

			} catch (FileNotValidException e) {
				// Invalid or missing files are deleted so the next attempt starts from zero; other
				// exceptions leave the partial file in place for a later resume.
				if (localFile != null) {
					localFile.delete();
				}
				e.printStackTrace();
				this.error = e;
				return null;
			} catch (FileNotFoundException e) {
				if (localFile != null) {
					localFile.delete();
				}
				e.printStackTrace();
				this.error = e;
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				this.error = e;
				return null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (is != null) {
						is.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
					this.error = e2;
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only the percent is forwarded; the speed in progress[1] is logged but never given to
			// the listener.
			int percent = progress[0];
			if (listener != null) {
				listener.onProgress(percent);
			}
		}

		@Override
		protected void onPostExecute(String path) {
			// A null path with no error recorded is the interrupted case, and then no listener
			// method is called.
			if (path != null) {
				if (listener != null) {
					listener.onCompleted(path);
				}
			} else {
				if (listener != null && error != null) {
					listener.onFailure(error.getMessage(), error);
				}
			}
		}

		public void interrupt() {
			interrupt = true;
		}

		private int getContentLength(String downloadUrl) throws Exception {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			// getContentLength implicitly connects and reads the response headers, so this is a
			// full request round trip.
			int fileLength = conn.getContentLength();
			conn.disconnect();
			return fileLength;
		}

	}

	/**
	 * Values are appended without URL encoding, so any '&' or '=' inside them changes how
	 * sendPostRequest splits the body into pairs.
	 */
	public static void sendkartunToServer(String url,
			HttpCallbackListener listener) {
		StringBuilder sb = new StringBuilder();

		sb.append("deviceType=" + android.os.Build.MODEL + "&");
		sb.append("networkState=" + SnailUtil.getNetWorkType() + "&");
		sb.append("channel=" + CatcherInfo.getInstance().getChannelName() + "&");
		sb.append("channelId=" + CatcherInfo.getInstance().getChannelID() + "&");
		sb.append("version=" + SnailUtil.getAppVersion() + "&");
		sb.append("lifespan=" + SnailApp.getLifeCycleID() + "&");
		sb.append("gameId=" + CatcherInfo.getInstance().getGameId());

		LogUtil.d("TAG", "sendkartunToServer sb is " + sb.toString());
		// Goes through post, so the listener is called on the main thread.
		HttpUtil.post(url, sb.toString(), listener);
	}

	public static void upUpdateNetWorkState(Context context, String url,
			String gameId, String channel, String version, String type,
			String parmess, HttpCallbackListener listener) {
		StringBuilder sb = new StringBuilder();

		sb.append("gameId=" + gameId + "&");
		sb.append("deviceType=" + android.os.Build.MODEL + "&");
		sb.append("networkState=" + SnailUtil.getNetWorkType() + "&");
		sb.append("channel=" + channel + "&");
		sb.append("channelId=" + CatcherInfo.getInstance().getChannelID() + "&");
		sb.append("version=" + version + "&");
		sb.append("type=" + type + "&");
		sb.append("sceneid=" + SnailUtil.getSceneID() + "&");
		sb.append("lifespan=" + SnailApp.getLifeCycleID() + "&");
		sb.append("parmess=" + parmess);

		LogUtil.d("TAG", "upUpdateNetWorkState sb is " + sb.toString());
		HttpUtil.post(url, sb.toString(), listener);
	}

	/**
	 * Shared by sendUrl and transferDataToServer, both as the multipart delimiter in the
	 * Content-Type header and between the body parts.
	 */
	private static String boundary = "--------httppost123";

	/**
	 * 上传升级信息及文件
	 */
	public static void upUpdateNetWorkState(final String url,
			final String headFilePath, final HttpUpLoadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Argument 1 selects the upgrade JSON; sendJavaCrash asks for 2. All listener
					// calls here happen on this worker thread.
					String json = CatcherInfo.getInstance().getCrashJson(1);
					LogUtil.d(TAG, "upgrade json is  " + json);
					if (TextUtils.isEmpty(json)) {
						listener.onFailure("upgrade json is null");
						return;
					}
					File file = new File(headFilePath);
					if (file.exists()) {
						// Passing null as errorFile sends only the params part and the "file"
						// part.
						transferDataToServer(url, json, file, null, listener);
					} else {
						listener.onFailure("upgrade file is notExists");
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure("upgrade Exception " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 上传系统错误信息及文件
	 */
	public static void sendJavaCrash(final String url,
			final String jsonFilePath, final String errorFilePath,
			final HttpUpLoadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// An empty JSON stops the upload before any file is zipped or sent.
					String json = CatcherInfo.getInstance().getCrashJson(2);
					LogUtil.d(TAG, "system json is  " + json);
					if (TextUtils.isEmpty(json)) {
						listener.onFailure("system json is null");
						return;
					}
					transferZipDataToServer(url, json, jsonFilePath,
							errorFilePath, listener);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure("system Exception " + e.getMessage());
				}
			}
		}).start();
	}

	@Deprecated
	public static void upJavaNetWorkState(final Context context,
			final String url, final String projectName,
			final String roleName, final String channel, final String version,
			final String parmess, final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append("deviceType=" + android.os.Build.MODEL + "&");
					sb.append("networkState=" + SnailUtil.getNetWorkType()
							+ "&");
					sb.append("projectName=" + projectName + "&");
					sb.append("roleName=" + roleName + "&");
					sb.append("channel=" + channel + "&");
					sb.append("version=" + version + "&");
					sb.append("parmess=" + parmess);

					LogUtil.d("TAG", "upJavaNetWorkState sb is "
							+ sb.toString());
					// Calls sendPostRequest directly on this thread, so the listener runs here and
					// never through the main-thread handler.
					String result = sendPostRequest(url, sb.toString(), false);
					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(e.getMessage(), e);
				}
			}
		}).start();
	}

	@Deprecated
	public static void upJavaException(final String url,
			final String projectName, final String roleName,
			final String ptime, final String type, final String gameId,
			final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append("projectName=" + projectName + "&");
					sb.append("roleName=" + roleName + "&");
					sb.append("version=" + SnailUtil.getAppVersion() + "&");
					sb.append("guid=" + SnailUtil.getDeviceID() + "&");
					sb.append("devicever=" + android.os.Build.MODEL + "&");
					sb.append("osver=Android_" + android.os.Build.VERSION.SDK_INT
							+ "&");
					sb.append("ptime=" + ptime + "&");
					sb.append("fmemory=" + SnailUtil.getFreeMemorySize() + "&");
					sb.append("type=" + type + "&");
					sb.append("gameId=" + gameId);

					LogUtil.d("TAG", "upJavaException sb is "
							+ sb.toString());
					String result = sendPostRequest(url, sb.toString(), false);
					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(e.getMessage(), e);
				}
			}
		}).start();
	}

	public static interface HttpUpLoadListener {
		public void onSuccess(String result);

		public void onFailure(String error);
	}

	public static interface HttpCallbackListener {
		public void onSuccess(String result);

		public void onFailure(String error, Throwable t);
	}

	public static interface HttpDownloadListener {
		public void onProgress(int progress);

		public void onCompleted(String path);

		public void onFailure(String error, Throwable t);
	}

	/**
	 * Runs on the calling thread: it zips the folder next to itself, rejects archives over maxSize
	 * KB, and uploads the rest with sendUrl. The zip file is removed in finally on every path.
	 */
	public static void sendFileToServer(String folderPath, String params,
			int maxSize, String serviceUrl, HttpUpLoadListener listener) {
		String dir = folderPath.substring(0, folderPath.lastIndexOf("/") + 1);
		// random is 1 to 10 and is added to the millisecond clock, so a clock of 5000 and random 3
		// give "5003.zip".
		int random = (int) (Math.random() * 10 + 1);
		String zipName = String.valueOf(System.currentTimeMillis() + random)
				+ ".zip";
		File folderFile = null;
		File zipFile = null;
		try {
			folderFile = new File(folderPath);
			if (!folderFile.exists()) {
				listener.onFailure("file not found");
				return;
			}
			ZipUtil.zipFolder(folderPath, dir + zipName);
			zipFile = new File(dir + zipName);
			FileInputStream inputStream = new FileInputStream(zipFile);
			// available() on a freshly opened file stream is used as the file size here.
			long fileSize = inputStream.available();
			inputStream.close();
			// maxSize 以KB为单位
			if (fileSize > maxSize * 1024) {
				if (zipFile.exists()) {
					zipFile.delete();
				}
				listener.onFailure("file is big");
				return;
			}
			String response = sendUrl(serviceUrl, zipFile, params);
			LogUtil.d("TAG", "成功  Result == " + response + " - "
					+ zipName);
			listener.onSuccess(response);
		} catch (Exception e) {
			listener.onFailure("error exception " + e.getMessage() + " - "
					+ zipName);
		} finally {
			if (zipFile != null && zipFile.exists()) {
				zipFile.delete();
			}
		}
	}

	/**
	 * Posts a two-part multipart body, an "id" part holding URL-encoded params and a "file" part
	 * holding the whole file, and returns the response body decoded with the platform default
	 * charset.
	 */
	public static String sendUrl(String serviceUrl, File headFile, String params)
			throws Exception {
		HttpURLConnection client = null;
		DataOutputStream dos = null;
		InputStream is = null;
		ByteArrayOutputStream bytes = null;
		try {
			client = (HttpURLConnection) new URL(serviceUrl).openConnection();
			client.setDoOutput(true);
			client.setUseCaches(false);
			client.setConnectTimeout(10 * 1000);
			client.setRequestMethod("POST");
			client.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			client.connect();
			dos = new DataOutputStream(client.getOutputStream());
			dos.writeBytes("--" + boundary + "\r\n");
			dos
					.writeBytes("Content-Disposition: form-data; name=\"id\"\r\n");
			dos.writeBytes("\r\n");
			dos.writeBytes(URLEncoder.encode(params, "UTF-8")
					+ "\r\n");
			dos.writeBytes("--" + boundary + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=file; filename=\""
					+ URLEncoder.encode(headFile.getName(), "UTF-8") + "\"\r\n");
			dos.writeBytes("Content-Type: multipart/form-data\r\n");
			dos.writeBytes("\r\n");
			// The whole file is read into memory before writing, so memory use grows with file
			// size.
			byte[] headData = getBytes(headFile);
			dos.write(headData);
			dos.writeBytes("\r\n");
			// The trailing "--" after the boundary closes the multipart body; the server reads the
			// parts up to this marker.
			dos.writeBytes("--" + boundary + "--\r\n");
			dos.writeBytes("\r\n");
			is = client.getInputStream();
			bytes = new ByteArrayOutputStream();
			int c;
			while ((c = is.read()) != -1) {
				bytes.write(c);
			}
			client.disconnect();
			is.close();
			bytes.close();
			dos.close();
			return new String(bytes.toByteArray());
		} finally {
			if (client != null) {
				client.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bytes != null) {
				try {
					bytes.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file into one byte array through a 1 KB buffer.
	 */
	private static byte[] getBytes(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int read = 0;
		byte[] buf = new byte[1024];
		while ((read = fis.read(buf)) != -1) {
			bos.write(buf, 0, read);
		}
		fis.close();
		bos.close();
		byte[] data = bos.toByteArray();
		return data;
	}

	/**
	 * Builds a multipart body with a "params" part carrying the JSON unencoded, then an optional
	 * "file" part and an optional "file1" part, each sent only if its file exists. Runs
	 * synchronously and reports through the listener on the calling thread.
	 */
	public static void transferDataToServer(String url, String json,
			File headFile, File errorFile, HttpUpLoadListener listener) {
		HttpURLConnection client = null;
		DataOutputStream dos = null;
		InputStream is = null;
		ByteArrayOutputStream bytes = null;
		try {
			client = (HttpURLConnection) new URL(url).openConnection();
			client.setDoOutput(true);
			client.setUseCaches(false);
			client.setConnectTimeout(10 * 1000);
			client.setRequestMethod("POST");
			client.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			client.connect();
			dos = new DataOutputStream(client.getOutputStream());
			dos.writeBytes("--" + boundary + "\r\n");
			dos
					.writeBytes("Content-Disposition: form-data; name=\"params\"\r\n");
			dos.writeBytes("\r\n");
			dos.writeBytes(json + "\r\n");
			if (headFile != null && headFile.exists()) {
				dos.writeBytes("--" + boundary + "\r\n");
				dos
						.writeBytes("Content-Disposition: form-data; name=file; filename=\""
								+ URLEncoder
										.encode(headFile.getName(), "UTF-8")
								+ "\"\r\n");
				dos.writeBytes("\r\n");
				byte[] headData = getBytes(headFile);
				dos.write(headData);
				dos.writeBytes("\r\n");
			}
			if (errorFile != null && errorFile.exists()) {
				dos.writeBytes("--" + boundary + "\r\n");
				dos
						.writeBytes("Content-Disposition: form-data; name=file1; filename=\""
								+ URLEncoder.encode(errorFile.getName(),
										"UTF-8") + "\"\r\n");
				dos.writeBytes("\r\n");
				byte[] errorData = getBytes(errorFile);
				dos.write(errorData);
				dos.writeBytes("\r\n");
			}
			dos.writeBytes("--" + boundary + "--\r\n");
			dos.writeBytes("\r\n");
			is = client.getInputStream();
			bytes = new ByteArrayOutputStream();
			int c;
			while ((c = is.read()) != -1) {
				bytes.write(c);
			}
			client.disconnect();
			is.close();
			bytes.close();
			dos.close();
			// Only errorFile is deleted after a successful upload; headFile stays on disk.
			if (errorFile != null && errorFile.exists()) {
				errorFile.delete();
			}
			final String result = new String(bytes.toByteArray());
			LogUtil.d(TAG, "transferDataToServer success " + result);
			listener.onSuccess(result);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure("transferDataToServer Exception "
					+ e.getMessage());
		} finally {
			if (client != null) {
				client.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bytes != null) {
				try {
					bytes.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An empty jsonFilePath or errorFilePath leaves the matching file null, and
	 * transferDataToServer then leaves that part out.
	 */
	public static void transferZipDataToServer(String url, String json,
			String jsonFilePath, String errorFilePath,
			HttpUpLoadListener listener) {
		try {
			File headFile = null;
			if (!TextUtils.isEmpty(jsonFilePath)) {
				headFile = new File(jsonFilePath);
			}
			File errorZipFile = null;
			if (!TextUtils.isEmpty(errorFilePath)) {
				// zipFile can return null, which also drops the "file1" part. The zip is deleted
				// by transferDataToServer after success, while the source error file is kept.
				errorZipFile = zipFile(errorFilePath);
			}
			transferDataToServer(url, json, headFile, errorZipFile, listener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure("transferZipDataToServer error " + e.getMessage());
		}
	}

	/**
	 * Zips filePath into a timestamp-named archive in the same directory and returns it. It
	 * returns null when the source is missing or the archive exceeds 500*1024 = 512000 bytes, and
	 * the oversized archive is deleted first.
	 */
	private static File zipFile(String filePath) throws Exception {
		File errorTxtFile = null;
		File errorZipFile = null;
		errorTxtFile = new File(filePath);
		String zipDir;
		if (!errorTxtFile.exists()) {
			LogUtil.w(TAG, "zipFile file not found");
			return null;
		}
		zipDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		int random = (int) (Math.random() * 10 + 1);
		String zipName = String.valueOf(System.currentTimeMillis() + random)
				+ ".zip";
		ZipUtil.zipFolder(filePath, zipDir + zipName);
		errorZipFile = new File(zipDir + zipName);
		FileInputStream inputStream = new FileInputStream(errorZipFile);
		long fileSize = inputStream.available();
		inputStream.close();
		if (fileSize > 500 * 1024) {
			if (errorZipFile.exists()) {
				errorZipFile.delete();
			}
			LogUtil.w(TAG, "zipFile file is big");
			return null;
		}
		return errorZipFile;
	}
}
