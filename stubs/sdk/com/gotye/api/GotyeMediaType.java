/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: the kind of a
 * media (the ordinal travels to the engine).
 */
package com.gotye.api;

public enum GotyeMediaType {
    GotyeMediaTypeText,
    GotyeMediaTypeImage,
    GotyeMediaTypeAudio,
    GotyeMediaTypeUserData,
    GotyeMediaTypeUserExtra
}
