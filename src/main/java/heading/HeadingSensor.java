/*
 * Publishes a compass heading in degrees as live data by combining accelerometer and magnetometer
 * readings. Sensors are registered in onActive and unregistered in onInactive, and onSensorChanged
 * works only while supported and active4 are both true. Each reading is smoothed into its own
 * array and turned into a rotation matrix once both sensors have given a nonzero value. The
 * azimuth is then posted at most every 500 ms, and only when it changed.
 */
package heading;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import app.dispatch3.AppUtils;
import app.trip.util.TripUtils;
import app.util3.DeviceDisplayInfo;
import data.live.GatedLiveData;

public final class HeadingSensor extends GatedLiveData implements SensorEventListener {
    
    /**
     * Last posted heading in degrees, compared with each new value so that unchanged readings are
     * not posted again.
     */
    public float heading;
    /**
     * Set to -1 when unsupported, which matches no Surface rotation constant, so no correction is
     * applied.
     */
    public final int screenRotation;
    public final SensorManager sensorManager;
    public final boolean supported;
    
    /**
     * Smoothed vectors persist across events, so each event is blended into the previous estimate.
     */
    public final float[] accelerometerValues = new float[3];
    public final float[] magnetometerValues = new float[3];
    public final float[] rotationMatrix = new float[9];
    public final float[] inclinationMatrix = new float[9];
    public final float[] orientationAngles = new float[3];
    /**
     * Starts at construction time, so the first heading is posted no sooner than 500 ms after
     * creation.
     */
    public long lastUpdateTime = AppUtils.currentEpochMillis();
    /**
     * Set once both vectors hold a nonzero value and never cleared afterwards, so the last
     * smoothed vectors stay in use.
     */
    public boolean hasReading = false;
    // whether incoming sensor events are processed
    public boolean active4 = true;
    public Sensor accelerometer, magnetometer;
    
    /**
     * When unsupported, sensorManager stays null and no sensors are looked up, which leaves
     * onActive and onSensorChanged without effect.
     */
    public HeadingSensor(Application application) {
        supported = TripUtils.hasCompassAndLocation(application);
        if (!supported) {
            sensorManager = null;
            screenRotation = -1;
        } else {
            sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            screenRotation = DeviceDisplayInfo.getInstance(application)
                    .screenOrientation;
        }
    }
    
    /**
     * Exponential smoothing in place: output keeps 0.889 of its old value and takes 0.111 of the
     * new one, and the weights sum to 1. For example, old 10 and new 20 give 10*0.889 + 20*0.111 =
     * 11.11. Output must be at least as long as input.
     */
    public static void lowPassFilter(float[] input, float[] output) {
        float alpha = 0.111F;
        for (int i = 0; i < input.length; ++i) {
            output[i] = (float) (output[i] * 0.8889999985694885 + input[i] * alpha);
        }
    }
    
    @Override
    public final void onActive() {
        Sensor accelerometer = this.accelerometer;
        Sensor magnetometer = this.magnetometer;
        active = true;
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            try {
                // Clears any earlier registration before registering again; failures here are
                // ignored.
                sensorManager.unregisterListener(this, accelerometer);
                sensorManager.unregisterListener(this, magnetometer);
            } catch (Exception ignored) {
            }
            try {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
                app.util3.AppUtils.recordCrash(e, true);
            }
        }
        if (supported) {
            active4 = true;
        }
    }
    
    @Override
    public final void onInactive() {
        active = false;
        active4 = false;
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, magnetometer);
        }
    }
    
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (supported && active4) {
            sensor.getType();
        }
    }
    
    @Override
    public final void onSensorChanged(SensorEvent event) {
        final float[] orientationAngles = this.orientationAngles;
        final float[] rotationMatrix = this.rotationMatrix;
        if (supported && active4) {
            try {
                int type = event.sensor.getType();
                final float[] magnetometerValues = this.magnetometerValues, accelerometerValues = this.accelerometerValues;
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    lowPassFilter(event.values, accelerometerValues);
                    System.arraycopy(accelerometerValues, 0, accelerometerValues, 0, accelerometerValues.length);
                    // Data from both sensors is needed. An accelerometer event completes it only
                    // once the magnetometer x value is nonzero, and a magnetometer event only once
                    // the accelerometer z value is nonzero.
                    if (magnetometerValues[0] != 0)
                        hasReading = true;
                } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                    lowPassFilter(event.values, magnetometerValues);
                    System.arraycopy(magnetometerValues, 0, magnetometerValues, 0, magnetometerValues.length);
                    if (accelerometerValues[2] != 0)
                        hasReading = true;
                }
                if (hasReading) {
                    // getRotationMatrix returns false for unusable input, for example in free
                    // fall, and that reading is skipped.
                    if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magnetometerValues)) {
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        // Readings within 500 ms of the last post are dropped, though the filtered
                        // vectors are still updated.
                        if (System.currentTimeMillis() - lastUpdateTime > 500) {
                            lastUpdateTime = System.currentTimeMillis();
                            // heading toward north is given by:
                            float h = orientationAngles[0];
                            // Azimuth is in radians from -pi to pi, so this gives -180 to 180
                            // degrees; for example, 1.5708 becomes 90.
                            float az = h * 360.0F / 6.2831855F; // degrees
                            // screenRotation is read once at construction. Only ROTATION_90 is
                            // corrected, giving a range of -90 to 270.
                            if (screenRotation == Surface.ROTATION_90) {
                                az += 90f;
                            }
                            float heading = this.heading;
                            if (heading != az) {
                                this.heading = az;
                                post(az);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
    
}
