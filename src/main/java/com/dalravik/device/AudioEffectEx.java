/*
 * Attaches Android's platform acoustic echo canceler, noise suppressor and automatic gain control
 * effects to the audio session of an AudioRecord. init creates all three. A null from create is
 * logged and the field stays null. setEnabled switches only the echo canceler. release frees
 * whichever effects exist.
 */
package com.dalravik.device;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class AudioEffectEx {

    private AcousticEchoCanceler m_aec = null;
    private NoiseSuppressor m_ns = null;
    private AutomaticGainControl m_agc = null;
    private AudioRecord m_rec = null;

    AudioEffectEx(AudioRecord rec)
    {
        Log.d("WebRtcEffect", "WebRtcEffect init  \u9286\u5098\ufffd\u9286\u5098\ufffd");
        init(rec);
    }

    void init(AudioRecord rec)
    {
        m_rec = rec;

        // Create an AcousticEchoCanceler
        m_aec = AcousticEchoCanceler.create(rec.getAudioSessionId());
        if(m_aec == null)
        {
            Log.d("WebRtcEffect", "WebRtcEffect init  aec = null");
        }
        m_ns = NoiseSuppressor.create(rec.getAudioSessionId());
        if(m_ns == null)
        {
            Log.d("WebRtcEffect", "WebRtcEffect init  ns = null");
        }
        m_agc = AutomaticGainControl.create(rec.getAudioSessionId());
        if(m_agc == null)
        {
            Log.d("WebRtcEffect", "WebRtcEffect init  agc = null");
        }
    }

    /**
     * Null checks skip effects that create did not provide. Clearing the fields afterwards makes a
     * second release call do nothing.
     */
    void release()
    {
        if(m_aec != null) m_aec.release();
        if(m_ns != null) m_ns.release();
        if(m_agc != null) m_agc.release();

        m_aec = null;
        m_ns = null;
        m_agc = null;
    }

    /**
     * Noise suppression and gain control are not touched here. After release this returns false,
     * because m_aec is null.
     */
    boolean setEnabled(boolean enabled)
    {
       if(m_aec == null)  return false;
       else return sf_enable(enabled);
    }

    boolean sf_enable(boolean enabled)
    {
        if(m_aec == null) return  false;
        // Any status other than SUCCESS counts as failure and yields false.
        if (m_aec.setEnabled(enabled) != AudioEffect.SUCCESS) {
            Log.d("WebRtcEffect", "WebRtcEffect AEC.setEnabled failed");
            return false;
        }
        // Logs the state the effect reports after the change.
        Log.d("WebRtcEffect", "WebRtcEffect AEC.getEnabled: " + m_aec.getEnabled());
        return true;
    }
}
