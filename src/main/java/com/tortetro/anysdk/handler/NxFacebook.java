/*
 * Holds a Facebook SDK CallbackManager and routes activity results into it. ActivityOnCreate has
 * to run before ActivityOnResult, because the manager field is null until it is created. The
 * praise, share and invite methods take no action.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class NxFacebook {

	private CallbackManager _callbackManager;

	public void ActivityOnCreate(Activity act) {
		_callbackManager = CallbackManager.Factory.create();
	}

	public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void FacebookPraise(Activity activity, String appName) {
	}

	public void FacebookShare(Activity activity, String appName,
			String shareTitle, String shareIntroduce, String shareImagePath) {
	}

	public void FacebookInvite(Activity activity, String appName,
			String inviteTitle) {
	}
}
