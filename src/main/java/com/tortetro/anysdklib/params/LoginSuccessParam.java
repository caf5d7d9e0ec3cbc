package com.tortetro.anysdklib.params;

/**
 * A successful login: the channel's user id, its token and the login string passed on to the game
 * server. Other values (such as "userName", "loginType") go through param(key, value).
 */
public class LoginSuccessParam extends AnySDKCallbackParam<LoginSuccessParam> {
    private static final String USER_ID = "USER_ID";
    private static final String TOKEN = "TOKEN";
    private static final String LOGIN_STRING = "LOGIN_STRING";

    public LoginSuccessParam userId(String userId) {
        return param(USER_ID, userId);
    }

    public String userId() {
        return (String) param(USER_ID);
    }

    public LoginSuccessParam token(String token) {
        return param(TOKEN, token);
    }

    public String token() {
        return (String) param(TOKEN);
    }

    public LoginSuccessParam loginString(String loginString) {
        return param(LOGIN_STRING, loginString);
    }

    public String loginString() {
        return (String) param(LOGIN_STRING);
    }
}
