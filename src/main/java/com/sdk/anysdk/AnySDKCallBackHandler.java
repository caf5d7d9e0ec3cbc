/*
 * Forwards platform SDK callbacks to native game code. Each callback packs its results into a new
 * `CVarList` and sends it with `JNISupport.SendCallJNIMessage` under a fixed message name. The
 * native receiver reads the arguments by position, so the order and type of each `add` call form a
 * contract with that side. Booleans become 1/0 or enum ordinals. The create-order callback picks
 * its payload and message name from the channel name in app metadata.
 */
package com.sdk.anysdk;

import android.os.Bundle;
import android.util.Log;

import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNISupport;
import com.sdk.utils.CVarList;
import com.tortetro.anysdk.IAnySDKCallBack;

public class AnySDKCallBackHandler implements IAnySDKCallBack  {

	@Override
	public void onTwitterShareResult(int result) {
		CVarList	args = new CVarList();
		args.addInt(result);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TWITTER_SHARE", args);
	}

	@Override
	public void OnPlatformInitResult(boolean isSuccess, Bundle resultBundle) {
		Log.i("jy_oversea", "OnPlatformInitResult: " + isSuccess);
		CVarList	args = new CVarList();
		// Success is encoded as 1 and failure as 0.
		args.addInt(isSuccess ? 1 : 0);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_INIT", args);
	}

	@Override
	public void OnPlatformLoginResult(boolean isSuccess, String acconut,String token,String loginStr) {
		// The token is masked as *** in the log, while the payload below carries the real token.
		Log.i("jy_oversea", "OnPlatformLoginResult:" + "isSuccess="+isSuccess+",acconut="+acconut
				+",token=***"+",loginStr="+loginStr);
		CVarList	args = new CVarList();
		// The status is sent as an enum ordinal, so reordering `PlatformLoginResult` changes the
		// numbers the native side receives.
		args.addInt(isSuccess ? PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal() : PlatformLoginResult.SNAIL_LOGIN_STATUS_FAIL.ordinal());
		args.addString(acconut);
		args.addString(token);
		args.addString(loginStr);
		// The match is exact and case-sensitive. Any other value, including null, selects the
		// login-string type. The payload is: status int, account, token, loginStr, login-type int.
		if("LoginByPass".equals(loginStr))
			args.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
		else
			args.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", args);
	}	

	@Override
	public void OnPlatformLogoutResult(boolean isSuccess, Bundle resultBundle) {
		Log.i("jy_oversea", "OnPlatformLogoutResult: " + isSuccess);
		CVarList	args = new CVarList();
		args.addInt(isSuccess ? 1 : 0);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGOUT", args);
	}

	@Override
	public void OnPlatformPayTypeSwitch(String platformId, String platformName, String extra) {
		Log.i("jy_oversea", "OnPlatformPayTypeSwitch:" + "platformId="+platformId+",platformName="+platformName);
		CVarList	args = new CVarList();
		// Only id and name are sent; `extra` is not part of the payload.
		args.addString(platformId);		//platformId
		args.addString(platformName);		//platformName
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_SELECT_PLATFORM_RES", args);
		
	}
	
