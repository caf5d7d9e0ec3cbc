/*
 * Stand-in for the old ONE store / T store IAP plugin: whether a command may show a screen.
 */
package com.skplanet.dodo;

public enum ProcessType {
    FOREGROUND_IF_NEEDED,
    BACKGROUND_ONLY
}
