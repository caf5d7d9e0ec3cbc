/*
 * Relays application and activity lifecycle events to the NxChartboost and NxAppsflyer singletons
 * and holds no state of its own. Activity creation initialises both singletons. Start, stop,
 * pause, resume, back-press and destroy reach only NxChartboost. Application-level events, new
 * intents, restarts and activity results are ignored.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortetro.anysdk.third.NxAppsflyer;
import com.tortetro.anysdk.third.NxChartboost;

public class NxLifecycle {
	public void AppOnAttachBaseContext(Application app, Context base) {
	}

	public void AppOnCreate(Application app) {
	}

	public void AppOnTerminate(Application app) {
	}

	public void ActivityOnCreate(Activity act) {
		NxChartboost.getInstance().onCreate(act);
		NxAppsflyer.getInstance().onCreate(act);
	}

	public void ActivityOnNewIntent(Intent intent) {
	}

	public void ActivityOnRestart(Activity act) {
	}

	public void ActivityOnBackPressed(Activity act) {
		 NxChartboost.getInstance().onBackPressed();
	}

	public void ActivityOnStart(Activity act) {
		 NxChartboost.getInstance().onStart(act);
	}

	public void ActivityOnStop(Activity act) {
		 NxChartboost.getInstance().onStop(act);
	}

	public void ActivityOnPause(Activity act) {
		 NxChartboost.getInstance().onPause(act);
	}

	public void ActivityOnResume(Activity act) {
         NxChartboost.getInstance().onResume(act);
	}

        public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
    	}

	public void ActivityOnDestroy(Activity act) {
		 NxChartboost.getInstance().onDestroy(act);
	}

	/**
	 * Exiting only finishes the given activity, which by itself ends neither the process nor other
	 * activities in the task.
	 */
	public void GameCallExitApplication(Activity act) {
		act.finish();
	}
}
