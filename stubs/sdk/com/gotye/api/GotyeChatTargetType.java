/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: the kind of a
 * chat target. The ordinals travel to the engine: user 0, room 1, group 2.
 */
package com.gotye.api;

public enum GotyeChatTargetType {
    GotyeChatTargetTypeUser,
    GotyeChatTargetTypeRoom,
    GotyeChatTargetTypeGroup
}
