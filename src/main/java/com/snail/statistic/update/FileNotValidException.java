package com.snail.statistic.update;

/**
 * A downloaded file that is not the one expected; HttpUtil.DownloadTask deletes the file on it.
 */
public class FileNotValidException extends Exception {
}
