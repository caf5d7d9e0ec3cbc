/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: the results
 * and events that the service hands to the app, on the main thread. Code 0 is success.
 */
package com.gotye.api;

import java.util.List;

public interface GotyeListener {
    void onLogin(int code, GotyeUser user);

    void onLogout(int code);

    void onAddFriend(int code, GotyeUser user);

    void onRemoveFriend(int code, GotyeUser user);

    void onSearchUserList(int code, List<GotyeUser> users);

    void onSendMessage(int code, GotyeMessage message);

    void onReceiveMessage(GotyeMessage message);

    void onDownloadMediaInMessage(int code, GotyeMessage message);

    void onEnterRoom(int code, GotyeRoom room);

    void onLeaveRoom(int code, GotyeRoom room);

    /** A talk began: realtime means heard live in a room, else it is recorded into a message. */
    void onStartTalk(int code, boolean realtime, GotyeChatTarget target);

    /** A talk ended; a recorded talk gives its voice message, a live one gives null. */
    void onStopTalk(int code, boolean realtime, GotyeMessage message, boolean filtered);

    void onPlayStart(int code, GotyeMessage message);

    void onPlayStop(int code);
}
