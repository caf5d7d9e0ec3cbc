/*
 * Gives the game one shared object that relays Android activity and application lifecycle events,
 * SDK setup, account, payment, role and analytics reports to SnailAnySDKMain. Every forwarding
 * method builds two arrays of equal length, the parameter types and the argument values, and hands
 * them to Util.callAnyMethod together with a target method name. Only
 * callChannelhasSwitchAccountFunction reads what that call returns. The singleton is the only
 * state, and the class checks no call order, so the order is whatever the host activity and game
 * code use. Two payment-related methods replace null strings with empty ones before forwarding.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Forwards each lifecycle, account, payment and reporting call to
 * com.tortetro.joinutil.SnailAnySDKMain through Util.callAnyMethod. The class and method names
 * are plain strings, so this class has no compile-time reference to the target. Each call passes
 * the declared parameter types together with the argument values.
 */
public class SnailAnySDKUser {

	/**
	 * Starts null and is filled on the first getInstance call; nothing in this class ever resets
	 * it.
	 */
	private static SnailAnySDKUser staInst = null;

	/**
	 * Returns the one shared instance, creating it on the first call; later calls return that same
	 * object.
	 */
	public static SnailAnySDKUser getInstance() {
		if (staInst == null) {
			staInst = new SnailAnySDKUser();
		}
		return staInst;
	}

	public void callOnCreateFunction(Activity activity, Bundle savedInstanceState) {
		// parTypes and objArray are parallel: entry i of parTypes is the declared type of the
		// value at entry i of objArray, and both arrays have the same length in every method here.
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = Bundle.class;
		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = savedInstanceState;
		// The target class name is a string literal repeated in every method, so renaming
		// SnailAnySDKMain means updating each literal, because the compiler checks none of them.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnCreate", parTypes, objArray);
	}

	/**
	 * Passes the base Context that the activity receives in attachBaseContext, so no Activity
	 * object is involved yet.
	 */
	public void callOnActivityAttachBaseContextFunction(Context base){
		Class[] parTypes = new Class[1];
		parTypes[0] = Context.class;
		Object[] objArray = new Object[1];
		objArray[0] = base;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityAttachBaseContext", parTypes, objArray);
	}

	/**
	 * Sends only the Activity, with no window or view argument, under
	 * callOnActivityAttachedToWindow.
	 */
	public void callOnActivityAttachedToWindowFunction(Activity activity){
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;
		Object[] objArray = new Object[1];
		objArray[0] = activity;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityAttachedToWindow", parTypes, objArray);
	}

	/**
	 * outState is the Bundle Android will keep, so the target gets the chance to add to it before
	 * it is stored.
	 */
	public void callOnActivitySaveInstanceStateFunction(Activity activity,
			Bundle outState) {
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = Bundle.class;
		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = outState;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivitySaveInstanceState", parTypes, objArray);
	}
	/**
	 * Uses the same two-slot Activity and Bundle layout as callOnCreateFunction, but under a
	 * different target name.
	 */
	public void callOnActivityRestoreInstanceState(Activity activity,
                                                   Bundle savedInstanceState ) {
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = Bundle.class;
		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = savedInstanceState;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityRestoreInstanceState", parTypes, objArray);
	}
	
	/**
	 * The target name here is callOnActivityRequestPermissionsResult, which is not this method's
	 * own name. requestCode is autoboxed to Integer in objArray while parTypes records int.class,
	 * so the type list, not the value's class, describes the primitive parameter.
	 */
	public void callOnRequestPermissionsResult(Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String[].class;
		parTypes[3] = int[].class;
		Object[] objArray = new Object[4];
		objArray[0] = activity;
		objArray[1] = requestCode;
		objArray[2] = permissions;
		objArray[3] = grantResults;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityRequestPermissionsResult", parTypes, objArray);
	}

	/**
	 * keyCode is autoboxed like other ints. The method returns void, so the caller cannot learn
	 * from it whether the target handled the key.
	 */
	public void callOnActivityKeyDown(Activity activity, int keyCode, KeyEvent event){
		Class[] parTypes = new Class[3];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = KeyEvent.class;
		Object[] objArray = new Object[3];
		objArray[0] = activity;
		objArray[1] = keyCode;
		objArray[2] = event;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityKeyDown", parTypes, objArray);
	}

