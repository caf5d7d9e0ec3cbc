/*
 * Wraps the Gotye voice SDK so that each request either fails at once, with the refusing code
 * passed straight to the AllListener, or is accepted and answered later through sdkListener.
 * GotyeInit must run first: it stores the listener and registers sdkListener only when the SDK's
 * init returns CODE_OK. The voice channel lives in three room fields. joining and leaving mark a
 * pending enter or leave, so the matching SDK callback becomes a channel event instead of a plain
 * room event. channel holds the joined room. Talk callbacks are split by their realtime flag into
 * live-talking events and voice-message recording events.
 */
package com.snail.gotye;

import android.content.Context;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeGender;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeListener;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.File;
import java.util.List;

/**
 * The game's front to the Gotye voice SDK: log-in, friends, rooms, voice messages, and one voice
 * channel (a room joined for live talking). Every result reaches the AllListener given to
 * GotyeInit, on the main thread: a request the SDK refuses at once is answered here with its code,
 * the others when the SDK's result comes.
 */
public class HomePage {
    private static final Logger _LOGGER = LoggerFactory.getLogger(HomePage.class);

    /**
     * The SDK singleton; every request and the listener registration go through it.
     */
    private final GotyeAPI api = GotyeAPI.getInstance();
    private AllListener listener;
    // The joined voice channel, and the room being joined or left as the channel.
    private GotyeRoom channel;
    /**
     * Set by gotyeInsertRoom just before its enterRoom request, and cleared when the matching
     * onEnterRoom arrives or the request is refused.
     */
    private GotyeRoom joining;
    /**
     * Set by gotyeExitRoom from channel just before its leaveRoom request, and cleared the same
     * way as joining.
     */
    private GotyeRoom leaving;

    /**
     * Registered with the SDK only after a successful init. It forwards each SDK callback to
     * listener, renaming onSearchUserList to onGetFriendList and routing channel and live-talk
     * results to their own events.
     */
    private final GotyeListener sdkListener = new GotyeListener() {
        @Override
        public void onLogin(int code, GotyeUser user) {
            listener.onLogin(code, user);
        }

        @Override
        public void onLogout(int code) {
            listener.onLogout(code);
        }

        @Override
        public void onAddFriend(int code, GotyeUser user) {
            listener.onAddFriend(code, user);
        }

        @Override
        public void onRemoveFriend(int code, GotyeUser user) {
            listener.onRemoveFriend(code, user);
        }

        @Override
        public void onSearchUserList(int code, List<GotyeUser> users) {
            listener.onGetFriendList(code, users);
        }

        @Override
        public void onSendMessage(int code, GotyeMessage message) {
            listener.onSendMessage(code, message);
        }

        @Override
        public void onReceiveMessage(GotyeMessage message) {
            listener.onReceiveMessage(message);
        }

        @Override
        public void onDownloadMediaInMessage(int code, GotyeMessage message) {
            listener.onDownloadMediaInMessage(code, message);
        }

        @Override
        public void onEnterRoom(int code, GotyeRoom room) {
            // Rooms are matched by id, so the SDK's room object need not be the one passed in. For
            // example, with joining id 1001 and a callback for room 1001, code OK sets channel and
            // gives onJoinChannel(true); any other code leaves channel as it was and gives
            // onJoinChannel(false).
            if (joining != null && room != null && joining.getId() == room.getId()) {
                // Cleared before notifying, so only the first matching callback becomes a channel
                // event; later ones for that room go to onEnterRoom.
                joining = null;
                if (code == GotyeAPI.CODE_OK) {
                    channel = room;
                }
                listener.onJoinChannel(code == GotyeAPI.CODE_OK);
            } else {
                listener.onEnterRoom(code, room);
            }
        }

        @Override
        public void onLeaveRoom(int code, GotyeRoom room) {
            if (leaving != null && room != null && leaving.getId() == room.getId()) {
                leaving = null;
                // The channel is dropped whatever the code. onExitChannel carries the success
                // flag, and onChannelRemoved always follows it.
                channel = null;
                listener.onExitChannel(code == GotyeAPI.CODE_OK);
                listener.onChannelRemoved();
            } else {
                listener.onLeaveRoom(code, room);
            }
        }

        @Override
        public void onStartTalk(int code, boolean realtime, GotyeChatTarget target) {
            // realtime is true for talk started by talkLive; its code goes to the listener as
            // text, for example 0 becomes "0".
            if (realtime) {
                listener.onStartTalking(String.valueOf(code));
            } else {
                boolean isRoom = target instanceof GotyeRoom;
                // A room target reports its id narrowed to int; any other target reports 0.
                listener.onStartTalk(code, isRoom, isRoom ? (int) target.getId() : 0, target);
            }
        }

        @Override
        public void onStopTalk(int code, boolean realtime, GotyeMessage message, boolean filtered) {
            if (realtime) {
                listener.onStopTalking(String.valueOf(code));
            } else {
                listener.onStopTalk(code, message, filtered);
            }
        }

        @Override
        public void onPlayStart(int code, GotyeMessage message) {
            listener.onPlayStart(code, message);
        }

        @Override
        public void onPlayStop(int code) {
            listener.onPlayStop(code);
        }
    };

