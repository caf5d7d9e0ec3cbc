/*
 * Bridges game-side analytics messages arriving over JNI to the reporting libraries. The
 * constructor registers one JNIMessageHandler per message name with JNISupport. Each handler reads
 * its CVarList by position, calls the matching ICollect method and returns null. Those methods
 * forward to AnySDKFactory.SDK_INSTANCE, DataActionCollect or DataAdCollect, passing the activity
 * held in PlatFromDefine, so setmGameActivity should run before messages arrive or the calls
 * receive null. The instance itself keeps no state.
 */
package com.sdk.handle;

import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.anysdk.AnySDKFactory;
import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ICollect;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;

public class NxCollectHandler implements ICollect{

    public NxCollectHandler(){

        Log.i(PlatFromDefine.TAG, "NxCollectHandler: Create");

        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECT_INIT", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                // Eleven values are read in the fixed order the native side packs them, indices 0
                // to 10, and forwarded unchanged; a shift on either side would put values into the
                // wrong parameters.
                int nLevel = pMsg.getInt(0);
                String strRoleId = pMsg.getString(1);
                String strRoleName = pMsg.getString(2);
                String strServiceId = pMsg.getString(3);
                int nVipLevel = pMsg.getInt(4);
                int nMoneyToday = pMsg.getInt(5);
                int nMoneyLeft = pMsg.getInt(6);
                int nTeamForceTotal = pMsg.getInt(7);
                String strCreatRoleTimeNum = pMsg.getString(8);
                String strPower = pMsg.getString(9);
                String strInfo = pMsg.getString(10);

                onCollectInit(nLevel, strRoleId, strRoleName, strServiceId, nVipLevel, nMoneyToday, nMoneyLeft,
                        nTeamForceTotal, strCreatRoleTimeNum, strPower, strInfo);

                // gcm complete .
                AnySDKFactory.SDK_INSTANCE.GoogleGCMStop(PlatFromDefine.getmGameActivity());

                return null;
            }
        });

        // Carries a type code that selects the report in onGameCollect, an extra number, and role
        // and server details.
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECT", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                int nType = pMsg.getInt(0);
                // Index 1 is read as a long and later narrowed to int in onGameCollect.
                long nExtraData = pMsg.getLong(1);
                String strInfo = pMsg.getString(2);
                String strRoleId = pMsg.getString(3);
                String strRoleName = pMsg.getString(4);
                int nLevel = pMsg.getInt(5);
                String strServerId = pMsg.getString(6);

                onGameCollect(nType, nExtraData, strInfo, strRoleId, strRoleName, nLevel, strServerId);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTROLEINFO", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                // Indices map onto onGameRoleCollect's parameters as follows: 2 item id to
                // strParam2, 3 item name to strParam3, 4 server id to strParam4, 5 role name to
                // strParam5, and 6 role id to strParam6. The switch there depends on this mapping.
                int nType = pMsg.getInt(0);
                int nLevel = pMsg.getInt(1);
                String strItemId = pMsg.getString(2);
                String strItemName = pMsg.getString(3);
                String strServerId = pMsg.getString(4);
                String strRoleName = pMsg.getString(5);
                String strRoleId = pMsg.getString(6);

                onGameRoleCollect(nType, nLevel, strItemId, strItemName, strServerId, strRoleName, strRoleId);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADCUSTOMEVENT", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                // The integer is passed straight to DataAdCollect.AdEvent as the ad event code.
                int nDefine = pMsg.getInt(0);
                String strInfo = pMsg.getString(1);

                onCustomADCollect(nDefine, strInfo);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADGAMESTART", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                String strInfo = pMsg.getString(0);
                // Width and height are combined by MobileDeviceInfo.getDeviceResolution before
                // reporting; the game-end listener below reads the same three-field layout.
                int nWidth = pMsg.getInt(1);
                int nHeight = pMsg.getInt(2);

                onResumeADCollect(strInfo, nWidth, nHeight);

                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADGAMEEND", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                String strInfo = pMsg.getString(0);
                int nWidth = pMsg.getInt(1);
                int nHeight = pMsg.getInt(2);

                onPauseADCollect(strInfo, nWidth, nHeight);

                return null;
            }
        });

        // 设置上传日志的回调，目前不做处理
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_SET_UPLAOD_TRACELOG_CALLBACK", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList pParams) {
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_CREATEROLE", new JNIMessageHandler(){
            public CVarList OnMessage(CVarList pMsg){

                // Four strings in order: role id, role name, server id, server name.
                String strRoleId = pMsg.getString(0);
                String strRoleName = pMsg.getString(1);
                String strServerId = pMsg.getString(2);
                String strServerName = pMsg.getString(3);

                onGameCreateRoleCollect(strRoleId, strRoleName, strServerId, strServerName);

                return null;
            }
        });
    }

    @Override
    public void onCollectInit(int nLevel, String strRoleId, String strRoleName,
                              String strServiceId, int nVipLevel, int nMoneyToday, int nMoneyLeft,
                              int nTeamForceTotal, String strCreatRoleTimeNum, String strPower, String strInfo) {

        // The eleven values pass through in the same order they arrived.
        AnySDKFactory.SDK_INSTANCE.CollectGameEnterScene(PlatFromDefine.getmGameActivity(),
                nLevel, strRoleId, strRoleName, strServiceId, nVipLevel, nMoneyToday, nMoneyLeft, nTeamForceTotal,
                strCreatRoleTimeNum, strPower, strInfo);
    }

    @Override
    public void onGameCollect(int nType, long nExtraData, String strInfo, String strInfo1, String strRoleId, int nLevel, String strServerId) {
        // The type is logged before dispatch, so a type outside 0 to 11 leaves only this log line
        // and reports nothing.
        Log.i(PlatFromDefine.TAG, "onGameCollect type=" + nType);
        switch(nType){

            case 0:// 上报玩家登陆
            {
                // nExtraData is narrowed with an int cast that keeps only the low 32 bits, so
                // 4294967297L becomes 1. The same cast is used for logout and create-role.
                DataActionCollect.collectLogin(true, (int)nExtraData);
                Log.i(PlatFromDefine.TAG, "采集登陆");
            }
            break;

            case 1:// 上报玩家登出
            {
                DataActionCollect.collectLogout((int)nExtraData);
                Log.i(PlatFromDefine.TAG, "采集登出");
            }
            break;

            case 2:// 上报玩家创建角色
            {
                DataActionCollect.collectCreateRole((int)nExtraData);
                Log.i(PlatFromDefine.TAG, "采集创建角色");
            }
            break;

            case 3:// 上报玩家断线
            {
                // Cases 3, 5 and 6 only log; nothing is reported for them.
                Log.i(PlatFromDefine.TAG, "采集掉线");
            }
            break;

            case 4:// 加载资源加载成功
            {
                DataActionCollect.collectLoadResource(true);
                Log.i(PlatFromDefine.TAG, "采集加资源加载成功");
            }
            break;

            case 5:// 自定义事件采集
            {
                Log.i(PlatFromDefine.TAG, "采集自定义事件采集");
            }
            break;

            case 6:// 上报游戏中重新登录
            {
                Log.i(PlatFromDefine.TAG, "采集重新登录");
            }
            break;

            case 7:// 上报 app 激活
            {
                // Cases 7 to 11 call their collectors with no arguments, so nExtraData and the
                // strings are not passed on.
                DataActionCollect.collectActivation();
                Log.i(PlatFromDefine.TAG, "采集app激活");
            }
            break;

            case 8:// 上报 SDK 初始化
            {
                DataActionCollect.collectInitChannelSDK();
                Log.i(PlatFromDefine.TAG, "采集SDK初始化");
            }
            break;

            case 9:// 上报 游戏引擎
            {
                DataActionCollect.collectEngineStart();
                Log.i(PlatFromDefine.TAG, "采集游戏引擎");
            }
            break;

            case 10:// 上报 游戏资源成功
            {
                DataActionCollect.collectUpdateGameRes();
                Log.i(PlatFromDefine.TAG, "采集游戏资源成功");
            }
            break;

            case 11:// 上报 进入游戏
            {
                DataActionCollect.collectIntoGame();
                Log.i(PlatFromDefine.TAG, "采集进入游戏");
            }
            break;
        }
    }

    @Override
    public void onGameRoleCollect(int nType, int nParam1, String strParam2, String strParam3, String strParam4, String strParam5, String strParam6) {
        Log.i(PlatFromDefine.TAG, "角色信息");
        // The activity is read once per call and is null if setmGameActivity was never called.
        GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
        // Type 0 forwards (level, role name, role id, server id) and no server name. Types 1 to 4
        // forward (nParam1, role id, role name, item id, item name). Type 5 sends role id, role
        // name and nParam1 as the VIP level. Any other type is ignored.
        switch (nType){
            case 0://等级
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleLevel(activity, nParam1, strParam5, strParam6, strParam4, null);
                break;
            case 1://任务
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleTaskCollect(activity, nParam1, strParam6, strParam5, strParam2, strParam3);
                break;
            case 2://消耗
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleCostCollect(activity, nParam1, strParam6, strParam5, strParam2, strParam3);
                break;
            case 3://排名
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleRank(activity, nParam1, strParam6, strParam5, strParam2, strParam3);
                break;
            case 4://好友
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleFriendCount(activity, nParam1, strParam6, strParam5, strParam2, strParam3);
                break;
            case 5://VIP
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleVipLevelUp(activity, strParam6, strParam5, nParam1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCustomADCollect(int nAdEvent, String strInfo) {
        // The event code and info go to DataAdCollect unchanged.
        DataAdCollect.AdEvent(nAdEvent, strInfo);
    }

    @Override
    public void onResumeADCollect(String strInfo, int nParam1, int nParam2) {
        // nParam1 and nParam2 are the width and height from the game-start message.
        DataAdCollect.AdResume(strInfo, MobileDeviceInfo.getDeviceResolution(nParam1, nParam2));
    }

    @Override
    public void onPauseADCollect(String strInfo, int nParam1, int nParam2) {
        // Mirrors onResumeADCollect, using the game-end message's values.
        DataAdCollect.AdPause(strInfo, MobileDeviceInfo.getDeviceResolution(nParam1, nParam2));
    }

    @Override
    public void onGameCreateRoleCollect(String strRoleId, String strRoleName, String strServerId, String strServerName) {
        // Role name is passed ahead of role id, the reverse of this method's parameter order,
        // while server id and server name keep theirs.
        AnySDKFactory.SDK_INSTANCE.CollectGameRoleCreate(PlatFromDefine.getmGameActivity(), strRoleName, strRoleId, strServerId, strServerName);

    }
}
