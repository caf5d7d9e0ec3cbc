/*
 * Sends account registration and activation requests to a register server over HTTP. Each public
 * request method builds an ordered form of its fields and calls send, which works on a new thread:
 * it joins the server address and the request name into a URL, POSTs the form URL-encoded, and
 * takes only an HTTP 200 body as the answer. The main thread then calls onFinish or onError on the
 * callback, if one is given. initRegisterServerAddress has to be called before any request, or
 * each request ends in onError.
 */
package com.snail.statistic.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号注册客户端: each request is a form POST to the register server given by
 * initRegisterServerAddress, path = the request's name; the server's answer (or the error) goes to
 * the callback on the main thread.
 */
public class RegWebServiceNewClient {
	private static final String TAG = "RegWebServiceNewClient";
	/**
	 * One handler on the main looper, shared by all instances, carries results back to the UI
	 * thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private boolean debug;
	private String serverAddress;

	public void setDebugModel(boolean debug) {
		this.debug = debug;
	}

	public void initRegisterServerAddress(String url) {
		this.serverAddress = url;
	}

	/** 一键注册 */
	public void OneKeyRegisterServlet(Context context, String user, String password, String nickName,
			String imei, String phone, String mac, RegisterCallback callback) {
		// A LinkedHashMap keeps the put order, so the body's fields go out in this order.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("account", user);
		form.put("password", password);
		form.put("nickname", nickName);
		form.put("imei", imei);
		form.put("phone", phone);
		form.put("mac", mac);
		send("OneKeyRegisterServlet", form, callback);
	}

	/** 游戏账号激活 */
	public void accountActive(String actID, String actPwd, String nickName, String pmcAccount,
			RegisterCallback callback) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("account", actID);
		form.put("password", actPwd);
		form.put("nickname", nickName);
		form.put("pmcAccount", pmcAccount);
		send("accountActive", form, callback);
	}

	/** 常规注册 */
	public void commonRegister(Context context, String accountID, String accountPWD, String nickName,
			String mobile, String email, String extension, String pmcAccount, String platID,
			String platAccount, RegisterCallback callback) {
		// commonRegister and mobileRegister send the same nine fields and differ only in the
		// request name, which becomes the last path segment.
		send("commonRegister", registerForm(accountID, accountPWD, nickName, mobile, email, extension,
				pmcAccount, platID, platAccount), callback);
	}

	/** 手机账号注册 */
	public void mobileRegister(Context context, String accountID, String accountPWD, String nickName,
			String mobile, String email, String extension, String pmcAccount, String platID,
			String platAccount, RegisterCallback callback) {
		send("mobileRegister", registerForm(accountID, accountPWD, nickName, mobile, email, extension,
				pmcAccount, platID, platAccount), callback);
	}

	private static Map<String, String> registerForm(String accountID, String accountPWD, String nickName,
			String mobile, String email, String extension, String pmcAccount, String platID,
			String platAccount) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("account", accountID);
		form.put("password", accountPWD);
		form.put("nickname", nickName);
		form.put("mobile", mobile);
		form.put("email", email);
		form.put("extension", extension);
		form.put("pmcAccount", pmcAccount);
		form.put("platId", platID);
		form.put("platAccount", platAccount);
		return form;
	}

	private void send(final String name, final Map<String, String> form, final RegisterCallback callback) {
		// The address is read once at call time, so a later initRegisterServerAddress does not
		// change a request already started.
		final String address = serverAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				HttpURLConnection conn = null;
				try {
					if (address == null || address.length() == 0) {
						throw new IllegalStateException("register server address not set");
					}
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> e : form.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						// Keys are written as they are and only values are encoded; a null value
						// is sent empty, giving account=a&phone= when phone is null.
						body.append(e.getKey()).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					// Either "base" or "base/" joined with accountActive gives
					// "base/accountActive".
					String url = address.endsWith("/") ? address + name : address + "/" + name;
					if (debug) {
						Log.d(TAG, name + " -> " + url);
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(20 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
					out.close();
					int code = conn.getResponseCode();
					// Codes of 400 and up read the error stream, which can be null, so the loop
					// checks for null before reading.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; in != null && (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					conn.disconnect();
					// Only 200 counts as success; any other code, such as 201, becomes the error
					// text "HTTP 201".
					if (code == HttpURLConnection.HTTP_OK) {
						result = bytes.toString("UTF-8");
					} else {
						error = "HTTP " + code;
					}
				} catch (Exception e) {
					// A thrown exception, including the one for an unset address, passes its
					// message on as the error; a null message becomes the text "null".
					error = String.valueOf(e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (debug) {
					Log.d(TAG, name + " <- " + (result != null ? result : error));
				}
				final String finalResult = result;
				final String finalError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Without a callback the result is dropped.
						if (callback == null) {
							return;
						}
						if (finalResult != null) {
							callback.onFinish(finalResult);
						} else {
							callback.onError(finalError);
						}
					}
				});
			}
		}).start();
	}
}
