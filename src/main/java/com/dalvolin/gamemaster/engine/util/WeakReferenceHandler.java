/*
 * A main-looper Handler that keeps only a weak reference to its owner, so pending messages do not
 * keep the owner reachable. Subclasses implement the two-argument handleMessage, which runs only
 * while the owner is still alive.
 */
package com.dalvolin.gamemaster.engine.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其所有者的 Handler（运行在主线程），所有者被回收后消息不再处理
 *
 * @param <T> 所有者类型
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakReferenceHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<T>(owner);
    }

    /**
     * Final, so subclasses cannot skip the owner check; a message that arrives after the owner has
     * been collected is dropped silently.
     */
    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T owner, Message msg);
}
