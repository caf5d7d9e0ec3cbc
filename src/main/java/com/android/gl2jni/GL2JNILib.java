/*
 * Bridges Java and the native game in both directions. The static native methods carry frame
 * ticks, input, sensor data, text editing and device info into native code. Native code calls
 * InvokePlatFuncSync and MessageFromCProject back into Java, and both go through one shared
 * JNISupport instance. The native methods can only be called after the library that defines them
 * has been loaded.
 */
package com.android.gl2jni;

import android.content.Context;
import android.content.res.AssetManager;

import com.sdk.jni.JNISupport;

// Wrapper for native library
public class GL2JNILib {
	/**
	 * A single instance shared by the synchronous and asynchronous entry points, so both see the
	 * same handler state.
	 */
	static private final JNISupport _jni = new JNISupport();

    /**
     * Called from native code. It blocks until JNISupport returns the result object for this ID
     * and serialized parameters.
     */
    public static Object InvokePlatFuncSync(int languageID, byte[] paramData)
    {
        return _jni.receiveSynchronousCall(languageID, paramData);
    }
    /**
     * Called from native code. The returned boolean comes from JNISupport's asynchronous dispatch,
     * not from the work itself.
     */
    public static boolean MessageFromCProject( int aID, byte[] param){
        return _jni.receiveAsynchronousCall(aID,param);
    }

	 public static native void step();

     public static native void update();

	 /**
	  * Touch calls take a pointer id plus view coordinates, so several fingers can be tracked
	  * separately.
	  */
	 public static native void touchbegin(int id, float x, float y);

	 public static native void touchmove(int id, float x, float y);

	 public static native void touchend(int id, float x, float y);
	 public static native void init(int width, int height, long  displayobj,String pdviceid);
	 public static native void resolution(int width, int height);
	 public static native void setaxis(String axis);
	 public static native void motionevent( int action,  int code);
	 public static native void isfullscreen( boolean enable);
	 public static native void initVoice ( Context context);
	 public static native void showusbdev();
	 public static native void addusbdev( int deviceid, String name);
	 public static native void delusbdev( int deviceid);
	 /**
	  * Sensor calls take the event timestamp in nanoseconds followed by the three axis values.
	  * Gyroscope sends its readings through gyroscope.
	  */
	 public static native void orientation( long nanos, float rotationX, float rotationY, float rotationZ);
	 public static native void accel( long nanos, float accelAmount, float accelX, float accelY);
	 public static native void gyroscope( long nanos, float a, float b, float c);
	 public static native void lineaccel( long nanos, float a, float b, float c);
	 public static native void rotation( long nanos, float a, float b, float c);
	 public static native void gravity( long nanos, float a, float b, float c);
	 public static native void magnetic( long nanos, float a, float b, float c);
	 /**
	  * Key calls forward an Android key code together with its action.
	  */
	 public static native void keydown( int keycode, int action);
	 public static native void keyup( int keycode, int action);
	 public static native void keylongpress( int keycode, int action);
	 /**
	  * Called by GL2JNIActivity.InitGL2View before the GL view is added to the layout.
	  */
	 public static native void setasset(AssetManager am);
	 /**
	  * JavaTrace.GuiTrace calls this with the caller's level plus 10.
	  */
	 public static native void javatrace( int level, String trace);
	 public static native void axis( int type, int value, float scale);

     /**
      * Text-editing calls that keep the native text buffer in step with the on-screen input.
      */
     public static native void setkeys(String keyset);
     public static native void backspace();
     public static native void backspaceex(int count);
     public static native void  inserttext(String info);
     public static native void movetoend();
     public static native String getcontexttext();
     public static native int getscreentex();
     public static native void MessageFromAndroidProject(int aModuleID, byte[] param);

     public static native void setscrinfo(int pw, int ph, float ws, float hs);
     public static native void setmeminfo(int totalmem, int freemem, int availmem);
     public static native void startandopenmusic(int ismusic);
     public static native void OnPlatformInfo(String gameId, String channel, String channelId, int pid, String packageName, String packagePath);

}
