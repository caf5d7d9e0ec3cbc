/*
 * Turns user-action lists into JSON bytes with Android's JsonWriter and reads them back with
 * JsonReader. With a non-empty device ID the top object carries guid, device, version and channel,
 * and each item in "list" holds only id, optional param and time. Without one, the object holds
 * only "list", and each item also carries version and channel. Decoding reads only the "list"
 * array and skips other keys, so it accepts both forms, leaving version and channel null for items
 * in the short form. An IOException during either direction yields null.
 */
package com.dalvolin.gamemaster.statistics;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.dalvolin.gamemaster.engine.util.Misc;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class UserActionSerializer implements UserActionManager.Serializer {

    private static final String KEY_ID = "id";
    private static final String KEY_PARAM = "param";
    private static final String KEY_TIME = "time";
    private static final String KEY_GUID = "guid";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_LIST = "list";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CHANNEL = "channel";

    /**
     * param is written only when non-empty, so an action with param "" and id 5, time 1000 in
     * short form becomes {"id":5,"time":1000} and reads back with a null param.
     */
    private static JsonWriter writeUserAction(JsonWriter writer, UserActionManager.UserAction action, boolean simple) throws IOException {
        writer.beginObject();
        writer.name(KEY_ID).value(action.id);
        if (!TextUtils.isEmpty(action.strParam)) {
            writer.name(KEY_PARAM).value(action.strParam);
        }
        writer.name(KEY_TIME).value(action.time);
        if (!simple) {
            writer.name(KEY_VERSION).value(action.version);
            writer.name(KEY_CHANNEL).value(action.channel);
        }
        writer.endObject();
        return writer;
    }

    /**
     * Absent keys leave id and time at 0 and the strings null; unknown keys are skipped.
     */
    private static UserActionManager.UserAction createUserAction(JsonReader reader) throws IOException {
        reader.beginObject();
        int id = 0;
        String param = null;
        String version = null;
        String channel = null;
        long time = 0;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (KEY_ID.equals(name)) {
                id = reader.nextInt();
            } else if (KEY_PARAM.equals(name)) {
                param = reader.nextString();
            } else if (KEY_TIME.equals(name)) {
                time = reader.nextLong();
            } else if (KEY_VERSION.equals(name)) {
                version = nextStringOrNull(reader);
            } else if (KEY_CHANNEL.equals(name)) {
                channel = nextStringOrNull(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new UserActionManager.UserAction(id, param, time, version, channel);
    }

    /**
     * version and channel can be stored as JSON null when the action had none, so null is accepted
     * for them here.
     */
    private static String nextStringOrNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextString();
    }


    @Override
    public byte[] serializeUserActionList(Iterable<UserActionManager.UserAction> list, String device, String guid, String version, String channel) {
        // With a device ID the header carries version/channel and each action is written without them
        boolean simple = !TextUtils.isEmpty(device);
        JsonWriter writer = null;
        try {
            StringWriter w = new StringWriter(16384);
            writer = new JsonWriter(w);
            writer.beginObject();
            if (simple) {
                writer.name(KEY_GUID).value(guid);
                writer.name(KEY_DEVICE).value(device);
                writer.name(KEY_VERSION).value(version);
                writer.name(KEY_CHANNEL).value(channel);
            }
            writer.name(KEY_LIST).beginArray();
            for (UserActionManager.UserAction action : list) {
                writeUserAction(writer, action, simple);
            }
            writer.endArray().endObject().flush();
            String all = w.toString();
            // Encodes with the platform default charset, the same one new String(bytes) uses when
            // decoding.
            return all.getBytes();
        } catch (IOException e) {
            return null;
        } finally {
            Misc.close(writer);
        }
    }

    @Override
    public List<UserActionManager.UserAction> unserializeUserActionList(byte[] bytes) {
        // An object with no "list" key gives an empty list rather than null.
        final List<UserActionManager.UserAction> result = new ArrayList<UserActionManager.UserAction>(128);
        JsonReader reader = null;
        try {
            reader = new JsonReader(new StringReader(new String(bytes)));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (KEY_LIST.equals(name)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserActionManager.UserAction action = createUserAction(reader);
                        result.add(action);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException e) {
            // Null tells the caller the bytes could not be parsed; loadFromFile then adds nothing.
            return null;
        } finally {
            Misc.close(reader);
        }
        return result;
    }
}
