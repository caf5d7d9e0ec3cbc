/*
 * Hosts pages as a DialogPageActivity and keeps its resources in the locale cached in DataCache.
 * The static starters launch this activity from the engine's current activity, passing the target
 * page's class name and arguments as extras. Each lifecycle entry point re-applies the cached
 * locale before the superclass runs, so text is resolved in that language.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

public class BillingActivity 
		extends DialogPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so any views the superclass builds read strings in the
		// cached locale.
		refreshLocal(this);
		try {
			super.onCreate(savedInstanceState);
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	@Override
	protected void onResume() {
		refreshLocal(this);
		super.onResume();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		refreshLocal(this);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 采用DialogPageActivity的方式启动界面。
	 * @param pageClass 目标页面
	 */
	public static void startPage(Class<?> pageClass) {
		startPage(pageClass, null);
	}
	/**
	 * 采用DialogPageActivity的方式启动界面。
	 * @param pageClass 目标页面
	 */
	public static void startPage(Class<?> pageClass, Bundle args) {
		Activity activity = MyEngine.getEngine().getActivity();
		Intent intent = new Intent(activity, BillingActivity.class);
		// The page is passed only as its class name string under "class"; args may be null, as in
		// the one-argument overload.
		intent.putExtra("class", pageClass.getName());
		intent.putExtra("args", args);
		activity.startActivity(intent);
	}

	//全局语言版本变更
	public static void refreshLocal(Context activity) {
		// With no cached locale, the device configuration is left untouched.
		if (DataCache.getInstance().locale != null) {
			Resources resources = activity.getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = DataCache.getInstance().locale;
			resources.updateConfiguration(config, dm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
