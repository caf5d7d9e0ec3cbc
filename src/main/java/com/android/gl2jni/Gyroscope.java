/*
 * Forwards gyroscope readings to native code. Between onResumeE and onPauseE it listens to the
 * first gyroscope sensor at the fastest rate. It drops near-still readings and queues the rest
 * onto the GL view's thread, so GL2JNILib.gyroscope runs on the render thread.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import java.util.List;

public class Gyroscope implements SensorEventListener {
    private Activity m_activity;
    private SensorManager m_sensorManager;
    private GLSurfaceView m_view;
    public Gyroscope(Activity activity, GLSurfaceView view){
        m_activity = activity;
        m_view = view;
        m_sensorManager = (SensorManager)activity.getSystemService(activity.SENSOR_SERVICE);
    }
    /**
     * Registers only when the device reports at least one gyroscope. Without one, nothing is
     * delivered.
     */
    protected void onResumeE(){
        List<Sensor> gyroSensors = m_sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        if(gyroSensors.size() > 0){
            m_sensorManager.registerListener(this, gyroSensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
    /**
     * Unregisters this listener from every sensor, which stops readings while paused.
     */
    protected void onPauseE(){
        m_sensorManager.unregisterListener(this);
    }
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    public void onSensorChanged(SensorEvent event) {
        // Copies the values into final locals so the queued Runnable can capture them.
        final float x,y,z;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];

        final long timeStap =  event.timestamp;
        // The magnitude of the rotation vector. For example, (0.005, 0.005, 0.005) gives about
        // 0.0087, which is below 0.01, so that reading is dropped.
        float timeInterval = (float)Math.sqrt(x*x + y*y + z*z);
        if(timeInterval < 0.01f){
            return;
        }
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.gyroscope(timeStap, x, y, z);
            }
        });
    }
}
