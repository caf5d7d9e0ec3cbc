/*
 * Round-trips UserActionSerializer in its two formats. With all four header values null it writes
 * the file format, which keeps each action's version and channel. With a device, guid, version and
 * channel it writes the post format, a JSON object with those header keys and a "list" array whose
 * entries lack version.
 */
package com.dalvolin.gamemaster.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** UserActionSerializer both ways: the file format keeps everything, the post format moves version and channel to its header. */
@RunWith(RobolectricTestRunner.class)
public class UserActionSerializerTest {

    private final UserActionSerializer serializer = new UserActionSerializer();

    private static final List<UserActionManager.UserAction> ACTIONS = List.of(
            new UserActionManager.UserAction(1, "p1", 1000L, "1.0", "ch"),
            new UserActionManager.UserAction(2, null, 2000L, "1.1", "other"));

    @Test
    public void theFileFormatReadsBackEqual() {
        // Null header arguments select the file format, which must read back equal to the two
        // actions, including their different versions and channels.
        byte[] bytes = serializer.serializeUserActionList(ACTIONS, null, null, null, null);
        assertEquals(ACTIONS, serializer.unserializeUserActionList(bytes));
    }

    @Test
    public void aMissingVersionAndChannelReadBackAsNull() {
        List<UserActionManager.UserAction> actions = List.of(new UserActionManager.UserAction(3, "p3", 3000L, null, null));
        byte[] bytes = serializer.serializeUserActionList(actions, null, null, null, null);
        assertEquals(actions, serializer.unserializeUserActionList(bytes));
    }

    @Test
    public void anEmptyParamIsLeftOutAndReadsBackAsNull() {
        byte[] bytes = serializer.serializeUserActionList(
                List.of(new UserActionManager.UserAction(1, "", 5L, "1.0", "ch")), null, null, null, null);
        // An empty strParam is written with no "param" key at all, so it reads back as null, not
        // as "".
        assertFalse(new String(bytes).contains("param"));
        assertNull(serializer.unserializeUserActionList(bytes).get(0).strParam);
    }

    @Test
    public void thePostFormatCarriesTheHeaderAndActionsWithoutVersion() throws Exception {
        // The header arguments are in the order device, guid, version, channel, as the assertions
        // below show.
        byte[] bytes = serializer.serializeUserActionList(ACTIONS, "dev-1", "guid-1", "1.0", "ch");
        JSONObject json = new JSONObject(new String(bytes));
        assertEquals("guid-1", json.getString("guid"));
        assertEquals("dev-1", json.getString("device"));
        assertEquals("1.0", json.getString("version"));
        assertEquals("ch", json.getString("channel"));
        assertEquals(2, json.getJSONArray("list").length());
        assertFalse(json.getJSONArray("list").getJSONObject(0).has("version"));
        List<UserActionManager.UserAction> back = serializer.unserializeUserActionList(bytes);
        // Reading a post body back gives null version and channel on each action, because the list
        // entries do not carry them.
        assertEquals(List.of(new UserActionManager.UserAction(1, "p1", 1000L, null, null),
                new UserActionManager.UserAction(2, null, 2000L, null, null)), back);
    }

    @Test
    public void unreadableBytesGiveNull() {
        // Truncated JSON gives null rather than throwing.
        assertNull(serializer.unserializeUserActionList("{\"list\":[{\"id\":".getBytes()));
    }
}