    public HomePage() {
    }

    public void GotyeInit(Context context, String appKey, String oem, AllListener allListener) {
        listener = allListener;
        // The listener is stored before init, so later requests that fail at once can still report
        // to it even if init failed.
        int code = api.init(context, appKey, oem);
        _LOGGER.debug("GotyeInit code : " + code);
        if (code == GotyeAPI.CODE_OK) {
            api.addListener(sdkListener);
        }
    }

    public void GotyeLogin(String id, String pwd) {
        // A non-OK code means the request never started, so it is answered here with a null user;
        // on CODE_OK the answer comes through sdkListener.onLogin.
        int code = api.login(id, pwd);
        if (code != GotyeAPI.CODE_OK) {
            listener.onLogin(code, null);
        }
    }

    public void GotyeLogout() {
        int code = api.logout();
        if (code != GotyeAPI.CODE_OK) {
            listener.onLogout(code);
        }
    }

    public GotyeUser getCurrentLoginUser() {
        return api.getLoginUser();
    }

    public boolean isInRoom(GotyeRoom room) {
        return api.isInRoom(room);
    }

    /** Whether the message's voice file is on this device. */
    public boolean isDownLoadMsg(GotyeMessage message) {
        // A message without media, an empty path, or a path that is missing or is a directory all
        // give false.
        String path = message.getMedia() == null ? null : message.getMedia().getPath();
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public void addFriend(GotyeUser user) {
        int code = api.reqAddFriend(user);
        if (code != GotyeAPI.CODE_OK) {
            listener.onAddFriend(code, user);
        }
    }

    public void snailDelFriend(GotyeUser user) {
        int code = api.reqRemoveFriend(user);
        if (code != GotyeAPI.CODE_OK) {
            listener.onRemoveFriend(code, user);
        }
    }

    public void searchFriend(int pageIndex, String name, String nickname, GotyeGender gender) {
        int code = api.reqSearchUser(pageIndex, name, nickname, gender);
        if (code != GotyeAPI.CODE_OK) {
            // A refused search reports a null list, not an empty one.
            listener.onGetFriendList(code, null);
        }
    }

    public void sendMessage(GotyeMessage message) {
        int code = api.sendMessage(message);
        if (code != GotyeAPI.CODE_OK) {
            listener.onSendMessage(code, message);
        }
    }

    public void downLoadVoiceMessage(GotyeMessage message) {
        int code = api.downloadMediaInMessage(message);
        if (code != GotyeAPI.CODE_OK) {
            listener.onDownloadMediaInMessage(code, message);
        }
    }

    public void play(GotyeMessage message) {
        int code = api.playMessage(message);
        if (code != GotyeAPI.CODE_OK) {
            listener.onPlayStart(code, message);
        }
    }

    public void stop() {
        int code = api.stopPlay();
        if (code != GotyeAPI.CODE_OK) {
            listener.onPlayStop(code);
        }
    }

    public void enterRoom(GotyeRoom room) {
        int code = api.enterRoom(room);
        if (code != GotyeAPI.CODE_OK) {
            listener.onEnterRoom(code, room);
        }
    }

    public void leaveRoom(GotyeRoom room) {
        int code = api.leaveRoom(room);
        if (code != GotyeAPI.CODE_OK) {
            listener.onLeaveRoom(code, room);
        }
    }

    public void startAudio(GotyeUser user, int maxDuration) {
        startRecord(user, maxDuration);
    }

    public void startAudio(GotyeGroup group, int maxDuration) {
        startRecord(group, maxDuration);
    }

    /** realtime: talk live in the room instead of recording a voice message. */
    public void startAudio(GotyeRoom room, boolean realtime, int maxDuration) {
        if (realtime) {
            talkLive(room);
        } else {
            startRecord(room, maxDuration);
        }
    }

    /**
     * Failure is reported as a recording stop; gotyeStopSpeak makes the same SDK call but reports
     * a live-talk stop.
     */
    public void stopAudio() {
        int code = api.stopTalk();
        if (code != GotyeAPI.CODE_OK) {
            listener.onStopTalk(code, null, false);
        }
    }

    /** Joins the room (by its id, a number) as the voice channel. */
    public void gotyeInsertRoom(String roomId, String roomName, String voiceRoomName, String extraInfo) {
        _LOGGER.debug("gotyeInsertRoom " + roomId + " " + roomName + " voice room " + voiceRoomName + " " + extraInfo);
        GotyeRoom room = new GotyeRoom();
        try {
            // The id is trimmed first, so " 1001 " parses to 1001. Text that is not a number, such
            // as "abc", gives onJoinChannel(false) without any SDK call and leaves joining
            // untouched.
            room.setRoomID(Long.parseLong(roomId.trim()));
        } catch (NumberFormatException e) {
            listener.onJoinChannel(false);
            return;
        }
        room.setRoomName(roomName);
        // Set before the request so the SDK's onEnterRoom for this room goes to onJoinChannel; it
        // is cleared again if the request is refused.
        joining = room;
        if (api.enterRoom(room) != GotyeAPI.CODE_OK) {
            joining = null;
            listener.onJoinChannel(false);
        }
    }

    /** Leaves the voice channel; once it is left, the channel is removed. */
    public void gotyeExitRoom() {
        // With no joined channel, only onExitChannel(false) is sent, without onChannelRemoved.
        if (channel == null) {
            listener.onExitChannel(false);
            return;
        }
        leaving = channel;
        // When the SDK refuses to leave, the channel is still dropped and both events fire, just
        // as on the callback path.
        if (api.leaveRoom(channel) != GotyeAPI.CODE_OK) {
            leaving = null;
            channel = null;
            listener.onExitChannel(false);
            listener.onChannelRemoved();
        }
    }

    /** Talks live in the voice channel. */
    public void gotyeStartSpeak() {
        // Passes whatever channel holds at the moment of the call.
        talkLive(channel);
    }

    public void gotyeStopSpeak() {
        int code = api.stopTalk();
        if (code != GotyeAPI.CODE_OK) {
            listener.onStopTalking(String.valueOf(code));
        }
    }

    /** Stops everything, logs out and lets the SDK go; GotyeInit starts again. */
    public void exit() {
        // All channel state is cleared before the SDK exits, so no pending join or leave survives
        // into a later GotyeInit; the listener is kept.
        channel = null;
        joining = null;
        leaving = null;
        listener.onExit(api.exit() == GotyeAPI.CODE_OK);
    }

    private void startRecord(GotyeChatTarget target, int maxDuration) {
        // realtime is false here, so the SDK records a voice message limited by maxDuration.
        int code = api.startTalk(target, false, maxDuration);
        if (code != GotyeAPI.CODE_OK) {
            boolean isRoom = target instanceof GotyeRoom;
            listener.onStartTalk(code, isRoom, isRoom ? (int) target.getId() : 0, target);
        }
    }

    private void talkLive(GotyeRoom room) {
        // Live talk passes 0 as the duration.
        int code = api.startTalk(room, true, 0);
        if (code != GotyeAPI.CODE_OK) {
            listener.onStartTalking(String.valueOf(code));
        }
    }
}
