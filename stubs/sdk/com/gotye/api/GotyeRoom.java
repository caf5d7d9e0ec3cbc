/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a chat room,
 * known to the service by id.
 */
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
    boolean top;
    int capacity;
    int onlineNumber;

    public GotyeRoom() {
    }

    @Override
    public GotyeChatTargetType getType() {
        return GotyeChatTargetType.GotyeChatTargetTypeRoom;
    }

    public void setRoomID(long id) {
        this.id = id;
    }

    public void setRoomName(String name) {
        this.name = name;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getCapacity() {
        return capacity;
    }

    /** The number of users in the room now. */
    public int getOnlineNumber() {
        return onlineNumber;
    }

    public void setIcon(GotyeMedia icon) {
        this.icon = icon;
    }

    @Override
    GotyeRoom copy() {
        GotyeRoom r = new GotyeRoom();
        copyTo(r);
        r.top = top;
        r.capacity = capacity;
        r.onlineNumber = onlineNumber;
        return r;
    }
}
