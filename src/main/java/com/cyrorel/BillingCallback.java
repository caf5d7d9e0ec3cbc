/*
 * Routes results of account, payment and role operations to listeners registered per action
 * string. Callers register a BillingCallbackResult for each action with addAction. Whoever
 * finishes an operation calls onCallback, which hands the result code, action and arguments to
 * that listener on the main thread.
 */
package com.cyrorel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BillingCallback {

	private static final String TAG = "@CyroRel.BillingCallback";

	//取消回调code
	public static final int CALLBACK_CODE_CANCEL = -400;

	/**充值操作*/
	public static final String ACTION_PAYMENT = "action.payment";
	/**查询充值*/
	public static final String ACTION_SELECT_PAYMENT_STATE = "action.select.payment";
	/**登陆操作*/
	public static final String ACTION_LOGIN = "action.login";
	/**登出操作*/
	public static final String ACTION_LOGOUT = "action.logout";
	/**注销操作*/
	public static final String ACTION_UNLINK = "action.unlink";
	/**获取账户信息*/
	public static final String ACTION_GET_ACCOUNT_INFO = "action.get.account.info";

	/**获取绑定易行号*/
	public static final String ACTION_BIND_EPS = "action.bind.eps";
	/**绑定账户*/
	public static final String ACTION_BIND_ACCOUNT = "action.bind.account";
	/**绑定邮箱*/
	public static final String ACTION_BIND_EMAIL = "action.bind.email";
	/**绑定第三方账户*/
	public static final String ACTION_BIND_THIRD = "action.bind.third";
	/**验证第三方账户*/
	public static final String ACTION_BIND_THIRD_CHECK = "action.bind.third.check";
	//校验手机号码
	public static final String ACTION_CHECK_BIND_MOBILE = "action.check.bind.mobile";
	//绑定手机号码
	public static final String ACTION_BIND_MOBILE = "action.bind.mobile";
	//重置密码
	public static final String ACTION_MODIFY_PWD = "action.modify.pwd";

	//角色信息查询
	public static final String ACTION_ROLE_QUERY = "action.role.query";
	//角色信息保存
	public static final String ACTION_ROLE_SAVE = "action.role.save";
	//发送激活邮件
	public static final String ACTION_ROLE_AUTH_EMAIL = "action.role.auth.email";

	//创建订单
	public static final String ACTION_CREATE_ORDER = "action.create.order";

	//查询商品详情
	public static final String ACTION_QUERY_SKU_DETAILS = "action.query.sku.details";

	//GooglePlay订单上报
	public static final String ACTION_ACTIVE = "action.active";
	//GooglePlay启动上报
	public static final String ACTION_START = "action.start";

	/**
	 * Holds one listener per action; registering the same action again replaces the earlier
	 * listener.
	 */
	private Map<String, BillingCallbackResult> map = new HashMap<String, BillingCallbackResult>();
	
	public void addAction(String action, BillingCallbackResult result) {
		map.put(action, result);
	}
	
	public Set<String> getActions() {
		// The key set is a view backed by the map, so it reflects later addAction calls.
		return map.keySet();
	}
	
	public void onCallback(final int resultCode, final String action, final String[] args) {
		// Actions with no registered listener are dropped without any notice.
		if (map.containsKey(action)) {
			// Posting to the main looper runs listeners on the UI thread, whatever thread reported
			// the result; the listener is looked up when the runnable runs, not when it is posted.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					try {
						map.get(action).onResult(resultCode, action, args);
					}catch (Exception e) {
						Log.e(TAG, "", e);
					}
				}
			});
		}
	}
}
