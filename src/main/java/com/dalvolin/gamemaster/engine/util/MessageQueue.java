/*
 * Collects engine events as typed messages in a bounded first-in-first-out deque held in static
 * state. The create* factories build one message per event type, and add appends it under the
 * deque's lock, evicting the oldest entry once the bound is reached.
 */
package com.dalvolin.gamemaster.engine.util;

import android.util.Log;

import java.util.ArrayDeque;

/**
 * 引擎事件（网络变化、延迟变化、连接修复）的消息队列，供游戏侧读取。
 * 只保留最近 {@value #MAX_SIZE} 条，更早的丢弃。
 */
public class MessageQueue {

    private static final String TAG = "MessageQueue";

    private static final int MAX_SIZE = 64;

    public static final int TYPE_NETWORK_CHANGE = 1;
    public static final int TYPE_NET_DELAY = 2;
    public static final int TYPE_REPAIR = 3;

    /**
     * Every access is guarded by synchronizing on this deque, because ArrayDeque itself is not
     * thread-safe.
     */
    private static final ArrayDeque<Message> queue = new ArrayDeque<Message>();

    private MessageQueue() {
    }

    /**
     * 一条消息：类型与值
     */
    public static class Message {
        public final int type;
        /**
         * Holds the connection type for network-change messages and the delay for delay messages;
         * repair messages always store 0.
         */
        public final long value;
        /**
         * Only repair messages carry text; the other two factories store null.
         */
        public final String text;

        Message(int type, long value, String text) {
            this.type = type;
            this.value = value;
            this.text = text;
        }

        @Override
        public String toString() {
            return "[Message(type=" + type + ",value=" + value + ",text=" + text + ")]";
        }
    }

    public static void add(Message message) {
        // A null message is ignored without logging.
        if (message == null) {
            return;
        }
        // Logging runs before the lock is taken, so it never holds up other threads adding
        // messages.
        Log.d(TAG, "add " + message);
        synchronized (queue) {
            // Drop the oldest entry before appending, so the size never exceeds MAX_SIZE: with 64
            // held, a 65th add removes the head and the size stays 64.
            if (queue.size() >= MAX_SIZE) {
                queue.pollFirst();
            }
            queue.addLast(message);
        }
    }

    public static Message createNetworkChangeMessage(int connType) {
        // connType widens from int to the long value field.
        return new Message(TYPE_NETWORK_CHANGE, connType, null);
    }

    public static Message createNetdelayMessage(long delay) {
        return new Message(TYPE_NET_DELAY, delay, null);
    }

    public static Message createRepairMessage(String state) {
        return new Message(TYPE_REPAIR, 0, state);
    }
}
