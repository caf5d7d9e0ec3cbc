package com.example.feicui_jni;

/**
 * A user of the voice library, handed to the IO_GetUser* natives, which fill it in. Its fields are
 * set by the native side, which binds them by name; none is read in Java.
 */
public class object_user {
	public object_user() {
	}
}
