/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a group,
 * known to the service by id.
 */
package com.gotye.api;

public class GotyeGroup extends GotyeChatTarget {
    long capacity;
    String ownerAccount;
    boolean needAuthentication;

    public GotyeGroup() {
    }

    @Override
    public GotyeChatTargetType getType() {
        return GotyeChatTargetType.GotyeChatTargetTypeGroup;
    }

    public void setGroupID(long id) {
        this.id = id;
    }

    public void setGroupName(String name) {
        this.name = name;
    }

    public long getCapacity() {
        return capacity;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    /** The kind of target that owns the group: a user. */
    public GotyeChatTargetType getOwnerType() {
        return GotyeChatTargetType.GotyeChatTargetTypeUser;
    }

    public boolean isNeedAuthentication() {
        return needAuthentication;
    }

    @Override
    GotyeGroup copy() {
        GotyeGroup g = new GotyeGroup();
        copyTo(g);
        g.capacity = capacity;
        g.ownerAccount = ownerAccount;
        g.needAuthentication = needAuthentication;
        return g;
    }
}
