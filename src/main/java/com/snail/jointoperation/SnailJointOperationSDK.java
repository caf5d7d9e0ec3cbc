/*
 * Static bridge that turns game-side calls into Android Messages for a Handler supplied through
 * setActivity. Each request method stamps Message.what with a REQ_ code, packs its arguments into
 * a Bundle under fixed keys, and posts it to that shared Handler, whose owner carries out the
 * request. setActivity must run before any request method, because each of them calls
 * mHandler.sendMessage directly. defaultHandleMessage is a fallback handler that answers only
 * REQ_INIT, through the native bridge. The remaining methods return device, app or channel
 * information without touching the Handler.
 */
package com.snail.jointoperation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.util.PhoneUtil;
import com.snail.util.SnailUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnailJointOperationSDK {
	private static final Logger LOGGER = LoggerFactory.getLogger(SnailJointOperationSDK.class);
	public static final int SNAIL_SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SNAIL_SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SNAIL_SCREEN_ORIENTATION_AUTO = 4;
	public static final int SNAIL_SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	/**
	 * Request codes placed in Message.what; the receiving Handler switches on these values, so
	 * they must stay unique and unchanged on both sides.
	 */
	public static final int REQ_APPSETTING = 0;
	public static final int REQ_INIT = 1;
	public static final int REQ_LOGIN = 2;
	public static final int REQ_LOGOUT = 3;
	public static final int REQ_PAYPRODUCT = 4;
	public static final int REQ_ENTERUSERCENTER = 5;
	public static final int REQ_ENTERBBS = 6;
	public static final int REQ_EXITSDK = 7;
	public static final int REQ_CREATEORDERNO = 8;
	public static final int REQ_ROLELEVELUP = 9;
	public static final int REQ_ROLESUBMITTASK = 10;
	public static final int REQ_COSTSUBMIT = 11;
	public static final int REQ_REFRESHRANK = 12;
	public static final int REQ_FRIENDNUM = 13;
	public static final int REQ_ONPAUSE = 14;
	public static final int REQ_ONRESUME = 15;
	public static final int REQ_SUBMITLOGINROLEINFO = 16;
	public static final int REQ_VERCHECK = 17;
	/**
	 * Shared by every request method; it stays null until setActivity runs, and any request sent
	 * before then fails with a NullPointerException.
	 */
	private static Handler mHandler = null;

	/**
	 * Serves as the Context for system services and the package manager; while it is null, init
	 * returns early and getRunningNowPackages returns an empty string.
	 */
	static Activity mActivity = null;// 语言环境
	
	/**
	 * Replaces both static references at once; calling it again redirects all later requests to
	 * the new Handler.
	 */
	public static void setActivity(Activity arg, Handler handler) {
		mActivity = arg;
		mHandler = handler;
	}
	
	public static String getDeviceType() {
		return PhoneUtil.getDeviceType();
	}

	public static String getDeviceVersion() {
		return PhoneUtil.getDeviceVersion();
	}

	public static String getUUID() {

		return SnailUtil.getUUID();
	}


	/**
	 * Builds a comma-separated list of the labels of running apps that are either user-installed
	 * or updated system apps, in display-name order. For example, if only apps labelled "Maps" and
	 * "Chat" qualify, the result is "Chat,Maps".
	 */
	public static String getRunningNowPackages() {
		StringBuffer result = new StringBuffer();
		if(mActivity != null)  {
			ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(
					Context.ACTIVITY_SERVICE);


			List<String> runapplist = new ArrayList<String>();
			PackageManager pkManager = mActivity.getPackageManager();
			List<ApplicationInfo> appList = pkManager
					.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			// The sort happens before filtering, so runapplist inherits the display-name order and
			// no second sort is needed.
			Collections.sort(appList, new ApplicationInfo.DisplayNameComparator(pkManager));


			// Maps each package name to a process that hosts it; a package in several processes
			// keeps the last one, but only key presence is checked below.
			Map<String, RunningAppProcessInfo> hashmap = new HashMap<String, RunningAppProcessInfo>();
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (Iterator<RunningAppProcessInfo> i = procInfos.iterator(); i.hasNext();) {
				ActivityManager.RunningAppProcessInfo appProcInfo = i.next();
				String[] pkgNameList = appProcInfo.pkgList;
				for (int j = 0; j < pkgNameList.length; j++) {
					hashmap.put(pkgNameList[j], appProcInfo);
				}
			}
			for (Iterator<ApplicationInfo> i = appList.iterator(); i.hasNext();) {
				ApplicationInfo app = i.next();
				// running apps that are either updated system apps or not system apps
				if (hashmap.containsKey(app.packageName)
						&& ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
							|| (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
					runapplist.add(app.packageName);
				}
			}


			for(String currPackage: runapplist) {
				try {

					// The label is looked up again for each package; one that disappears in the
					// meantime throws NameNotFoundException, is logged, and is skipped without
					// adding a separator.
					ApplicationInfo applicationInfo = pkManager.getApplicationInfo(currPackage, PackageManager.GET_META_DATA);
					String currPackageName = pkManager.getApplicationLabel(applicationInfo).toString();
					// The first label goes in bare and later ones get a leading comma, so the
					// result never starts or ends with a comma.
					if (result.length() <= 0) {
						result.append(currPackageName);

					} else{
						result.append("," + currPackageName);
					} 


				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

			}}

		return result.toString();

	}
	/*-----------------------------SnailJointOperation-----------------------------------*/

	public static String getGameVersion() {
		String packageVersion = SnailUtil.getAppVersion();
		return packageVersion;
	}

	/**
	 * Fixed channel identifier, returned regardless of device or settings.
	 */
	public static String ChannelName() {

		return "snail_android";
	}
	/**
	 * Unlike init, this sends without checking mActivity; versionType travels under the key
	 * "debugMode".
	 */
	public static void appSetting(int orientation, int versionType) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_APPSETTING;
		Bundle bd = new Bundle();
		bd.putInt("orientation", orientation);
		bd.putInt("debugMode", versionType);
		msg.setData(bd);
		mHandler.sendMessage(msg);
		LOGGER.debug("appSetting");
	}

	/**
	 * Stops with only a warning if setActivity has not supplied an Activity, so no REQ_INIT
	 * message is sent. The arguments are stored under different key names: strAppKey as "appid",
	 * strSecretkey as "appkey" and strOrientation as "serverid".
	 */
	public static void init(String strAppKey, String strSecretkey,	String strOrientation, String Debug) {
		if (mActivity == null ) {
			LOGGER.warn("init", "Activity Context need!!!");
			return;
		}
		android.os.Message msg = Message.obtain();
		msg.what = REQ_INIT;
		Bundle bd = new Bundle();
		bd.putString("appid", strAppKey);
		bd.putString("appkey", strSecretkey);
		bd.putString("serverid", strOrientation);
		msg.setData(bd);
		mHandler.sendMessage(msg);
		LOGGER.debug("init");
	}

	/**
	 * login, logout, enterUserCenter, enterBBS and exitSDK send only the request code, with no
	 * Bundle.
	 */
	public static void login() {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_LOGIN;
		mHandler.sendMessage(msg);
		LOGGER.debug("login");
	}

	public static void logout() {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_LOGOUT;
		mHandler.sendMessage(msg);
		LOGGER.debug("logout");
	}

	/**
	 * Each argument is stored under a key identical to its parameter name, including the spelling
	 * "strServrID".
	 */
	public static void createOrderNo(String strGameID, String strServrID,String strAccountID, String strPartnerID) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_CREATEORDERNO;
		Bundle bd = new Bundle();
		bd.putString("strGameID", strGameID);
		bd.putString("strServrID", strServrID);
		bd.putString("strAccountID", strAccountID);
		bd.putString("strPartnerID", strPartnerID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
		LOGGER.debug("createOrderNo");
	}

	/**
	 * All values are passed as strings without parsing or formatting; money is stored under
	 * "price" and Des under "desc".
	 */
	public static void payProduct(String userId, String serial,
			String productId, String productName, String money, String Des,String strBackURL,String strFontURL) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_PAYPRODUCT;
		Bundle bd = new Bundle();
		bd.putString("userId", userId);
		bd.putString("serial", serial);
		bd.putString("productId", productId);
		bd.putString("productName", productName);
		bd.putString("price", money);
		bd.putString("desc", Des);
		bd.putString("strBackURL", strBackURL);
		bd.putString("strFontURL", strFontURL);
		msg.setData(bd);
		mHandler.sendMessage(msg);
		LOGGER.debug("payProduct");
	}

	public static void enterUserCenter() {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_ENTERUSERCENTER;
		mHandler.sendMessage(msg);
		LOGGER.debug("enterUserCenter");
	}

	public static void enterBBS() {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_ENTERBBS;
		mHandler.sendMessage(msg);
		LOGGER.debug("enterBBS");
	}
	
	public static void exitSDK() {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_EXITSDK;
		mHandler.sendMessage(msg);
		LOGGER.debug("exitSDK");
	}
	
	/**
	 * This and the following role reports share the "strServrID" and "strServrName" keys, so the
	 * Handler can read server details the same way for each event. Unlike the methods above, they
	 * write no debug log.
	 */
	public static void roleLevelUp(int nRoleLevel,	String strServrID, String strServrName) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_ROLELEVELUP;
		Bundle bd = new Bundle();
		bd.putInt("nRoleLevel", nRoleLevel);
		bd.putString("strServrName", strServrName);
		bd.putString("strServrID", strServrID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	/**
	 * The strServerID and strServerName parameters are stored under the shorter
	 * "strServrID"/"strServrName" keys to match the other role events.
	 */
	public static void roleFinishTask(int iTaskID, String strTaskName,String strServerID, String strServerName) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_ROLESUBMITTASK;
		Bundle bd = new Bundle();
		bd.putInt("iTaskID", iTaskID);
		bd.putString("strTaskName", strTaskName);
		bd.putString("strServrName", strServerName);
		bd.putString("strServrID", strServerID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	public static void roleCost(int iCost, String strServrID, String strServrName) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_COSTSUBMIT;
		Bundle bd = new Bundle();
		bd.putInt("iCost", iCost);
		bd.putString("strServrName", strServrName);
		bd.putString("strServrID", strServrID);

		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	
	public static void refreshRank(int iRank, String strServrID, String strServrName) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_REFRESHRANK;
		Bundle bd = new Bundle();
		bd.putInt("iRank", iRank);
		bd.putString("strServrName", strServrName);
		bd.putString("strServrID", strServrID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	
	public static void addFriend(int iFriends, String strServrID, String strServrName) {
		android.os.Message msg = Message.obtain();
		msg.what = REQ_FRIENDNUM;
		Bundle bd = new Bundle();
		bd.putInt("iFriends", iFriends);
		bd.putString("strServrName", strServrName);
		bd.putString("strServrID", strServrID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The role ID goes under "strRoleId", with a lowercase d, unlike the parameter name.
	 */
	public static void submitLoginRoleInfo(int nRoleLevel, String strRoleName, String strRoleID, String strServrID, String strServrName){
		android.os.Message msg = Message.obtain();
		msg.what = REQ_SUBMITLOGINROLEINFO;
		Bundle bd = new Bundle();
		bd.putInt("nRoleLevel", nRoleLevel);
		bd.putString("strRoleName", strRoleName);
		bd.putString("strRoleId", strRoleID);
		bd.putString("strServrName", strServrName);
		bd.putString("strServrID", strServrID);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}

	/**
	 * Meant to be called from a Handler's message handling; it reacts only to REQ_INIT, passing 0
	 * to SnailJonitOperationJni.OnInit, and silently ignores every other code.
	 */
	public static void defaultHandleMessage(Message msg) {
		switch (msg.what) {
		case REQ_INIT: {
			SnailJonitOperationJni.OnInit(0);
			break;
		}
		}
	}
	public static void onPause()
	{
	}
	
	public static void onResume()
	{
	}

	public static void onDestroy() {
	}


	/**
	 * Sends the URL under the key "strUrl"; like the other requests, it depends on setActivity
	 * having run.
	 */
	public static void versionCheck(String url) {

		android.os.Message msg = Message.obtain();
		msg.what = REQ_VERCHECK;
		Bundle bd = new Bundle();
		bd.putString("strUrl", url);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
}
