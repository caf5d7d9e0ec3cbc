package com.ralvavik.aowd.run;

/**
 * Stand-in for the network accelerator's servers, on the game servers' stand-in
 * (src/main/assets/config.ini [DalvoLin] names these paths):
 * - POST /dalvolin/sdkAction: the user-action statistics (JSON with a "list"); answers 200, or 404
 *   when the body holds no list;
 * - GET /dalvolin/nodelist: the accelerator's node list, one node on 127.0.0.1.
 */
final class AccelRoutes {

    static final String STATS = "/dalvolin/sdkAction";
    static final String NODE_LIST = "/dalvolin/nodelist";

    private AccelRoutes() {
    }

    static void install() {
        GameServer.route(STATS, request -> request.body.startsWith("{") && request.body.contains("\"list\":[")
                ? "{\"result\":0}" : null);
        GameServer.route(NODE_LIST, request ->
                "{\"version\":1,\"nodes\":[{\"ip\":\"127.0.0.1\",\"port\":18800}]}");
    }
}
