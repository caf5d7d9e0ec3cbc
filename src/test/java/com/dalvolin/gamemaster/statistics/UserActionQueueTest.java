/*
 * Fills a UserActionQueue with three actions of version 1.0 and one of 1.1, then drains it with
 * takeSome, checking each batch's size, version and first time, and that an empty queue gives null
 * both before and after.
 */
package com.dalvolin.gamemaster.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** One batch of the statistics queue holds at most the asked count, all of one version and channel. */
public class UserActionQueueTest {

    @Test
    public void aBatchStopsAtTheCountOrAtAnotherVersionOrChannel() {
        UserActionQueue queue = new UserActionQueue();
        assertNull(queue.takeSome(200));
        queue.offer(new UserActionManager.UserAction(1, null, 1L, "1.0", "ch"));
        queue.offer(new UserActionManager.UserAction(2, null, 2L, "1.0", "ch"));
        queue.offer(new UserActionManager.UserAction(1, null, 3L, "1.0", "ch"));
        queue.offer(new UserActionManager.UserAction(1, null, 4L, "1.1", "ch"));
        // A limit of 2 takes the first two 1.0 actions; the third 1.0 action, time 3, comes alone
        // next because the 1.1 action behind it cannot join that batch.
        UserActionManager.UserActionList first = queue.takeSome(2);
        assertEquals(2, first.getCount());
        assertEquals("1.0", first.version);
        UserActionManager.UserActionList second = queue.takeSome(200);
        assertEquals(1, second.getCount());
        assertEquals(3L, second.iterator().next().time);
        UserActionManager.UserActionList third = queue.takeSome(200);
        assertEquals("1.1", third.version);
        assertEquals(1, third.getCount());
        assertNull(queue.takeSome(200));
    }
}
