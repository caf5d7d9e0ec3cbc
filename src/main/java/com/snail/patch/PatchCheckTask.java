package com.snail.patch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.snail.MobileSDK;
import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;

import java.util.TimerTask;

/**
 * One patch check: asks the patch server (resource string patch_check_url) for the patches of
 * this app version; PatchCheckCallback hands the answer to PatchUpgrader.
 */
class PatchCheckTask extends TimerTask {
	private final String appVersion;

	PatchCheckTask(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public void run() {
		Context context = MobileSDK.getContext();
		int id = context.getResources().getIdentifier("patch_check_url", "string", context.getPackageName());
		String url = id == 0 ? null : context.getString(id);
		if (TextUtils.isEmpty(url)) {
			LogUtil.w("PatchUpgrader", "no patch_check_url");
			return;
		}
		url = Uri.parse(url).buildUpon().appendQueryParameter("app_version", appVersion).build().toString();
		HttpUtil.get(url, new PatchCheckCallback(this));
	}
}
