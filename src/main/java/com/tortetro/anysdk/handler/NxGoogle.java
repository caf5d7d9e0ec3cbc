/*
 * Google-related hooks for push registration and achievements; none of these methods calls a
 * service, and regIdGCM returns a constant.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;

public class NxGoogle {
	public String regIdGCM(Activity activity) {
		return "";
	}

	public void startGCM(Activity activity, Class<?> activityClz) {
	}

	public void stopGCM(Activity activity) {
	}

	public void GoogleShowAchievement(Activity activity) {
	}

	public void GoogleReportAchievement(Activity activity,
			String achievementIdentify) {
	}
}
