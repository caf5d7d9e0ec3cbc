/*
 * Numbers the user actions for reporting; each constant carries its number in id.
 */
package com.dalvolin.gamemaster.statistics;

/**
 * 用户动作的编号（上报时用 id）
 */
public enum UserActionId {
    /** 开启加速 */
    START(1),
    /** 关闭加速 */
    STOP(2);

    public final int id;

    UserActionId(int id) {
        this.id = id;
    }
}
