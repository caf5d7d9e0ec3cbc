/*
 * Declares every result the channel layer reports back to the game: init and logout come with a
 * success flag and a Bundle, login with account, token and a login string, orders with an order
 * number, and the share, invite and friend requests with an int result code or a friends-list
 * string.
 */
package com.tortetro.anysdk;

import android.os.Bundle;

/**
 * Results of the channel layer, handed back to the game (registered with
 * IAnySDK.RegisterCallBack).
 */
public interface IAnySDKCallBack {

    void onTwitterShareResult(int result);

    void OnPlatformInitResult(boolean isSuccess, Bundle resultBundle);

    /**
     * All four login values are plain Strings, with no Bundle for extra data.
     */
    void OnPlatformLoginResult(boolean isSuccess, String account, String token, String loginStr);

    void OnPlatformLogoutResult(boolean isSuccess, Bundle resultBundle);

    void OnPlatformPayTypeSwitch(String platformId, String platformName, String extra);

    void OnPlatformCreateOrderResult(boolean isSuccess, String orderNum, Bundle additionalBundle);

    void OnFacebookShareResult(int result);

    void OnFacebookInviteResult(int result);

    void onGaltaVioResult(int result);

    void onVKApplyFriends(int result, String friends);

    void onVKRequsetFriendsList(String friendsList);

    void onVKOnRequsetInstallFriendsList(String friendsList);

    void onVKOnRequsetDownLoadFile(int result, String first, String second);

    void OnKakaoRequestInvitableFriendsList(String friendsList);

    void OnKakaoInviteFriend(int result, String friendId, int first, int second);

    void OnKakaoDestroyAccount(int result);
}
