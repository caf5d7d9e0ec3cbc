/*
 * Implements the SDK entry interface by routing every call to one of five handler objects
 * (lifecycle, Facebook, collection, platform and Google). Each handler is held in a static final
 * field, so all instances of the class share the same handlers. Most methods forward their
 * arguments unchanged and in order. A few fan out: activity creation and activity results reach
 * both the lifecycle and Facebook handlers, and scene entry and role login reach both the platform
 * and collection handlers. Parameter names here often differ from the interface, yet values travel
 * strictly by position.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.handler.NxGoogle;
import com.tortetro.anysdk.handler.NxLifecycle;
import com.tortetro.anysdk.handler.NxPlatform;

/**
 * 所有AnySDK导出接口
 */
public class SnailAnySDKMain implements IAnySDK {




    /**
     * Static and public, so one callback is shared by every instance and any class can read or
     * replace it; RegisterCallBack overwrites it, so only the latest registration is kept.
     */
    public static IAnySDKCallBack _back;

    @Override
    public void RegisterCallBack(final IAnySDKCallBack callBack) {
        _back = callBack;
    }

    @Override
    public void GameCallExitApplication(final Activity act) {
        // The lifecycle field is declared below this method, but static fields are initialised
        // when the class loads, before any instance method can run, so the order of declarations
        // does not matter here.
        _lifecycle.GameCallExitApplication(act);
    }


    /**
     * Receives every application and activity lifecycle event, plus the game's exit request.
     */
    private static final NxLifecycle _lifecycle = new NxLifecycle();

    @Override
    public void AppOnCreate(final Application app) {
        _lifecycle.AppOnCreate(app);
    }

    @Override
    public void AppOnTerminate(final Application app) {
        _lifecycle.AppOnTerminate(app);
    }

    @Override
    public void AppOnAttachBaseContext(final Application app, final Context base) {
        // Passes the application and base context unchanged; no other handler in this class sees
        // the base context.
        _lifecycle.AppOnAttachBaseContext(app, base);
    }

    /**
     * Besides the three Facebook feature calls, it gets activity creation and activity results,
     * the only lifecycle events it receives.
     */
    private static final NxFacebook _facebook = new NxFacebook();

    @Override
    public void ActivityOnCreate(final Activity act) {
        // The lifecycle handler is set up for the activity before the Facebook handler, and this
        // order is fixed.
        _lifecycle.ActivityOnCreate(act);
        _facebook.ActivityOnCreate(act);
    }

    @Override
    public void ActivityOnBackPressed(final Activity act) {
        _lifecycle.ActivityOnBackPressed(act);
    }

    @Override
    public void ActivityOnStart(final Activity act) {
        _lifecycle.ActivityOnStart(act);
    }

    @Override
    public void ActivityOnRestart(final Activity act) {
        _lifecycle.ActivityOnRestart(act);
    }

    @Override
    public void ActivityOnStop(final Activity act) {
        _lifecycle.ActivityOnStop(act);
    }

    @Override
    public void ActivityOnPause(final Activity act) {
        _lifecycle.ActivityOnPause(act);
    }

    @Override
    public void ActivityOnResume(final Activity act) {
        _lifecycle.ActivityOnResume(act);
    }

    @Override
    public void ActivityOnDestroy(final Activity act) {
        _lifecycle.ActivityOnDestroy(act);
    }

