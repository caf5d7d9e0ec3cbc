package com.snail.gotye;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

import java.util.List;

/**
 * Every result and event of the voice service, as HomePage hands them on: the voice SDK's results
 * (code 0 is success), and HomePage's own for the voice channel, live talking and exit.
 */
public interface AllListener {

    void onLogin(int code, GotyeUser user);

    void onLogout(int code);

    /** The users found by a search. */
    void onGetFriendList(int code, List<GotyeUser> friends);

    void onSendMessage(int code, GotyeMessage message);

    void onReceiveMessage(GotyeMessage message);

    void onReceivePushMessage(GotyeMessage message);

    void onDownloadMedia(int code, GotyeMedia media);

    void onDownloadMediaInMessage(int code, GotyeMessage message);

    void onExit(boolean code);

    void onEnterRoom(int code, GotyeRoom room);

    void onLeaveRoom(int code, GotyeRoom room);

    void onJoinChannel(boolean code);

    void onExitChannel(boolean code);

    void onChannelRemoved();

    /** Live talking in the channel began; code is the SDK's result code as text. */
    void onStartTalking(String code);

    void onStopTalking(String code);

    void onAddFriend(int code, GotyeUser user);

    void onRemoveFriend(int code, GotyeUser user);

    void onPlayStart(int code, GotyeMessage message);

    void onPlayStop(int code);

    /** Recording a voice message began; roomId is the room's id when the target is a room, else 0. */
    void onStartTalk(int code, boolean isRoom, int roomId, GotyeChatTarget target);

    /** Recording ended, giving the voice message (null when it failed). */
    void onStopTalk(int code, GotyeMessage message, boolean filtered);
}
