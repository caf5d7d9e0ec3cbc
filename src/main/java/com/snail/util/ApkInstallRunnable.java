/*
 * Copies a bundled asset named by appName into the downloads directory and then opens the system
 * package installer on the copy. When external storage is mounted, it writes the asset if no file
 * exists there, or rewrites it when the stored file's MD5 differs from the asset's. Without
 * mounted storage it shows a toast on the UI thread and stops. Any exception clears the file
 * reference so no install is started.
 */
package com.snail.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ApkInstallRunnable implements Runnable {

	private final Activity activity;
	private final String appName;

	ApkInstallRunnable(final Activity myActivity,final String appName) {
		this.activity = myActivity;
		this.appName = appName;
	}

	@Override
	public void run() {
		AssetManager am = activity.getAssets();
		InputStream in = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			if (SnailUtil.isMountedSDCard()) {
				in = am.open(appName);
				String path = SnailUtil.getDirPath(Environment.DIRECTORY_DOWNLOADS);
				// Joining can produce a double slash when the directory path already ends in "/",
				// so it is collapsed; e.g. "/sdcard/Download/" + "/" + "a.apk" becomes
				// "/sdcard/Download/a.apk".
				String fileName = (path + "/" + appName).replace("//", "/");
				file = new File(fileName);
				if (!file.exists()) {
					file.createNewFile();
					fos = new FileOutputStream(file);
					int InByte = 0;
					byte[] filedata = new byte[1024];
					while ((InByte = in.read(filedata)) != -1) {
						fos.write(filedata, 0, InByte);
					}
					fos.flush();
				} else {
					String fileMD5 = MD5Helper.getFileMD5(file);
					// Hashing reads the asset stream to its end, which is why the mismatch branch
					// closes and reopens it before copying.
					String sourceMD5 = MD5Helper.getInputStreamMD5(in);
					if (!fileMD5.equals(sourceMD5)) {
						in.close();
						in = am.open(appName);
						file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						int InByte = 0;
						byte[] filedata = new byte[1024];
						while ((InByte = in.read(filedata)) != -1) {
							fos.write(filedata, 0, InByte);
						}
						fos.flush();
					}
					Log.d("TAG", "file md5 is " + fileMD5);
					Log.d("TAG", "sour md5 is " + sourceMD5);
				}
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "external storage is not available.", Toast.LENGTH_SHORT).show();
					}
				});
				// Returning inside try still runs the finally block, and file is still null, so
				// the install step is skipped.
				return;
			}
		} catch (Exception e) {
			LogUtil.e("TAG", e.getMessage(), e);
			// Dropping the reference keeps a copy that failed part way from being handed to the
			// installer.
			file = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs after the streams are closed so the installer sees a fully written file.
		if (file != null && file.exists()) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The flag lets the installer start as its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
