package com.sdk.modules;

/**
 * 推送通知模块接口: the local notifications and the remote push that the engine asks for
 * (implemented by com.sdk.handle.NxPushSystem).
 */
public interface IPushSystem {

    /**
     * 延时推送
     *
     * @param sApnstoken 登录
     * @param nNotifTime 延时秒数
     * @param sConent    推送内容
     */
    void onAfterPush(String sApnstoken, int nNotifTime, String sConent);

    /**
     * 每日推送
     *
     * @param sApnstoken 用户标识
     * @param date       推送时间 yyyy-MM-dd HH:mm:ss
     * @param sConent    推送内容
     */
    void onAtPush(String sApnstoken, String date, String sConent);

    /**
     * 周推送
     *
     * @param sApnstoken 用户标识
     * @param date       推送时间 yyyy-MM-dd HH:mm:ss
     * @param sConent    推送内容
     */
    void onWeeklyAtPush(String sApnstoken, String date, String sConent);

    /**
     * Google推送请求
     */
    void onGooglePushRequest();
}
