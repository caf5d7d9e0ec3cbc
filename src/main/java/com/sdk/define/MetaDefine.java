package com.sdk.define;

/**
 * Manifest meta-data keys read through PlatFromDefine.getMeta. Each constant's name is the key, so
 * the spelling (including the lower-case media_id) must match the manifest.
 */
public enum MetaDefine {
    SNAIL_GAME_ID,
    SNAIL_CHANNEL_ID,
    SNAIL_CHANNEL_NAME,
    media_id,
    IS_SHOW_USERCENTER_FORM_GAME,
    IS_CLOSE_VOICE
}
