/*
 * Runs each request's blocking HttpURLConnection work on a shared pool and posts the result back
 * through a main-looper Handler, so finish, which updates running and the dialog, runs on the main
 * thread. A request joins running before its work starts and leaves it in finish. The done flag
 * there lets one result through per request, either the real one or a CANCEL from the dialog, and
 * the dialog is dismissed once running is empty. perform turns network, I/O, runtime and
 * out-of-memory failures, and HTTP error statuses, into an HttpResult instead of throwing.
 */
package com.cyrorel.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.cyrorel.util.Res;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends sessions to the billing server on a background thread and hands each result to the
 * listener on the main thread (the listener set at that moment). While requests run it shows a
 * progress dialog (setDialogUseful); cancelling the dialog ends them with HttpError.CANCEL. A
 * failed request shows its error as a toast (setShowErrorToast).
 */
public class HttpApp {

	private static final String TAG = "@CyroRel.HttpApp";
	/**
	 * Milliseconds: 15 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * One pool for all HttpApp instances; its threads are daemon threads named for the log, reused
	 * or created as requests come in.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "cyrorel-http");
		thread.setDaemon(true);
		return thread;
	});

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Requests still waiting for their result; the progress dialog stays up while this is
	 * non-empty.
	 */
	private final List<Request> running = new ArrayList<Request>();
	private OnHttpResultListener onHttpResultListener;
	private boolean dialogUseful = true;
	private boolean showErrorToast = true;
	/**
	 * Created on first need and reused for later requests of this instance.
	 */
	private Dialog dialog;

	private static class Request {
		final HttpSession session;
		/**
		 * Set by the first finish for this request, so a late real result after a cancel is
		 * dropped.
		 */
		boolean done;

		Request(HttpSession session) {
			this.session = session;
		}
	}

	public HttpApp(Context context) {
		this.context = context;
	}

	public void setOnHttpResultListener(OnHttpResultListener listener) {
		this.onHttpResultListener = listener;
	}

	/** Whether a progress dialog shows while a request runs (default true). */
	public void setDialogUseful(boolean dialogUseful) {
		this.dialogUseful = dialogUseful;
	}

	/** Whether a failed request shows its error as a toast (default true). */
	public void setShowErrorToast(boolean showErrorToast) {
		this.showErrorToast = showErrorToast;
	}

	public void request(final HttpSession session) {
		final Request request = new Request(session);
		running.add(request);
		showDialog();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final HttpResult result = perform(session);
				// Posting to the main looper lets finish touch the dialog, toasts and the
				// listener.
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(request, result);
					}
				});
			}
		});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window may be gone with its activity
			}
		}
	}

	/** The text to show for a failed result, or null for success or a cancel. */
	public static String getErrorMsg(HttpResult result) {
		if (result == null || result.getHttpError() == null) {
			return null;
		}
		// CANCEL falls to default and yields null, so a cancelled request never shows a toast.
		switch (result.getHttpError()) {
			case CONNECT_FAILED:
				return Res.getString("http_connect_error");
			case CONNECT_TIME_OUT:
				return Res.getString("http_connect_time_out_error");
			case RESPONSE_ERROR:
				return Res.getString("http_response_error");
			case OUT_OF_MEMORY:
				return Res.getString("http_out_of_memory");
			default:
				return null;
		}
	}

	private void finish(Request request, HttpResult result) {
		if (request.done) {
			return;
		}
		request.done = true;
		running.remove(request);
		// With two requests in flight the first result keeps the dialog up; only the last one
		// dismisses it.
		if (running.isEmpty()) {
			dialogDismiss();
		}
		if (!result.isSuccess() && showErrorToast) {
			String msg = getErrorMsg(result);
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
		if (onHttpResultListener != null) {
			onHttpResultListener.onHttpResult(result);
		}
	}

	private void showDialog() {
		// No dialog for a non-Activity context or a finishing activity; the request still runs
		// without one.
		if (!dialogUseful || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(Res.getLayoutId("progress"));
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					// A copy is iterated because finish removes each request from running; every
					// open request gets CANCEL, while its thread keeps working and its real result
					// is dropped later.
					for (Request each : new ArrayList<Request>(running)) {
						finish(each, new HttpResult(each.session, HttpResult.HttpError.CANCEL));
					}
				}
			});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private static HttpResult perform(HttpSession session) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (String[] param : session.getParams()) {
				// Parameters keep their insertion order and are URL-encoded in UTF-8, so key "a b"
				// with value "x&y" becomes a+b=x%26y.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			}
			boolean get = session.getHttpMethod() == HttpSession.HttpMethod.GET;
			String address = session.getAddress();
			if (get && query.length() > 0) {
				// An address that already has a query gets the parameters after "&", so path?v=1
				// plus k=2 becomes path?v=1&k=2.
				address += (address.contains("?") ? "&" : "?") + query;
			}
			Log.d(TAG, session.getHttpMethod() + " " + address);
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod(get ? "GET" : "POST");
			for (Map.Entry<String, String> header : session.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (!get) {
				byte[] body = query.toString().getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				// Set after the session's headers, so it replaces any Content-Type the session
				// gave.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int status = connection.getResponseCode();
			// Any status of 400 or more is a RESPONSE_ERROR, and its body is not read.
			if (status >= 400) {
				Log.w(TAG, "HTTP " + status + " from " + address);
				return new HttpResult(session, HttpResult.HttpError.RESPONSE_ERROR);
			}
			String body;
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Reads until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				body = new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
			Log.d(TAG, "response " + body);
			session.setResponseData(body);
			return new HttpResult(session, null);
		} catch (SocketTimeoutException e) {
			Log.w(TAG, "timeout: " + session.getAddress(), e);
			return new HttpResult(session, HttpResult.HttpError.CONNECT_TIME_OUT);
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "failed: " + session.getAddress(), e);
			return new HttpResult(session, HttpResult.HttpError.CONNECT_FAILED);
		} catch (OutOfMemoryError e) {
			return new HttpResult(session, HttpResult.HttpError.OUT_OF_MEMORY);
		} finally {
			// Runs on every path, including the early return for an error status.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
