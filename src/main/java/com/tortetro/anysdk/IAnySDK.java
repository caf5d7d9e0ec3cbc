/*
 * Declares the single surface through which the game reaches the SDK layer: application and
 * activity lifecycle hooks, analytics collection events, platform login, order and payment calls,
 * and Facebook, Google, push, VK, Twitter and Kakao features. Callers invoke these methods on an
 * implementation such as SnailAnySDKMain, which routes each call to a handler object. Arguments
 * are matched by position only, so implementations may give parameters other names and the order
 * declared here is the one callers must follow. GoogleGCMRegId is the only method that returns a
 * value.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 所有AnySDK导出接口
 *
 */
public interface IAnySDK {

    /**
     * 设置接口的回调.
     *
     * @param callBack the _callBack.
     */
    void RegisterCallBack(IAnySDKCallBack callBack);

    /**
     * 游戏退出
     */
    void GameCallExitApplication(Activity act);

    /**
     * 通过Application 初始化AnySDK
     */
    void AppOnCreate(Application app);

    /**
     * Application 退出
     */
    void AppOnTerminate(Application app);

    /**
     * Takes both the Application and the base Context; if called from
     * Application.attachBaseContext, Android runs it before Application.onCreate, so it comes
     * ahead of AppOnCreate.
     */
    void AppOnAttachBaseContext(Application app, Context base);

    /**
     * 初始化AnySdk
     */
    void ActivityOnCreate(Activity act);


    /**
     * Each Activity hook takes the current activity; in the shown implementation most of them
     * reach only the lifecycle handler.
     */
    void ActivityOnBackPressed(Activity act);

    void ActivityOnStart(Activity act);

    void ActivityOnRestart(Activity act);

    void ActivityOnStop(Activity act);

    void ActivityOnPause(Activity act);

    void ActivityOnResume(Activity act);

    void ActivityOnDestroy(Activity act);

    /**
     * Carries no Activity, only the request code, result code and result Intent; SnailAnySDKMain
     * gives the same three values to both the lifecycle and the Facebook handler.
     */
    void ActivityOnResult(int requestCode, int resultCode, Intent data);

    void ActivityOnNewIntent(Intent intent);

    /***********************Collect**********************************/
    void CollectInit(Activity activity);

    /**
     * Arguments are positional: SnailAnySDKMain receives these four strings as serverId,
     * accountId, roleId and info and forwards them in this order.
     */
    void CollectGameRoleCreate(Activity activity, String newServerName, String accountBalance, String newRoleId, String newRoleName);

    /**
     * Of the eleven values after the activity, SnailAnySDKMain forwards only the first four (a
     * level, two identifiers and a server id), and it reports the scene entry to the platform
     * handler as well.
     */
    void CollectGameEnterScene(Activity activity, int sceneEnterTime, String charType, String sceneId, String sceneCategory, int accountExpenseNum, int accountBalance2, int roleTotalExpenses, int roleFreeCurrency, String userId, String roleId, String userMarks);

    void CollectGameRoleLevel(Activity activity, int levelAscendTimes, String charType, String levelAscendId, String levelAscendCategory, String accountId);

    void CollectGameRoleTaskCollect(Activity activity, int taskReceivedTimes, String charType, String missionId, String taskType, String userId);

    void CollectGameRoleCostCollect(Activity activity, int waysOfConsumption, String charType, String consumptionType, String features, String userId);

    void CollectGameRoleRank(Activity activity, int rankType, String rankName, String rankSystemId, String charType, String userId);

    void CollectGameRoleFriendCount(Activity activity, int friendCategory, String charType, String relationshipId, String userId, String userName);

    /**
     * The trailing int is forwarded unchanged in the same last position, where the implementation
     * calls it taskOperateId.
     */
    void CollectGameRoleVipLevelUp(Activity activity, String userId, String userMark, int uMark);

    /********************Platform***************************************/
    void PlatformInit(Activity act, String appId, String appKey, String channel, String custom1, String deviceNo, boolean authorNeed);

    void PlatformLogin(Activity act);

    void PlatformOpenUserCenter(Activity act);

    void PlatformSwitchAccount(Activity act);

    void PlatformQuitAccount(Activity act);

    void PlatformOpenPayTypeSwitch(Activity act, Bundle appInfo);

    /**
     * Six strings then a Bundle; the strings pass through by position, so swapping two of them
     * changes which field the handler sees.
     */
    void PlatformCreateOrder(Activity activity, String PID, String amount, String productName, String productDesc, String serverID, String exInfo,Bundle info);

    /**
     * Sixteen values after the activity, with ints at the third and fourth places; each one is
     * forwarded positionally, so this order is binding.
     */
    void PlatformPayOrder(Activity act, String curPid, String tDirection, int tLimitType, int curType, String curOrdinal,
                          String roleName, String curSitationName, String rateInfo, String rateText, String cardstatus, String curSerial,
                          String cardRecord, String curVUDeductedInfo, String curVUCurrency, String cardNoPW, String cardSenderName);

    /**
     * Unlike the other platform calls, takes a plain Context and a Bundle rather than an Activity.
     */
    void PlatformImprest(Context context, Bundle info);

    void PlatformSiamOrder(Activity activity, String p1, String p2, String p3, String p5, String p6);

    void PlatformGameRoleLoginResult(Activity activity, boolean loginIsSuccess);

    /**
     * Hands a Bundle through untouched; the shown implementation passes it straight to the
     * platform handler.
     */
    void platformParameter(Bundle bundle);

    /********************Facebook***************************************/
    void FacebookInvite(Activity activity, String title, String message);

    void FacebookPraise(Activity act, String link);

    void FacebookShare(Activity act, String clickableUrl, String header, String mSubject, String mContents);

    /********************Google***************************************/

    void GoogleShowAchievement(Activity activity);


    void GoogleReportAchievement(Activity activity, String witchEvent);

    /**
     * The Class argument goes, with the activity, to the Google handler's startGCM.
     */
    void GoogleGCMStart(Activity act, Class<?> cls);

    void GoogleGCMStop(Activity act);

    /**
     * Returns whatever registration id the Google handler's regIdGCM gives back.
     */
    String GoogleGCMRegId(Activity activity);

    /********************VK***************************************/
    void VkRequestVkFriendsList(Activity activity);

    void VkApplyFriends(Activity activity, String user_ids, String text);

    void VkRequestInstallFriendsList(Activity activity);

    void GaltaVio(Activity activity, String title, String image, String subject, String clickableUrl);

    void VkDownLoadImgFile(Activity activity, String url, String savePath);


    /********************Twitter***************************************/
    void onTwitterShare(Activity activity, String title, String image, String subject);

    /********************Kakao***************************************/
    void KakaoRequestInvitableFriendsList(Activity act);

    void KakaoInviteFriend(Activity act, String pid, String text, int pageIndex, int pageNum, int version);

    void unLink(Activity activity);

    /********************Permission***************************************/
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void destroyAccount(Activity activity);

}
