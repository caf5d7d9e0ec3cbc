package com.snail.mobilesdk.core.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Static helpers that send requests through the shared MobileSDK OkHttpClient and download files.
 * Methods return early, without calling the listener, when the listener is null or, where checked,
 * when the URL is empty.
 */
public class HttpUtil {

	public static final String TAG = "HttpUtil";

	/**
	 * This media type is applied to every uploaded file part, whatever the file actually contains.
	 */
	private static final MediaType MEDIA_TEXT_TYPE =MediaType.parse("text/plain; charset=utf-8");
	/**
	 * Send an Http get request with {@link okhttp3.OkHttpClient} by okHttpClient.
	 *
	 * @param urlStr callback URL.
	 * @param listener TheLotSDk caller defined callback listener
	 */
	public static void get(String urlStr, final HttpCallbackListener listener) {
		if (listener == null) {
			LogUtil.d(TAG, "get HttpCallbackListener is null");
			return ;
		}

		Request request = new Request.Builder()
				.url(urlStr)
				.build();

		MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG, e.getMessage(), e);

				// The listener runs on the thread of MobileSDK.handler, not on the OkHttp
				// dispatcher thread.
				MobileSDK.handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(e.getMessage(), e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// body().string() reads the whole body into memory and can be consumed only once.
				// That is why the result is kept in a final local for the posted Runnable.
				if (response != null && response.isSuccessful()) {
					/* This can be only called once, or it will be closed */
					final String result = response.body().string();
					response.body().close();
					MobileSDK.handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(result);
						}
					});
				} else if (response != null){
					LogUtil.d(TAG, "onResponse response code is " + response.code());
					response.body().close();
					listener.onFailure("response code is " + response.code(),
                            new Throwable("response code is " + response.code()));
				} else {
					LogUtil.d(TAG, "onResponse result is: null");
					listener.onFailure("response is null", new Throwable(""));
				}
			}
		});
	}
	
	/**
	 * Send an Http post request with {@link okhttp3.OkHttpClient} by okHttpClient.
	 *
	 * @param urlStr callback URL.
	 * @param param request params
	 * @param listener TheLotSDk caller defined callback listener
	 */
	public static void post(String urlStr, String param, final HttpCallbackListener listener) {

		if (TextUtils.isEmpty(urlStr)) {
			LogUtil.d(TAG, "post url is empty");
			return ;
		}

		if (listener == null) {
			LogUtil.d(TAG, "post HttpCallbackListener is null");
			return ;
		}

		// create request body
		RequestBody requestBody = generateRequestBody(param);
		// Create request with the request body.
		Request request = new Request.Builder()
				.url(urlStr)
				.post(requestBody)
				.build();
		// Send request, and set the response call back
		MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG, e.getMessage(), e);

				MobileSDK.handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(e.getMessage(), e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx status is reported with the same "response is null" message as a
				// missing response.
				if (response == null || !response.isSuccessful()) {
					if (response != null) {
						response.body().close();
					}
					LogUtil.d(TAG, "onResponse result is: null");
					listener.onFailure("response is null", new Throwable(""));
				} else {
					/* This can be only called once, or it will be closed */
					final String result = response.body().string();
					LogUtil.d(TAG, "onResponse result is: " + result);
					response.body().close();
					MobileSDK.handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(result);
						}
					});
				}
			}
		});
	}

	public static void postActionData(String urlStr, String name,String param, final File file1, final File file2, final HttpCallbackListener listener ) {

		if (TextUtils.isEmpty(urlStr)) {
			LogUtil.d(TAG, "postActionData url is empty");
			return ;
		}

		if (listener == null) {
			LogUtil.d(TAG, "postActionData HttpCallbackListener is null");
			return ;
		}

		// create request body
		RequestBody requestBody = file1 != null && file1.exists() ?
				generateLogRequestWithFile(name,param, file1, file2) :
				generateLogRequestWithoutFile(name, param);

		// Create request with the request body.
		Request request = new Request.Builder()
				.url(urlStr)
				.post(requestBody)
				.build();
		// Send request, and set the response call back
		MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {

				// Zip uploads are deleted as soon as any response or failure arrives, before the
				// status is checked, so a failed upload cannot be retried from the same file. Only
				// files whose names contain ".zip" are removed.
				if (file1 != null && file1.getName().contains(".zip")) {
					LogUtil.d(TAG, "------method postActionData onFailure------ zip file1 delete flag is:" + file1.delete());
				}

				if (file2 != null && file2.getName().contains(".zip")) {
					LogUtil.d(TAG, "------method postActionData onFailure------ zip file2 delete flag is:" + file2.delete());
				}

				LogUtil.e(TAG, e.getMessage(), e);

				MobileSDK.handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(e.getMessage(), e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (file1 != null && file1.getName().contains(".zip")) {
					LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + file1.delete());
				}

				if (file2 != null && file2.getName().contains(".zip")) {
					LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + file2.delete());
				}

				if (response == null || !response.isSuccessful()) {
					if (response != null) {
						response.body().close();
					}
					LogUtil.d(TAG, "onResponse result is: null");
					listener.onFailure("response is null", new Throwable(""));
				} else {
					/* This can be only called once, or it will be closed */
					final String result = response.body().string();
					response.body().close();
					LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);
					MobileSDK.handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(result);
						}
					});
				}
			}
		});
	}
	/**
	 * Send an Http post zip file request with {@link okhttp3.OkHttpClient} by synchronously.
	 * use to post the zip file
	 * @param urlStr callback sync URL.
	 * @param name form field name of the param
	 * @param param request params
	 * @param listener TheLotSDk caller defined callback listener
	 */
    public static void syncPostActionData(final String urlStr, final String name,final String param,final File file1, final File file2, final HttpCallbackListener listener){
		try {
			if (TextUtils.isEmpty(urlStr)) {
				LogUtil.d(TAG, "postActionData url is empty");
				return ;
			}
			if (listener == null) {
				LogUtil.d(TAG, "syncPostActionData HttpCallbackListener is null");
				return ;
			}

			// create request body
			RequestBody requestBody = (file1 != null && file1.exists()) ?
				generateLogRequestWithFile(name,param, file1, file2) :
				generateLogRequestWithoutFile(name, param);

			// Create request with the request body.
			final Request request = new Request.Builder()
					.url(urlStr)
					.post(requestBody)
					.build();

			// The request runs on a new thread, but the caller blocks in join() until it ends, so
			// this method is synchronous. The listener is called on that worker thread, not
			// through MobileSDK.handler.
			Thread httpThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//send request synchronously
						Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
						LogUtil.d(TAG, "======= response code is " + response.code());

						if (file1 != null && file1.getName().contains(".zip")) {
							LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + file1.delete());
						}

						if (file2 != null && file2.getName().contains(".zip")) {
							LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + file2.delete());
						}

						// A non-2xx status and a null response both reach onFailure with the same
						// message, so callers cannot tell them apart.
						if (response == null || !response.isSuccessful()) {
							if (response != null) {
								response.body().close();
							}
							LogUtil.d(TAG, "onResponse result is: null");
							listener.onFailure("------method postActionData response is null", new Throwable(""));
						} else {
							final String result = response.body().string();
							response.body().close();
							LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);
							listener.onSuccess(result);
						}
					} catch (Exception e){
						LogUtil.e(TAG, e.getMessage(), e);
						listener.onFailure(e.getMessage(), e);
					}
				}
			});
			httpThread.start();
			LogUtil.d(TAG, "======= httpThread start");
			//wait for the http thread to finish
			httpThread.join();
			LogUtil.d(TAG, "======= httpThread finish");

		} catch (Exception e) {
			LogUtil.d(TAG, e.getMessage(), e);
			listener.onFailure(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Send an Http post request with {@link okhttp3.OkHttpClient} by okHttpClient.
	 *
	 * @param urlStr callback URL.
	 * @param requestBody request params
	 * @param listener TheLotSDk caller defined callback listener
	 */
	public static void postError(final String urlStr, final String requestBody, final HttpCallbackListener listener) {

		if (TextUtils.isEmpty(urlStr)) {
			LogUtil.d(TAG, "postError url is empty");
			return ;
		}
		if (listener == null) {
			LogUtil.d(TAG, "postError HttpCallbackListener is null");
			return ;
		}

		// The listener runs on this new thread. Any response with a body, whatever its status
		// code, goes to onSuccess.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// create request
				final Request request = new Request.Builder()
						.url(urlStr)
						.post(generateRequestBody(requestBody))
						.build();
				// Send request
				Response response = null;
				try {
					response = MobileSDK.getOkHttpClient().newCall(request).execute();
					final String result = response.body().string();
					response.body().close();
					LogUtil.d(TAG, "------method postError------ result is:" + result);
					listener.onSuccess(result);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
					listener.onFailure(e.getMessage(), e);
				}
			}
		}).start();
    }

	/**
	 * Send an Http post request with {@link okhttp3.OkHttpClient} by okHttpClient.
	 *
	 * @param urlStr callback URL.
	 * @param file1 file to upload
	 * @param file2 optional second file, deleted after the response
	 * @param listener TheLotSDk caller defined callback listener
	 */
	public static void postErrorWithFile(final String urlStr, final String name, final String requestBody, final File file1, final File file2, final HttpCallbackListener listener) {

		if (TextUtils.isEmpty(urlStr)) {
			LogUtil.d(TAG, "postErrorWithFile url is empty");
			return ;
		}

		if (listener == null) {
			LogUtil.d(TAG, "postErrorWithFile HttpCallbackListener is null");
			return ;
		}

		// file1 must be non-null here, because generateLogRequestWithFile reads its name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// create request body
				RequestBody body = generateLogRequestWithFile(name,requestBody, file1, file2);

				// Create request with the request body.
				Request request = new Request.Builder()
						.url(urlStr)
						.post(body)
						.build();
				// Send request synchronously
				Response response = null;
				try {
					response = MobileSDK.getOkHttpClient().newCall(request).execute();
					if (response != null) {
						// This can be only called once, or it will be closed.
						final String result = response.body().string();
						response.body().close();
						LogUtil.d(TAG, "------method postErrorWithFile------ result is:" + result);
						// Only file2 is deleted on this path, whatever its name. file1 is left in
						// place.
						if (file2 != null) {
							LogUtil.d(TAG, "------method postErrorWithFile onResponse------ zip file2 delete flag is:" + file2.delete());
						}
						listener.onSuccess(result);
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
					listener.onFailure(e.getMessage(), e);
				}

			}
		}).start();

	}

	public interface HttpCallbackListener {

		/**
		 * Called when receive the server's response for successful.
		 *
		 * @param result The response string
		 */
        void onSuccess(String result);

		/**
		 * Called when be failed to receive the server's response
		 *
		 * @param response The response string
		 * @param e	Exception
		 */
		void onFailure(String response, Throwable e);

	}

	// -------------------------------------- Download ------------------------------------------------------------

	/**
	 * Downloads a file or web page from the specified URL and saves it in a folder. it needs a
	 * {@link HttpDownloadListener} to receive the result of download.
	 *
	 * <p>
	 * <font color="#FF8000">{@code AndroidManifest.xml} must be declared with one permission at
	 * least:
	 * <ul>
	 * <li>android.permission.INTERNET (required)</li>
	 * <li>android.permission.WRITE_EXTERNAL_STORAGE</li>
	 * </ul>
	 * </font>
	 * </p>
	 *
	 * @param urlStr
	 *            The download url.
	 * @param folder
	 *            target directory of the downloaded file.
	 * @param saveFileName the local file name of the download file.
	 * @param listener
	 *            the callback listener of receiving download url response error.
	 * @return {@code DownloadTask}, cancel the task if you need.
	 */
	public static DownloadTask download(String urlStr, String folder, String saveFileName,
	                                HttpDownloadListener listener) {
		LogUtil.i(TAG, "start download: " + urlStr);

		if (listener == null) {
			LogUtil.d(TAG, "download HttpDownloadListener is null");
			return null ;
		}

		// The download returns null here without creating a task, so callers must check for null
		// before calling interrupt().
		if (!CommonUtil.isMountedSDCard()) {
			listener.onFailure("SD card is not mounted", new RuntimeException("SD card is not mounted"));
			return null;
		}

		// AsyncTask runs doInBackground on a worker thread, while onProgressUpdate and
		// onPostExecute run on the UI thread.
		DownloadTask task = new DownloadTask(listener);
		task.execute(urlStr, folder, saveFileName);
		return task;
	}


	public interface HttpDownloadListener {

		public void onCompleted(String fileName);

		public void onFailure(String response, Throwable e);

		public void onProgress(int percent);
	}

	public static class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Bytes read per chunk. One progress update is published for each chunk.
		 */
		int bufferSize = 2048;

		volatile boolean interrupt = false;

		HttpDownloadListener listener;

		Exception exception;

		public DownloadTask(HttpDownloadListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... args) {
		    BufferedSink sink = null;
		    BufferedSource source = null;

			try {
				String urlStr = args[0];
				String folder = args[1];
				String saveFileName = args[2];

				Request request = new Request.Builder()
						.url(urlStr)
						.build();
				// Send request synchronously
				Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
				if (response == null || !response.isSuccessful()) {
					if (response != null) {
						response.body().close();
					}
					return null;
				}

				// Any previous file at this path is removed before writing starts.
				File file = new File(folder + "/" + saveFileName);
				if (file.exists()) {
					file.delete();
				}
				sink = Okio.buffer(Okio.sink(file));
				source = response.body().source();

				// file size
				long sourceLength = response.body().contentLength();

				byte[] buffer = new byte[bufferSize];
				int len = 0;
				int bufferLength = 0;
				// The interrupt flag is checked only after a read returns, so a cancel takes
				// effect at the next chunk. The partly written file is then deleted.
				while ((len = source.read(buffer)) != -1) {
				    if (interrupt) {
						file.delete();
						response.body().close();
						return null;
					}

					sink.write(buffer, 0, len);
					bufferLength += len;
					sink.flush();

					// progress
					if (sourceLength > 0) {
						int currentProgress = (int) ((bufferLength * 1.0 / sourceLength * 1.0) * 100);
						publishProgress(currentProgress);
						LogUtil.d(TAG, "download percent is " + currentProgress);
					}
				}

			    response.body().close();
				return file.getPath();
			} catch (Exception e) {
				// Kept for onPostExecute. A null result with no stored exception means the task
				// was interrupted or got a non-2xx response.
				exception = e;
				LogUtil.e(TAG, e.getMessage(), e);
				return null;
			} finally {
				try {
					if (sink != null) {
                        sink.close();
                    }
                    if (source != null) {
                        source.close();
                    }
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int progress = values[0];
			if (listener != null) {
				listener.onProgress(progress);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null result is the saved file path, and any null result is reported as a
			// failure.
			if (result != null && listener != null) {
				listener.onCompleted(result);
			} else if (listener != null) {
				if (exception != null) {
					listener.onFailure(exception.getMessage(), exception);
				} else {
					listener.onFailure("Interrupted by user or server response failed.", new RuntimeException(
							"Interrupted by user or server response failed."));
				}
			}
		}

		/**
		 * Interrupt the download progress.
		 */
		public void interrupt() {
			interrupt = true;
		}

		/**
		 * Get full path using the external storage directory + {@code folder} + file name.
		 */
		private static String getFullPath(String folder, String fileName, String suffix) {
			// Example: folder "dl", fileName "x/app.apk", suffix "1" give "<external
			// storage>/dl/app-1.apk". The replace collapses the doubled separator produced when
			// folder starts or ends with "/".
			String basePath = Environment.getExternalStorageDirectory().getPath() + "/" + folder + "/"
					+ getFileName(fileName, suffix);

			return basePath.replace("//", "/");
		}

		/**
		 * Get file name.
		 */
		private static String getFileName(String fileName, String suffix) {
			String name = null;

			if (!TextUtils.isEmpty(fileName)) {
				int sep = fileName.lastIndexOf("/");
				int dot = fileName.lastIndexOf(".");

				// The result stays null unless fileName has a "." after its last "/". The suffix
				// is inserted before the last dot, so "x/app.apk" with "1" becomes "app-1.apk".
				if (sep != -1 && dot > sep) {
					name = fileName.substring(sep + 1, dot) + "-" + suffix + fileName.substring(dot);
				}
			}

			return name;
		}
	}

	/**
	 * Builds a multipart request body with:
	 * 1.file (and optional second file)
	 * 2.param json string
	 */
	private static RequestBody generateLogRequestWithFile(String name, String param, File file1, File file2) {
		LogUtil.d(TAG, "method generateLogRequestWithFile " + "key is: " + name + " value is: " + param);
		try {
			// file2 is attached as part "file1" only when it exists, and file1 always goes in part
			// "file". Any exception, such as a null file1, is logged and null is returned.
			if (file2 != null && file2.exists()) {
				return new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart(name, param)
						.addFormDataPart("file", file1.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file1))
						.addFormDataPart("file1", file2.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file2)).build();
			}else {
				return new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart(name, param)
						.addFormDataPart("file", file1.getName(), RequestBody.create(MEDIA_TEXT_TYPE, (file1))).build();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	private static RequestBody generateLogRequestWithoutFile(String name, String param) {
		LogUtil.d(TAG, "method generateLogRequestWithoutFile " + "key is: " + name + " value is: " + param);
		return new FormBody.Builder()
				.add(name, param)
				.build();
	}

	/**
	 * Splits "key=value&key=value" into form fields. For example, "a=1&b=&c" gives a=1, b="" and
	 * c="". A pair with a second "=", like "a=1=2", splits into three pieces, so it is sent as key
	 * a with an empty value. A null or empty params string gives an empty form body.
	 */
	private static RequestBody generateRequestBody(String params) {

		// split "key=value&key=value" into form fields
		FormBody.Builder builder = new FormBody.Builder();

	    if (!TextUtils.isEmpty(params)) {
	        String[] paramsArray = params.split("&");
	        for (String p : paramsArray) {
	            String[] p1 = p.split("=");

	            String key = "";
	            String value = "";

	            if (p1.length > 0) {
	                key = p1[0];
	            }
	            if (p1.length == 2) {
	                value = p1[1];
	            }
				builder.add(key, value);
	        }
	    }

		FormBody body = builder.build();
		return body;
	}

	public static void postForAdsCollection(final String urlStr, String params, final HttpCallbackListener listener) {
		if (listener == null) {
			LogUtil.d(TAG, "postForAdsCollection HttpCallbackListener is null");
			return ;
		}

		// create request body
		RequestBody requestBody = generateRequestBody(params);
		// Create request with the request body.
		Request request = new Request.Builder()
				.url(urlStr)
				.post(requestBody)
				.build();
		// Send request, and set the response call back
		MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG, e.getMessage(), e);

				MobileSDK.handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(e.getMessage(), e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is closed unread, and only the status code is passed on. Both 200 and
				// 405 count as a successful send.
				if (response != null) {
					final int statusCode = response.code();
					response.body().close();

					MobileSDK.handler.post(new Runnable() {
						@Override
						public void run() {
							// statusCode is captured before posting because the response body is
							// already closed by the time this runs.
							if (statusCode == 200 || statusCode == 405) {
								listener.onSuccess("send successful");
							} else {
								listener.onFailure("send failed", new Exception("send failed"));
							}
						}
					});
				} else {
					LogUtil.d(TAG, "onResponse result is: null");
					listener.onFailure("response is null", new Throwable(""));
				}
			}
		});
	}

}
