/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: the client
 * and, in the same process, the service it talks to. Any id logs in; users, friends, rooms and the
 * voice files sent are kept in memory; a message sent to a user, room or group comes back to the
 * listeners as received; a recording gives an audio message whose file holds silence, one byte a
 * millisecond. A request answers at once with a code: 0 when it is taken, and its result then comes
 * to the listeners on the main thread; any other code means it was refused and nothing follows.
 */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GotyeAPI {
    public static final int CODE_OK = 0;
    /** The request lacks what it needs or does not fit the state (not initialised, busy). */
    static final int CODE_FAILED = 1;
    static final int CODE_NOT_LOGGED_IN = 2;
    /** No such friend, room membership, voice file or playback. */
    static final int CODE_NOT_FOUND = 3;

    private static final int ROOM_CAPACITY = 100;
    private static final int PAGE_SIZE = 20;
    private static final GotyeAPI INSTANCE = new GotyeAPI();

    private interface Event {
        void to(GotyeListener listener);
    }

    // The service's records: users by name, friends by user name, rooms and their members by id,
    // voice files by url.
    private final Map<String, GotyeUser> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<Long, GotyeRoom> rooms = new LinkedHashMap<>();
    private final Map<Long, Set<String>> members = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId;

    // The client's state.
    private final List<GotyeListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private File dir;
    private GotyeUser me;
    private GotyeChatTarget talkTarget;
    private boolean talkRealtime;
    private long talkStart;
    private int talkMax;
    private Runnable talkLimit;
    private Runnable playEnd;

    private GotyeAPI() {
    }

    public static GotyeAPI getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's voice files under its cache folder. */
    public synchronized int init(Context context, String appKey, String oem) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            return CODE_FAILED;
        }
        dir = new File(context.getCacheDir(), "gotye");
        dir.mkdirs();
        return CODE_OK;
    }

    public synchronized void addListener(GotyeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Any id is an account; the password is not checked. Logging in ends the session before. */
    public synchronized int login(String name, String password) {
        if (dir == null || name == null || name.trim().isEmpty()) {
            return CODE_FAILED;
        }
        if (me != null) {
            endSession();
        }
        me = user(name);
        final GotyeUser user = view(me);
        post(l -> l.onLogin(CODE_OK, user));
        return CODE_OK;
    }

    public synchronized int logout() {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        endSession();
        post(l -> l.onLogout(CODE_OK));
        return CODE_OK;
    }

    public synchronized GotyeUser getLoginUser() {
        return me == null ? null : view(me);
    }

    public synchronized int reqAddFriend(GotyeUser user) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (user == null || user.name == null || user.name.trim().isEmpty()) {
            return CODE_FAILED;
        }
        GotyeUser friend = user(user.name);
        friendsOf(me).add(friend.name);
        final GotyeUser result = view(friend);
        post(l -> l.onAddFriend(CODE_OK, result));
        return CODE_OK;
    }

    public synchronized int reqRemoveFriend(GotyeUser user) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (user == null || user.name == null || !friendsOf(me).remove(user.name)) {
            return CODE_NOT_FOUND;
        }
        final GotyeUser result = view(users.get(user.name));
        post(l -> l.onRemoveFriend(CODE_OK, result));
        return CODE_OK;
    }

    /**
     * Users whose name (and nickname, when given) holds the text, of the gender unless it is null or
     * NotSet; pages of 20 counted from 1.
     */
    public synchronized int reqSearchUser(int pageIndex, String name, String nickname, GotyeGender gender) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        List<GotyeUser> found = new ArrayList<>();
        for (GotyeUser u : users.values()) {
            if ((name == null || u.name.contains(name))
                    && (nickname == null || (u.nickname != null && u.nickname.contains(nickname)))
                    && (gender == null || gender == GotyeGender.NotSet || gender == u.gender)) {
                found.add(view(u));
            }
        }
        int from = Math.min(found.size(), (Math.max(pageIndex, 1) - 1) * PAGE_SIZE);
        final List<GotyeUser> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        post(l -> l.onSearchUserList(CODE_OK, page));
        return CODE_OK;
    }

    /**
     * Sends as the logged-in user (to a room only from inside it). An audio message's file is kept by
     * the service under a url; the receiver gets the message without the file, to download.
     */
    public synchronized int sendMessage(GotyeMessage message) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (message == null || message.receiver == null
                || (message.receiver instanceof GotyeRoom && !isInRoom((GotyeRoom) message.receiver))) {
            return CODE_FAILED;
        }
        boolean audio = message.type == GotyeMessageType.GotyeMessageTypeAudio;
        if (audio) {
            GotyeMedia media = message.media;
            if (media == null) {
                return CODE_FAILED;
            }
            if (media.path != null && new File(media.path).isFile()) {
                try {
                    String url = "voice/" + (++lastId);
                    files.put(url, Files.readAllBytes(new File(media.path).toPath()));
                    media.url = url;
                } catch (IOException e) {
                    return CODE_FAILED;
                }
            } else if (media.url == null || !files.containsKey(media.url)) {
                return CODE_NOT_FOUND;
            }
        }
        message.sender = view(me);
        message.id = ++lastId;
        message.dbId = message.id;
        message.date = System.currentTimeMillis() / 1000;
        message.status = GotyeMessageStatus.GotyeMessageStatusSent;
        final GotyeMessage sent = message.copy();
        final GotyeMessage received = message.copy();
        received.dbId = ++lastId;
        received.status = GotyeMessageStatus.GotyeMessageStatusUnread;
        if (audio) {
            received.media.path = null;
            received.media.status = GotyeMediaStatus.MEDIA_STATUS_DEFAULT;
        }
        post(l -> l.onSendMessage(CODE_OK, sent));
        post(l -> l.onReceiveMessage(received));
        return CODE_OK;
    }

    /** Writes the service's copy of the message's voice file into the cache folder. */
    public synchronized int downloadMediaInMessage(GotyeMessage message) {
        if (dir == null || message == null || message.media == null || message.media.url == null) {
            return CODE_FAILED;
        }
        byte[] data = files.get(message.media.url);
        if (data == null) {
            return CODE_NOT_FOUND;
        }
        File file = new File(dir, message.media.url.replace('/', '_'));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return CODE_FAILED;
        }
        message.media.path = file.getPath();
        message.media.status = GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED;
        final GotyeMessage result = message.copy();
        post(l -> l.onDownloadMediaInMessage(CODE_OK, result));
        return CODE_OK;
    }

    /** A room that the service does not know yet is opened under the id and name given. */
    public synchronized int enterRoom(GotyeRoom room) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (room == null) {
            return CODE_FAILED;
        }
        GotyeRoom record = rooms.get(room.id);
        if (record == null) {
            record = room.copy();
            record.capacity = ROOM_CAPACITY;
            record.gotDetail = true;
            rooms.put(room.id, record);
            members.put(room.id, new HashSet<>());
        }
        Set<String> in = members.get(room.id);
        if (!in.contains(me.name) && in.size() >= record.capacity) {
            return CODE_FAILED;
        }
        in.add(me.name);
        record.onlineNumber = in.size();
        final GotyeRoom result = record.copy();
        post(l -> l.onEnterRoom(CODE_OK, result));
        return CODE_OK;
    }

    public synchronized int leaveRoom(GotyeRoom room) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (room == null || !isInRoom(room)) {
            return CODE_NOT_FOUND;
        }
        GotyeRoom record = rooms.get(room.id);
        members.get(room.id).remove(me.name);
        record.onlineNumber = members.get(room.id).size();
        final GotyeRoom result = record.copy();
        post(l -> l.onLeaveRoom(CODE_OK, result));
        return CODE_OK;
    }

    public synchronized boolean isInRoom(GotyeRoom room) {
        return me != null && room != null && members.containsKey(room.id) && members.get(room.id).contains(me.name);
    }

    /**
     * Talks to the target, live (realtime, in a room the user is in) or recorded into a voice
     * message; a recording stops by itself after maxDuration milliseconds when that is above 0.
     */
    public synchronized int startTalk(GotyeChatTarget target, boolean realtime, int maxDuration) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (target == null || talkTarget != null
                || (realtime && !(target instanceof GotyeRoom && isInRoom((GotyeRoom) target)))) {
            return CODE_FAILED;
        }
        talkTarget = target;
        talkRealtime = realtime;
        talkStart = SystemClock.elapsedRealtime();
        talkMax = maxDuration;
        if (maxDuration > 0) {
            talkLimit = this::stopTalk;
            main.postDelayed(talkLimit, maxDuration);
        }
        final GotyeChatTarget result = target.copy();
        post(l -> l.onStartTalk(CODE_OK, realtime, result));
        return CODE_OK;
    }

    public synchronized int stopTalk() {
        if (talkTarget == null) {
            return CODE_FAILED;
        }
        GotyeChatTarget target = talkTarget;
        final boolean realtime = talkRealtime;
        long duration = SystemClock.elapsedRealtime() - talkStart;
        if (talkMax > 0) {
            duration = Math.min(duration, talkMax);
        }
        endTalk();
        if (realtime) {
            post(l -> l.onStopTalk(CODE_OK, true, null, false));
            return CODE_OK;
        }
        File file = new File(dir, "talk_" + (++lastId) + ".voice");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) duration]);
        } catch (IOException e) {
            return CODE_FAILED;
        }
        GotyeMessage message = GotyeMessage.createMessage(view(me), target.copy());
        message.dbId = lastId;
        message.type = GotyeMessageType.GotyeMessageTypeAudio;
        message.media = new GotyeMedia();
        message.media.type = GotyeMediaType.GotyeMediaTypeAudio;
        message.media.status = GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED;
        message.media.path = file.getPath();
        message.media.duration = (int) duration;
        post(l -> l.onStopTalk(CODE_OK, false, message, false));
        return CODE_OK;
    }

    /** Plays a voice message whose file is on the device, for its duration. */
    public synchronized int playMessage(GotyeMessage message) {
        if (message == null || message.media == null || message.media.path == null
                || !new File(message.media.path).isFile()) {
            return CODE_NOT_FOUND;
        }
        if (playEnd != null) {
            main.removeCallbacks(playEnd);
        }
        final GotyeMessage result = message.copy();
        post(l -> l.onPlayStart(CODE_OK, result));
        playEnd = new Runnable() {
            @Override
            public void run() {
                synchronized (GotyeAPI.this) {
                    if (playEnd != this) {
                        return;
                    }
                    playEnd = null;
                }
                post(l -> l.onPlayStop(CODE_OK));
            }
        };
        main.postDelayed(playEnd, Math.max(0, message.media.duration));
        return CODE_OK;
    }

    public synchronized int stopPlay() {
        if (playEnd == null) {
            return CODE_NOT_FOUND;
        }
        main.removeCallbacks(playEnd);
        playEnd = null;
        post(l -> l.onPlayStop(CODE_OK));
        return CODE_OK;
    }

    /** Ends the session and lets the listeners go; init starts again. */
    public synchronized int exit() {
        if (dir == null) {
            return CODE_FAILED;
        }
        if (me != null) {
            endSession();
        }
        listeners.clear();
        dir = null;
        return CODE_OK;
    }

    private void endSession() {
        endTalk();
        if (playEnd != null) {
            main.removeCallbacks(playEnd);
            playEnd = null;
        }
        for (Map.Entry<Long, Set<String>> room : members.entrySet()) {
            if (room.getValue().remove(me.name)) {
                rooms.get(room.getKey()).onlineNumber = room.getValue().size();
            }
        }
        me = null;
    }

    private void endTalk() {
        if (talkLimit != null) {
            main.removeCallbacks(talkLimit);
            talkLimit = null;
        }
        talkTarget = null;
    }

    private GotyeUser user(String name) {
        GotyeUser u = users.get(name);
        if (u == null) {
            u = new GotyeUser();
            u.id = ++lastId;
            u.name = name;
            u.gotDetail = true;
            users.put(name, u);
        }
        return u;
    }

    private Set<String> friendsOf(GotyeUser user) {
        Set<String> set = friends.get(user.name);
        if (set == null) {
            set = new HashSet<>();
            friends.put(user.name, set);
        }
        return set;
    }

    /** A copy of the record as the logged-in user sees it. */
    private GotyeUser view(GotyeUser record) {
        GotyeUser u = record.copy();
        u.friend = me != null && friendsOf(me).contains(record.name);
        return u;
    }

    /** Hands the event to the listeners there are when it runs, on the main thread. */
    private void post(Event event) {
        main.post(() -> {
            List<GotyeListener> now;
            synchronized (GotyeAPI.this) {
                now = new ArrayList<>(listeners);
            }
            for (GotyeListener l : now) {
                event.to(l);
            }
        });
    }
}
