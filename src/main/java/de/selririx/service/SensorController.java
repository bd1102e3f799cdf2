/*
 * Switches voice-clip playback between loudspeaker and earpiece according to how the phone is
 * held. register() starts an accelerometer listener, and a pick-up reported by SensorHelper turns
 * on the proximity sensor. Proximity readings drive a three-state machine (Unregistered, Far,
 * Near) kept in state. Entering or leaving Near notifies ScreenStateListener and
 * SwitchStreamListener, and getStreamType maps Near to the voice-call stream. unregister() stops
 * both sensors and resets the state.
 */
package de.selririx.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import de.selririx.AppContext;
import de.selririx.utils.SensorHelper;

/**
 * 监视手机的状态，自动切换耳机和扬声器
 */
public class SensorController {
    /**
     * True while proximityListener is registered. It stops double registration, since both
     * listeners call startProximityListening.
     */
    private boolean listening = false;
    // 用于系统管理发过来的事件，主要是监听加速传感器的值
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor motionSensor;

    /**
     * True between register() and unregister(); it guards the accelerometer listener.
     */
    private boolean registered = false;

    // 主要是感应器状态
    ProximityState state = ProximityState.Unregistered;
    ScreenStateListener screenStateListener;
    SwitchStreamListener switchStreamListener;

    public SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 距离
        motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器
    }

    /**
     * Fetches the shared instance through getSystemService under a custom name, first from the
     * given context and then from its application context. If neither serves that name,
     * IllegalStateException is thrown.
     */
    public static SensorController getController(Context context) {
        SensorController result = (SensorController) context.getSystemService("de.selririx.SENSOR_CONTROLLER");
        if (result == null) {
            result = (SensorController) context.getApplicationContext().getSystemService("de.selririx.SENSOR_CONTROLLER");
        }
        if (result == null) {
            throw new IllegalStateException("Preferences not available");
        }
        return result;
    }

    public boolean isRegisted() {
        return registered;
    }

    /**
     * Starts watching the phone's posture (while a clip plays).
     */
    public void register() {
        // Only the accelerometer starts here; the proximity sensor starts later, when a pick-up is
        // detected.
        if (!registered) {
            registered = true;
            sensorManager.registerListener(motionListener, motionSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Stops all sensors and goes back to the speaker state.
     */
    public void unregister() {
        if (registered) {
            registered = false;
            sensorManager.unregisterListener(motionListener);
            stopProximityListening();
            // After the reset, getStreamType returns the music stream. No listener is told about
            // this change.
            state = ProximityState.Unregistered;
        }
    }

    /**
     * 监听手机的状态
     */
    private SensorEventListener motionListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // 检测手机所处的状态
            switch (SensorHelper.detectPhoneState(sensorEvent.values)) {
                case Lying:
                    // Lying flat stops the proximity sensor only from Far. In Near, both the state
                    // and the listening are kept.
                    if (isProximityFar()) {
                        state = ProximityState.Unregistered;
                        stopProximityListening();
                    }
                    break;

                case PickingUp:
                    // The listening flag makes this idempotent, so repeated pick-up events
                    // register the sensor once.
                    startProximityListening();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * 监听手机靠近耳朵的状态
     */
    private SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // 如果耳机已经连接上，则忽略距离变化
            AudioManager audioManager = (AudioManager)AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            // While a wired headset is plugged in, readings are ignored and the state stays as it
            // is.
            if (audioManager.isWiredHeadsetOn()) {
                return;
            }

            // A reading below the sensor's maximum range counts as near. For example, a sensor
            // with range 5 reporting 0 is near, and reporting 5 is far.
            float distance = sensorEvent.values[0];
            float range = sensorEvent.sensor.getMaximumRange();
            if (isUnregistered()) { // 当前状态为未注册状态
                if (distance < range) { // 此时表示手机触发到了接近状态
                    state = ProximityState.Near;
                    // The sensor is already listening at this point, so this call has no effect.
                    startProximityListening();

                    if (screenStateListener != null) {
                        screenStateListener.onProximityNear();
                    }

                    if (switchStreamListener != null) {
                        // false selects the earpiece.
                        switchStreamListener.onSwitchStream(false);
                    }

                } else {
                    // Far only notifies the screen listener; the stream is not switched.
                    state = ProximityState.Far;
                    if (screenStateListener != null) {
                        screenStateListener.onProximityFar();
                    }
                }

            } else if (isProximityFar()) { // 当前状态为远离状态
                if (distance < range) {// 此时表示手机触发到了接近状态
                    state = ProximityState.Near;

                    if (screenStateListener != null) {
                        screenStateListener.onProximityNear();
                    }

                    if (switchStreamListener != null) {
                        switchStreamListener.onSwitchStream(false);
                    }
                }

            } else if (isProximityNear()) {// 当前状态为接近状态
                // Moving away from Near drops back to Unregistered and stops the proximity sensor,
                // which restarts only on the next pick-up.
                if (distance >= range) { // 手机离开，取消监听
                    state = ProximityState.Unregistered;
                    stopProximityListening();

                    if (screenStateListener != null) {
                        screenStateListener.onProximityFar();
                    }

                    if (switchStreamListener != null) {
                        // true selects the loudspeaker.
                        switchStreamListener.onSwitchStream(true);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };


    /**
     * 注册接近传感器的监听
     */
    final void startProximityListening() {
        if (!listening) {
            listening = true;
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    /**
     * 去掉接近传感器的监听
     */
    final void stopProximityListening() {
        if (listening) {
            listening = false;
            sensorManager.unregisterListener(proximityListener, proximitySensor);
        }
    }

    /**
     * 根据当前的状态返回输出流的类型(speaker / earphone)
     */
    public int getStreamType() {
        // Near plays through STREAM_VOICE_CALL; Far and Unregistered both use STREAM_MUSIC.
        return isProximityNear() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }

    final boolean isUnregistered() {
        return state == ProximityState.Unregistered;
    }

    public boolean isProximityNear() {
        return state == ProximityState.Near;
    }

    public boolean isProximityFar() {
        return state == ProximityState.Far;
    }

    public void setScreenStateListener(ScreenStateListener screenStateListener) {
        // The current Near or Far state is replayed to the new listener at once; in Unregistered
        // nothing is sent.
        this.screenStateListener = screenStateListener;
        if (this.screenStateListener != null) {
            if (state == ProximityState.Near) {
                this.screenStateListener.onProximityNear();
            } else if (state == ProximityState.Far) {
                this.screenStateListener.onProximityFar();
            }
        }
    }

    public void setSwitchStreamListener(SwitchStreamListener switchStreamListener) {
        // Nothing is replayed here, so the new listener hears only later changes.
        this.switchStreamListener = switchStreamListener;
    }

    public interface ScreenStateListener {
        public void onProximityFar();

        public void onProximityNear();
    }

    public interface SwitchStreamListener {
        public void onSwitchStream(boolean speaker);
    }
}
