/*
 * Wraps the native engine handle taken from an audio engine and forwards debug switches (delay and
 * network monitoring, saving playout and record audio, playing a saved file, pausing) to JNI
 * functions, returning their int results unchanged. Text messages reach the registered sink
 * through OnShowMessage.
 */
package com.dalravik.debugger;

import com.dalravik.client.audio_engine_native;

public class debuger_native {
    //类对象实例
    private debuger_sink    m_sink = null;
    private audio_engine_native  m_engine;
    /**
     * Native handle passed to every JNI call; it is read once, in the constructor.
     */
    private long           m_inst = 0;

    public debuger_native(audio_engine_native engine)
    {
        m_engine = engine;
        // The engine must be non-null.
        m_inst = engine.GetInner();
    }

    /**
     * Passing null stops message delivery.
     */
    public void SetCallback(debuger_sink sink)
    {
        m_sink = sink;
    }

    public int EnableMonitorAudioDelay(boolean on)
    {
        return JNI_EnableMonitorUserDelay(m_inst, on);
    }

    public int EnableMonitorUserDelay(boolean on)
    {
        return JNI_EnableMonitorUserDelay(m_inst, on);
    }

    public int EnableMonitorNet(boolean on)
    {
        return JNI_EnableMonitorNet(m_inst, on);
    }

    public int EnableSavePlayout(boolean on)
    {
        return JNI_EnableSavePlayout(m_inst, on);
    }

    public int EnableSaveRecord(boolean on)
    {
        return JNI_EnableSaveRecord(m_inst, on);
    }

    /**
     * The timeout is sent as the native function's int argument.
     */
    public int PlaySavedFile(int timeout, boolean on)
    {
        return JNI_PlaySavedFile(m_inst, timeout, on);
    }

    public int PlayPause(boolean on)
    {
        return JNI_PlayPause(m_inst, on);
    }

    /**
     * The level is dropped, and messages arriving before a sink is set are discarded.
     */
    public void OnShowMessage(int level, String msg) {
        if(m_sink == null) return;
        m_sink.show_message(msg);
    }

    private native int JNI_EnableMonitorUserDelay(long inst, boolean on);
    private native int JNI_EnableMonitorNet(long inst, boolean on);
    private native int JNI_EnableSavePlayout(long inst, boolean on);
    private native int JNI_EnableSaveRecord(long inst, boolean on);
    private native int JNI_PlaySavedFile(long inst, int onlyLocal, boolean on);
    private native int JNI_PlayPause(long inst, boolean on);
}
