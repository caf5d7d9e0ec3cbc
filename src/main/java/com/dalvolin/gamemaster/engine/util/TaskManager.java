/*
 * Tracks whether the game is in the foreground and notifies the inherited observers only when the
 * state actually changes. init must run before instance is used, because instance stays null until
 * then. The state is checked and stored under this object's lock, while the observers are called
 * afterwards on the caller's thread.
 */
package com.dalvolin.gamemaster.engine.util;

import java.util.List;

/**
 * 游戏任务（前台 / 后台）状态，变化时通知观察者
 */
public class TaskManager extends EventObservable<TaskManager.Observer> {

    public interface Observer {
        void onGameForeground(boolean isForeground);
    }

    /**
     * Public and non-final; null until init has run.
     */
    public static TaskManager instance;

    /** null：还不知道游戏在前台还是后台 */
    private Boolean foreground;

    private TaskManager() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new TaskManager();
        }
    }

    /**
     * 游戏转入前台或后台；状态有变化时在调用线程上通知观察者
     */
    public void setGameForeground(boolean isForeground) {
        synchronized (this) {
            // The first call always notifies because foreground starts null; after that, a
            // repeated value returns early, so true, true, false notifies twice.
            if (foreground != null && foreground == isForeground) {
                return;
            }
            foreground = isForeground;
        }
        // Observers are called after the synchronized block, so the lock is not held while a
        // callback runs.
        List<Observer> allObservers = cloneAllObservers();
        // A null result means there is nobody to notify.
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onGameForeground(isForeground);
        }
    }
}