	/**
	 * Boolean.TYPE is the same Class object as boolean.class, so the debug flag is declared as a
	 * primitive just as channelId is declared as int.class.
	 */
	public void callInitFunction(Activity a, int channelId, boolean debug,
			SnailAnySDKListener callbackListener) {
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = Boolean.TYPE;
		parTypes[3] = SnailAnySDKListener.class;
		Object[] objArray = new Object[4];
		objArray[0] = a;
		objArray[1] = channelId;
		objArray[2] = debug;
		objArray[3] = callbackListener;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callInit", parTypes, objArray);
	}

	/**
	 * Returns nothing, so any login outcome has to come back some other way than this method's
	 * result.
	 */
	public void callLoginFunction(Activity a) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;
		Object[] objArray = new Object[1];
		objArray[0] = a;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLogin", parTypes, objArray);
	}

	/**
	 * productPrice is a String here, whereas callPayFunction takes the price as an int.
	 */
	public void callCreateOrderNoFunction(Activity activity,
			String productCode, String productName, String productPrice,
			String ext) {
		Class[] parTypes = new Class[5];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
        parTypes[4] = String.class;
        Object[] objArray = new Object[5];
		objArray[0] = activity;
		objArray[1] = productCode;
		objArray[2] = productName;
        objArray[3] = productPrice;
        // A null ext becomes an empty string, so the last slot is never null. productCode,
        // productName and productPrice are passed through even when null.
        if(ext==null) {
			ext = "";
		}
        objArray[4] = ext;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCreateOrderNo", parTypes, objArray);
	}

	public void callPayFunction(Activity activity, String productCode,
			String productName, int productPrice, int count, String serverId,
			String orderNo, String stage, String roleName, String role_balance, String vip, String notify_url,
			String outTradeNo) {
		// There are thirteen slots: indices 3 and 4 (price and count) are primitive ints, and
		// every other slot after the Activity is a String.
		Class[] parTypes = new Class[13];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;
		parTypes[2] = String.class;
		parTypes[3] = int.class;
        parTypes[4] = int.class;
        parTypes[5] = String.class;
        parTypes[6] = String.class;
        parTypes[7] = String.class;
        parTypes[8] = String.class;
        parTypes[9] = String.class;
        parTypes[10] = String.class;
        parTypes[11] = String.class;
        parTypes[12] = String.class;
        // Only the eight trailing strings, serverId through outTradeNo, are defaulted. For
        // example, vip null and stage "3" are forwarded as "" and "3", while a null productCode
        // stays null.
        if(serverId==null) serverId = "";
        if(orderNo==null) orderNo = "";
        if(stage==null) stage = "";
        if(roleName==null) roleName = "";
        if(role_balance==null) role_balance = "";
        if(vip==null) vip = "";
        if(notify_url==null) notify_url = "";
        if(outTradeNo==null) outTradeNo = "";
        Object[] objArray = new Object[13];
		objArray[0] = activity;
		objArray[1] = productCode;
		objArray[2] = productName;
        // productPrice and count are autoboxed to Integer to match the int.class entries at the
        // same indices.
        objArray[3] = productPrice;
        objArray[4] = count;
        objArray[5] = serverId;
        objArray[6] = orderNo;
        objArray[7] = stage;
        objArray[8] = roleName;
        objArray[9] = role_balance;
        objArray[10] = vip;
        objArray[11] = notify_url;
        objArray[12] = outTradeNo;
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callPay", parTypes, objArray);
	}

	public void callLogoutFunction(Activity activity) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;
		Object[] objArray = new Object[1];
		objArray[0] = activity;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLogout", parTypes, objArray);
	}

	public void callEnterUserCenterFunction(Activity activity) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;
		Object[] objArray = new Object[1];
		objArray[0] = activity;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callEnterUserCenter", parTypes, objArray);
	}

	/**
	 * The target name is callExitGameSDK, which does not follow the callX naming the other methods
	 * use.
	 */
	public void callExitGameFunction(Activity activity) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;
		Object[] objArray = new Object[1];
		objArray[0] = activity;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callExitGameSDK", parTypes, objArray);
	}

	/**
	 * No Activity is passed here; the first parameter is the int channelId, followed by four
	 * Strings with no null handling.
	 */
	public void callSubmitLoginFunction(int channelId, String extendData,
			String serverId, String roleId, String userName) {
		Class[] parTypes = new Class[5];
		parTypes[0] = int.class;
		parTypes[1] = String.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
        parTypes[4] = String.class;
		Object[] objArray = new Object[5];
		objArray[0] = channelId;
		objArray[1] = extendData;
		objArray[2] = serverId;
        objArray[3] = roleId;
        objArray[4] = userName;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callSubmitLogin", parTypes, objArray);
	}

	/**
	 * The order is role id, role name, server id, server name, and the capitalised parameter names
	 * are forwarded in that order without null checks.
	 */
	public void callCreateRoleFunction(Activity activity, String RoleId,
			String RoleName, String ServerId, String ServerName) {
		Class[] parTypes = new Class[5];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
        parTypes[4] = String.class;
		Object[] objArray = new Object[5];
		objArray[0] = activity;
		objArray[1] = RoleId;
		objArray[2] = RoleName;
        objArray[3] = ServerId;
        objArray[4] = ServerName;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCreateRole", parTypes, objArray);
	}

	/**
	 * Boolean.valueOf(String) yields true only for the text "true" in any letter case, so "TRUE"
	 * gives true while "1" or "yes" gives false. If the call yields null, result.toString() throws
	 * NullPointerException.
	 */
	public boolean callChannelhasSwitchAccountFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Object result = Util.callAnyMethod(
				"com.tortetro.joinutil.SnailAnySDKMain",
				"callChannelhasSwitchAccount", parTypes, objArray);
		boolean isOpen = Boolean.valueOf(result.toString());
		return isOpen;
	}

	/**
	 * Takes no arguments, so zero-length arrays are passed rather than null, which keeps the two
	 * arrays matched.
	 */
	public void callSwitchAccountFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callSwitchAccount", parTypes, objArray);
	}

	/**
	 * The six no-argument lifecycle forwards (start, restart, pause, resume, stop, destroy) send
	 * empty arrays and no Activity.
	 */
	public void callOnStartFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnStart", parTypes, objArray);
	}

	public void callOnRestartFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnRestart", parTypes, objArray);
	}

	public void callOnPauseFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnPause", parTypes, objArray);
	}

	public void callOnResumeFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnResume", parTypes, objArray);
	}

	public void callOnStopFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnStop", parTypes, objArray);
	}

	/**
	 * The target string is callOnDestory as written. It must stay identical to the method name the
	 * target declares, since only the string links the two.
	 */
	public void callOnDestoryFunction() {
		Class[] parTypes = new Class[0];
		Object[] objArray = new Object[0];
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnDestory", parTypes, objArray);
	}

	/**
	 * newConfig is only copied into the array. The target name starts with a lowercase "on",
	 * matching this method's own spelling.
	 */
	public void callonConfigurationChanged(final Configuration newConfig) {
        Class[] parTypes = new Class[1];
		parTypes[0] = Configuration.class;
		Object[] objArray = new Object[1];
		objArray[0] = newConfig;
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callonConfigurationChanged", parTypes, objArray);
	}

	/**
	 * No Activity is passed; both codes are autoboxed while parTypes keeps int.class for each.
	 * data may be null when the finished activity returned no Intent.
	 */
	public void callOnActivityResultFunction(int requestCode, int resultCode,
			Intent data) {
		Class[] parTypes = new Class[3];
		parTypes[0] = int.class;
		parTypes[1] = int.class;
        parTypes[2] = Intent.class;
		Object[] objArray = new Object[3];
		objArray[0] = requestCode;
        objArray[1] = resultCode;
        objArray[2] = data;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityResult", parTypes, objArray);
	}
	
	/**
	 * Application-level forwards use target names without the "call" prefix (AppOnCreate,
	 * AppOnTerminate, AppAttachBaseContext, AppOnConfigurationChanged), unlike the activity-level
	 * ones.
	 */
	public void callAppOnCreateFunction(Context paramContext) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Context.class;
		Object[] objArray = new Object[1];
		objArray[0] = paramContext;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppOnCreate", parTypes, objArray);
	}

	/**
	 * Receives the same Context type as the other application-level forwards, under the target
	 * name AppOnTerminate.
	 */
	public void callAppOnTerminateFunction(Context paramContext) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Context.class;
		Object[] objArray = new Object[1];
		objArray[0] = paramContext;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppOnTerminate", parTypes, objArray);
	}

	public void callAppAttachBaseContextFunction(Context paramContext) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Context.class;
		Object[] objArray = new Object[1];
		objArray[0] = paramContext;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppAttachBaseContext", parTypes, objArray);
	}

	/**
	 * This is separate from callonConfigurationChanged: it targets the application-level
	 * AppOnConfigurationChanged instead of callonConfigurationChanged.
	 */
	public void callApponConfigurationChanged(Configuration paramConfiguration){
		Class[] parTypes = new Class[1];
		parTypes[0] = Configuration.class;
		Object[] objArray = new Object[1];
		objArray[0] = paramConfiguration;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppOnConfigurationChanged", parTypes, objArray);
	}

	/**
	 * Forwards the Intent delivered to an already running activity; the Activity itself is not
	 * included.
	 */
	public void callonNewIntentFunction(Intent intent){
		Class[] parTypes = new Class[1];
		parTypes[0] = Intent.class;
		Object[] objArray = new Object[1];
		objArray[0] = intent;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callonNewIntent", parTypes, objArray);
	}

	//1.角色升级提交
	public void callRoleLevelUpFunction(Activity activity, int level,
			String vip, String eventname) {
		// level is boxed to Integer. vip and eventname are forwarded even if null, unlike the
		// defaulting done in callPayFunction.
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
		Object[] objArray = new Object[4];
		objArray[0] = activity;
		objArray[1] = level;
		objArray[2] = vip;
        objArray[3] = eventname;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRoleLevelUp", parTypes, objArray);
	}

	//2.角色任务提交
	public void callRoleSubmitTaskFunction(Activity activity, int taskId,
			String taskName, String iseventname, String eventname) {
		// There are five slots: the int taskId followed by three Strings, and iseventname and
		// eventname are passed exactly as given.
		Class[] parTypes = new Class[5];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String.class;
		parTypes[3] = String.class;
        parTypes[4] = String.class;
		Object[] objArray = new Object[5];
		objArray[0] = activity;
		objArray[1] = taskId;
		objArray[2] = taskName;
		objArray[3] = iseventname;
        objArray[4] = eventname;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRoleSubmitTask", parTypes, objArray);
	}

	//3.虚拟币消耗情况提交
	public void callCostSubmitFunction(Activity activity, int costValue,
			String costName, String reason) {
		// costValue travels as a boxed int; costName and reason are Strings with no null handling.
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
		Object[] objArray = new Object[4];
		objArray[0] = activity;
		objArray[1] = costValue;
		objArray[2] = costName;
        objArray[3] = reason;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCostSubmit", parTypes, objArray);
	}

	//4.排行榜刷新提交
	public void callRefreshRankFunction(Activity activity, int rankId,
			String rankName, String rankType) {
		// rankId is the only primitive here; rankName and rankType go as Strings in that order.
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
		Object[] objArray = new Object[4];
		objArray[0] = activity;
		objArray[1] = rankId;
		objArray[2] = rankName;
        objArray[3] = rankType;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRefreshRank", parTypes, objArray);
	}

	//5.好友数量提交
	public void callFriendNumFunction(Activity activity, int friendtotalnum,
			String chennelfriendotalnum, String friendType) {
		// friendtotalnum is an int while chennelfriendotalnum is a String, so the two counts reach
		// the target as different types.
		Class[] parTypes = new Class[4];
		parTypes[0] = Activity.class;
		parTypes[1] = int.class;
		parTypes[2] = String.class;
        parTypes[3] = String.class;
		Object[] objArray = new Object[4];
		objArray[0] = activity;
		objArray[1] = friendtotalnum;
		objArray[2] = chennelfriendotalnum;
        objArray[3] = friendType;
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callFriendNum", parTypes, objArray);
	}

	//6.启动成功回调提交
	public void callLaunchSuccessFunction(Activity activity) {
		// Only the Activity is sent, with no payload describing the launch.
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;

		Object[] objArray = new Object[1];
		objArray[0] = activity;

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLaunchSuccess", parTypes, objArray);
	}

	//7.启动失败回调提交
	public void callLaunchFailFunction(Activity activity, String errorMessage) {
		// errorMessage is forwarded as given, including null.
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;

		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = errorMessage;

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLaunchFail", parTypes, objArray);
	}

	//8.防沉迷系统提交
	public void callAntiAddiction(Activity activity, String eventType) {
		// eventType is a free-form String, and this class places no limit on its values.
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;

		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = eventType;

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callAntiAddiction", parTypes, objArray);
	}

	/**
	 * roleId is a String here, as in callCreateRoleFunction, and is sent with the Activity under
	 * callRealName.
	 */
	public void callRealNameFunction(Activity activity, String roleId) {
		Class[] parTypes = new Class[2];
		parTypes[0] = Activity.class;
		parTypes[1] = String.class;

		Object[] objArray = new Object[2];
		objArray[0] = activity;
		objArray[1] = roleId;

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRealName", parTypes, objArray);
	}

	/**
	 * Targets callHideFloatMenu with only the Activity; this class has no matching method that
	 * shows the menu.
	 */
	public void callHideFloatMenuFunction(Activity activity) {
		Class[] parTypes = new Class[1];
		parTypes[0] = Activity.class;

		Object[] objArray = new Object[1];
		objArray[0] = activity;

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callHideFloatMenu", parTypes, objArray);
	}

}
