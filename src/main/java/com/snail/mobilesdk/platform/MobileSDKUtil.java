/*
 * Exposes the SDK's helpers as static calls for a Unity game or a native Android host, and routes
 * results back to that host. init picks the host mode and the activity that later calls use.
 * sendMessageToPlatform then delivers each asynchronous result, either to
 * UnityPlayer.UnitySendMessage as a JSON string or to AndroidJavaBridge with the raw arguments.
 * Most void wrappers post their work to a main-looper Handler and log failures instead of
 * throwing. Most getters call a helper on the caller's thread and return a fixed fallback such as
 * null, -1, 0 or false. Static fields hold shared state: the target object name, the activity, the
 * last web dialog and a clipboard hand-off.
 */
package com.snail.mobilesdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.helper.VolumeUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

public class MobileSDKUtil {
    /**
     * Log tag shared by every LogUtil and Log call in this class, so filtering on it shows the
     * whole bridge's traffic.
     */
    public static final String TAG = "PlatformCenter";

    /**
     * Name of the Unity scene object that receives UnitySendMessage calls. init replaces it when
     * given a non-null name, and setGamObject when given a non-empty one; until then this default
     * is used.
     */
    public static String GAM_OBJECT="MessageName";
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread in queue order. A
     * wrapper that posts returns before its task runs, which is why each "after" log line precedes
     * the work, even when the caller is itself on the main thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only by init. It stays null until init receives 1 or 2, and sendMessageToPlatform
     * switches on it; switching on a null enum throws NullPointerException.
     */
    private static OsType osType;

    /**
     * Holds the dialog returned by the latest showWebPage so that dismissWebPage can close it.
     * Each new page overwrites it, and dismissing does not reset it to null.
     */
    private static Dialog dialog;

    /**
     * Must run before any call that sends results back. Mode 1 ignores the activity argument and
     * takes UnityPlayer.currentActivity. Mode 2 casts the argument to Activity, so a non-Activity
     * object throws ClassCastException out of init. Any other number leaves osType and
     * mainActivity as they were. A null gamObject keeps the current target name, but an empty
     * string is accepted here, unlike in setGamObject. Passing showLog as false makes no logging
     * call at all.
     */
    public static void init(String gamObject, int osType, boolean showLog, Object activity) {
        if (gamObject != null) {
            GAM_OBJECT = gamObject;
        }

        if (showLog) {
            SnailUtil.setDebugLogLevel();
        }

        switch (osType) {
            case 1:
                MobileSDKUtil.osType = OsType.osUnity;
                mainActivity = UnityPlayer.currentActivity;
                // In Unity mode the GoogleBreakpad.enable flag is cleared just before the log
                // below prints it, so that line always shows false.
                GoogleBreakpad.enable = false        ;
                LogUtil.d(TAG, "=========================== Unity init enable==========================="+GoogleBreakpad.enable);
                break;
            case 2:
                MobileSDKUtil.osType = OsType.osNative;
                mainActivity = (Activity) activity;
                break;

        }
        LogUtil.d(TAG, "=========================== after init ===========================" + showLog);
    }

    /**
     * Replaces the activity used by posted UI tasks, dialogs and permission requests. It can
     * override what init chose, and a later init call with mode 1 or 2 overrides it again.
     */
    public static void setActivity(Activity activity) {
        mainActivity = activity;
    }
    /**
     * Posted tasks read this when they run, not when their wrapper is called, so a change made in
     * between takes effect. It is null until init or setActivity sets it, and getPackageCodePath
     * dereferences it with no check.
     */
    public static Activity mainActivity = null;

    /**
     * Ignores null and empty names, so a blank value from the host leaves the current target
     * object in place.
     */
    public static void setGamObject(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        GAM_OBJECT = name;
    }

    /**
     * Delivers a result to the host as the callback "On" + method + "Callback". For Unity the
     * arguments are joined with commas into the "data" field of a JSON object. For example, method
     * CheckNewVersion with (true, "1.0") sends {"data":"true,1.0"} to OnCheckNewVersionCallback on
     * GAM_OBJECT. The native branch hands the raw argument array to AndroidJavaBridge, with no
     * joining or string conversion.
     */
    public static void sendMessageToPlatform (String method, Object... result) {
        switch (osType) {
            case osUnity:
                try {
                    JSONObject ret = new JSONObject();
                    // An explicitly null array sends the text null. An empty argument list gives
                    // an empty data string. A single null element is appended by StringBuilder as
                    // the text null.
                    if (result != null) {
                        StringBuilder builder = new StringBuilder();
                        for (Object item : result) {
                            builder.append(item);
                            builder.append(",");
                        }
                        // Drops the comma added after the last item: for items 1 and 2 the builder
                        // holds "1,2," and the substring keeps "1,2". The length check covers the
                        // empty case, where substring(0, -1) would throw.
                        ret.put("data", builder.length() > 0 ? builder.toString().substring(0, builder.length() - 1) : builder.toString());
                    } else {
                        ret.put("data","null");
                    }
                    //GAM_OBJECT MessageName
                    UnityPlayer.UnitySendMessage(GAM_OBJECT, "On" + method + "Callback", ret.toString());
                }catch (Throwable err) {
                    // Failures while building the JSON or sending it to Unity are logged and
                    // swallowed here, so the SDK code that produced the result never sees them.
                    LogUtil.e(TAG, "SdkListener error ", err);
                }
                break;
            case osNative:
                // Unlike the Unity branch, this call sits outside any try, so an exception from
                // the bridge propagates to whoever called sendMessageToPlatform.
                AndroidJavaBridge.getInstance().invoke("On" + method + "Callback", result);
        }
    }

    /**
     * Translates the host's 0 to 10 position code into android.view.Gravity flags. Codes 7 to 10
     * OR one horizontal and one vertical flag, so 9 becomes RIGHT | TOP. Any other code returns
     * -1, which showWebPage passes to SnailUtil unchanged.
     */
    private static int math_gravity(int gravity) {
        switch (gravity) {
            //左
            case 0:
                return Gravity.LEFT;
            //上
            case 1:
               return Gravity.TOP;
            //右
            case 2:
                return Gravity.RIGHT;
            //下
            case 3:
                return Gravity.BOTTOM;
            //居中
            case 4:
                return Gravity.CENTER;
            //垂直居中
            case 5:
                return Gravity.CENTER_VERTICAL;
            //左右居中
            case 6:
                return Gravity.CENTER_HORIZONTAL;
            //左上
            case 7:
                return Gravity.LEFT | Gravity.TOP;
            //左下
            case 8:
                return Gravity.BOTTOM | Gravity.LEFT;
            //右上
            case 9:
                return Gravity.RIGHT | Gravity.TOP;
            //右下
            case 10:
                return Gravity.BOTTOM | Gravity.RIGHT;

            default:
                return -1;
        }
    }

