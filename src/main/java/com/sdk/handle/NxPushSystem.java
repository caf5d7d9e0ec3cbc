/*
 * Bridges messages from native code to device notification scheduling. The constructor registers
 * four JNI message listeners, each of which unpacks positional CVarList arguments and forwards
 * them to the matching IPushSystem method. The delay, daily and weekly methods hand their
 * arguments to the shared DevicePushManager singleton. The Google request looks up a registration
 * id from the SDK instance and sends it back to native code as a separate callback message. The
 * listeners exist only as a side effect of constructing an instance.
 */
package com.sdk.handle;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IPushSystem;
import com.sdk.push.DevicePushManager;
import com.sdk.utils.CVarList;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

/**
 * 推送通知模块
 */
public class NxPushSystem implements IPushSystem {

    private static final Logger _LOGGER = LoggerFactory.getLogger(NxPushSystem.class);

    /**
     * 推送
     */
    private DevicePushManager _push;

    public NxPushSystem() {

        // Takes the process-wide manager, so every instance of this class schedules through the
        // same object.
        _push = DevicePushManager.getInstance();

        _LOGGER.debug("Create.");

        //开始推送通知
        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFI", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList args) {
                // Arguments are positional: index 0 is the token, index 1 is the delay in seconds
                // and index 2 is the notification text.
                String devideToken = args.getString(0);
                int delay = args.getInt(1); // 秒
                String sContent = args.getString(2);
                onAfterPush(devideToken, delay, sContent);

                return null;
            }
        });

        // 每天推送
        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFIWITHDAY", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList args) {
                String devideToken = args.getString(0);
                // The second argument is a date string that DevicePushManager parses as yyyy-MM-dd
                // HH:mm:ss; only its hour and minute set the daily time.
                String delay = args.getString(1); // 具体日期
                String sContent = args.getString(2);
                onAtPush(devideToken, delay, sContent);

                return null;
            }
        });

        // 本地定时器 周推送  PLATFORM_FUNC_STARTANOTFIWITHWEEK
        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFIWITHWEEK", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList args) {
                // Uses the same three positional arguments as the daily message, but
                // DevicePushManager also reads the weekday from the date.
                String devideToken = args.getString(0);
                // Same format as the daily push. The weekday, hour and minute of this date take
                // effect.
                String delay = args.getString(1); // 具体日期
                String sContent = args.getString(2);
                onWeeklyAtPush(devideToken, delay, sContent);

                return null;
            }
        });

        // Google推送请求 PLATFORM_FUNC_GOOGLE_PUSH
        JNISupport.addMessageListener("PLATFORM_FUNC_GOOGLE_PUSH", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList args) {
                // No arguments are read; the result goes back through a separate callback message,
                // not through this handler's return value.
                onGooglePushRequest();
                return null;
            }
        });
    }

    /**
     * 延时推送
     *
     * @param sApnstoken 登录
     * @param nNotifTime 延时秒数
     * @param sConent    推送内容
     */
    @Override
    public void onAfterPush(String sApnstoken, int nNotifTime, String sConent) {
        // nNotifTime arrives in seconds, and the manager converts it to whole minutes before
        // scheduling.
        _push.AfterPush(sApnstoken, nNotifTime, sConent);
    }

    /**
     * 每日推送
     *
     * @param sApnstoken 用户标识
     * @param date       推送时间
     * @param sConent    推送内容
     */
    @Override
    public void onAtPush(String sApnstoken, String date, String sConent) {
        _LOGGER.debug("每日推送");
        _push.AtPush(sApnstoken, date, sConent);
    }

    /**
     * 周推送
     *
     * @param sApnstoken
     * @param date
     * @param sConent
     */
    @Override
    public void onWeeklyAtPush(String sApnstoken, String date, String sConent) {
        _LOGGER.debug("周推送");
        _push.WeeklyAtPush(sApnstoken, date, sConent);
    }

    @Override
    public void onGooglePushRequest() {
        CVarList cVarList = new CVarList();

        // The registration id is fetched with the game activity as context and becomes the single
        // string argument of the PLATFORM_CALLBACK_GOOGLE_PUSH message.
        cVarList.addString(AnySDKFactory.SDK_INSTANCE.GoogleGCMRegId(PlatFromDefine.getmGameActivity()));
        JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GOOGLE_PUSH", cVarList);
    }
}
