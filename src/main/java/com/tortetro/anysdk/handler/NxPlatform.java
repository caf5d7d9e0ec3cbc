/*
 * Bridges the game's platform requests to AnySDK and the billing service: initialisation, login
 * and account switching, order creation and payment, and reporting role data. Results reach the
 * game on two paths. Init and order creation call SnailAnySDKMain._back directly, while login
 * successes are packed into a CVarList and sent through JNISupport as PLATFORM_CALLBACK_LOGIN. The
 * static fields hold identifiers shared by all instances, which PlatformInit replaces, plus one
 * value from platformParameter. Login failures, cancels and every payment outcome are only logged.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingService;
import com.sdk.define.GameLoginType;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNISupport;
import com.sdk.utils.CVarList;
import com.tortetro.anysdk.SnailAnySDKMain;
import com.tortetro.anysdk.third.PlatformSDKCallback;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;

public class NxPlatform {
    /**
     * TAG plus Extra forms the log tag for most entry points; the SDK callbacks and a few methods
     * log under TAG alone.
     */
    public static String TAG = "jy_oversea";
    public static String Extra = " Google";

    private static String _menoFunopen = "";
    /**
     * These are defaults until PlatformInit overwrites all four; being static, they are shared
     * across every instance.
     */
    private static String _gameID = "54";
    private static String _channelID = "5403";
    private static String _channelName = "android_overseas_en";
    private static String _partnerID = "007";

    public void PlatformInit(Activity context, final String gameID,
                             final String channelID, final String channelName,
                             final String partnerID, final String orientation, final boolean isDebug) {
        // The identifiers are stored first, so the log below and any later reader of these statics
        // see the values passed to this call.
        _gameID = gameID;
        _channelID = channelID;
        _channelName = channelName;
        _partnerID = partnerID;
       
        Log.i(NxPlatform.TAG + NxPlatform.Extra,
                ",PlatformInit: gameID" + _gameID +
                        ",channelID=" + _channelID +
                        ",channelName=" + _channelName +
                        ",partnerID=" + _partnerID +
                        ",isDebug=" + isDebug);
        
        // AnySDK is initialised with the activity held by PlatFromDefine rather than the context
        // parameter; its only callback here, channel logout, is just logged.
        AnySDK.init(PlatFromDefine.getmGameActivity(), new InitCallback() {
      		@Override
      		public void onChannelAccountLogout(InitCallbackParam param) {
      			Log.i(TAG, "onChannelAccountLogout");
    		}
      	});
        // Success is reported to the game as soon as AnySDK.init returns, with null as the second
        // argument, without waiting for any init callback.
        SnailAnySDKMain._back.OnPlatformInitResult(true, null);
    }

    public void PlatformLogin(Activity context) {
        Log.i(NxPlatform.TAG + NxPlatform.Extra, "PlatformLogin");
        
        new CVarList();

        // Login is asynchronous: on success the callback builds the result list and sends it over
        // JNI, while fail and cancel only log.
        AnySDK.login(new LoginCallback() {
            @SuppressWarnings("unchecked")
			@Override
			public void onLoginSuccess(LoginSuccessParam loginSuccessParam) {
				
				String loginUin = loginSuccessParam.userId();
				String channelSession = loginSuccessParam.token();

				String loginString = loginSuccessParam.loginString();
				// The channel may omit loginType; a null is treated as LoginByLoginstr, so only an
				// explicit LoginByPass selects password login.
				String type = (String) loginSuccessParam.param("loginType");
				
				if(type == null){
					type = "LoginByLoginstr";
				}
				
				Log.i(TAG, "onLoginSuccess: acconut=" + loginUin+ ",loginStr=" + loginString+",loginType="+type);

				// Entries go in a fixed order: status ordinal, account, token, login string, then
				// login-type ordinal. For example, a LoginByPass user yields
				// SNAIL_LOGIN_STATUS_SUCCESS.ordinal(), userId, token, loginString,
				// LOGIN_BY_PASSWORD.ordinal().
				CVarList vList = new CVarList();
				vList.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());//登陆状态id
				vList.addString(loginUin);//平台登陆账号
				vList.addString(channelSession);//平台登陆token
				vList.addString(loginString);//传给服务器的loginstr
				if("LoginByPass".equals(type)){
					vList.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());//登陆方式
				}else
				{
					vList.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());//登陆方式
				}

				
				JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", vList);
			}
			
       		@Override
			public void onLoginFail(FailedOrCancelParam LoginParam) {
       			Log.i(TAG, "onLoginFail: " + LoginParam.msg());
			}
      		
      		@Override
			public void onLoginCancel(FailedOrCancelParam LoginParam) {
      			Log.i(TAG, "onLoginCancel: " + LoginParam.msg());
			}
		});

    }

    public void PlatformOpenUserCenter(Activity context) {
        Log.i(NxPlatform.TAG + NxPlatform.Extra, "PlatformOpenUserCenter");
        AnySDK.enterUserCenter();
    }

    public void PlatformSwitchAccount(Activity context) {
        Log.i(NxPlatform.TAG + NxPlatform.Extra, "PlatformSwitchAccount");
        
        // Switching accounts supplies its LoginCallback inside the SwitchAccountParam under the
        // LOGIN_CALLBACK key rather than as an argument, and the param is filled before
        // switchAccount is called.
        SwitchAccountParam switchAccountParam = new SwitchAccountParam();
		switchAccountParam.param("LOGIN_CALLBACK", new LoginCallback(){
			@Override
			public void onLoginSuccess(LoginSuccessParam loginSuccessParam) {
				Log.i(TAG, "PlatformSwitchAccount onLoginSuccess: " + loginSuccessParam.loginString());
				String loginUin = loginSuccessParam.userId();
				String channelSession = loginSuccessParam.token();
				
				String loginString = loginSuccessParam.loginString();
				String type = (String) loginSuccessParam.param("loginType");
				if(type == null){
					type = "LoginByLoginstr";
				}
				Log.i(TAG, "onLoginSuccess: acconut=" + loginUin+ ",loginStr=" + loginString+",loginType="+type);
				// Builds the same five-entry list as PlatformLogin's success path, so the game
				// receives a switched account through the same PLATFORM_CALLBACK_LOGIN message.
				CVarList tempList = new CVarList();
		        tempList.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
		        tempList.addString(loginUin);//平台登陆账号
		        tempList.addString(channelSession);//平台登陆token
		        tempList.addString(loginString);//传给服务器的loginstr
		        if("LoginByPass".equals(type)){
				    tempList.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());//登陆方式
				}else
				{
					tempList.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());//登陆方式
				}
		        
		        JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", tempList);
			}

			@Override
			public void onLoginFail(FailedOrCancelParam loginFailedParam) {
				Log.i(TAG, "PlatformSwitchAccount onLoginFail: " + loginFailedParam.msg());	
			}

			@Override
			public void onLoginCancel(FailedOrCancelParam LoginParam) {
				Log.i(TAG, "PlatformSwitchAccount onLoginCancel: " + LoginParam.msg());	
			}
		});
		AnySDK.switchAccount(switchAccountParam);
    }

    /**
     * Only logs; AnySDK is not told about the logout.
     */
    public void PlatformQuitAccount(Activity context) {
        Log.i(NxPlatform.TAG + NxPlatform.Extra, "PlatformQuitAccount");
    }

    public void PlatformOpenPayTypeSwitch(Activity context, Bundle payTypeify) {
        Log.i(NxPlatform.TAG + NxPlatform.Extra, "PlatformOpenPayTypeSwitch");
        // the billing SDK's payment-type page; PlatformSDKCallback hands the choice to the game
        BillingCallback callback = new BillingCallback();
        // The instance is not stored; it is constructed before selectPaymentState is called with
        // the same BillingCallback, linking that callback to SnailAnySDKMain._back.
        new PlatformSDKCallback(context, callback, SnailAnySDKMain._back);
        BillingService.selectPaymentState(context, callback);
    }

    public void PlatformCreateOrder(Activity context, String serverID, String account, String productID, String productPrice,
    								String productName, String productCurrency, Bundle data) {
    	Log.i(NxPlatform.TAG  + NxPlatform.Extra
			, "PlatformCreateOrder serverID:" + serverID + 
			",account:" + account + ",productID:" + productID + ",productPrice:" + productPrice
			+ ",productName:" + productName + ",productCurrency:" + productCurrency);
  
        // Only the account, server, product ID and price go into the order, and the price stays
        // the string as received; the product name, currency and data bundle are not sent.
        CreateOrderParam createOrderParam = new CreateOrderParam();
        createOrderParam.accountId(account);
        createOrderParam.serverId(serverID);
        createOrderParam.param("product_id", productID);
        createOrderParam.param("product_price", productPrice);
        
        AnySDK.createOrder(createOrderParam, new CreateOrderCallback(){
        	@Override
			public void onCreateOrder(CreateOrderCallbackParam createOrderParam) {
        		Log.i(TAG, "onCreateOrder: success"); 
        		Log.i(TAG, "onCreateOrder orderNumber:" + createOrderParam.orderNumber()+",channel_id:" + createOrderParam.channelId()+ ",extra:" + createOrderParam.extra()); //获取返回参数
				// Only success reaches the game, carrying AnySDK's order number; a failure is
				// logged and the game is not called.
				SnailAnySDKMain._back.OnPlatformCreateOrderResult(true, createOrderParam.orderNumber(),null);
			}
			
			@Override
			public void onCreateOrderFailed(FailedOrCancelParam createOrderParam) {
				Log.i(TAG, "onCreateOrderFailed");
			}
        });
    }

    public void PlatformPayOrder(Activity context, String orderNO,
                                 String productID, int amount, int price, String productName,
                                 String desc, String accountID, String fontURL, String backURL,
                                 String token, String extendInfo, String extendInfo2,
                                 String strPrice,String roleName,String roleID,String serverID) {
    	Log.i(NxPlatform.TAG, "PlatformPayOrder orderNum=" + orderNO +
            ",productID=" + productID + ",productName=" + productName +
            ",amount=" + amount + ",price=" + price + ",desc=" + desc
            + ",accountID=" + accountID + ",fontURL=" + fontURL +
            ",backURL=" + backURL + ",extendInfo="
            + extendInfo + ",extendInfo2=" + extendInfo2 + ",strPrice=" + strPrice
            + ",roleName=" + roleName + ",roleID=" + roleID + ",serverID=" + serverID);
    	
    	// The fields are set in one chain; the int price is boxed to Float, so 499 becomes 499.0,
    	// and the token is sent both as token and as signature.
    	PayParam payParam = new PayParam();

        payParam.orderNumber(orderNO)//订单号
                .productId(productID)//产品ID
                .amount(amount).price(new Float(price))//商品价格
                .productName(productName)//商品名
                .desc(desc)//商品描述
                .backURL(backURL)//业务回调地址
                .token(token)//令牌
                .userId(accountID)
                .signature(token)
                .extra(orderNO); //游戏透传参数

    	// All three payment outcomes are only logged; nothing is sent to the game from here.
    	AnySDK.pay(payParam, new PayCallback(){

            @Override
    		public void onPaySuccess(PaySuccessParam paySuccessParam ) {
            	Log.i(TAG, "onPaySuccess");
    		}

	        @Override
			public void onPayFailed(FailedOrCancelParam payFailedParam) {
      			Log.i(TAG, "onPayFailed"); 
			}

	        @Override
			public void onPayCancel(FailedOrCancelParam payCancelParam) {
	        	Log.i(TAG, "onPayCancel"); 
			}
    	});

    }

    public void PlatformGameEnterScene(Activity context, int gameGrade,
                                       String roleName, String roleID, String serverID, String serverName,String sAccountId,String sAccount) {

        	Log.i(NxPlatform.TAG, "PlatformGameEnterScene: " +
                "roleLevel=" + gameGrade +
                ",roleName=" + roleName +
                ",roleID=" + roleID +
                ",serverID=" + serverID +
                ",serverName=" + serverName +
                ",sAccountId=" + sAccountId +
                ",sAccount=" + sAccount);
        	
			// Role data goes to AnySDK with the level converted to text, so 35 becomes "35";
			// sAccount appears only in the log.
			SubmitLoginInfoParam extraData = new SubmitLoginInfoParam();
			extraData.roleName(roleName).
			roleId(roleID).roleLevel(String.valueOf(gameGrade)).serverId(serverID).
			serverName(serverName).accountId(sAccountId);                                                     
			AnySDK.submitLoginInfo(extraData);

			// The user center opens right after the submit, every time this method runs.
			AnySDK.enterUserCenter(); 
					
    }
    
    public void platformParameter( Bundle extras) {
    	Log.i(NxPlatform.TAG, "platformParameter: bundle" + extras);
    	// Bundle.getString gives null when the key is absent, and a null extras throws
    	// NullPointerException here, after the log line.
    	_menoFunopen = extras.getString("menoFunopen");
    }
      
    public void imprestCoin(Context context, Bundle extras) {
    	
    }
    
    /**
     * Only logs the product fields; no order is created, and cpData is neither logged nor used.
     */
    public void SiamCreateOrder(Activity context,
			String productID, String productPrice,
			String productName, String productPoint, String cpData) {
    	Log.i(NxPlatform.TAG, 
    			"SiamCreateOrder:  productID:" + productID + 
				",productPrice:" + productPrice + 
				",productName:" + productName +
				",productPoint:" + productPoint
				);
    	
    }
    
    public void PlatformGameRoleLoginResult(Activity context,boolean isSuccess){
    	
    }
}
