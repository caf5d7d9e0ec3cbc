package com.snail.mobilesdk.collect;

/** The game scene the player is in, as the engine last reported it; reports carry it. */
public class GameScene {

    private static volatile String sceneId = "";

    public static void setSceneId(String id) {
        sceneId = id == null ? "" : id;
    }

    public static String getSceneId() {
        return sceneId;
    }
}
