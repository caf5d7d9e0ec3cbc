package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * Download status codes: 1xx running, 2xx done, 4xx and 5xx failed (as HTTP statuses).
 */
class Downloads {
    static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }
}
