package com.tortetro.joinutil;

/**
 * Callback that the game hands to the joint-operation SDK's init; SnailAnySDKUser passes it on
 * unchanged.
 */
public interface SnailAnySDKListener {
}
