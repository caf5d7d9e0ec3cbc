/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: the kind of a
 * message.
 */
package com.gotye.api;

public enum GotyeMessageType {
    GotyeMessageTypeText,
    GotyeMessageTypeImage,
    GotyeMessageTypeAudio,
    GotyeMessageTypeUserData
}
