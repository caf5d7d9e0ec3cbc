/*
 * Stores the entered role's name, id, level, server id, server name and account id as Strings in
 * the inherited map under its own constant keys. Each setter returns this for chaining.
 */
package com.tortetro.anysdklib.params;

/**
 * The role that entered the game, handed to the channel after login.
 */
public class SubmitLoginInfoParam extends ParameterMap<SubmitLoginInfoParam> {
    private static final String ROLE_NAME = "ROLE_NAME";
    private static final String ROLE_ID = "ROLE_ID";
    private static final String ROLE_LEVEL = "ROLE_LEVEL";
    /**
     * The same key text as in CreateOrderParam, but each object has its own map, so the values
     * never mix.
     */
    private static final String SERVER_ID = "SERVER_ID";
    private static final String SERVER_NAME = "SERVER_NAME";
    private static final String ACCOUNT_ID = "ACCOUNT_ID";

    public SubmitLoginInfoParam roleName(String roleName) {
        return param(ROLE_NAME, roleName);
    }

    public SubmitLoginInfoParam roleId(String roleId) {
        return param(ROLE_ID, roleId);
    }

    public SubmitLoginInfoParam roleLevel(String roleLevel) {
        // The level is kept as text rather than a number, so a caller passes, for example,
        // String.valueOf(12).
        return param(ROLE_LEVEL, roleLevel);
    }

    public SubmitLoginInfoParam serverId(String serverId) {
        return param(SERVER_ID, serverId);
    }

    /**
     * Only the server id and account id have getters; the other values are read with param(key)
     * and the same key strings.
     */
    public String serverId() {
        return (String) param(SERVER_ID);
    }

    public SubmitLoginInfoParam serverName(String serverName) {
        return param(SERVER_NAME, serverName);
    }

    public SubmitLoginInfoParam accountId(String accountId) {
        return param(ACCOUNT_ID, accountId);
    }

    public String accountId() {
        return (String) param(ACCOUNT_ID);
    }
}
