package com.sdk.define;

/**
 * How the engine should log in to the game server; the ordinal is the last value of
 * PLATFORM_CALLBACK_LOGIN.
 */
public enum GameLoginType {
    LOGIN_BY_PASSWORD,
    LOGIN_BY_LOGINSTRING
}
