package com.dalravik.debugger;

/**
 * Shows the audio debugger's messages (see debuger_native.OnShowMessage).
 */
public interface debuger_sink {
    void show_message(String msg);
}
