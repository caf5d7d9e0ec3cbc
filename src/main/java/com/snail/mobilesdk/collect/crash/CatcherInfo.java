package com.snail.mobilesdk.collect.crash;

/**
 * What a crash report says about the game: game and channel, and the game's log file that goes
 * with the report.
 */
public class CatcherInfo {

    private static final CatcherInfo INSTANCE = new CatcherInfo();

    private volatile String gameId;
    private volatile String channelName;
    private volatile String channelID;
    private volatile String gameFilePath;

    private CatcherInfo() {
    }

    public static CatcherInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /** The game's log file; a crash is written into it. */
    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}
