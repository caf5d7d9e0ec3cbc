/*
 * Receives the outcome of a background process cleanup. It always dismisses the progress spinner
 * first, then shows a localized toast chosen by the status and the freed amount.
 */
package com.snail.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.snail.selectlanguage.Language;

class ClearProcessResultListener implements SnailUtil.ClearProcessCallbackListener {

	private final ProgressDialog progressDialog;
	private final Activity activity;
	
	ClearProcessResultListener(final ProgressDialog myProgressDialog,final Activity myActivity){
		this.progressDialog = myProgressDialog;
		this.activity = myActivity;
	}
	@Override
	public void onFinish(int status, int releaseMemory) {
		progressDialog.dismiss();
		// Status 0 is success; a positive amount is shown between two localized fragments, e.g. 3
		// gives release_success + "3" + release_memory.
		if (status == 0) {
			if (releaseMemory > 0) {
				String releaseSucc = Language.getString("clear_memory", "release_success");
				String releaseMry = Language.getString("clear_memory", "release_memory");
				Toast.makeText(activity, releaseSucc + releaseMemory + releaseMry, Toast.LENGTH_SHORT).show();
			} else {
				String acceProcSucc =Language.getString("clear_memory","acceleration_success");
				Toast.makeText(activity, acceProcSucc, Toast.LENGTH_SHORT).show();
			}
		} else if (status == -1) { // 没有权限
			String noPermission = Language.getString("clear_memory", "no_permission");
			Toast.makeText(activity, noPermission, Toast.LENGTH_SHORT).show();
		}
	}
}
