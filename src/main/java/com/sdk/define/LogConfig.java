package com.sdk.define;

/**
 * The log and crash-report settings that the start reads from config.ini: [native_dump]
 * (native dump file and the exception server), [UpdateErrRep] (updater log file and its upload
 * address) and [BreakPad] (dump upload address and dump log).
 */
public class LogConfig {
    /** Largest log file to upload, in bytes. */
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    private String androidNativeDumpFile;
    private String androidNativeDumpServer;
    private String gameLogFile;
    private String gameLogServer;
    private String googleDumpFile;
    private String googleDumpLog;

    public void setAndroidNativeDumpFile(String androidNativeDumpFile) {
        this.androidNativeDumpFile = androidNativeDumpFile;
    }

    public void setAndroidNativeDumpServer(String androidNativeDumpServer) {
        this.androidNativeDumpServer = androidNativeDumpServer;
    }

    /** [native_dump] exception_address: where crash reports go. */
    public String getAndroidNativeDumpServer() {
        return androidNativeDumpServer;
    }

    public void setGameLogFile(String gameLogFile) {
        this.gameLogFile = gameLogFile;
    }

    public void setGameLogServer(String gameLogServer) {
        this.gameLogServer = gameLogServer;
    }

    /** [UpdateErrRep] upload_addr: where the updater's log goes. */
    public String getGameLogServer() {
        return gameLogServer;
    }

    public void setGoogleDumpFile(String googleDumpFile) {
        this.googleDumpFile = googleDumpFile;
    }

    public void setGoogleDumpLog(String googleDumpLog) {
        this.googleDumpLog = googleDumpLog;
    }

    public String getGoogleDumpLog() {
        return googleDumpLog;
    }

    public int getMaxFileSize() {
        return MAX_FILE_SIZE;
    }
}
