package com.ralvavik.aowd.run;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's collection and log servers (the addresses in config.ini [DataCollect],
 * [native_dump], [UpdateErrRep] and [BreakPad]): the paths that the action and ad reports, the
 * crash reports and the log and dump uploads reach, each answered the way its sender reads it.
 */
final class CollectRoutes {
    private static final AtomicInteger ids = new AtomicInteger();

    private CollectRoutes() {
    }

    static void install() {
        // ActionLog: multipart field "params" (JSON), optional "file".
        GameServer.route("/collect/api/comm/*", r -> json(r, "params"));
        // AdsLog: form field "data"; HttpUtil.postForAdsCollection wants a 200 (a beacon: no body).
        GameServer.route("/collect/_resume.gif", r -> r.field("data") == null ? null : "");
        GameServer.route("/collect/_pause.gif", r -> r.field("data") == null ? null : "");
        GameServer.route("/collect/_event.gif", r -> r.field("data") == null ? null : "");
        // CrashLog: the crash report, with the game's log file.
        GameServer.route("/crash/java", r -> r.field("params") == null ? null
                : "{\"code\":0,\"id\":\"" + ids.incrementAndGet() + "\"}");
        GameServer.route("/crash/file", r -> r.field("file") == null ? null : "{\"code\":0}");
        // CrashLog.sendUpdateInfo: the updater's log.
        GameServer.route("/log/updater", r -> json(r, "params"));
        // Breakpad: a minidump upload answers with the crash's id.
        GameServer.route("/breakpad/upload", r -> r.field("upload_file_minidump") == null ? null
                : "CrashID=bp-" + ids.incrementAndGet());
        GameServer.route("/breakpad/log", r -> "{\"code\":0}");
    }

    /** {"code":0,...} when the field holds a JSON object, else {"code":-1,...}. */
    private static String json(GameServer.Request r, String field) {
        String v = r.field(field);
        if (v == null || !v.trim().startsWith("{")) {
            return "{\"code\":-1,\"msg\":\"no " + field + "\"}";
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }
}
