/*
 * Checks a server for a newer app version and walks the user through updating. The check fetches
 * JSON from a URL and compares its appversion with the installed versionName using isBigVersion.
 * If the server version is newer, a dialog offers the update, after first requesting storage
 * permission if needed. The update then either opens apppath with an ACTION_VIEW intent or
 * downloads it with a progress dialog. A downloaded APK must pass a signature check before an
 * install prompt appears. A failed download or a signature mismatch leads to a retry prompt. A
 * forced update removes the ignore and cancel options and finishes the activity when the user
 * declines or when installation starts. Each outcome is reported to the listener:
 * CheckUpdateListener gets a bare onCheckFinished, and ActiveCheckUpdateListener gets a localized
 * reason.
 */
package com.snail.statistic.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.snail.MobileSDK;
import com.snail.selectlanguage.Language;
import com.snail.statistic.listeners.PermissionListener;
import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class VersionUtil {
	
	public static final String BASE_URL = "http://203.0.113.10:8080/StatisticTool/";
	
	public static final int INSTALL_APK = 9970;
	
	/** Check and auto update or not
	 * @param url get latest version info url.
	 */
    public static void checkUpdate(final Activity activity, String url){
    	doCheck(activity, url, null);
    }
    
    /**Check and auto update with callback method
	 * @param url the check url
	 * @param listener callback after update.
	 */
    public static void checkUpdate(final Activity activity, String url, final UpdateListener listener) {
    	doCheck(activity, url, listener);
    }
	
	/**Active check and update with callback method
	 */
    public static void activeCheckUpdate(final Activity activity, String url, final ActiveCheckUpdateListener listener){
    	doCheck(activity, url, listener);
    }
	
	/**
	 * An ActiveCheckUpdateListener can be passed here, so it is a subtype of UpdateListener. Each
	 * branch below uses instanceof to choose which callback form to fire.
	 */
	private static void doCheck(final Activity activity, String url, final UpdateListener listener) {
		if(!TextUtils.isEmpty(url)){
			HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(String result) {
					LogUtil.d("TAG", "result is " + result);
					parseResult(activity, result, listener);
				}
				@Override
				public void onFailure(String err, Throwable e) {
					// On a network failure, an active check gets the network_error text and a
					// plain check just finishes.
					e.printStackTrace();
					if(listener instanceof CheckUpdateListener){
						((CheckUpdateListener)listener).onCheckFinished();
					} else if(listener instanceof ActiveCheckUpdateListener){
						String errMsg = Language.getString("upgrade", "network_error");
						((ActiveCheckUpdateListener)listener).onCheckFinished(errMsg);
					}
				}
			});
		} else {
			// An empty or null URL skips the request. A listener, if given, hears at once, with
			// the address_is_empty reason for an active check.
			if(listener != null){
				if(listener instanceof CheckUpdateListener){
					((CheckUpdateListener)listener).onCheckFinished();
				} else if(listener instanceof ActiveCheckUpdateListener){
					String errMsg = Language.getString("upgrade", "address_is_empty");
					((ActiveCheckUpdateListener)listener).onCheckFinished(errMsg);
				}
			}
		}
	}
	
	
	private static void parseResult(final Activity activity, String result, final UpdateListener listener) {
		try {
			String localVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if(!TextUtils.isEmpty(localVersion)){
				// isforce, apppath, appversion and appvinfo are required. If any is missing, the
				// JSON getter throws, and the catch reports unknown_error.
				JSONObject json = new JSONObject(result);
				final boolean isForce = json.getBoolean("isforce");
				final String appPath = json.getString("apppath");
				final String appVersion = json.getString("appversion");
				String appVInfo = json.getString("appvinfo");
				// updatetype is optional and defaults to 1. The value 0 opens apppath through
				// ACTION_VIEW, and any other value downloads it.
				int upType = 1;
				if(json.has("updatetype")){
					upType = json.getInt("updatetype");
				}
				final int updateType = upType;
				
				// The dialog appears only when the server version is strictly newer. An equal,
				// older or unparsable version falls through to is_already_latest.
				if(isBigVersion(localVersion, appVersion)){
					String header = Language.getString("upgrade", "update_title");
					
					String message = "";
					if(isForce) {
						String findNew = Language.getString("upgrade", "find_new");
						String pleaseUpdate = Language.getString("upgrade", "please_update");
						message = findNew + appVersion + pleaseUpdate +"\n"+appVInfo;
					} else {
						String findNew = Language.getString("upgrade", "find_new");
						String isUpdate = Language.getString("upgrade", "is_update");
						message = findNew + appVersion + isUpdate +"\n"+appVInfo;
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
		        	builder.setTitle(header);
		        	builder.setMessage(message);
		        	// The dialog cannot be dismissed by back or by an outside tap, so the user
		        	// must choose a button.
		        	builder.setCancelable(false);
		        	builder.setPositiveButton(Language.getString("upgrade", "confirm"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							// Storage permission is requested before either update path starts.
							// Both branches below then run the same updateType logic, once the
							// permission is granted or at once when it is already held.
							if(!SnailUtil.checkPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")){
								SnailUtil.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionListener() {
									@Override
									public void onGranted(String permission) {
										if(updateType == 0){
											forwardToGooglePlay(activity, appPath);
											if(isForce){
												activity.finish();
											} else if(listener instanceof CheckUpdateListener){
												((CheckUpdateListener)listener).onCheckFinished();
											}
										} else {
											downloadNewVersion(activity, appPath, appVersion, isForce, listener);
											dialog.dismiss();
										}
									}
									@Override
									public void onDenied(String permission) {
										// On denial, a short toast appears; a forced update then
										// closes the activity, and an optional update finishes the
										// check.
										Toast.makeText(MobileSDK.getContext(), "您拒绝了访问存储卡权限，将无法完成更新操作！", Toast.LENGTH_SHORT).show();
										if(isForce){
											activity.finish();
										} else if(listener instanceof CheckUpdateListener){
											((CheckUpdateListener)listener).onCheckFinished();
										}
									}
								});
							} else {
								if(updateType == 0){
									forwardToGooglePlay(activity, appPath);
									if(isForce){
										activity.finish();
									} else if(listener instanceof CheckUpdateListener){
										((CheckUpdateListener)listener).onCheckFinished();
									}
								} else {
									downloadNewVersion(activity, appPath, appVersion, isForce, listener);
									dialog.dismiss();
								}
							}
						}
					});
		        	// Only an optional update gets an ignore button. A forced update leaves
		        	// confirm as the only choice.
		        	if(!isForce){
		        		builder.setNegativeButton(Language.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(listener instanceof CheckUpdateListener){
									((CheckUpdateListener)listener).onCheckFinished();
								}
							}
						});  
		        	}
		        	builder.show();
				} else {
					// An active check gets the is_already_latest reason, and a plain check just
					// finishes.
					if(listener instanceof CheckUpdateListener){
						((CheckUpdateListener)listener).onCheckFinished();
					} else if(listener instanceof ActiveCheckUpdateListener){
						String errMsg = Language.getString("upgrade", "is_already_latest");
						((ActiveCheckUpdateListener)listener).onCheckFinished(errMsg);
					}
				}
			} else {
				if(listener instanceof CheckUpdateListener){
					((CheckUpdateListener)listener).onCheckFinished();
				} else if(listener instanceof ActiveCheckUpdateListener){
					// This branch runs when the installed versionName is empty.
					String errMsg = Language.getString("upgrade", "get_app_version_failed");
					((ActiveCheckUpdateListener)listener).onCheckFinished(errMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener instanceof CheckUpdateListener){
				((CheckUpdateListener)listener).onCheckFinished();
			} else if(listener instanceof ActiveCheckUpdateListener){
				String errMsg = Language.getString("upgrade", "unknown_error");
				((ActiveCheckUpdateListener)listener).onCheckFinished(errMsg);
			}
		}
	}
	
	/**
	 * Opens appPath with whatever activity handles ACTION_VIEW for that URI. No download takes
	 * place.
	 */
	public static void forwardToGooglePlay(Activity context, String appPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(appPath));
		context.startActivity(intent);
	}
	
	public static void downloadNewVersion(final Activity activity, final String appPath,final String version, final boolean isForce, final UpdateListener listener) {
		// The progress dialog is cancelable only for optional updates. Cancelling it runs the
		// dismiss listener set below, which stops the download.
		final ProgressDialog mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(Language.getString("upgrade", "downloading"));
		mProgressDialog.setMessage(Language.getString("upgrade", "current_progress"));
		mProgressDialog.setCanceledOnTouchOutside(false);
		if(isForce){
			mProgressDialog.setCancelable(false);
		} else {
			mProgressDialog.setCancelable(true);
		}
		// The task handle is kept so that the dismiss listener can interrupt the download.
		final HttpUtil.DownloadTask task = HttpUtil.download(activity, appPath, "Download", version, new HttpUtil.HttpDownloadListener() {
			@Override
			public void onProgress(int progress) {
				mProgressDialog.setProgress(progress);
			}
			
			@Override
			public void onFailure(String message, Throwable e) {
				// The dismiss listener is cleared before dismissing. Otherwise this programmatic
				// dismiss would interrupt the task and report onCheckFinished before the retry or
				// install dialog appears.
				mProgressDialog.setOnDismissListener(null);
				mProgressDialog.dismiss();
				e.printStackTrace();
				retryDownload(activity, appPath, version, isForce, listener);
			}
			
			@Override
			public void onCompleted(String apkFilePath) {
				mProgressDialog.setOnDismissListener(null);
				mProgressDialog.dismiss();
				// A downloaded APK whose signer or package name does not match the installed app
				// is deleted and treated as a failed download.
				if(!hasSameSigner(activity, apkFilePath)){
					new File(apkFilePath).delete();
					retryDownload(activity, appPath, version, isForce, listener);
					return;
				}
				installNewVersion(activity, apkFilePath, isForce);
			}
		});
		// This runs only when the user cancels. The completion and failure paths clear it first.
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				task.interrupt();
				if(listener instanceof CheckUpdateListener){
					((CheckUpdateListener)listener).onCheckFinished();
				}
			}
		});
		mProgressDialog.show();
	}

	/**
	 * Try again starts a fresh download and progress dialog. For optional updates only, ignore
	 * ends the check instead.
	 */
	private static void retryDownload(final Activity activity,
			final String appPath, final String version, final boolean isForce,
			final UpdateListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
    	builder.setTitle(Language.getString("upgrade", "warning"));
    	builder.setMessage(Language.getString("upgrade", "download_error_msg"));
    	builder.setCancelable(false);
    	builder.setPositiveButton(Language.getString("upgrade", "try_again"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadNewVersion(activity, appPath, version, isForce, listener);
				dialog.dismiss();
			}
		});
    	
    	if(!isForce){
    		builder.setNegativeButton(Language.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(listener instanceof CheckUpdateListener){
						((CheckUpdateListener)listener).onCheckFinished();
					}
				}
			});  
    	}
    	
		builder.show();
	}

	/**
	 * Any missing archive info, empty signature list, different package name or exception counts
	 * as a mismatch.
	 */
	private static boolean hasSameSigner(Activity activity, String apkFilePath) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if(installed.signatures == null){
				return false;
			}
			// The comparison uses sets, so the order of the signatures does not matter; the two
			// sets must match exactly.
			return new HashSet<Object>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Object>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	private static void installNewVersion(final Activity activity, final String apkFilePath,
			final boolean isForce) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
    	builder.setTitle(Language.getString("upgrade", "completed"));
    	builder.setMessage(Language.getString("upgrade", "completed_message"));
    	builder.setCancelable(false);
    	// The dialog has no cancel path, so once the download has succeeded, install is the only
    	// choice.
    	builder.setPositiveButton(Language.getString("upgrade", "install"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.fromFile(new File(apkFilePath));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent .setDataAndType(uri, "application/vnd.android.package-archive");
				activity.startActivity(installIntent);
				// The activity finishes right after the installer is launched, for forced and
				// optional updates alike.
				activity.finish();
			}
        });  
		builder.show();
	}
    
    /**
     * Whether curr is a newer version than old. Versions with a different
     * number of parts, or with non-numeric parts, are never newer.
     */
    public static boolean isBigVersion(String old, String curr) {
    	boolean flag = false;
    	try {
    		String[] olds = old.split("\\.");
	    	String[] currs = curr.split("\\.");
	    	
	    	// Parts are compared from left to right, and the first unequal pair decides. For 1.2.3
	    	// against 1.3.0, the first parts are equal and 2 < 3 gives true. For 1.10 against 1.9,
	    	// 10 > 9 gives false. For 1.2 against 1.2.1, the part counts differ, so the result is
	    	// false.
	    	if(olds.length == currs.length){
	    		for(int i = 0; i< currs.length; i++){
	    			
	    			if(Integer.valueOf(olds[i]) < Integer.valueOf(currs[i])){
	    				flag = true;
	    				break;
	    			} else if(Integer.valueOf(olds[i]) > Integer.valueOf(currs[i])){
	    				flag = false;
	    				break;
	    			} else {
	    				continue;
	    			}
	    		}
	    	} 
    	} catch (Exception e) {
		} 
    	
    	return flag;
    }

}
