/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: whatever a
 * message can be sent to (a user, a room or a group), known by its id.
 */
package com.gotye.api;

public class GotyeChatTarget {
    long id;
    String name;
    String info;
    GotyeMedia icon;
    boolean gotDetail;

    public GotyeChatTarget() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Null for a plain target; users, rooms and groups give their kind. */
    public GotyeChatTargetType getType() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    /** True once the service has filled in the target's details. */
    public boolean hasGotDetail() {
        return gotDetail;
    }

    public GotyeMedia getIcon() {
        return icon;
    }

    /** A copy of the same kind, for handing out without sharing the service's record. */
    GotyeChatTarget copy() {
        GotyeChatTarget t = new GotyeChatTarget();
        copyTo(t);
        return t;
    }

    void copyTo(GotyeChatTarget t) {
        t.id = id;
        t.name = name;
        t.info = info;
        t.icon = icon == null ? null : icon.copy();
        t.gotDetail = gotDetail;
    }
}
