/*
 * Drives the voice service the way the engine does: PLATFORM_FUNC_VOICE_* posts and
 * PLATFORM_SYNC_CALL_* queries go in, and each reply is read back with Engine.last. A @Before
 * session exits, re-inits and logs in as alice, then clears the record, so each test starts logged
 * in and sees only its own messages. Replies put a result code first and then the layouts from the
 * class comment, so a field's index in a reply is its layout index plus the number of leading
 * values. Timed steps such as recording and playback advance the main looper by 1500 ms.
 */
package com.sdk.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.Engine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Voice chat, driven the way the engine drives it: PLATFORM_FUNC_VOICE_* messages and the voice
 * PLATFORM_SYNC_CALL_* queries in, PLATFORM_CALLBACK_VOICE_* messages out, over the Gotye SDK's
 * stand-in. Layouts (com.sdk.voice.VoiceUtil): a user is 15 values (type, id, name at 2, info,
 * detail, icon 6, gender, nickname, blocked, friend at 14), a room 14 (online number at 13), a
 * message 40 (media type at 3, url at 5, path at 6, duration at 8, sender at 15, receiver at 26,
 * status at 39).
 */
public class NxVoiceServiceTest extends GameStart {

    /**
     * The exit comes first so that the init starts from a released SDK, whatever the game start or
     * an earlier test left behind.
     */
    @Before
    public void session() {
        // the start (NxModulesMgr.Init) created NxVoiceService; a fresh session: the SDK is let go, then started again and logged in
        post("PLATFORM_FUNC_VOICE_EXIT");
        post("PLATFORM_FUNC_VOICE_INIT", "app-key", "oem");
        post("PLATFORM_FUNC_VOICE_LOGIN", "alice", "");
        Engine.clear();
    }

    @Test
    public void initLoginLogout() {
        // The login reply is 16 values: the result, then the 15-value user, so the name at user
        // index 2 is at 3.
        post("PLATFORM_FUNC_VOICE_LOGIN", "alice", " ");
        List<Object> login = values("PLATFORM_CALLBACK_VOICE_LOGIN");
        assertEquals(16, login.size());
        assertEquals(0, login.get(0));
        assertEquals("alice", login.get(3));
        // The query's 17 values are a logged-in flag, the user from 1 to 15 (name at 3) and one
        // more value, here 1.
        List<Object> user = Engine.call("PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER");
        assertEquals(17, user.size());
        assertEquals(1, user.get(0));
        assertEquals("alice", user.get(3));
        assertEquals(1, user.get(16));

        post("PLATFORM_FUNC_VOICE_LOGOUT");
        assertEquals(List.of(0), values("PLATFORM_CALLBACK_VOICE_LOGOUT"));
        // Once logged out, the query shrinks to the flag alone, 0.
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER"));
        post("PLATFORM_FUNC_VOICE_LOGOUT");
        // A second logout fails with 2.
        assertEquals("not logged in", List.of(2), values("PLATFORM_CALLBACK_VOICE_LOGOUT"));
    }

