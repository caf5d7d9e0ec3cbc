package com.ralvavik.aowd.run;

import com.android.gl2jni.GL2JNILib;
import com.tortetro.message.AndroidToCProject;
import com.tortetro.message.CProjectInvokeMessage;
import com.tortetro.message.CProjectToAndroid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine (libfm_main.so): it encodes messages as the engine does (a
 * little-endian count, then a type byte and a value per entry), sends them through GL2JNILib's
 * entry points by name, and keeps, decoded, every message that Java sends back.
 */
public final class Engine {
    /** A message that Java sent to the engine: its name and its values, in order. */
    public static final class Sent {
        public final String name;
        public final List<Object> values;

        Sent(String name, List<Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + format(values);
        }
    }

    private static final List<Sent> SENT = new ArrayList<>();

    private Engine() {
    }

    /** Posts an asynchronous engine message (CProjectToAndroid); true when it was queued. */
    public static boolean post(String name, Object... values) {
        System.out.println("engine -> " + name + format(List.of(values)));
        return GL2JNILib.MessageFromCProject(CProjectToAndroid.valueOf(name).ordinal(), encode(values));
    }

    /** Calls a synchronous engine message (CProjectInvokeMessage) and returns the decoded reply, or null. */
    public static List<Object> call(String name, Object... values) {
        System.out.println("engine => " + name + format(List.of(values)));
        Object reply = GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.valueOf(name).ordinal(), encode(values));
        List<Object> decoded = reply == null ? null : decode((byte[]) reply);
        System.out.println("engine <= " + name + (decoded == null ? " null" : format(decoded)));
        return decoded;
    }

    /** Called by the shadow of GL2JNILib.MessageFromAndroidProject. */
    static void received(int code, byte[] data) {
        AndroidToCProject[] names = AndroidToCProject.values();
        Sent sent = new Sent(code >= 0 && code < names.length ? names[code].name() : "#" + code,
                data == null ? List.of() : decode(data));
        synchronized (SENT) {
            SENT.add(sent);
        }
        System.out.println("engine <- " + sent);
    }

    /** Every message Java has sent to the engine so far, oldest first. */
    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /** The last message sent under this name, or null. */
    public static Sent last(String name) {
        List<Sent> all = sent();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).name.equals(name)) {
                return all.get(i);
            }
        }
        return null;
    }

    public static void clear() {
        synchronized (SENT) {
            SENT.clear();
        }
    }

    /** Integer, Long, Float, Double and String values; an empty list still carries its count. */
    static byte[] encode(Object... values) {
        ByteBuffer b = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(values.length);
        for (Object v : values) {
            if (v instanceof Integer) {
                b.put((byte) 1).putInt((Integer) v);
            } else if (v instanceof Long) {
                b.put((byte) 2).putLong((Long) v);
            } else if (v instanceof Float) {
                b.put((byte) 3).putFloat((Float) v);
            } else if (v instanceof Double) {
                b.put((byte) 4).putDouble((Double) v);
            } else {
                byte[] s = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
                b.put((byte) 5).putInt(s.length).put(s);
            }
        }
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    static List<Object> decode(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        List<Object> out = new ArrayList<>();
        for (int n = b.getInt(); n > 0; n--) {
            switch (b.get()) {
                case 1: out.add(b.getInt()); break;
                case 2: out.add(b.getLong()); break;
                case 3: out.add(b.getFloat()); break;
                case 4: out.add(b.getDouble()); break;
                case 5: {
                    byte[] s = new byte[b.getInt()];
                    b.get(s);
                    out.add(new String(s, StandardCharsets.UTF_8));
                    break;
                }
                default: throw new IllegalArgumentException("unknown type byte at " + (b.position() - 1));
            }
        }
        return out;
    }

    /** The script notation: i:1 l:2 f:1.5 d:2.5 s:"text". */
    static String format(List<Object> values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            sb.append(' ');
            if (v instanceof Integer) sb.append("i:").append(v);
            else if (v instanceof Long) sb.append("l:").append(v);
            else if (v instanceof Float) sb.append("f:").append(v);
            else if (v instanceof Double) sb.append("d:").append(v);
            else sb.append("s:\"").append(v).append('"');
        }
        return sb.toString();
    }
}
