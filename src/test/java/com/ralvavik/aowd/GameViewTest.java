/*
 * Feeds input through the game's Android views and checks that each kind reaches the engine as the
 * expected text line. The check reads the native call log that ShadowGL2JNILib records. One test
 * goes step by step through a touch and a gamepad key, then an up touch that opens the editor on
 * the engine's focused input. It then types and deletes in that editor, moves a joystick axis, and
 * sends a gyroscope event once a pause and resume have run.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.MyEdit;
import com.ralvavik.aowd.run.ShadowGL2JNILib;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The game view hands touches, keys, typed text, gamepad axes and sensors to the engine. */
public class GameViewTest extends GameStart {
    /**
     * Input reaches the engine asynchronously, so this polls the recorded native calls for the
     * exact line for up to ten seconds and returns whether it appeared.
     */
    private static boolean engineGot(String line) {
        return await(() -> ShadowGL2JNILib.natives().contains(line), 10_000);
    }

    @Test
    public void inputReachesTheEngine() {
        long t = SystemClock.uptimeMillis();
        gameView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // The line is the event name, the pointer index and the coordinates as floats, so pointer
        // 0 at x 10, y 20 gives touchbegin 0 10.0 20.0.
        assertTrue(engineGot("touchbegin 0 10.0 20.0"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(engineGot("keydown " + KeyEvent.KEYCODE_BUTTON_A + " 0"));

        // a touch that gives the engine's input box the focus opens the keyboard on its text
        ShadowGL2JNILib.focusInput("ab");
        gameView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 20, 0));
        assertTrue(engineGot("touchend 0 10.0 20.0"));
        MyEdit edit = find(activity.getWindow().getDecorView(), MyEdit.class);
        assertTrue(await(() -> edit.hasFocus() && "ab".equals(edit.getText().toString()), 10_000));
        edit.append("c");
        assertTrue(engineGot("inserttext c"));
        // Deleting from index 1 to 3 of abc removes two characters, and the engine hears one
        // backspaceex with the count 2.
        edit.getText().delete(1, 3);
        assertTrue(engineGot("backspaceex 2"));

        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords()};
        pc[0].setAxisValue(MotionEvent.AXIS_X, -0.5f);
        // This is a single-pointer joystick move with X at -0.5, and the expected line splits that
        // value into -1 and 0.5 after the axis id.
        GL2JNIActivity.m_Axis.CheckChange(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, pp, pc,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        assertTrue(engineGot("axis " + MotionEvent.AXIS_X + " -1 0.5"));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        // The gyroscope is added after the activity started, so a pause and resume run before the
        // event is sent to the sensor's listeners.
        controller.pause().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp(5_000_000_000L).setValues(new float[] {1f, 2f, 3f}).build(), gyroscope);
        // The timestamp and the three values pass through unchanged.
        assertTrue(engineGot("gyroscope 5000000000 1.0 2.0 3.0"));
    }
}