    @Test
    public void recordStopSendDownloadAndPlay() {
        post("PLATFORM_FUNC_VOICE_RECORD_MESSAGE", 0, 0L, "bob");
        // The record reply is two leading zeros followed by the three posted arguments as they
        // were given.
        assertEquals(List.of(0, 0, 0, 0L, "bob"), values("PLATFORM_CALLBACK_VOICE_RECORD_MSG"));
        // Advancing the looper 1500 ms is what makes the recorded duration exactly 1500.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        post("PLATFORM_FUNC_VOICE_STOP_RECORD_MESSAGE");
        List<Object> stop = values("PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG");
        // The stop reply is the result, one more value and the 40-value message, which starts at
        // index 2.
        assertEquals(42, stop.size());
        assertEquals(0, stop.get(0));
        List<Object> recorded = stop.subList(2, 42);
        assertEquals("audio", 2, recorded.get(3));
        assertEquals(1500, recorded.get(8));
        assertFalse(((String) recorded.get(6)).isEmpty());
        // The sender is a user block starting at message index 15, so its name (user index 2) is
        // at 17; the receiver's block starts at 26, so its name is at 28.
        assertEquals("alice", recorded.get(15 + 2));
        assertEquals("bob", recorded.get(26 + 2));

        // The recorded message is sent back exactly as it was received.
        post("PLATFORM_FUNC_VOICE_SEND_MESSAGE", recorded.toArray());
        List<Object> sent = values("PLATFORM_CALLBACK_VOICE_SEND_MSG");
        assertEquals(42, sent.size());
        assertEquals(0, sent.get(0));
        assertEquals("", sent.get(1));
        // The receiver gets 41 values, the result then the message: a "voice/" url and an empty
        // path until downloaded.
        List<Object> got = values("PLATFORM_CALLBACK_VOICE_GET_MSG");
        assertEquals(41, got.size());
        List<Object> received = got.subList(1, 41);
        assertTrue(((String) received.get(5)).startsWith("voice/"));
        assertEquals("", received.get(6));
        // With an empty path, the did-download query answers 0 and playing fails with 3.
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD", received.toArray()));
        post("PLATFORM_FUNC_VOICE_PLAY_MESSAGE", received.toArray());
        assertEquals("no file yet", List.of(3), values("PLATFORM_CALLBACK_VOICE_PLAY_MSG"));

        // Downloading fills the path, after which the query answers 1, while the status at 39
        // stays 1 (unread).
        post("PLATFORM_FUNC_VOICE_DOWNLOAD_MESSAGE", received.toArray());
        List<Object> down = values("PLATFORM_CALLBACK_VOICE_DOWN_MSG");
        assertEquals(0, down.get(0));
        List<Object> downloaded = down.subList(1, 41);
        assertFalse(((String) downloaded.get(6)).isEmpty());
        assertEquals(List.of(1), Engine.call("PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD", downloaded.toArray()));
        assertEquals("still unread", 1, downloaded.get(39));

        Engine.clear();
        post("PLATFORM_FUNC_VOICE_PLAY_MESSAGE", downloaded.toArray());
        assertEquals(List.of(0), values("PLATFORM_CALLBACK_VOICE_PLAY_MSG"));
        // Playback ends only with time: no stop reply comes until the looper advances by the 1500
        // ms duration.
        assertNull(Engine.last("PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("played to the end", List.of(0), values("PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG"));

        Engine.clear();
        post("PLATFORM_FUNC_VOICE_PLAY_MESSAGE", downloaded.toArray());
        // An explicit stop answers 0, and stopping again with nothing playing gives 3.
        post("PLATFORM_FUNC_VOICE_STOP_PLAY_MESSAGE");
        assertEquals(List.of(0), values("PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG"));
        post("PLATFORM_FUNC_VOICE_STOP_PLAY_MESSAGE");
        assertEquals("nothing playing", List.of(3), values("PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG"));
    }

    @Test
    public void startAndStopTalkingInTheChannel() {
        post("PLATFORM_FUNC_VOICE_START_TALKING");
        // The talk replies carry their codes as strings, unlike the int codes elsewhere.
        assertEquals("no channel", List.of("1"), values("PLATFORM_CALLBACK_VOICE_START_TALK"));
        post("PLATFORM_FUNC_VOICE_JOIN_CHANNEL", "alice", "7", "hall", "hall-voice", "");
        post("PLATFORM_FUNC_VOICE_START_TALKING");
        assertEquals(List.of("0"), values("PLATFORM_CALLBACK_VOICE_START_TALK"));
        post("PLATFORM_FUNC_VOICE_STOP_TALKING");
        assertEquals(List.of("0"), values("PLATFORM_CALLBACK_VOICE_STOP_TALK"));
        post("PLATFORM_FUNC_VOICE_STOP_TALKING");
        assertEquals("not talking", List.of("1"), values("PLATFORM_CALLBACK_VOICE_STOP_TALK"));
        // Live talk never produces a recorded message.
        assertNull("live talk gives no voice message", Engine.last("PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG"));
    }

    @Test
    public void enterAndLeaveARoom() {
        // room() builds the 14-value layout with type 1, the id and the name.
        Object[] lobby = room(9L, "lobby");
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", lobby));
        post("PLATFORM_FUNC_VOICE_ENTER_ROOM", lobby);
        // The enter reply is the result then the room, so the id is at 2, the name at 3 and the
        // online count (room index 13) at 14.
        List<Object> entered = values("PLATFORM_CALLBACK_VOICE_ENTER_ROOM");
        assertEquals(15, entered.size());
        assertEquals(0, entered.get(0));
        assertEquals(1, entered.get(1));
        assertEquals(9L, entered.get(2));
        assertEquals("lobby", entered.get(3));
        assertEquals("online", 1, entered.get(14));
        assertEquals(List.of(1), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", lobby));

        post("PLATFORM_FUNC_VOICE_LEAVE_ROOM", lobby);
        // Leaving sets the online count back to 0; leaving again with no room fails with 3.
        List<Object> left = values("PLATFORM_CALLBACK_VOICE_LEAVE_ROOM");
        assertEquals(0, left.get(0));
        assertEquals(0, left.get(14));
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", lobby));
        post("PLATFORM_FUNC_VOICE_LEAVE_ROOM", lobby);
        assertEquals("not in it", 3, values("PLATFORM_CALLBACK_VOICE_LEAVE_ROOM").get(0));

        // the room's icon comes back as it was sent: url, path, pathEx at 7, 8, 9
        post("PLATFORM_FUNC_VOICE_ENTER_ROOM", 1, 12L, "garden", "", 0, 0, 0, "icon-url", "icon-path", "icon-path-ex", 0, 0, 0, 0);
        // Room indexes 7 to 9 sit at 8 to 10 after the result, so subList(8, 11) gives the icon
        // fields back unchanged.
        assertEquals(List.of("icon-url", "icon-path", "icon-path-ex"),
                values("PLATFORM_CALLBACK_VOICE_ENTER_ROOM").subList(1 + 7, 1 + 10));
    }

    @Test
    public void joinAndLeaveTheChannel() {
        // The join carries five arguments; the last, the extra info, may be empty.
        post("PLATFORM_FUNC_VOICE_JOIN_CHANNEL", "alice", "7", "hall", "hall-voice", "");
        assertEquals(List.of(0), values("PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL"));
        assertNull("the channel is no plain room", Engine.last("PLATFORM_CALLBACK_VOICE_ENTER_ROOM"));
        // No enter-room reply is sent, yet a room with the channel's id 7 and name "hall" counts
        // as joined.
        assertEquals(List.of(1), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", room(7L, "hall")));

        post("PLATFORM_FUNC_VOICE_EXIT_CHANNEL");
        assertEquals(List.of(0), values("PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL"));
        // Leaving the channel also sends a channel-remove message with 1.
        assertEquals(List.of(1), values("PLATFORM_CALLBACK_VOICE_CHANNEL_REMOVE"));
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", room(7L, "hall")));
        post("PLATFORM_FUNC_VOICE_EXIT_CHANNEL");
        assertEquals("no channel", List.of(1), values("PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL"));

        Engine.clear();
        post("PLATFORM_FUNC_VOICE_JOIN_CHANNEL", "alice", "7", "hall", "hall-voice");
        // With only four arguments the join fails with 1100.
        assertEquals("no extra info", List.of(1100), values("PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL"));
    }

    @Test
    public void addSearchAndDeleteFriends() {
        // An add reply is the result then the user, so the friend flag (user index 14) is at 15.
        post("PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS", "bob");
        List<Object> bob = values("PLATFORM_CALLBACK_VOICE_ADD_FRIEND");
        assertEquals(16, bob.size());
        assertEquals(0, bob.get(0));
        assertEquals("bob", bob.get(3));
        assertEquals("friend", 1, bob.get(15));

        Engine.clear();
        // The count comes first, then the names; each name gets its own add reply, in the order
        // posted.
        post("PLATFORM_FUNC_VOICE_ADD_FRIENDS", 2, "carol", "dave");
        List<String> added = new ArrayList<>();
        for (Engine.Sent s : Engine.sent()) {
            if (s.name.equals("PLATFORM_CALLBACK_VOICE_ADD_FRIEND")) {
                assertEquals(0, s.values.get(0));
                added.add((String) s.values.get(3));
            }
        }
        assertEquals(List.of("carol", "dave"), added);

        post("PLATFORM_FUNC_VOICE_SEARCH_FRIENDS", "bo");
        List<Object> found = values("PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND");
        assertEquals(16, found.size());
        assertEquals(0, found.get(0));
        assertEquals("bob", found.get(3));

        post("PLATFORM_FUNC_VOICE_DEL_FRIENDS", "bob");
        List<Object> deleted = values("PLATFORM_CALLBACK_VOICE_DEL_FIREND");
        assertEquals(0, deleted.get(0));
        assertEquals("bob", deleted.get(3));
        assertEquals(0, deleted.get(15));
        post("PLATFORM_FUNC_VOICE_DEL_FRIENDS", "bob");
        // Deleting someone who is no longer a friend fails with 3.
        assertEquals("no longer a friend", 3, values("PLATFORM_CALLBACK_VOICE_DEL_FIREND").get(0));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // Names that are empty or only spaces are refused with 404 alone for delete, add and
        // search.
        post("PLATFORM_FUNC_VOICE_DEL_FRIENDS", "  ");
        assertEquals(List.of(404), values("PLATFORM_CALLBACK_VOICE_DEL_FIREND"));
        post("PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS", "");
        assertEquals(List.of(404), values("PLATFORM_CALLBACK_VOICE_ADD_FRIEND"));
        post("PLATFORM_FUNC_VOICE_SEARCH_FRIENDS", " ");
        assertEquals(List.of(404), values("PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND"));
    }

    @Test
    public void synchronousQueries() {
        assertEquals(List.of(1), Engine.call("PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT"));
        assertEquals("alice", Engine.call("PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER").get(3));
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", room(11L, "nowhere")));
        // A single string in place of a 14-value room, or no message at all, answers 0 rather than
        // failing.
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", "short"));
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD"));
    }

    @Test
    public void exit() {
        post("PLATFORM_FUNC_VOICE_EXIT");
        // The first exit answers 1 and a repeated one 0; logging in after the exit fails with 1,
        // because the SDK is no longer started.
        assertEquals(List.of(1), values("PLATFORM_CALLBACK_VOICE_EXIT"));
        assertEquals(List.of(0), Engine.call("PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER"));
        post("PLATFORM_FUNC_VOICE_EXIT");
        assertEquals("already let go", List.of(0), values("PLATFORM_CALLBACK_VOICE_EXIT"));
        post("PLATFORM_FUNC_VOICE_LOGIN", "alice", "");
        assertEquals("not started", 1, values("PLATFORM_CALLBACK_VOICE_LOGIN").get(0));
    }

    /**
     * Fails the test if the message was never sent, then returns the values of its latest
     * instance.
     */
    private static List<Object> values(String name) {
        Engine.Sent sent = Engine.last(name);
        assertNotNull(name, sent);
        return sent.values;
    }

    /** A room as the engine sends it: 14 values. */
    private static Object[] room(long id, String name) {
        // Type 1, then the id and name, with empty strings and zeros for the rest; online is 0.
        return new Object[] {1, id, name, "", 0, 0, 0, "", "", "", 0, 0, 0, 0};
    }
}