    /**
     * -------------------------- snail update-------------------------------
     */
    public static void checkNewVersion(final String url) {
        // Posts the check to the main thread, using mainActivity as it is when the task runs. The
        // listener reports through sendMessageToPlatform with true as the first item, so Unity
        // receives "true," followed by the result text. If starting the check throws, the error is
        // only logged and the host gets no callback.
        LogUtil.d(TAG, "=========================== before checkNewVersion ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionUtil.checkNewVersion(mainActivity, url, new CheckUpdateListener() {
                        @Override
                        public void onCheckFinished(String result) {
                            LogUtil.d(TAG, "====================CheckNewVersion msg is " + result);
                            sendMessageToPlatform("CheckNewVersion", true, result);
                        }
                    });
                } catch (Exception err) {
                    LogUtil.e(TAG, "checkNewVersion error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersion ===========================");
    }

    public static void checkNewVersionNoCallback(String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersionNoCallback ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersionNoCallback ===========================");
    }

    public static void checkNewVersionUpdate(String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersionUpdate ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersionUpdate ===========================");
    }

    /**
     * -------------------------- snail analyze-------------------------------
     */
    public static void adsOnStart(final String mediaId, final String account, final int gameId) {
        // Follows the same shape as the other posted wrappers. The arguments are captured as
        // finals, AdsLog runs on the main thread, and any exception is logged rather than
        // returned, so the caller gets no success signal.
        LogUtil.d(TAG, "=========================== before onStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStart(mediaId, account, gameId);
                } catch (Exception err) {
                    LogUtil.e(TAG, "adsOnStart error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStart ===========================");
    }

    /**
     * Main-looper posts from one thread run in order, so an adsOnStart issued first from the same
     * thread reaches AdsLog first.
     */
    public static void adsOnStop(final String mediaId, final String account, final int gameId) {
        LogUtil.d(TAG, "=========================== before onStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStop(mediaId, account, gameId);
                } catch (Exception err) {
                    LogUtil.e(TAG, "adsOnStop error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStop ===========================");
    }

    /**
     * Passes the event id together with the same media, account and game identifiers as the start
     * and stop calls. Nothing is sent back to the host.
     */
    public static void adsEvent(final String eventId, final String mediaId, final String account, final int gameId) {
        LogUtil.d(TAG, "=========================== before event ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.event(eventId, mediaId, account, gameId);
                } catch (Exception err) {
                    LogUtil.e(TAG, "adsEvent error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after event ===========================");
    }

    /**
     * -------------------------- snail actlog-------------------------------
     */
    public static void actionInit(final int gameId, final String channelId) {
        // Queues ActionLog.init on the main thread. Action wrappers posted afterwards from the
        // same thread run after it, but the caller is not told whether init succeeded.
        LogUtil.d(TAG, "=========================== before actionInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.init(gameId, channelId);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionInit error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionInit ===========================");
    }

    /**
     * All six values are forwarded unchanged to ActionLog.login when the posted task runs. actTime
     * and isSuccess are the caller's own figures; nothing is measured here.
     */
    public static void actionLogin(final String account, final String roleName, final int serverId, final String serverIp, final boolean isSuccess, final int actTime) {
        LogUtil.d(TAG, "=========================== before actionLogin ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.login(account, roleName, serverId, serverIp, isSuccess, actTime);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionLogin error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLogin ===========================");
    }

    /**
     * The argument order here is roleName, actTime, isSuccess, whereas actionLogin puts isSuccess
     * before actTime. ActionLog.createRole receives the values in this order.
     */
    public static void actionCreateRole(final String roleName, final int actTime, final boolean isSuccess) {
        LogUtil.d(TAG, "=========================== before actionCreateRole ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.createRole(roleName, actTime, isSuccess);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionCreateRole error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionCreateRole ===========================");
    }

    /**
     * Takes no arguments, so anything ActionLog.onStop needs must already be held by ActionLog.
     * The call is queued behind wrappers posted earlier.
     */
    public static void actionOnStop() {
        LogUtil.d(TAG, "=========================== before actionOnStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStop();
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionOnStop error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStop ===========================");
    }

    /**
     * Generic action record. The eight values, including the free-form extra string, reach
     * ActionLog.event in the order given. serverId is a String here, although actionLogin takes an
     * int.
     */
    public static void actionEvent(final int actionType, final String serverId, final String serverIp, final String userAccount, final String roleName, final int actTime, final int actResult, final String extra) {
        LogUtil.d(TAG, "=========================== before actionEvent ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.event(actionType, serverId, serverIp, userAccount, roleName, actTime, actResult, extra);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionEvent error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionEvent ===========================");
    }

    /**
     * Posted the same way as actionOnStop. Nothing in this class tracks whether a start preceded a
     * stop, so pairing the two is left to the host.
     */
    public static void actionOnStart() {
        LogUtil.d(TAG, "=========================== before actionOnStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStart();
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionOnStart error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStart ===========================");
    }

    /**
     * Queued on the main thread like the other parameterless action calls; any failure is logged
     * only.
     */
    public static void actionActivate() {
        LogUtil.d(TAG, "=========================== before actionActivate ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.activate();
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionActivate error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionActivate ===========================");
    }

    /**
     * Both values pass straight to ActionLog.loadResource; no timing is taken here.
     */
    public static void actionLoadResource(final boolean isSuccess, final int actTime) {
        LogUtil.d(TAG, "=========================== before actionLoadResource ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.loadResource(isSuccess, actTime);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionLoadResource error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLoadResource ===========================");
    }

    /**
     * Posted like actionActivate. The host gets no reply, so it cannot observe whether the launch
     * record was written.
     */
    public static void actionLaunch() {
        LogUtil.d(TAG, "=========================== before actionLaunch ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.launch();
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionLaunch error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLaunch ===========================");
    }

    /**
     * putTime is passed straight through, with no unit conversion or range check in this method.
     */
    public static void actionExit(final int putTime) {
        LogUtil.d(TAG, "=========================== before actionExit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.exit(putTime);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionExit error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionExit ===========================");
    }

    /**
     * Records the game-entry action through ActionLog on the main thread; exceptions are logged
     * and dropped.
     */
    public static void enterGame() {
        LogUtil.d(TAG, "=========================== before enterGame ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.enterGame();
                } catch (Exception err) {
                    LogUtil.e(TAG, "enterGame error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after enterGame ===========================");
    }

    /**
     * frameValue goes to ActionLog unchanged. Each call queues one task on the main looper, so
     * frequent calls add that many tasks to the UI queue.
     */
    public static void sendDeviceFrame(final int frameValue) {
        LogUtil.d(TAG, "=========================== before sendDeviceFrame ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.sendDeviceFrame(frameValue);
                } catch (Exception err) {
                    LogUtil.e(TAG, "sendDeviceFrame error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after sendDeviceFrame ===========================");
    }

    /**
     * Registers a memory callback with MobileSDK on the main thread. Each later callback sends
     * "true,<level>" to OnUnityTrimMemoryListenerCallback; for example, level 15 arrives as
     * "true,15". Calling this again passes a new listener object to setCallListener.
     */
    public static void unityTrimMemoryListener() {
        LogUtil.d(TAG, "=========================== before unityTrimMemoryListener ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDK.setCallListener(new MobileSDK.OnMemoryCallbacks() {
                        @Override
                        public void componentCallbacks(int level) {
                            sendMessageToPlatform ("UnityTrimMemoryListener", true, level);
                        }
                    });
                } catch (Exception err) {
                    LogUtil.e(TAG, "unityTrimMemoryListener error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after unityTrimMemoryListener ===========================");
    }

    /**
     * -------------------------- snail crash-------------------------------
     */
    public static void crashInitExceptionCatcher(final String gameId, final String channelName, final String channelID, final boolean enableSubmitPhoneNumber, final String gameFilePath) {
        // Fills the CatcherInfo obtained from getInstance before handing it to CrashLog, so the
        // setters must come first. The work is posted, so the catcher is installed only when the
        // main looper reaches this task.
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcher ===========================");
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setGameId(gameId);
                    catcherInfo.setChannelName(channelName);
                    catcherInfo.setChannelID(channelID);
                    catcherInfo.setGameFilePath(gameFilePath);

                    // mainActivity is read when the task runs, so init or setActivity must have
                    // set it by then.
                    CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhoneNumber);
                } catch (Exception err) {
                    LogUtil.e(TAG, "crashInitExceptionCatcher error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcher ===========================");
    }

    /**
     * Does the same setup as crashInitExceptionCatcher, but synchronously on the calling thread.
     * The catcher is therefore installed before this method returns, and CrashLog is entered from
     * whatever thread the host uses.
     */
    public static void crashInitExceptionCatcherNew(final String gameId, final String channelName, final String channelID, final boolean enableSubmitPhoneNumber, final String gameFilePath) {
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcherNew ===========================");

        try {
            CatcherInfo catcherInfo = CatcherInfo.getInstance();
            catcherInfo.setGameId(gameId);
            catcherInfo.setChannelName(channelName);
            catcherInfo.setChannelID(channelID);
            catcherInfo.setGameFilePath(gameFilePath);
            CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhoneNumber);
        } catch (Exception err) {
            LogUtil.e(TAG, "crashInitExceptionCatcherNew error ", err);
        }

        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcherNew ===========================");
    }

    /**
     * Updates CatcherInfo on the main thread, going through the same getInstance call that the
     * catcher setup uses.
     */
    public static void crashSetRoleName(final String name) {
        LogUtil.d(TAG, "=========================== before crashSetRoleName ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo.getInstance().setRoleName(name);
                } catch (Exception err) {
                    LogUtil.e(TAG, "crashSetRoleName error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetRoleName ===========================");
    }

    /**
     * Same pattern as crashSetRoleName: the account is stored on the CatcherInfo instance when the
     * posted task runs.
     */
    public static void crashSetAccount(final String account) {
        LogUtil.d(TAG, "=========================== before crashSetAccount ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo.getInstance().setAccount(account);
                } catch (Exception err) {
                    LogUtil.e(TAG, "crashSetAccount error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetAccount ===========================");
    }

    /**
     * Stores the scene id in GameScene, not in CatcherInfo like the role and account setters.
     */
    public static void crashSetSceneId(final String sceneId) {
        LogUtil.d(TAG, "=========================== before crashSetSceneId ===========================");
        handler.post(new Runnable() {
            public void run() {
                try {
                    GameScene.setSceneId(sceneId);
                } catch (Exception err) {
                    LogUtil.e(TAG, "crashSetSceneId error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetSceneId ===========================");
    }

    /**
     * The posted task throws with no catch around it, so the RuntimeException leaves the main
     * looper and reaches the thread's uncaught-exception handling. It exists to exercise Java
     * crash reporting.
     */
    public static void crashTestJava() {
        LogUtil.d(TAG, "=========================== before crashTestJava ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("测试 java 崩溃上传");
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestJava ===========================");
    }

    /**
     * Triggers GoogleBreakpad.testCrash on the main thread. In Unity mode, init has already
     * cleared GoogleBreakpad.enable before this can run.
     */
    public static void crashTestNative() {
        LogUtil.d(TAG, "=========================== before crashTestNative ===========================");
        handler.post(new Runnable() {

            @Override
            public void run() {
                GoogleBreakpad.testCrash();
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestNative ===========================");
    }

    /**
     * Uploads at most once per life-cycle id. The id of the last successful upload is stored under
     * update_info_life_id and compared case-insensitively with the current one. If the current id
     * is null, equalsIgnoreCase returns false, so the upload proceeds. This runs on the caller's
     * thread; only the CrashLog callbacks report back to the host.
     */
    public static void sendUpdateInfo(final String url) {
        LogUtil.d(TAG, "=========================== before sendUpdateInfo ===========================");
        try {
            String lifeCycleId = ShareUtil.read("update_info_life_id","");
            if (lifeCycleId.equalsIgnoreCase(CommonUtil.getLifeCycleId()))
            {
                LogUtil.d(TAG, "uploaded this sendUpdateInfo before. ignore this time.");
            }
            else
            {
                CrashLog.sendUpdateInfo(url, new HttpUtil.HttpCallbackListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(TAG, "====================SendUpdateInfoOnSuccess result is " + response);
                        sendMessageToPlatform("SendUpdateInfo", true, response);
                        // Saving the id only on success means a failed or unanswered upload is
                        // tried again on the next call in the same life cycle. The host is told
                        // before the id is stored.
                        ShareUtil.save("update_info_life_id",CommonUtil.getLifeCycleId());
                    }

                    @Override
                    public void onFailure(String errMsg, Throwable tr) {
                        LogUtil.d(TAG, "====================SendUpdateInfoOnFailure error is " + errMsg);
                        sendMessageToPlatform("SendUpdateInfo", false, errMsg);
                    }
                });
            }
        } catch (Exception err) {
            LogUtil.e(TAG, "sendUpdateInfo error ", err);
        }
        LogUtil.d(TAG, "=========================== after sendUpdateInfo ===========================");
    }

    /**
     * Calls CrashLog directly on the caller's thread and forwards the outcome as "true,<result>"
     * or "false,<errMsg>". The callbacks are not posted to the handler, so the host reply is sent
     * from whichever thread CrashLog uses to invoke them.
     */
    public static void sendkartunToServer(String path, final String url) {
        LogUtil.d(TAG, "=========================== before sendkartunToServer ===========================");
        try {
            CrashLog.sendkartunToServer(path, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnSuccess result is " + result);
                    sendMessageToPlatform("SendkartunToServer", true, result);
                }

                @Override
                public void onFailure(String errMsg, Throwable tr) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnFailure error is " + errMsg);
                    sendMessageToPlatform("SendkartunToServer", false, errMsg);
                }
            });
        } catch (Exception err) {
            LogUtil.e(TAG, "sendkartunToServer error ", err);
        }
        LogUtil.d(TAG, "=========================== after sendkartunToServer ===========================");
    }

    /**
     * Unlike sendkartunToServer, both callbacks re-post to the main handler before reporting, so
     * the host message is sent from the UI thread. type is not passed to CrashLog; it is only
     * echoed back. For example, success "ok" with type 3 arrives as "true,ok,3", which lets the
     * host match replies to requests.
     */
    public static void uploadLogFile(final String logPath, final String m_nName, final String url, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFile ===========================");
        try {
            CrashLog.uploadLogFile(logPath, m_nName, url, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onSuccess result is " + result + " type is " + type);
                            sendMessageToPlatform("UploadLogFile", true, result, type);
                        }
                    });

                }

                @Override
                public void onFailure(final String errMsg, Throwable tr) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onFailure errorMsg is " + errMsg + " type is " + type);
                            sendMessageToPlatform("UploadLogFile", false, errMsg, type);
                        }
                    });

                }
            });
        } catch (Exception err) {
            LogUtil.e(TAG, "uploadLogFile error ", err);
        }
        LogUtil.d(TAG, "=========================== after uploadLogFile ===========================");

    }

    /**
     * Same as uploadLogFile, but nCount also goes to CrashLog.uploadLogFileByZip. Results reach
     * OnUploadLogFileByZipCallback with type appended, and both outcomes are re-posted to the main
     * thread first.
     */
    public static void uploadLogFileByZip(final String logPath, final String m_nName, final String url, final int nCount, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFileByZip ===========================");
        try {
            CrashLog.uploadLogFileByZip(logPath, m_nName, url, nCount, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onSuccess result is " + result + " type is " + type);
                            sendMessageToPlatform("UploadLogFileByZip", true, result, type);
                        }
                    });
                }

                @Override
                public void onFailure(final String errMsg, Throwable tr) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onFailure errorMsg is " + errMsg + " type is " + type);
                            sendMessageToPlatform("UploadLogFileByZip", false, errMsg, type);
                        }
                    });

                }
            });
        } catch (Exception err) {
            LogUtil.e(TAG, "uploadLogFileByZip error ", err);
        }

        LogUtil.d(TAG, "=========================== after uploadLogFileByZip ===========================");
    }

    /**
     * These callbacks call sendMessageToPlatform directly, without posting. The reply is therefore
     * sent on the thread that invokes them, and if CrashLog calls them before returning, the reply
     * arrives before this method's "after" log.
     */
    public static void syncUploadLogFileByZip(final String logPath, final String m_nName, final String url, final int nCount, final int type) {
        LogUtil.d(TAG, "=========================== before syncUploadLogFileByZip ===========================");
        try {
            CrashLog.syncUploadLogFileByZip(logPath, m_nName, url, nCount, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(final String result) {
                    LogUtil.d(TAG, "====================syncUploadLogFileByZip onSuccess result is " + result + " type is " + type);
                    sendMessageToPlatform("SyncUploadLogFileByZip", true, result, type);
                }

                @Override
                public void onFailure(final String errMsg, Throwable tr) {
                    LogUtil.d(TAG, "====================syncUploadLogFileByZip onFailure errorMsg is " + errMsg + " type is " + type);
                    sendMessageToPlatform("SyncUploadLogFileByZip", false, errMsg, type);
                }
            });
        } catch (Exception err) {
            LogUtil.e(TAG, "syncUploadLogFileByZip error ", err);
        }

        LogUtil.d(TAG, "=========================== after syncUploadLogFileByZip ===========================");
    }

    public static void setUploadTraceLogCallback(final int customerId) {
        LogUtil.d(TAG, "=========================== is empit function ===========================");
    }

    /**
     * -------------------------- snail push -------------------------------
     */
    public static void setNotification(final String str, final String url) {
        LogUtil.d(TAG, "=========================== before setNotification ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after setNotification ===========================");
    }

    public static void notifyAt(final int triggerHour, final int triggerMinute) {
        LogUtil.d(TAG, "=========================== before notifyAt ===========================");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========== 定时推送 " + triggerHour + ":" + triggerMinute);
                } catch (Exception err) {
                    LogUtil.e(TAG, "notifyAt error ", err);
                }

            }
        });
        LogUtil.d(TAG, "=========================== after notifyAt ===========================");
    }

    public static void notifyEverydayAt(final int triggerHour, final int triggerMinute) {
        LogUtil.d(TAG, "=========================== before notifyEverydayAt ===========================");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========== 每天在固定的时间推送 " + triggerHour + ":" + triggerMinute);
                } catch (Exception err) {
                    LogUtil.e(TAG, "notifyEverydayAt error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyEverydayAt ===========================");
    }

    public static void notifyWeeklyAt(final int triggerDayOfWeek, final int triggerHour, final int triggerMinute) {
        LogUtil.d(TAG, "=========================== before notifyWeeklyAt ===========================");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========== 每天在周的时间推送 周" + triggerDayOfWeek + " " + triggerHour + ":" + triggerMinute);
                } catch (Exception err) {
                    LogUtil.e(TAG, "notifyWeeklyAt error ", err);
                }
            }

        });
        LogUtil.d(TAG, "=========================== after notifyWeeklyAt ===========================");
    }

    public static void notifyAfterMinutes(final int minutesDelay) {
        LogUtil.d(TAG, "=========================== before notifyAfterMinutes ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========== 延迟推送 " + minutesDelay);
                } catch (Exception err) {
                    LogUtil.e(TAG, "notifyAfterMinutes error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyAfterMinutes ===========================");
    }

    public static void cancelAllNotifications() {
        LogUtil.d(TAG, "=========================== before cancelAllNotifications ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after cancelAllNotifications ===========================");
    }

    public static void startPushService(final String str, final String url, final String api) {
        LogUtil.d(TAG, "=========================== before startPushService ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after startPushService ===========================");
    }

    public static void stopPushService() {
        LogUtil.d(TAG, "=========================== before stopPushService ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtil.d(TAG, "=========================== after stopPushService ===========================");
    }

    /**
     * -------------------------- snail appInfo -------------------------------
     */

    public static String getAppPackage() {
        // Synchronous getter run on the caller's thread. An exception from AppInfo yields null, so
        // callers must read null as unknown. The AppInfo and DeviceInfo getters below mostly
        // follow this pattern, each with its own fallback value.
        String packageS = null;
        try {

            LogUtil.d(TAG, "=========================== getAppPackage ===========================");
            packageS = AppInfo.getAppPackage();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppPackage error ", e);
            packageS = null;
        }
        return packageS;
    }

    public static String getAppVersion() {
        String versionS = null;
        try {
            LogUtil.d(TAG, "=========================== getAppVersion ===========================");
            versionS = AppInfo.getAppVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppVersion error ", e);
            versionS = null;
        }
        return versionS;
    }

    /**
     * 0 is both the initial value and the failure value, so the host cannot tell a failed lookup
     * from a reported version code of 0.
     */
    public static int getAppVersionCode() {
        int code = 0;
        try {
            LogUtil.d(TAG, "=========================== getAppVersionCode ===========================");
            code = AppInfo.getAppVersionCode();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppVersionCode error ", e);
            code = 0;
        }
        return code;
    }

    /**
     * Reads the id through AppInfo, whereas sendUpdateInfo compares against
     * CommonUtil.getLifeCycleId(); the two are separate calls.
     */
    public static String getLifeCycleId() {
        String lifeCycleId = null;
        try {
            LogUtil.d(TAG, "=========================== getLifeCycleId ===========================");
            lifeCycleId = AppInfo.getLifeCycleId();
        } catch (Exception e) {
            LogUtil.e(TAG, "getLifeCycleId error ", e);
            lifeCycleId = null;
        }
        return lifeCycleId;
    }

    /**
     * null on failure, like the other string getters. The SHA-1 variant below has the same shape.
     */
    public static String getMD5FingerPrint() {
        String fingerPrint = null;
        try {
            LogUtil.d(TAG, "=========================== getMD5FingerPrint ===========================");
            fingerPrint = AppInfo.getMD5FingerPrint();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMD5FingerPrint error ", e);
            fingerPrint = null;
        }
        return fingerPrint;
    }

    public static String getSHA1FingerPrint() {
        String fingerPrint = null;
        try {
            LogUtil.d(TAG, "=========================== getSHA1FingerPrint ===========================");
            fingerPrint = AppInfo.getSHA1FingerPrint();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSHA1FingerPrint error ", e);
            fingerPrint = null;
        }
        return fingerPrint;
    }

    /**
     * -------------------------- snail deviceInfo -------------------------------
     */
    public static String getIPAddress() {
        // Returns whatever DeviceInfo reports, or null if it throws. The serial, device id, UUID
        // and provider getters that follow behave the same way.
        String ip = null;
        try {
            LogUtil.d(TAG, "=========================== getIPAddress ===========================");
            ip = DeviceInfo.getIPAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getIPAddress error ", e);
            ip = null;
        }
        return ip;
    }

    public static String getSerial() {

        String serial = null;
        try {
            LogUtil.d(TAG, "=========================== getSerial ===========================");
            serial = DeviceInfo.getSerial();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSerial error ", e);
            serial = null;
        }
        return serial;
    }

    public static String getDeviceID() {
        String id = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceID ===========================");
            id = DeviceInfo.getDeviceID();
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceID error ", e);
            id = null;
        }
        return id;
    }

    public static String getUUID() {
        String uuid = null;
        try {
            LogUtil.d(TAG, "=========================== getUUID ===========================");
            uuid = DeviceInfo.getUUID();
        } catch (Exception e) {
            LogUtil.e(TAG, "getUUID error ", e);
            uuid = null;
        }
        return uuid;
    }

    public static String getProviderName() {
        String provide = null;
        try {
            LogUtil.d(TAG, "=========================== getProviderName ===========================");
            provide = DeviceInfo.getProviderName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getProviderName error ", e);
            provide = null;
        }
        return provide;
    }

    /**
     * Divides the long from DeviceInfo by 1024 twice before narrowing to int, so 3221225472
     * becomes 3072. Dividing first keeps the result within int range for any value below 2^51. -1
     * marks a failure.
     */
    public static int getAvailableMemorySize() {
        int size = -1;
        try {
            LogUtil.d(TAG, "=========================== getAvailableMemorySize ===========================");
            long value = DeviceInfo.getAvailableMemorySize();

            LogUtil.d(TAG, "===========getAvailableMemorySize  " + value);
            size = (int) (value / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getAvailableMemorySize error ", e);
            size = -1;
        }

        return size;
    }


    /**
     * 获取手机total内存。
     *
     * @return 手机total内存
     */
    public static int getTotalMemorySize() {
        // Same scaling as getAvailableMemorySize: 8589934592 becomes 8192, and -1 means the lookup
        // threw.
        int size = -1;
        try {

            long value = DeviceInfo.getTotalMemorySize();
            LogUtil.d(TAG, "===========TotalMemorySize  " + value);
            size = (int) (value / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalMemorySize error ", e);
            LogUtil.d(TAG, "=========================== getTotalMemorySize ===========================");
            size = -1;
        }

        return size;
    }

    /**
     * -1 is the failure value. The result is a float, so fractional readings from DeviceInfo pass
     * through unrounded.
     */
    public static float getBatteryTemp() {
        float temp = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryTemp ===========================");
            temp = DeviceInfo.getBatteryTemp();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryTemp error ", e);
            temp = -1;
        }
        return temp;
    }

    /**
     * -1 on failure, which is distinguishable from any non-negative level DeviceInfo reports.
     */
    public static int getBatteryLevel() {
        int level = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryLevel ===========================");
            level = DeviceInfo.getBatteryLevel();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryLevel error ", e);
            level = -1;
        }
        return level;
    }

    public static boolean isCharging() {
        boolean charging = false;
        try {
            LogUtil.d(TAG, "=========================== isCharging ===========================");
            charging = DeviceInfo.isCharging();
        } catch (Exception e) {
            LogUtil.e(TAG, "isCharging error ", e);
            charging = false;
        }
        return charging;
    }

    /**
     * Turns isCharging into 1 or 0 for hosts that expect an int. isCharging already returns false
     * on error, so a failed lookup gives 0 here as well.
     */
    public static int getChargeState() {
        int stata = 0;
        try {
            LogUtil.d(TAG, "=========================== chargState ===========================");
            stata = (isCharging() ? 1 : 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "isCharging error ", e);
            stata = 0;
        }
        return stata;
    }

    /**
     * Scaled like the memory getters, so 1073741824 becomes 1024; -1 on failure.
     */
    public static int getRestSDCardSpace() {
        int space = -1;
        try {
            LogUtil.d(TAG, "=========================== getRestSDCardSpace ===========================");
            long value = DeviceInfo.getRestSDCardSpace();
            LogUtil.d(TAG, "===========getRestSDCardSpace  " + value);
            space = (int) (value / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getRestSDCardSpace error ", e);
            space = -1;
        }
        return space;
    }

    /**
     * Same scaling and -1 fallback as getRestSDCardSpace, applied to the total rather than the
     * remaining value.
     */
    public static int getTotalSDCardSpace() {
        int space = -1;
        try {
            LogUtil.d(TAG, "=========================== getTotalSDCardSpace ===========================");
            long value = DeviceInfo.getTotalSDCardSpace();
            LogUtil.d(TAG, "===========getTotalSDCardSpace  " + value);
            space = (int) (value / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalSDCardSpace error ", e);
            space = -1;
        }
        return space;
    }

    /**
     * -1 on failure; the width getter and the height getter below share this fallback.
     */
    public static int getScreenWidth() {
        int screenWidth = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenWidth ===========================");
            screenWidth = DeviceInfo.getScreenWidth();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenWidth error ", e);
            screenWidth = -1;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        int screenHeight = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenHeight ===========================");
            screenHeight = DeviceInfo.getScreenHeight();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenHeight error ", e);
            screenHeight = -1;
        }
        return screenHeight;
    }

    /**
     * Copies the list into a String[] for the host. A null or empty list leaves the result null
     * rather than an empty array, so callers must check for null.
     */
    public static String[] getAllApps() {
        String[] packages = null;
        try {

            List<String> list = DeviceInfo.getAllApps();
            if (list != null && list.size() > 0) {
                packages = new String[list.size()];
                for (int i = 0; i < list.size(); i++)
                    packages[i] = list.get(i);
            }
            LogUtil.d(TAG, "=========================== getAllApps ===========================" + list.size());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllApps error ", e);
        }
        return packages;
    }

    /**
     * false on failure, the same value as a negative answer.
     */
    public static boolean isRoot() {
        boolean root = false;
        try {
            LogUtil.d(TAG, "=========================== isRoot ===========================");
            root = DeviceInfo.isRoot();
        } catch (Exception e) {
            LogUtil.e(TAG, "isRoot error ", e);
            root = false;
        }
        return root;
    }

    /**
     * Synchronous form. getNetworkTypeAsync below does the same lookup on a background thread.
     */
    public static String getNetworkType() {
        String type = null;
        try {
            LogUtil.d(TAG, "=========================== getNetworkType ===========================");
            type = DeviceInfo.getNetworkType();
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
            type = null;
        }
        return type;
    }

    /**
     * Runs DeviceInfo.getNetworkType on a new thread and reports through
     * OnGetNetworkTypeAsyncCallback with no leading true/false flag. Unity therefore receives just
     * the type text, or "null" when the lookup returns null. The try only covers creating and
     * starting the thread; an exception inside run is not caught here.
     */
    public static void getNetworkTypeAsync() {
        try {
            LogUtil.d(TAG, "=========================== getNetworkTypeSync ===========================");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String value = DeviceInfo.getNetworkType();
                    sendMessageToPlatform("GetNetworkTypeAsync", value);
                }
            }).start();

        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
        }
    }

    public static String getOSName() {
        String name = null;
        try {
            LogUtil.d(TAG, "=========================== getOSName ===========================");
            name = DeviceInfo.getOSName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSName error ", e);
            name = null;
        }
        return name;
    }

    public static String getOSVersion() {
        String version = null;
        try {
            LogUtil.d(TAG, "=========================== getOSVersion ===========================");
            version = DeviceInfo.getOSVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSVersion error ", e);
            version = null;
        }
        return version;
    }

    public static String getDeviceName() {
        String name = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceName ===========================");
            name = DeviceInfo.getDeviceName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceName error ", e);
            name = null;
        }
        return name;
    }

    /**
     * false on failure, which reads the same as an unmounted card.
     */
    public static boolean isMountedSDCard() {
        boolean mounted = false;
        try {
            LogUtil.d(TAG, "=========================== isMountedSDCard ===========================");
            mounted = DeviceInfo.isMountedSDCard();
        } catch (Exception e) {
            LogUtil.e(TAG, "isMountedSDCard error ", e);
            mounted = false;
        }
        return mounted;
    }

    /**
     * A failed check returns false, the same as no network.
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        try {
            LogUtil.d(TAG, "=========================== isNetworkAvailable ===========================");
            available = DeviceInfo.isNetworkAvailable();
        } catch (Exception e) {
            LogUtil.e(TAG, "isNetworkAvailable error ", e);
            available = false;
        }
        return available;
    }

    /**
     * Checks by package name only. isInstalledSecond below adds a version argument to the same
     * DeviceInfo.isInstalled call.
     */
    public static boolean isInstalledFirst(final String packageName) {
        boolean installed = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledFirst ===========================");
            installed = DeviceInfo.isInstalled(packageName);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledFirst error ", e);
            installed = false;
        }
        return installed;
    }

    public static boolean isInstalledSecond(final String packageName, final String version) {
        boolean installed = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledSecond ===========================");
            installed = DeviceInfo.isInstalled(packageName, version);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledSecond error ", e);
            installed = false;
        }
        return installed;
    }

    public static boolean isObox() {
        boolean obox = false;

        try {
            LogUtil.d(TAG, "=========================== isObox ===========================");
            obox = DeviceInfo.isObox();
        } catch (Exception e) {
            LogUtil.e(TAG, "isObox error ", e);
            obox = false;
        }
        return obox;
    }

    public static boolean isMuchPhone() {
        boolean phone = false;
        try {
            LogUtil.d(TAG, "=========================== isMuchPhone ===========================");
            phone = DeviceInfo.isMuchPhone();
        } catch (Exception e) {
            LogUtil.e(TAG, "IsMuchPhone error ", e);
            phone = false;
        }
        return phone;
    }

    /**
     * -------------------------- snail NewSnailUtil -------------------------------
     */
    public static void showWebPage(final String url, final int gravity, final int offsetX, final int offsetY, final double widthPercent, final double heightPercent) {
        // Converts the position code with math_gravity, then opens the page on the main thread and
        // keeps the returned dialog for dismissWebPage. The offsets and the width and height
        // fractions go to SnailUtil unchanged. An unknown gravity code arrives there as -1.
        LogUtil.d(TAG, "=========================== before showWebPage ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final int mathedGravity = math_gravity(gravity);
                    MobileSDKUtil.dialog = SnailUtil.showWebPage(mainActivity, url, mathedGravity, offsetX, offsetY, widthPercent, heightPercent);
                } catch (Exception err) {
                    LogUtil.e(TAG, "showWebPage error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after showWebPage ===========================");
    }

    public static void showWebPage(String url, int gravity, int offsetX, int offsetY, double widthPercent, double heightPercent, String title, int titleColor, int titleSize) {

    }

    /**
     * Closes only the dialog from the most recent showWebPage. It is posted after any pending
     * showWebPage, so a show followed by a dismiss from the same thread closes that new page.
     */
    public static void dismissWebPage() {
        LogUtil.d(TAG, "=========================== before dismissWebPage ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(MobileSDKUtil.dialog != null) {
                        MobileSDKUtil.dialog.dismiss();
                    }
                } catch (Exception err) {
                    LogUtil.e(TAG, "dismissWebPage error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after dismissWebPage ===========================");
    }

    /**
     * key and value go straight to AppInfo.getResId; -1 on failure.
     */
    public static int getResourceId(final String key, final String value) {
        int id = -1;
        try {
            LogUtil.d(TAG, "=========================== getResourceId ===========================");
            id = AppInfo.getResId(key, value);
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceId error ", e);
            id = -1;
        }
        return id;
    }

    /**
     * Reports when the cleanup listener fires, sending resultCode and freeSize after true. For
     * example, code 0 and 120 become "true,0,120".
     */
    public static void clearBackgroundProcess() {
        LogUtil.d(TAG, "=========================== before clearBackgroundProcess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.clearBackgroundProcess(new SnailUtil.ClearProcessCallbackListener() {
                        @Override
                        public void onFinish(int resultCode, int freeSize) {
                            LogUtil.d(TAG, "====================ClearBackgroundProcessFinish resultCode is " +
                                    resultCode + " freeSize is " + freeSize);
                            sendMessageToPlatform("ClearBackgroundProcessFinish", true, resultCode, freeSize);
                        }
                    });
                } catch (Exception err) {
                    LogUtil.e(TAG, "clearBackgroundProcess error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after clearBackgroundProcess ===========================");
    }

    /**
     * If the permission is already granted, the host gets "true,<action>" at once, echoing the
     * requested name. Otherwise SnailUtil asks through mainActivity, and the listener reports the
     * permission name it receives, with true for granted and false for denied.
     */
    public static void requestPermission(final String action) {
        Log.d(TAG, "======================================   before requestPermission  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!SnailUtil.checkPermissionGranted(action)) {
                        SnailUtil.requestPermission(mainActivity, action, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                sendMessageToPlatform("RequestPermission", true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                sendMessageToPlatform("RequestPermission", false, permission);
                            }
                        });
                    } else {
                        sendMessageToPlatform("RequestPermission", true, action);
                    }
                } catch (Exception err) {
                    Log.e(TAG, "requestPermission Exception " + err.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after requestPermission  =========================================");
    }

    /**
     * Same flow as requestPermission, but through SnailUtil.requestPermissionNew. Replies go to
     * OnRequestPermissionNewCallback, so the host can tell the two apart.
     */
    public static void requestPermissionNew(final String action) {
        Log.d(TAG, "======================================   before requestPermissionNew  =========================================");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!SnailUtil.checkPermissionGranted(action)) {
                        SnailUtil.requestPermissionNew(mainActivity, action, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                sendMessageToPlatform("RequestPermissionNew", true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                sendMessageToPlatform("RequestPermissionNew", false, permission);
                            }
                        });
                    } else {
                        sendMessageToPlatform("RequestPermissionNew", true, action);
                    }
                } catch (Exception err) {
                    Log.e(TAG, "RequestPermissionNew Exception " + err.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after requestPermissionNew  =========================================");
    }

    /**
     * Synchronous check. The "after" log is reached only when the check throws, because the
     * success path returns from inside the try. A failure yields false, the same as a denied
     * permission.
     */
    public static boolean checkPermissionGranted(final String action) {
        Log.d(TAG, "======================================   before checkPermissionGranted  =========================================");
        try {
            return SnailUtil.checkPermissionGranted(action);
        } catch (Exception err) {
            Log.e(TAG, "RequestPermissionNew Exception " + err.getMessage());
        }
        Log.d(TAG, "======================================   after checkPermissionGranted  =========================================");
        return false;
    }

    /**
     * Both arrays are handed over as given when the posted task runs, and this method makes no
     * copy. Changing their contents before then changes what the watcher receives.
     */
    public static void startIllegalAppWatcher(final String[] illegalInstallApp, final String[] illegalRunningApp) {
        Log.d(TAG, "======================================   before startIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.startIllegalAppWatcher(mainActivity, illegalInstallApp, illegalRunningApp);
                } catch (Exception err) {
                    Log.e(TAG, "startIllegalAppWatcher Exception " + err.getMessage());
                }

            }
        });

        Log.d(TAG, "======================================   after startIllegalAppWatcher  =========================================");
    }

    /**
     * Posted after any pending start call from the same thread, so a start followed by a stop runs
     * in that order.
     */
    public static void stopIllegalAppWatcher() {
        Log.d(TAG, "======================================   before stopIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.stopIllegalAppWatcher();
                } catch (Exception err) {
                    Log.e(TAG, "stopIllegalAppWatcher Exception " + err.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after stopIllegalAppWatcher  =========================================");
    }

    /**
     * false on failure, the same as a fresh install.
     */
    public static boolean isUpgradeInstall() {
        boolean install = false;
        try {
            LogUtil.d(TAG, "=========================== isUpgradeInstall ===========================");
            install = AppInfo.isUpgradeInstall();
        } catch (Exception e) {
            LogUtil.e(TAG, "isUpgradeInstall error ", e);
            install = false;
        }
        return install;
    }

    /**
     * The callback forwards the chosen code as "true,<language>" to OnDealSelectLanguageCallback.
     * The AtLaunch variant below uses a separate callback name.
     */
    public static void showSelectLanguageDialog() {
        Log.d(TAG, "======================================   before showSelectLanguageDialog  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.showSelectLanguageDialog(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(String language) {
                            sendMessageToPlatform("DealSelectLanguage", true, language);
                        }
                    });
                } catch (Exception err) {
                    Log.e(TAG, "showSelectLanguageDialog Exception " + err.getMessage());
                }

            }
        });
        Log.d(TAG, "======================================   after showSelectLanguageDialog  =========================================");
    }

    /**
     * Same as showSelectLanguageDialog, but calls the AtLaunch dialog and replies on
     * OnDealSelectLanguageAtLaunchCallback.
     */
    public static void showSelectLanguageDialogAtLaunch() {
        Log.d(TAG, "======================================   before showSelectLanguageDialogAtLaunch  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.showSelectLanguageDialogAtLaunch(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(String language) {
                            sendMessageToPlatform("DealSelectLanguageAtLaunch", true, language);
                        }
                    });
                } catch (Exception err) {
                    Log.e(TAG, "showSelectLanguageDialogAtLaunch Exception " + err.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after showSelectLanguageDialogAtLaunch  =========================================");

    }

    /**
     * Returns an empty string, not null, when SnailUtil throws.
     */
    public static String getSelectedLanguage() {
        try {
            LogUtil.d(TAG, "=========================== getSelectedLanguage ===========================");
            return SnailUtil.getSelectedLanguage();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
            return "";
        }
    }

    /**
     * The return value is always an empty string, whether or not the update succeeded; failures
     * are only logged.
     */
    public static String setSelectedLanguage(final String lanCode) {
        try {
            LogUtil.d(TAG, "=========================== setSelectedLanguage ===========================");
            SnailUtil.setSelectedLanguage(lanCode);
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
        }
        return "";
    }

    /**
     * Falls back to 1 rather than 0, so a caller dividing by the count cannot hit a division by
     * zero after a failure.
     */
    public static int getCpuCores() {
        int number = 1;
        try {
            LogUtil.d(TAG, "=========================== getCpuCores ===========================");
            number = DeviceInfo.getCpuCores();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuCores error ", e);
            number = 1;
        }
        return number;
    }

    /**
     * Runs on the caller's thread rather than being posted, and uses mainActivity as it is at call
     * time.
     */
    public static void installApp(final String path) {
        try {
            LogUtil.d(TAG, "=========================== installApp ===========================");
            SnailUtil.installApp(mainActivity, path);
        } catch (Exception e) {
            LogUtil.e(TAG, "installApp error ", e);
        }
    }

    /**
     * Posted to the main thread; the one-argument overload calls DataCollect.init with the url
     * alone.
     */
    public static void dataCollectInit(final String url) {
        LogUtil.d(TAG, "=========================== before dataCollectInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCollect.init(url);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionInit error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after dataCollectInit ===========================");
    }

    /**
     * Same as the one-argument version, but also passes isOverSea to DataCollect.init.
     */
    public static void dataCollectInit(final String url, final boolean isOverSea) {
        LogUtil.d(TAG, "=========================== before dataCollectInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCollect.init(url, isOverSea);
                } catch (Exception err) {
                    LogUtil.e(TAG, "actionInit error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after dataCollectInit ===========================");
    }

    /**
     * Starts from an empty string, so a failed lookup returns "". A null returned by DeviceInfo is
     * still passed through.
     */
    public static String getMacAddress() {
        String mac = "";
        try {
            LogUtil.d(TAG, "=========================== getMacAddress ===========================");
            mac = DeviceInfo.getMacAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMacAddress error ", e);
        }
        return mac;
    }

    public static void openBrowser(String p_strUrl) {

    }

    /**
     * Clipboard writes are posted to the main thread, so the caller returns before the text is
     * stored.
     */
    public static void putPastPadString(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.putPastPadString(str);
                    LogUtil.d(TAG, "=========================== putPastPadString ===========================");
                } catch (Exception e) {
                    LogUtil.e(TAG, "putPastPadString error ", e);
                }
            }
        });

    }

    /**
     * Volatile, so the value written by the main-thread task is visible to the thread polling in
     * pullPastPadString.
     */
    private static volatile String clipboardContent;
    /**
     * Hand-off flag. pullPastPadString clears it, the posted task sets it after storing
     * clipboardContent, and the polling loop stops once it reads true.
     */
    private static volatile boolean isGetClipboardContent = false;

    /**
     * Hands the clipboard read to the main thread and blocks the caller, polling every 10 ms,
     * until it completes or 5000 ms pass. The posted task runs only when the main looper is free,
     * so an early finish needs the caller to be a different thread. On timeout or failure it
     * returns whatever clipboardContent last held, possibly from an earlier call, or null if no
     * read has succeeded.
     */
    public static String pullPastPadString() {
        isGetClipboardContent = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========================== pullPastPadString ===========================");
                    // clipboardContent is written before the flag is set, so once the poller sees
                    // true the new text is already visible to it.
                    clipboardContent = SnailUtil.pullPastPadString();
                    MobileSDKUtil.isGetClipboardContent = true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "pullPastPadString error ", e);
                }
            }
        });

        // wait up to 5 seconds for the main thread to read the clipboard
        long useTime = System.currentTimeMillis();
        while (!isGetClipboardContent) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop keeps going; the 5000 ms check below still
                // bounds the wait.
                e.printStackTrace();
            }
            if ((System.currentTimeMillis() - useTime) > 5000) {
                break;
            }
        }
        isGetClipboardContent = false;
        return clipboardContent;
    }

    /**
     * Takes the first line of CommonUtil.getCpu() and keeps the text between its first and second
     * colon, spaces included. For example, "model name : X1\n..." gives " X1". A first line with
     * no colon makes the [1] index throw, and the catch turns that into an empty string.
     */
    public static String getCpuModel() {
        String model = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuModel ===========================");
            String cpu = CommonUtil.getCpu();
            LogUtil.d(TAG, "cpu message " + cpu);
            model = cpu.split("\n")[0].split(":")[1];
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuModel error ", e);
        }
        return model;
    }

    /**
     * Empty string on failure, matching getCpuModel.
     */
    public static String getCpuFramework() {
        String framework = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuFramework ===========================");
            framework = DeviceInfo.getCpuFramework();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuFramework error ", e);
        }
        return framework;
    }

    /**
     * 0 is both the fallback and a valid volume, so a failed lookup reads as muted. The other
     * VolumeUtil getters below share this fallback.
     */
    public static int getVoiceCallVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallVolume ===========================");
            volume = VolumeUtil.getVoiceCallVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallVolume error ", e);
        }
        return volume;
    }


    /**
     * Pairs with getVoiceCallVolume so the host can form a fraction; for example, 5 of 10 is half
     * volume. A failed lookup here returns 0, so check it before dividing.
     */
    public static int getVoiceCallMaxVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallMaxVolume ===========================");
            volume = VolumeUtil.getVoiceCallMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallMaxVolume error ", e);
        }
        return volume;
    }


    public static int getSystemVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemVolume ===========================");
            volume = VolumeUtil.getSystemVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemVolume error ", e);
        }
        return volume;
    }


    public static int getSystemMaxVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemMaxVolume ===========================");
            volume = VolumeUtil.getSystemMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemMaxVolume error ", e);
        }
        return volume;
    }


    public static int getRingVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingVolume ===========================");
            volume = VolumeUtil.getRingVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingVolume error ", e);
        }
        return volume;
    }


    public static int getRingMaxVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingMaxVolume ===========================");
            volume = VolumeUtil.getRingMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingMaxVolume error ", e);
        }
        return volume;
    }


    public static int getMusicVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicVolume ===========================");
            volume = VolumeUtil.getMusicVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicVolume error ", e);
        }
        return volume;
    }


    public static int getMusicMaxVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicMaxVolume ===========================");
            volume = VolumeUtil.getMusicMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicMaxVolume error ", e);
        }
        return volume;
    }


    public static int getAlarmVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmVolume ===========================");
            volume = VolumeUtil.getAlarmVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmVolume error ", e);
        }
        return volume;
    }


    public static int getAlarmMaxVolume() {
        int volume = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmMaxVolume ===========================");
            volume = VolumeUtil.getAlarmMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmMaxVolume error ", e);
        }
        return volume;
    }


    /**
     * 0 on failure. The value is whatever VolumeUtil.getAudioMode returns, not a volume level.
     */
    public static int getAudioMode() {
        int mode = 0;
        try {
            LogUtil.d(TAG, "=========================== getAudioMode ===========================");
            mode = VolumeUtil.getAudioMode();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAudioMode error ", e);
        }
        return mode;
    }

    /**
     * Queued on the main thread through ActionLog, like the other action wrappers; failures are
     * only logged.
     */
    public static void initChannelSDK() {
        LogUtil.d(TAG, "=========================== before initChannelSDK ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.initChannelSDK();
                } catch (Exception err) {
                    LogUtil.e(TAG, "initChannelSDK error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after initChannelSDK ===========================");
    }

    /**
     * Same posted pattern; calls from one thread reach ActionLog in the order they were made.
     */
    public static void engineStart() {
        LogUtil.d(TAG, "=========================== before engineStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.engineStart();
                } catch (Exception err) {
                    LogUtil.e(TAG, "engineStart error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after engineStart ===========================");
    }

    /**
     * Posted like engineStart, with no reply to the host.
     */
    public static void updateResSuccess() {
        LogUtil.d(TAG, "=========================== before updateResSuccess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.updateResSuccess();
                } catch (Exception err) {
                    LogUtil.e(TAG, "updateResSuccess error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after updateResSuccess ===========================");

    }

    /**
     * Unlike most getters, no try wraps this call, so an exception from DeviceInfo reaches the
     * host.
     */
    public static double getScreenSizeOfDevice() {
        LogUtil.d(TAG, "=========================== getScreenSizeOfDevice ===========================");
        return DeviceInfo.getScreenSizeOfDevice();

    }

    public static void scanMediaFile(final String str) {
        LogUtil.d(TAG, "=========================== before scanMediaFile ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.scanMediaFile(str);
                } catch (Exception err) {
                    LogUtil.e(TAG, "scanMediaFile error ", err);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after scanMediaFile ===========================");
    }

    /**
     * No try and no logging, so any exception from DeviceInfo propagates to the caller.
     */
    public static boolean haveBlueTooth() {
        return DeviceInfo.haveBlueTooth();
    }

    /**
     * Reads mainActivity directly with no guard, so init or setActivity must have set it first; a
     * null activity throws NullPointerException to the caller.
     */
    public static String getPackageCodePath() {
        LogUtil.d(TAG, "=========================== getPackageCodePath ===========================");
        return mainActivity.getPackageCodePath();
    }

    /**
     * Runs synchronously on the caller's thread without a try, so errors from CommonUtil
     * propagate.
     */
    public static void sendRefreshPhotoBroadcast(String fileName, String text)
    {
        LogUtil.d(TAG, "=========================== before sendRefreshPhotoBroadcast ===========================");
        CommonUtil.sendRefreshPhotoBroadcast(fileName,text);
        LogUtil.d(TAG, "=========================== after sendRefreshPhotoBroadcast ===========================");
    }

    /**
     * The two host modes init can select: 1 gives osUnity and 2 gives osNative.
     * sendMessageToPlatform branches on this value to choose between the JSON string and the raw
     * argument array.
     */
    private enum OsType {
        osUnity,
        osNative
    }
}
