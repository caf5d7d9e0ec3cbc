/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a user,
 * known to the service by name.
 */
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
    GotyeGender gender = GotyeGender.NotSet;
    String nickname;
    boolean blocked;
    boolean friend;

    public GotyeUser() {
    }

    @Override
    public GotyeChatTargetType getType() {
        return GotyeChatTargetType.GotyeChatTargetTypeUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GotyeGender getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** Whether the logged-in user has this user as a friend. */
    public boolean isFriend() {
        return friend;
    }

    @Override
    GotyeUser copy() {
        GotyeUser u = new GotyeUser();
        copyTo(u);
        u.gender = gender;
        u.nickname = nickname;
        u.blocked = blocked;
        u.friend = friend;
        return u;
    }
}
