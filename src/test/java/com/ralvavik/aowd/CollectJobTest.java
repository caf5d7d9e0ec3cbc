package com.ralvavik.aowd;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Data collection: the engine's collect messages reach the server stand-in. */
public class CollectJobTest extends GameStart {
    @Test
    public void reportsReachTheServer() {
        // the start's launch and activation reports first
        assertTrue(await(() -> requests().size() >= 2, 5000));
        int before = requests().size();
        post("PLATFORM_FUNC_COLLECT", 0, 0L, "", "role1", "Hero", 1, "7");        // login
        post("PLATFORM_FUNC_COLLECT", 11, 0L, "", "role1", "Hero", 1, "7");       // into the game
        post("PLATFORM_FUNC_COLLECTROLEINFO", 0, 10, "item1", "Sword", "7", "Hero", "role1");
        post("PLATFORM_FUNC_CREATEROLE", "role1", "Hero", "7", "Server 7");
        post("PLATFORM_FUNC_COLLECT_INIT", 10, "role1", "Hero", "7", 2, 100, 50, 3000, "1700000000", "900", "info");
        post("PLATFORM_FUNC_COLLECTADCUSTOMEVENT", 5, "info");
        post("PLATFORM_FUNC_COLLECTADGAMESTART", "info", 1920, 1080);
        post("PLATFORM_FUNC_COLLECTADGAMEEND", "info", 1920, 1080);
        // two action reports and three ad reports at least
        assertTrue(requests().toString(), await(() -> requests().size() >= before + 5, 5000));
    }
}
