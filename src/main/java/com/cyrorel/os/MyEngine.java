package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * Knows the game's activity, which BillingService takes from each request of the game: the
 * billing pages are started from it and resources are found through it.
 */
public class MyEngine {

	private static final MyEngine engine = new MyEngine();

	private Activity activity;

	private MyEngine() {
	}

	public static MyEngine getEngine() {
		return engine;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity == null ? null : activity.getApplicationContext();
	}
}
