/*
 * Thread-safe observer registry. Registration and copying lock the same list, so subclasses
 * iterate over a copy without holding the lock while observers run.
 */
package com.dalvolin.gamemaster.engine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 可被观察的对象：保存观察者列表，事件发出时由子类取一份副本逐个通知
 *
 * @param <T> 观察者类型
 */
public class EventObservable<T> {

    private final List<T> observers = new ArrayList<T>();

    /**
     * 注册观察者（同一个观察者只登记一次）
     */
    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            // contains uses equals, so an equal observer is not added a second time.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * 取得全部观察者的副本，没有观察者时返回 null
     */
    protected List<T> cloneAllObservers() {
        synchronized (observers) {
            if (observers.isEmpty()) {
                return null;
            }
            return new ArrayList<T>(observers);
        }
    }
}