    @Override
    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
        // Both handlers see every result whatever its request code; nothing is filtered here and
        // the lifecycle handler runs first.
        _lifecycle.ActivityOnResult(requestCode, resultCode, data);
        _facebook.ActivityOnResult(requestCode, resultCode, data);
    }

    @Override
    public void ActivityOnNewIntent(final Intent intent) {
        _lifecycle.ActivityOnNewIntent(intent);
    }

    /**
     * Takes collection events; the VIP level-up and role-login calls reach it under method names
     * that differ from the interface's.
     */
    private static final NxCollect _collect = new NxCollect();

    @Override
    public void CollectInit(final Activity activity) {
    }

    @Override
    public void CollectGameRoleCreate(final Activity activity,
                                      final String serverId, final String accountId, final String roleId,
                                      final String info) {
        // The interface calls these four strings a server name, balance, role id and role name,
        // while this class names them serverId, accountId, roleId and info; whatever the names,
        // the first string received is the first one forwarded.
        _collect.CollectGameRoleCreate(activity, serverId, accountId, roleId,
                info);
    }

    @Override
    public void CollectGameEnterScene(Activity activity, int roleLevel,
                                      String roleId, String roleName, String serverId, int vipLevel,
                                      int moneyToday, int moneyLeft, int teamForceTotal, String createRoleTime,
                                      String power, String info) {

        // The values come in the engine's order (NxCollectHandler). The platform handler is told
        // before the collect handler; it gets the role id also as the account id. The engine gives
        // no server name.
        _platform.PlatformGameEnterScene(activity, roleLevel, roleName,
                roleId, serverId, null, roleId, null);

        // The collection handler gets level, role name, role id and server id, with the incoming
        // id and name swapped into its own order, plus a null last argument; only these four of
        // the eleven incoming values go on.
        _collect.CollectGameEnterScene(activity, roleLevel, roleName,
                roleId, serverId, null);
    }

    @Override
    public void CollectGameRoleLevel(Activity activity, int levelOperateId,
                                     String serverId, String gameId, String levelId, String description) {
        // The int and the four strings keep their positions; the interface's names, such as
        // levelAscendTimes and accountId, do not match these, so rely on order.
        _collect.CollectGameRoleLevel(activity, levelOperateId, serverId,
                gameId, levelId, description);
    }

    @Override
    public void CollectGameRoleTaskCollect(Activity activity,
                                           int taskOperateId, String serverId, String taskId, String gameId,
                                           String description) {
        // Forwarded in received order; the interface calls the int taskReceivedTimes and the last
        // string userId.
        _collect.CollectGameRoleTaskCollect(activity, taskOperateId, serverId,
                taskId, gameId, description);
    }

    @Override
    public void CollectGameRoleCostCollect(Activity activity,
                                           int costOperateId, String serverId, String orderId, String gameId,
                                           String description) {
        // Forwarded in received order; what this class calls orderId is the interface's
        // consumptionType.
        _collect.CollectGameRoleCostCollect(activity, costOperateId, serverId,
                orderId, gameId, description);
    }

    @Override
    public void CollectGameRoleRank(Activity activity, int rankOperateId,
                                    String serverId, String rankId, String gameId, String description) {
        // Forwarded in received order; the interface puts rankName and rankSystemId where this
        // class reads serverId and rankId.
        _collect.CollectGameRoleRank(activity, rankOperateId, serverId, rankId,
                gameId, description);
    }

    @Override
    public void CollectGameRoleFriendCount(Activity activity,
                                           int rankOperateId, String serverId, String friendId, String gameId,
                                           String description) {
        // The int is named rankOperateId here too, yet it carries the interface's friendCategory
        // value.
        _collect.CollectGameRoleFriendCount(activity, rankOperateId, serverId,
                friendId, gameId, description);
    }

    /**
     * Serves login, account, order, payment and top-up calls, and is also told about scene entry
     * and role login, in each case ahead of the collection handler.
     */
    private static final NxPlatform _platform = new NxPlatform();

    @Override
    public void PlatformInit(Activity act, String p1, String p2, String p3,
                             String p4, String p5, boolean authorNeed) {
        // The five strings arrive as appId, appKey, channel, custom1 and deviceNo in the interface
        // and go on in that order, with authorNeed last.
        _platform.PlatformInit(act, p1, p2, p3, p4, p5, authorNeed);
    }

    @Override
    public void PlatformLogin(Activity act) {
        _platform.PlatformLogin(act);
    }

    @Override
    public void PlatformOpenUserCenter(Activity act) {
        _platform.PlatformOpenUserCenter(act);
    }

    @Override
    public void PlatformSwitchAccount(Activity act) {
        _platform.PlatformSwitchAccount(act);
    }

    @Override
    public void PlatformQuitAccount(Activity act) {
        _platform.PlatformQuitAccount(act);
    }

    @Override
    public void PlatformOpenPayTypeSwitch(Activity act, Bundle appInfo) {
        _platform.PlatformOpenPayTypeSwitch(act, appInfo);
    }

    @Override
    public void PlatformCreateOrder(Activity activity,
                                    String exInfo, String orderID, String p3, String amount,String currency,String des,Bundle info) {
        // The six Strings pass through in the order received: the handler's server id, account,
        // product id, price, product name and currency.
        _platform.PlatformCreateOrder(activity, exInfo, orderID, p3, amount,currency,des, info);
    }

    @Override
    public void PlatformPayOrder(Activity act, String p1, String p2, int p3,
                                 int p4, String p5, String p6, String p7, String p8, String p9,
                                 String p10, String p11, String p12, String p13, String p14, String p15,
                                 String p16) {
        // All sixteen values go on unchanged and in order; the ints stay at the third and fourth
        // places.
        _platform.PlatformPayOrder(act, p1, p2, p3, p4, p5, p6, p7, p8, p9,
                p10, p11, p12, p13, p14, p15, p16);
    }

    @Override
    public void FacebookInvite(Activity activity, String title, String message) {
        _facebook.FacebookInvite(activity, title, message);
    }

    @Override
    public void FacebookPraise(Activity act, String url) {
        _facebook.FacebookPraise(act, url);
    }

    @Override
    public void FacebookShare(Activity act, String link, String name, String description, String filePath) {
        // The fourth string is called mContents by the interface and filePath here; it reaches the
        // handler in the same place either way.
        _facebook.FacebookShare(act, link, name, description, filePath);
    }

    private static final NxGoogle _google = new NxGoogle();

    @Override
    public void GoogleShowAchievement(Activity activity) {
        _google.GoogleShowAchievement(activity);
    }

    @Override
    public void GoogleReportAchievement(Activity activity, String witchEvent) {
        _google.GoogleReportAchievement(activity, witchEvent);
    }

    @Override
    public void CollectGameRoleVipLevelUp(Activity activity, String id, String description, int taskOperateId) {
        // Forwarded to CollectRoleVipLevelUp, the collection handler's name for this event, with
        // the id, description and int in the received order.
        _collect.CollectRoleVipLevelUp(activity, id, description, taskOperateId);
    }

    /**
     * The platform handler hears the result before the collect handler.
     */
    @Override
    public void PlatformGameRoleLoginResult(Activity activity, boolean loginIsSuccess) {
        _platform.PlatformGameRoleLoginResult(activity, loginIsSuccess);
        _collect.CollectGameRoleLoginResult(activity, loginIsSuccess);
    }

    /**
     * The bundle is handed to the platform handler as is.
     */
    @Override
    public void platformParameter(Bundle bundle) {
        _platform.platformParameter(bundle);
    }

    @Override
    public void GoogleGCMStart(Activity act, Class<?> cls) {
        // The three GCM methods map to the Google handler's startGCM, stopGCM and regIdGCM.
        _google.startGCM(act, cls);
    }

    @Override
    public void GoogleGCMStop(Activity act) {
        _google.stopGCM(act);
    }

    @Override
    public String GoogleGCMRegId(Activity activity) {
        // The only method here that returns a value; it passes on the handler's result as is.
        return _google.regIdGCM(activity);
    }

    @Override
    public void PlatformImprest(Context context, Bundle info) {
        // Goes to imprestCoin with the plain Context, so callers need not hold an activity.
        _platform.imprestCoin(context, info);
    }

    @Override
    public void PlatformSiamOrder(Activity activity, String p1, String p2, String p3, String p5, String p6) {
        // The five strings, named p1, p2, p3, p5 and p6, are forwarded in that order to
        // SiamCreateOrder.
        _platform.SiamCreateOrder(activity, p1, p2, p3, p5, p6);
    }

    @Override
    public void KakaoRequestInvitableFriendsList(Activity act) {

    }

    @Override
    public void KakaoInviteFriend(Activity act, String pid, String text, int pageIndex, int pageNum, int version) {

    }

    @Override
    public void VkRequestVkFriendsList(Activity activity) {

    }

    @Override
    public void VkApplyFriends(Activity activity, String user_ids, String text) {

    }

    @Override
    public void VkRequestInstallFriendsList(Activity activity) {

    }

    @Override
    public void GaltaVio(Activity activity, String title, String image, String subject, String clickableUrl) {

    }

    @Override
    public void VkDownLoadImgFile(Activity activity, String url, String savePath) {

    }

    @Override
    public void onTwitterShare(Activity activity, String title, String image, String subject) {

    }

    @Override
    public void unLink(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void destroyAccount(Activity activity) {

    }
}
