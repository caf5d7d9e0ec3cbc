package com.ralvavik.aowd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Data collection: the engine's collect types and ad events reach the server stand-in; role info,
 * create role and enter scene go through the channel layer to its attribution SDK.
 */
public class CollectJobTest extends GameStart {
    @Test
    public void reportsReachTheServer() {
        post("PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID", "1001");
        post("PLATFORM_FUNC_COLLECT", 0, 0L, "", "role1", "Hero", 1, "7");        // login
        post("PLATFORM_FUNC_COLLECT", 11, 0L, "", "role1", "Hero", 1, "7");       // into the game
        post("PLATFORM_FUNC_COLLECT", 1, 0L, "", "role1", "Hero", 1, "7");        // logout
        post("PLATFORM_FUNC_COLLECTADCUSTOMEVENT", 5, "info");
        post("PLATFORM_FUNC_COLLECTADGAMESTART", "info", 1920, 1080);
        post("PLATFORM_FUNC_COLLECTADGAMEEND", "info", 1920, 1080);
        for (String report : List.of("/collect/api/comm/login ", "/collect/api/comm/intoGame ",
                "/collect/_event.gif {data=5|", "/collect/_resume.gif {data=info|", "/collect/_pause.gif {data=info|")) {
            assertNotNull(requests().toString(), awaitRequest(report, 10_000));
        }
        // the logout tells the scene the engine reported
        assertTrue(awaitRequest("/collect/api/comm/logoutGame ", 10_000).contains("\"sceneId\":\"1001\""));

        post("PLATFORM_FUNC_COLLECTROLEINFO", 0, 10, "item1", "Sword", "7", "Hero", "role1");
        post("PLATFORM_FUNC_CREATEROLE", "role1", "Hero", "7", "Server 7");
        post("PLATFORM_FUNC_COLLECT_INIT", 10, "role1", "Hero", "7", 2, 100, 50, 3000, "1700000000", "900", "info");
        // each event with the values the engine sent: level, role name, server id
        for (List<String> event : List.of(List.of("role_level_up", "level=10", "role_name=Hero", "server_id=7"),
                List.of("create_role"), List.of("game_login", "role_name=Hero"))) {
            assertTrue(event.toString(), ShadowLog.getLogsForTag("AppsFlyerLib").stream()
                    .anyMatch(l -> l.msg.startsWith("logEvent: " + event.get(0) + " ")
                            && event.stream().skip(1).allMatch(l.msg::contains)));
        }
    }
}
