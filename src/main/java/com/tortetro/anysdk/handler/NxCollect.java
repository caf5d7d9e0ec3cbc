/*
 * Receives game-progress events such as role creation, entering a scene, level and VIP changes,
 * logs the role details under the combined platform tag, and forwards a subset of fields to the
 * NxAppsflyer singleton. Each method stands alone and keeps no state. The cost, task,
 * friend-count, rank and login-result events are accepted but have no effect.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdk.third.NxAppsflyer;

public class NxCollect {

	/**
	 * Only the server ID, role ID and role name reach NxAppsflyer, in that order, which is not
	 * this method's parameter order.
	 */
	public void CollectGameRoleCreate(Activity activity,String roleName,String roleID,String serverID,String serverName){
		Log.i(NxPlatform.TAG + NxPlatform.Extra, 
				"CollectGameRoleCreate: roleName:{" + roleName + 
				",roleID:" + roleID + ",serverID:" + serverID + 
				",serverName:" + serverName);
		NxAppsflyer.getInstance().onCreateRole(activity,serverID,roleID,roleName);
	}
	
	public void CollectGameEnterScene(Activity activity,int roleLevel,
		String roleName, String roleID, String serverID, String serverName){
		Log.i(NxPlatform.TAG + NxPlatform.Extra, 
				"CollectGameEnterScene: " +
				"roleLevel:{" + roleLevel + 
				",roleName:" + roleName + ",roleID:" + roleID + ",serverID:" + serverID +
				",serverName:" + serverName);
		// Of the scene data, only the role name is passed on; the level, IDs and server name
		// appear only in the log.
		NxAppsflyer.getInstance().onGameLogin(activity, roleName);
	}

	public void CollectGameRoleLevel(Activity activity,int roleLevel,
		String roleName, String roleID, String serverID, String serverName){
		Log.i(NxPlatform.TAG + NxPlatform.Extra, 
				"CollectGameRoleLevel: roleLevel:" + roleLevel + 
				",roleName:{" + roleName + ",roleID:" + roleID + 
				",serverID:" + serverID + ",serverName:" + serverName);
		// The role ID and server name are left out of the level-up call.
		NxAppsflyer.getInstance().onRoleLevelUp(activity, roleLevel, roleName, serverID);
	}
	
	/**
	 * Unlike the other forwarding methods, this one writes no log line, and only the VIP level is
	 * forwarded.
	 */
	public void CollectRoleVipLevelUp(Activity activity,String roleName ,
		String roleID,int vipLevel){
		//达到vip等级
	        NxAppsflyer.getInstance().roleVipLevelUp(activity,vipLevel);
	}
	public void CollectGameRoleCostCollect(Activity activity,
		int roleLevel,String roleName, String roleID, String serverID, String serverName){}

	public void CollectGameRoleTaskCollect(Activity activity,
		int roleLevel,String roleName, String roleID, String serverID, String serverName){}

	public void CollectGameRoleFriendCount(Activity activity,
		int roleLevel,String roleName, String roleID, String serverID, String serverName){}

	public void CollectGameRoleRank(Activity activity,int roleLevel,String roleName,
		String roleID,String serverID,String serverName){}

	public void CollectGameRoleLoginResult(Activity activity,boolean isSuccess){}
}
