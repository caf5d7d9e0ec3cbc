/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: where a message
 * stands.
 */
package com.gotye.api;

public enum GotyeMessageStatus {
    GotyeMessageStatusCreated,
    GotyeMessageStatusUnread,
    GotyeMessageStatusRead,
    GotyeMessageStatusSending,
    GotyeMessageStatusSent,
    GotyeMessageStatusSendingFailed
}
