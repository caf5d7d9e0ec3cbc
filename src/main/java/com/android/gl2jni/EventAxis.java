/*
 * Forwards game-controller axis movement to the engine, reporting only the axes whose value
 * changed since the last joystick move event. Readings inside a device's flat range count as zero,
 * so small drift around the centre does not produce reports.
 */
package com.android.gl2jni;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * 手柄摇杆：比较各轴与上次的值，变了才告诉引擎（轴、方向 -1/0/1、幅度）。
 */
public class EventAxis {
    /**
     * The eight axes polled on every event; the index into this array is also the slot in mLast.
     */
    private static final int[] AXES = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
            MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y,
            MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER};
    /**
     * Starts at all zeros, so an axis that is still centred on the first event is not reported.
     */
    private final float[] mLast = new float[AXES.length];

    /**
     * Returns true if at least one axis was sent. Events that are not joystick-class moves return
     * false without touching mLast.
     */
    public boolean CheckChange(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0
                || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        boolean changed = false;
        for (int i = 0; i < AXES.length; i++) {
            float value = centered(event, AXES[i]);
            if (value != mLast[i]) {
                mLast[i] = value;
                // Splits the value into direction and size. For example, -0.5 becomes direction -1
                // and magnitude 0.5, and 0 becomes direction 0 and magnitude 0.
                GL2JNILib.axis(AXES[i], (int) Math.signum(value), Math.abs(value));
                changed = true;
            }
        }
        return changed;
    }

    /** 摇杆静止区内的值算作 0 */
    private static float centered(MotionEvent event, int axis) {
        float value = event.getAxisValue(axis);
        InputDevice device = event.getDevice();
        // Without a device or a range for this axis there is no dead zone, and the raw value is
        // returned.
        InputDevice.MotionRange range = device == null ? null : device.getMotionRange(axis, event.getSource());
        // With a flat of 0.1, a reading of 0.05 or -0.1 becomes 0, while 0.11 passes through
        // unchanged.
        if (range != null && Math.abs(value) <= range.getFlat()) {
            return 0;
        }
        return value;
    }
}
