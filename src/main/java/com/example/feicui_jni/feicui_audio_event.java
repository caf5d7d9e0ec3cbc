package com.example.feicui_jni;

/**
 * Receives the voice library's events, on the main thread (see feicui_Audio_Client.OnEventHandler):
 * the event, its number argument and its text.
 */
public interface feicui_audio_event {
	void on_event(eEventType type, int arg1, String obj);
}
