package com.cyrorel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrorel.data.DataCache;

/**
 * Looks up the device's advertising id (Google Play services' AdvertisingIdClient, when the app
 * has it) on a background thread, keeps it in DataCache.googleAdId for the registration requests,
 * then calls the listener on the main thread. Without the client or an id, the id stays empty.
 */
public class GoogleAdId {

	private static final String TAG = "@CyroRel.GoogleAdId";

	public interface OnCompleteListener {
		void onComplete();
	}

	public GoogleAdId(Context context, final OnCompleteListener listener) {
		final Context appContext = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String id = DataCache.getInstance().googleAdId;
				if (id == null) {
					id = lookUp(appContext);
					DataCache.getInstance().googleAdId = id;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete();
					}
				});
			}
		}, "cyrorel-adid");
		thread.setDaemon(true);
		thread.start();
	}

	private static String lookUp(Context context) {
		try {
			Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			Object id = info.getClass().getMethod("getId").invoke(info);
			return id == null ? "" : id.toString();
		} catch (ClassNotFoundException e) {
			return "";
		} catch (Exception e) {
			Log.w(TAG, "no advertising id", e);
			return "";
		}
	}
}
