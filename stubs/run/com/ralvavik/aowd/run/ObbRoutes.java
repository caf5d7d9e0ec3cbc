package com.ralvavik.aowd.run;

/**
 * Stand-in for the expansion-file (OBB) server, on the game servers' stand-in: it lists one main
 * expansion file, version {@value #MAIN_VERSION}, for any package, and serves it.
 * GET /obb/files?package=P answers "main.1.P.obb SIZE"; GET /obb/main.1.P.obb answers the file.
 */
public final class ObbRoutes {
    public static final int MAIN_VERSION = 1;
    /** The main file's bytes (ASCII text). */
    public static final String MAIN_CONTENT = content();
    public static final long MAIN_SIZE = MAIN_CONTENT.length();

    private ObbRoutes() {
    }

    private static String content() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < 40000; i++) {
            sb.append("expansion file stand-in, line ").append(i).append('\n');
        }
        return sb.toString();
    }

    static void install() {
        GameServer.route("/obb/files", r -> "main." + MAIN_VERSION + "." + r.field("package") + ".obb " + MAIN_SIZE + "\n");
        GameServer.route("/obb/*", r -> r.path.matches("/obb/main\\." + MAIN_VERSION + "\\.[A-Za-z0-9_.]+\\.obb")
                ? MAIN_CONTENT : null);
    }
}
