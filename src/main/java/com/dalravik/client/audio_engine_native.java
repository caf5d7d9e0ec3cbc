package com.dalravik.client;

/**
 * Java peer of the native audio engine. The native side keeps the engine's instance handle in
 * m_inst; debuger_native reads it through GetInner.
 */
public class audio_engine_native {
    private long m_inst = 0;

    public long GetInner() {
        return m_inst;
    }
}
