package com.ralvavik.aowd.run;

/**
 * Paths of the older SDK's servers on the game servers' stand-in: the old statistics
 * (com.snail.statistic.log.SnailLog: the act log form posted to /statistic/collect, the action
 * reports to /statistic/api/comm/...), the account register client (/register/...), the patch
 * check (com.snail.patch: /patch/check?app_version=V lists patch 1 of every version, served under
 * /patch/files/).
 */
public final class StatRoutes {
    private StatRoutes() {
    }

    static void install() {
        GameServer.route("/statistic/collect", r -> "1");
        GameServer.route("/statistic/api/comm/*", r -> "{\"code\":0}");
        GameServer.route("/register/*", r -> "{\"code\":0,\"account\":\"" + r.field("account") + "\"}");
        GameServer.route("/patch/check", r -> {
            String version = r.field("app_version");
            return version == null ? "[]" : "[{\"patch_id\":1,\"app_version\":\"" + version + "\",\"patch_path\":\""
                    + GameServer.BASE + "/patch/files/" + version + "_1.jar\"}]";
        });
        GameServer.route("/patch/files/*", r -> "patch stand-in " + r.path.substring("/patch/files/".length()) + "\n");
    }
}