	@Override
	public void OnPlatformCreateOrderResult(boolean isSuccess,String orderNum, Bundle additionalBundle) {
		
		Log.i("jy_oversea", "OnPlatformCreateOrderResult: " + "isSuccess="+isSuccess+",orderNum="+orderNum);
		// `equals` is called on this value below, so the channel-name metadata must be present.
		String channelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		
		Log.i("jy_oversea", "onPaymentCreateNoOrderCallback: tOrder=" + orderNum);
		
		CVarList	args = new CVarList();
		// For vivo, the payload is the order number followed by a fixed amount of 1.
		if(channelName.equals("android_vivo"))
		{
			args.addString(orderNum);	//orderNum
			args.addInt(1);	//amount 默认为1
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER", args);
		}
		else if(channelName.equals("android_meizu"))
		{
			//分割字符串，获取到需要的数据
			String[] strTemp = orderNum.split("\\|");
			// `split` drops trailing empty strings, so "6|p01|Gems|10|" yields 4 parts. That case
			// only logs a line, and no message is sent.
			if(strTemp == null || strTemp.length < 5){
				Log.i("jy_oversea", "meizu create order failed");
			}else{
				args.addString(strTemp[0]);//amont:价格
				args.addString(strTemp[1]);//productID:商品号
				// The two empty strings hold the buyID and serialID positions so that the later
				// fields keep their expected places.
				args.addString("");			//buyID: appUserId
				args.addString("");			//serialID:	cooSerialno
				args.addString(strTemp[2]);//productBody:商品描述
				// `Integer.valueOf` throws `NumberFormatException` if the fourth field is not an
				// integer, and no message is sent then.
				args.addInt(Integer.valueOf(strTemp[3]));//productUnit:购买物品数量
				args.addString(strTemp[4]);//productPer:产品单价描述
				JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_MEIZU", args);
			}
		}
		else if(channelName.equals("android_overseas_xianggang"))		//tOrder
		{
			// The Hong Kong and Vietnam channels send the bare order number under their own
			// message names.
			args.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_HKGAME", args);
		}
		else if(channelName.equals("android_overseas_yvenan"))		//tOrder
		{
			args.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_VNGAME", args);
		}
		else if(channelName.equals("android_gosu2"))	 	//orderId
		{         
			// The gosu2 branch sends the same payload and message as the default branch, with an
			// added log line.
			Log.i("jy_oversea", "android_gosu2 create order to tell client"+",orderNum="+orderNum);
			args.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER", args);
		}
		else	{
			args.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER", args);
		}
	}

	@Override
	public void OnFacebookShareResult(int result) {
		Log.i("jy_oversea", "OnFacebookShareResult:"+result);
		CVarList	args = new CVarList();   
    	args.addInt(result);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_FACEBOOK_SHARE", args);
	}

	@Override
	public void OnFacebookInviteResult(int result) {
	
		Log.i("jy_oversea", "OnFacebookInviteResult:"+result);
		CVarList	args = new CVarList();
		args.addInt(result);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_FACEBOOK_INVITE", args);
	}

	@Override
	public void onGaltaVioResult(int result) {
		CVarList	args = new CVarList();  
		// This callback reports under the VK share message name, and the payload is just the
		// result int.
		args.addInt(result);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_SHARE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_SHARE", args);
	}

	@Override
	public void onVKApplyFriends(int result, String friends) {
		CVarList	args = new CVarList();   
    	// The payload is the single result int; the `friends` string is not included.
    	args.addInt(result);
    	Log.w("appstore", "PLATFORM_CALLBACK_VK_INVITE");
    	JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_INVITE", args);
	}

	@Override
	public void onVKRequsetFriendsList(String friendsList) {
		CVarList	args = new CVarList();  
		// The friend list string is forwarded as it is, with no parsing on this side.
		args.addString(friendsList);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_ALL_FRIEND");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_ALL_FRIEND", args);
	}

	@Override
	public void onVKOnRequsetInstallFriendsList(String friendsList) {
		CVarList	args = new CVarList();
		args.addString(friendsList);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_INSTALL_FRIENDD");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_INSTALL_FRIEND", args);
	}

	@Override
	public void onVKOnRequsetDownLoadFile(int result, String first, String second) {
		CVarList	args = new CVarList();
		// The payload is the two strings only; `result` is not included.
		args.addString(first);
		args.addString(second);
		Log.w("appstore", "PLATFORM_CALLBACK_DOWNLOAD_FILE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_DOWNLOAD_FILE", args);
	}

	@Override
	public void OnKakaoRequestInvitableFriendsList(String friendsList) {
		CVarList	args = new CVarList();
		args.addString(friendsList);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND", args);
	}

	@Override
	public void OnKakaoInviteFriend(int result, String friendId, int first, int second) {
		CVarList	args = new CVarList();
		// The payload order is result, friendId, first, second, which is int, string, int, int.
		args.addInt(result);
		args.addString(friendId);
		args.addInt(first);
		args.addInt(second);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_INVITE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_KAKAO_INVITE", args);
	}

	@Override
	public void OnKakaoDestroyAccount(int result) {
		CVarList	args = new CVarList();
		// The account-destroy result is reported under the `KAKAO_LOGOFF` message name.
		args.addInt(result);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_LOGOFF");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_KAKAO_LOGOFF", args);
	}

	

}
