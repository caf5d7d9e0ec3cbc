/*
 * Polls for hot-fix patches and downloads the ones built for the installed app version.
 * checkNewPatch runs PatchCheckTask on a timer, and a response handled by PatchCheckCallback
 * reaches parseCheckResult, which filters each entry through shouldDownloadPatch. A patch counts
 * as present once a file named by getPatchName exists in HotFix's patch directory, so later polls
 * skip it.
 */
package com.snail.patch;

import android.text.TextUtils;

import com.snail.MobileSDK;
import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;

import java.io.File;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUpgrader {
	private static final String TAG = "PatchUpgrader";
	public static void checkNewPatch(String appVersion) {
		// Each call creates its own Timer with no initial delay and a 30,000 ms period, so calling
		// it twice adds a second polling schedule.
		new Timer().schedule(new PatchCheckTask(appVersion), 0, 30 * 1000);
	}
	
	/**
	 * 返回结果,获取是需要下载的patch信息
	 */
	static void parseCheckResult(String result){
		JSONArray jsonPatchs = null;
		// The response must be a JSON array of objects with an int patch_id, app_version and
		// patch_path; a malformed entry throws, and the catch below drops all entries after it.
		try {
			jsonPatchs = new JSONArray(result);
			for(int i = 0;i < jsonPatchs.length();i++){
				JSONObject jsonPatch = jsonPatchs.getJSONObject(i);
				int patchId = jsonPatch.getInt("patch_id");
				String appVersion = jsonPatch.getString("app_version");
				String path = jsonPatch.getString("patch_path");
				
				if(shouldDownloadPatch(appVersion,patchId)){
					HttpUtil.download(MobileSDK.getContext(), path, HotFix.getPatchPath(MobileSDK.getContext()), getPatchName(appVersion,patchId), new HttpUtil.HttpDownloadListener() {
						
						@Override
						public void onProgress(int percent) {
						}
						
						@Override
						public void onFailure(String url, Throwable e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
						
						@Override
						public void onCompleted(String path) {
							LogUtil.d(TAG, "download " + path + " success.");
						}
					});
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * 判断是否应该下载这个patch
	 */
	private static boolean shouldDownloadPatch(String version,int patchId){
		// True only when the version is non-empty, equals SnailUtil.getAppVersion(), and no file
		// for this version and id is in the patch directory yet.
		if(!TextUtils.isEmpty(version)&&version.equals(SnailUtil.getAppVersion())){
			if(!isPatchExists(version, patchId)){
				return true;
			}
		}
		return false;
	}
	
	private static boolean isPatchExists(String version,int patchId){
		File patch = new File(HotFix.getPatchPath(MobileSDK.getContext()),getPatchName(version, patchId));
		return patch.exists();
	}
	
	private static String getPatchName(String version,int patchId){
		// For example, version "2.1" with patch id 5 gives "2.1_5.jar".
		return version+"_"+patchId+".jar";
	}
}
