/*
 * Thread-safe queue of pending user actions. takeSome drains a leading run of actions that share
 * one version and channel, so each batch can be reported under a single pair.
 */
package com.dalvolin.gamemaster.statistics;

import com.dalvolin.gamemaster.engine.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待上报的用户动作队列。任何线程都可以加入动作；取出（takeSome）只在 UserActionManager 的线程上进行。
 */
class UserActionQueue extends ConcurrentLinkedQueue<UserActionManager.UserAction> {

    /**
     * 从队头取出最多 max 个动作，它们的版本号和渠道都与队头那个相同（一次上报只带一组版本号和渠道）
     *
     * @return 取出的动作列表，队列为空时返回 null
     */
    UserActionManager.UserActionList takeSome(int max) {
        UserActionManager.UserAction first = peek();
        if (first == null) {
            return null;
        }
        // A negative max makes the ArrayList constructor throw; a max above the current size only
        // sets a smaller starting capacity.
        List<UserActionManager.UserAction> list = new ArrayList<UserActionManager.UserAction>(Math.min(max, size()));
        // Stops at max, at an empty queue, or at the first action whose version or channel
        // differs: for [A/v1, B/v1, C/v2] with max 5, A and B are taken and C stays at the head.
        while (list.size() < max) {
            UserActionManager.UserAction action = peek();
            if (action == null || !StringUtils.isStringEqual(action.version, first.version)
                    || !StringUtils.isStringEqual(action.channel, first.channel)) {
                break;
            }
            // poll removes the head that was just peeked; because only one thread takes from the
            // queue, it is the same element.
            list.add(poll());
        }
        // With max 0 the batch is empty but not null, and it still carries the version and channel
        // of the first action.
        return new UserActionManager.UserActionList(list, first.version, first.channel);
    }
}
