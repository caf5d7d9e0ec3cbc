/*
 * Hosts the game's OpenGL ES 2 surface. All engine calls run on the render thread. UI-thread
 * handlers copy touch, key and sensor values into runnables and hand them over with queueEvent.
 * The renderer initialises the engine on the first surface size and then calls step once per
 * frame. When a touch ends, the render thread asks the engine for a focused text field and posts
 * back to the UI thread to open MyEdit's keyboard. Sensor listeners are registered in onResume and
 * removed in onPause.
 */
package com.android.gl2jni;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.MobileDeviceInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 游戏的 GL 画面。渲染线程上初始化引擎并逐帧调用 step；触摸、按键与传感器数据交给渲染线程送进引擎；
 * 引擎的输入框获得焦点时，用 MyEdit 弹出软键盘。
 */
public class GL2JNIView extends GLSurfaceView {
    private static final String TAG = "jy_oversea";

    /**
     * Stays null until SetEditText is called. checkInputFocus and onStop do nothing while it is
     * unset.
     */
    private MyEdit mEditText;
    private final Gyroscope mGyroscope;
    private final SensorManager mSensorManager;

    public GL2JNIView(Context context) {
        super(context);
        // GLSurfaceView requires the client version to be set before setRenderer, so these two
        // calls must stay in this order.
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
        setRenderer(new Renderer());
        mGyroscope = new Gyroscope(PlatFromDefine.getmGameActivity(), this);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void SetEditText(MyEdit editText) {
        mEditText = editText;
    }

    /** 按键交给获得焦点的画面，而不是藏在后面的输入框 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGyroscope.onResumeE();
        // Only sensors the device actually has are registered, each at game rate to the one shared
        // listener.
        for (int type : SENSOR_TYPES) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onPause() {
        mGyroscope.onPauseE();
        // A single unregister call removes the listener from every sensor registered in onResume.
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    /** 进入后台时收起软键盘 */
    public void onStop() {
        if (mEditText != null) {
            mEditText.closeIMEKeyboard();
        }
    }

    /** 屏幕方向或尺寸变化后，按新的屏幕大小重新布局；新尺寸经 onSurfaceChanged 交给引擎 */
    public void changeLayoutParamsSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = MobileDeviceInfo.getGameScreenWidth();
            params.height = MobileDeviceInfo.getGameScreenHeight();
            setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every value is copied out on the UI thread because the framework recycles the
        // MotionEvent after dispatch, so the runnable must not read it later.
        final int action = event.getActionMasked();
        // The action index picks the pointer that went down or up. For example, a second finger
        // landing gives ACTION_POINTER_DOWN with index 1, so touchbegin receives ids[1].
        final int index = event.getActionIndex();
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        GL2JNILib.touchbegin(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move reports every pointer that is still down, not only the one at the
                        // action index.
                        for (int i = 0; i < ids.length; i++) {
                            GL2JNILib.touchmove(ids[i], xs[i], ys[i]);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        GL2JNILib.touchend(ids[index], xs[index], ys[index]);
                        // This runs on the render thread, after the engine has already received
                        // the touch end.
                        checkInputFocus();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel ends every pointer, so the engine is left with no touches still
                        // open.
                        for (int i = 0; i < ids.length; i++) {
                            GL2JNILib.touchend(ids[i], xs[i], ys[i]);
                        }
                        break;
                }
            }
        });
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 在渲染线程上问引擎是否有输入框获得了焦点，有则在界面线程上弹出软键盘 */
    private void checkInputFocus() {
        if (mEditText != null && GL2JNILib.getscreentex() != 0) {
            // The text is read on the render thread, but the keyboard is opened through post
            // because views may only be touched on the UI thread.
            final String text = GL2JNILib.getcontexttext();
            post(new Runnable() {
                @Override
                public void run() {
                    mEditText.openIMEKeyboard(text);
                }
            });
        }
    }

    /** 返回键和音量键交给 Activity 与系统，其余按键送进引擎 */
    private static boolean isSystemKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (isSystemKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // Tracking the key is what allows onKeyLongPress to be delivered for it later.
        event.startTracking();
        final int action = event.getAction();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.keydown(keyCode, action);
            }
        });
        // Consuming the event keeps game keys away from the Activity.
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        if (isSystemKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        final int action = event.getAction();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.keyup(keyCode, action);
            }
        });
        return true;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, KeyEvent event) {
        if (isSystemKey(keyCode)) {
            return super.onKeyLongPress(keyCode, event);
        }
        final int action = event.getAction();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.keylongpress(keyCode, action);
            }
        });
        return true;
    }

    /** 陀螺仪由 Gyroscope 处理，其余传感器在这里 */
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR};

    /**
     * A single listener serves every sensor in SENSOR_TYPES. Its callbacks run off the render
     * thread, so each reading is queued.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        // A 3x3 rotation matrix, filled from the rotation vector.
        private final float[] mRotation = new float[9];
        // Holds azimuth, pitch and roll, in that order, as produced by
        // SensorManager.getOrientation.
        private final float[] mOrientation = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            final long nanos = event.timestamp;
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];
            final int type = event.sensor.getType();
            // Only rotation-vector events recompute the orientation. For other types these arrays
            // keep the last result, or zeros before the first rotation-vector event.
            if (type == Sensor.TYPE_ROTATION_VECTOR) {
                SensorManager.getRotationMatrixFromVector(mRotation, event.values);
                SensorManager.getOrientation(mRotation, mOrientation);
            }
            // The values are copied because the arrays are reused by the next event while this
            // runnable is still waiting in the queue.
            final float pitch = mOrientation[1];
            final float roll = mOrientation[2];
            final float azimuth = mOrientation[0];
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case Sensor.TYPE_ACCELEROMETER:
                            // The first value sent is the size of the acceleration vector. For
                            // example, x=3, y=4, z=0 gives 5.
                            GL2JNILib.accel(nanos, (float) Math.sqrt(x * x + y * y + z * z), x, y);
                            break;
                        case Sensor.TYPE_LINEAR_ACCELERATION:
                            GL2JNILib.lineaccel(nanos, x, y, z);
                            break;
                        case Sensor.TYPE_GRAVITY:
                            GL2JNILib.gravity(nanos, x, y, z);
                            break;
                        case Sensor.TYPE_MAGNETIC_FIELD:
                            GL2JNILib.magnetic(nanos, x, y, z);
                            break;
                        case Sensor.TYPE_ROTATION_VECTOR:
                            GL2JNILib.rotation(nanos, x, y, z);
                            // The order sent is pitch, roll, azimuth, taken from indices 1, 2 and
                            // 0 of the orientation array.
                            GL2JNILib.orientation(nanos, pitch, roll, azimuth);
                            break;
                    }
                }
            });
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** 渲染线程：第一次得到画面尺寸时初始化引擎，之后尺寸变化时告诉引擎，每帧调用 step */
    private static class Renderer implements GLSurfaceView.Renderer {
        /**
         * Only the render thread touches this flag. It separates the single init call from the
         * resolution updates that follow.
         */
        private boolean mInited = false;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.i(TAG, "GL2JNIView onSurfaceChanged: " + width + "x" + height);
            if (mInited) {
                GL2JNILib.resolution(width, height);
                return;
            }
            mInited = true;
            // 当前线程的 EGL display 句柄交给引擎
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            GL2JNILib.init(width, height, display == null ? 0 : display.getNativeHandle(), MobileDeviceInfo.getIME());
            // The game activity must already be set, because its package name and resource path
            // are read straight from it.
            GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
            GL2JNILib.OnPlatformInfo(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID),
                    PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME),
                    PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID),
                    Process.myPid(), activity.getPackageName(), activity.getPackageResourcePath());
            GL2JNILib.isfullscreen(MobileDeviceInfo.isFullScreen());
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GL2JNILib.step();
        }
    }
}
