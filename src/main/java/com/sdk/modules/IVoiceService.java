/*
 * Declares the voice service's entry points: each onVoice method takes its arguments packed in one
 * CVarList and returns nothing, while the invoke methods hand a CVarList result back to the
 * caller.
 */
package com.sdk.modules;

import com.sdk.utils.CVarList;

public interface IVoiceService {

	public void onVoiceInit(CVarList cmdList);

	public void onVoiceLogin(CVarList cmdList);

	public void onVoiceLogout(CVarList cmdList);

	public void onVoiceJoinChannel(CVarList cmdarr);

	public void onVoiceEnterRoom(CVarList cmdList);

	public void onVoiceLeaveRoom(CVarList cmdList);

	public void onVoiceExitChannel(CVarList cmdList);

	public void onVoiceExit(CVarList cmdList);


	public void onVoiceAddFriends(CVarList cmdList);

	public void onVoiceSearchFriend(CVarList cmdList);

	public void onVoiceAddSigFriend(CVarList cmdList);

	public void onVoiceDelFriend(CVarList cmdList);

	public void onVoiceSendMsg(CVarList cmdList);

	public void onVoiceRecordMsg(CVarList cmdList);

	public void onVoiceStopRecordMsg(CVarList cmdList);

	public void onVoiceDownloadMsg(CVarList cmdList);

	public void onVoicePlayMsg(CVarList cmdList);

	public void onVoiceStopPlayMsg(CVarList cmdList);

	public void onVoiceStartTalking(CVarList cmdList);

	public void onVoiceStopTalking(CVarList cmdList);

	/**
	 * invokeMsgIsDownloaded and invokeIsInThisRoom take their inputs in a CVarList, the same way
	 * as the callbacks above; invokeRequestCurrentUser and invokeCheckSupport take none.
	 */
	public CVarList invokeRequestCurrentUser();

	public CVarList invokeMsgIsDownloaded(CVarList cmdList);

	public CVarList invokeIsInThisRoom(CVarList cmdList);

	public CVarList invokeCheckSupport();

}
