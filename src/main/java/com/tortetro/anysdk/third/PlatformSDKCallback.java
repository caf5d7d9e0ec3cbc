/*
 * Receives the billing service's result callbacks and forwards login, order-creation and
 * payment-type choices to the game's callback. The constructor stores the activity and game
 * callback in static fields, then registers this object for each action string. onResult routes
 * each action to a handler and treats code 1 as success. Login handlers unpack the message array
 * by login type and pass uid, account and a composed stage string to the game. After that, onLogin
 * reports loginSuccess to the billing service.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingService;
import com.tortetro.anysdk.IAnySDKCallBack;
import com.tortetro.anysdk.utils.log.Logger;
import com.tortetro.anysdk.utils.log.LoggerFactory;

import java.util.Arrays;
import java.util.UUID;

public class PlatformSDKCallback implements BillingCallbackResult {

	private static final Logger _LOGGER = LoggerFactory
			.getLogger(PlatformSDKCallback.class);
	
	/**
	 * Static, so every new instance overwrites the activity and game callback that all instances'
	 * handlers use.
	 */
	private static Activity _context;

	private static IAnySDKCallBack _game;

	public PlatformSDKCallback(Activity activity, BillingCallback platformSDK,
			IAnySDKCallBack game) {
		_context = activity;
		_game = game;
		// A null activity or game callback is only logged; the handlers are still registered.
		if (_game == null || _context == null) {
			_LOGGER.error("PlatformSDKCallback error.context:" + _context
					+ " backToGame:" + _game);
		}
		AddPlatformHandler(platformSDK);
	}

	private void AddPlatformHandler(final BillingCallback platformSDK) {

		// 手游玩激活
		platformSDK.addAction("action.active", this);
		// 绑定账号
		platformSDK.addAction("action.bind.account", this);
		platformSDK.addAction("action.bind.email", this);
		platformSDK.addAction("action.bind.eps", this);
		platformSDK.addAction("action.bind.mobile", this);
		// 生成订单
		platformSDK.addAction("action.create.order", this);
		// 登陆
		platformSDK.addAction("action.login", this);
		// 修改密码
		platformSDK.addAction("action.modify.pwd", this);
		// 订单支付
		platformSDK.addAction("action.payment", this);
		platformSDK.addAction("action.select.payment", this);
	}

	@Override
	public void onResult(int code, String stage, String[] message) {

		_LOGGER.debug("Cyrorel onResult(resultCode,action,[args])", code,
				stage, "[" + Arrays.toString(message) + "]");

		// Only code 1 counts as success; any other code, e.g. 0 or -1, reaches the handlers as
		// false.
		boolean success = false;
		if (1 == code) {
			success = true;
		}

		// 激活
		if ("action.active" == stage) {
			return;
		}

		// 绑定账号
		if ("action.bind.account" == stage) {
			return;
		}

		// 绑定邮箱
		if ("action.bind.email" == stage) {
			return;
		}

		// 绑定eps
		if ("action.bind.eps" == stage) {
			return;
		}

		// 绑定手机
		if ("action.bind.mobile" == stage) {
			return;
		}

		// 创建好订单的回调
		if ("action.create.order" == stage) {
			OnCreateOrder(success, message);
			return;
		}

		// 登陆统一处理
		if ("action.login" == stage) {
			onLogin(success, message);
			return;

		}

		// Password changes, like activation and the binding actions above, produce only the debug
		// log.
		if ("action.modify.pwd" == stage) {
			return;
		}

		// 支付之后回调
		if ("action.payment" == stage) {
			OnPayOrder(success, message);
			return;
		}

		if ("action.select.payment" == stage) {
			OnSelectPaymentStage(success, message);
			return;
		}

		// Reached for any stage not matched above; the result is only logged.
		_LOGGER.error("没有在BillingCallback.ACTION...中定义的回调事件");
	}

	private void onLogin(final boolean success, final String[] message) {

		if (message == null) {
			return;
		}

		// message[0] selects the login type; a null entry becomes empty and falls into the
		// unknown-type branch.
		String val3 = message[0] == null ? "" : message[0];

		if ("type.common".equals(val3) || "type.random".equals(val3))
		{

			LoginByPassword(success, message);

		} else if ("type.amazon".equals(val3))
		{

			LoginByAmazon(success, message);

		} else if ("type.facebook".equals(val3))
		{

			LoginByFacebook(success, message);

		} else if ("type.google".equals(val3))
		{

			LoginByGoogle(success, message);

		} else if ("type.vk".equals(val3))
		{

			LoginByVK(success, message);

		} else {
			_LOGGER.error("没有在Account.TYPE_...中定义对应的登陆类型");
		}
		
		// Runs after every non-null login message, whatever the type, even when success is false
		// or the type is unknown.
		BillingService.loginSuccess(_context); 
	}

	/**
	 * Expects the uid at index 1 and the ticket at index 2; the game receives the ticket where
	 * other types pass the account, and a fixed stage.
	 */
	private void LoginByPassword(boolean success, String[] message) {
		String uid = message[1] == null ? "" : message[1];
		String ticket = message[2] == null ? "" : message[2];
		String stage = "LoginByPass";
		_LOGGER.debug("LoginByPassword:", success, uid, ticket, stage);
		
		NxAppsflyer.getInstance().onPlatformLogin(_context, uid, "OFFICIAL");
		
		_game.OnPlatformLoginResult(success, uid, ticket, stage);
	}

	private void LoginByFacebook(boolean success, String[] message) {
		String account = message[1] == null ? "" : message[1];
		String uid = message[2] == null ? "" : message[2];
		String gmid = message[3] == null ? "" : message[3];
		// An empty Facebook uid is replaced by a fixed prefix plus a UUID with hyphens removed (32
		// hex digits), so each such login gets a different uid.
		if (uid.isEmpty()) {
			uid = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
		}
		
		NxAppsflyer.getInstance().onPlatformLogin(_context, account, "FACEBOOK");
		
		// Packs gmid and uid, e.g. gmid "7" and uid "42" give "#facebook_gmid7,42"; the uid may be
		// the generated one.
		String stage = "#facebook_gmid" + gmid + "," + uid;
		_LOGGER.debug("LoginByFacebook:", success, account, uid, gmid, stage);
		_game.OnPlatformLoginResult(success, uid, account, stage);
	}

	private void LoginByGoogle(boolean success, String[] message) {
		String account = message[1] == null ? "" : message[1];
		String uid = message[2] == null ? "" : message[2];
		String gmid = message[3] == null ? "" : message[3];
				
		// Adds two fixed fields after the uid, e.g. "#google_gmid7,42,0,v3".
		String stage = "#google_gmid" + gmid + "," + uid + ",0,v3";
		_LOGGER.debug("LoginByGoogle:", success, account, uid, gmid, stage);
		
		NxAppsflyer.getInstance().onPlatformLogin(_context, account, "GOOGLE");
		
		_game.OnPlatformLoginResult(success, uid, account, stage);
	}

	/**
	 * Amazon and VK logins skip the NxAppsflyer report and build the stage as their prefix plus
	 * gmid, comma, uid.
	 */
	private void LoginByAmazon(boolean success, String[] message) {
		String account = message[1] == null ? "" : message[1];
		String uid = message[2] == null ? "" : message[2];
		String gmid = message[3] == null ? "" : message[3];

		String stage = "#amzn_gmid" + gmid + "," + uid;
		_LOGGER.debug("LoginByAmazon:", success, account, uid, gmid, stage);
		_game.OnPlatformLoginResult(success, uid, account, stage);
	}

	private void LoginByVK(boolean success, String[] message) {
		String account = message[1] == null ? "" : message[1];
		String uid = message[2] == null ? "" : message[2];
		String gmid = message[3] == null ? "" : message[3];

		String stage = "#vk_gmid" + gmid + "," + uid;
		_LOGGER.debug("LoginByVK:", success, account, uid, gmid, stage);
		_game.OnPlatformLoginResult(success, uid, account, stage);
	}

	/**
	 * Reads the payment type at index 0 and the real payment id at index 1; success is only
	 * logged, and the third argument to the game is null.
	 */
	private void OnSelectPaymentStage(boolean success, String[] message) {
		// 选择支付方式
		String gsPaymentType = message[0];
		String realPaymentId = message[1];
		_LOGGER.debug("OnSelectPaymentStage:", success, gsPaymentType, realPaymentId);
		_game.OnPlatformPayTypeSwitch(gsPaymentType, realPaymentId, null);
	}

	/**
	 * Forwards success and message[0] as the order id, with a null third argument.
	 */
	private void OnCreateOrder(boolean success, String[] message) {
		String orderId = message[0];
		_LOGGER.debug("OnCreateOrder:", success, orderId);
		// 生成订单的回调
		_game.OnPlatformCreateOrderResult(success, orderId, null);
	}

	/**
	 * Payment results are not passed to the game; this only calls NxAppsflyer.onPay and logs
	 * success, whatever the outcome.
	 */
	private void OnPayOrder(final boolean success, final String[] message) {

		NxAppsflyer.getInstance().onPay(_context);
		
		// 付款之后回调
		_LOGGER.debug("OnPayOrder:", success);
	}
}
