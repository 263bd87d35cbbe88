/*
 * Turns accelerometer and magnetometer events into a device orientation and publishes it to shared
 * MarkerSorter state. onStart builds fixed tilt and roll matrices and registers this activity for
 * both sensors. onStop unregisters them, and onDestroy drops every field. Each event updates
 * either the gravity or the geomagnetic reading, builds a rotation matrix from both, remaps it to
 * the display rotation and blends it with the previous result. It then combines that matrix with
 * the declination and tilt matrices. No event is processed until updateLocation has built a
 * GeomagneticField, because that call also fills the declination matrix.
 */
package com.velbevik.ar;

import util.AppUtils;
import app.marker.MapMarker;
import app.ui.action.MarkerSorter;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.bumptech.glide.d_2;
import com.velbevik.view.BaseActivity;

import orientation.RotationMatrix;
import orientation.RotationUtils;

import app.location.LocationHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseCompassLocationActivity extends BaseActivity implements SensorEventListener {
    /**
     * Set by compareAndSet when an event is accepted and cleared when it ends, so an event that
     * arrives while another is being handled is dropped, not queued. onDestroy nulls it, which
     * makes onSensorChanged ignore all later events.
     */
    public AtomicBoolean sensorBusy;
    public float[] rawRotation;
    public float[] remappedRotation;
    /**
     * getRotationMatrix reads both gravity and geomagnetic on every event, so an accelerometer
     * event reuses the last magnetometer reading, and the reverse.
     */
    public float[] gravity;
    public float[] geomagnetic;
    public RotationMatrix deviceMatrix;
    public RotationMatrix tiltMatrix;
    public RotationMatrix rollMatrix;
    public GeomagneticField geomagneticField;
    public RotationMatrix declinationMatrix;
    /**
     * Holds the previous event's blended matrix; each new remapped matrix is blended against it
     * and then copied back in.
     */
    public float[] smoothedRotation;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public List<Sensor> sensorList;
    public SensorManager sensorManager;
    public RotationMatrix rotation;
    public Location lastLocation;
    /**
     * True after a magnetometer reading whose magnitude fell outside 0 to 200; such an event
     * leaves the published rotation unchanged.
     */
    public boolean sensorUnstable;

    public BaseCompassLocationActivity() {
        sensorUnstable = false;
        sensorBusy = new AtomicBoolean(false);
        geomagneticField = null;
        gravity = new float[3];
        geomagnetic = new float[3];
        rotation = new RotationMatrix();
        declinationMatrix = new RotationMatrix();
        smoothedRotation = new float[9];
        remappedRotation = new float[9];
        accelerometer = null;
        magnetometer = null;
        sensorManager = null;
        sensorList = null;
        rawRotation = new float[9];
        deviceMatrix = new RotationMatrix();
        tiltMatrix = new RotationMatrix();
        rollMatrix = new RotationMatrix();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared MarkerSorter.items list that updateLocation walks, then nulls the
        // fields. Later sensor events see sensorBusy as null, later updateLocation calls see
        // declinationMatrix as null, and both return.
        MarkerSorter.items.clear();
        sensorBusy = null;
        rawRotation = null;
        remappedRotation = null;
        gravity = null;
        geomagnetic = null;
        deviceMatrix = null;
        rotation = null;
        tiltMatrix = null;
        geomagneticField = null;
        declinationMatrix = null;
        sensorManager = null;
        accelerometer = null;
        magnetometer = null;
        if (sensorList != null) {
            sensorList = null;
        }
        rollMatrix = null;
        smoothedRotation = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Skips events once the activity is finishing, before the first location fix (no
            // GeomagneticField yet), and after onDestroy.
            if((!isFinishing()) && (geomagneticField != null) && (sensorBusy != null)) {
                if (sensorBusy.compareAndSet(false, true)) {
                    // Display rotation values 1, 2 and 3 are tested as 90, 180 and 270; 0 falls
                    // through to the default branches below.
                    int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
                    boolean is90 = displayRotation == 1;
                    boolean is180 = displayRotation == 2;
                    boolean is270 = displayRotation == 3;
                    float[] values = event.values.clone();
                    int sensorType = event.sensor.getType();
                    int azimuth;

                    switch (sensorType) {
                        // Type 1 is the sensor that onStart stores as accelerometer; its events
                        // update gravity and compute an azimuth for MarkerSorter.counter.
                        case 1: {
                            // calculate gravity direction
                            float[] gravitySmoothed = d_2.n(0.5f, 1f, values, gravity);
                            // The three values returned by d_2.n are copied into gravity in place,
                            // because getRotationMatrix below reads the gravity field, not the
                            // returned array.
                            gravity[0] = gravitySmoothed[0];
                            gravity[1] = gravitySmoothed[1];
                            gravity[2] = gravitySmoothed[2];

                            // get rotation around gravity direction (-Z) with atan2
                            int initialAngle = -1;
                            float normX = -gravity[0];
                            float normY = -gravity[1];
                            // An angle is computed only when four times the squared in-plane part
                            // is at least the squared z part, that is, when the in-plane part is
                            // at least half of |z|. A device lying flat with gravity (0, 0, 9.8)
                            // gives 0 >= 96.04, which is false, so initialAngle stays -1.
                            float tilt = (normX * normX + normY * normY) * 4;
                            if (tilt >= gravity[2] * gravity[2]) {
                                initialAngle = Math.round((float)Math.atan2(-normY, normX) * 57.29578F);
                                // The atan2 result is converted from radians to degrees and
                                // subtracted from 90. For example, gravity (0, 9.8, 0) gives normY
                                // -9.8 and atan2(9.8, 0) = 90 degrees, so initialAngle becomes 0.
                                initialAngle = 90 - initialAngle;

                                while (initialAngle >= 360) {
                                    initialAngle -= 360;
                                }
                                while (initialAngle < 0) {
                                    initialAngle += 360;
                                }
                            }
                            // Adds 0 at rotation 90, 180 at rotation 270, 90 at rotation 180 and
                            // -90 at rotation 0. The sum is not wrapped again, so azimuth can be
                            // negative, for example 0 + -90 = -90, or -91 when no angle was
                            // computed.
                            int correction = 90;
                            if (is90) correction = 0;
                            else if (is270) {
                                correction = 180;
                            }
                            else if (!is180) {
                                correction = -90;
                            }
                            azimuth = initialAngle + correction;
                            synchronized (MarkerSorter.updateLock) {
                                MarkerSorter.counter = azimuth;
                            }
                            break;
                        }

                        // Type 2 is the sensor that onStart stores as magnetometer. d_2.n gets
                        // other arguments here than for gravity, and the magnitude of the stored
                        // vector decides whether the event continues.
                        case 2: {
                            // smooth the geomagnetic reading and reject implausible magnitudes
                            float[] geomagneticSmoothed = d_2.n(2.0f, 4f, values, geomagnetic);
                            geomagnetic[0] = geomagneticSmoothed[0];
                            geomagnetic[1] = geomagneticSmoothed[1];
                            geomagnetic[2] = geomagneticSmoothed[2];

                            float sample = geomagnetic[0] * geomagnetic[0];
                            sample += geomagnetic[1] * geomagnetic[1];
                            sample += geomagnetic[2] * geomagnetic[2];
                            double magnitude = Math.sqrt(sample);
                            // sensorBusy must be cleared before this early return, because the
                            // reset at the end of the method is skipped; without it, every later
                            // event would be dropped.
                            if (magnitude < 0d || magnitude > 200d) {
                                sensorUnstable = true;
                                sensorBusy.set(false);
                                return;
                            }
                            sensorUnstable = false;
                            break;
                        }
                    }

                    // Always combines the latest gravity and geomagnetic vectors, whichever sensor
                    // fired; no inclination matrix is requested.
                    SensorManager.getRotationMatrix(rawRotation, null, gravity, geomagnetic);

                    // Each display rotation passes its own axis pair to remapCoordinateSystem,
                    // which writes into remappedRotation and leaves rawRotation unchanged.
                    if (is90)
                        SensorManager.remapCoordinateSystem(rawRotation, 2, 0x83, remappedRotation);
                    else if (is180)
                        SensorManager.remapCoordinateSystem(rawRotation, 0x81, 0x82, remappedRotation);
                    else if (is270)
                        SensorManager.remapCoordinateSystem(rawRotation, 0x82, 1, remappedRotation);
                    else
                        SensorManager.remapCoordinateSystem(rawRotation, 1, 2, remappedRotation);

                    // interpolate
                    for (int i = 0; i < smoothedRotation.length; i++) {
                        // Each element becomes a_2.a of the previous smoothed value, the new value
                        // and 0.9f. Copying the result into smoothedRotation afterwards makes the
                        // next event start from this output.
                        remappedRotation[i] = com.google.android.gms.maps.model.a_2.a(smoothedRotation[i], remappedRotation[i], 0.9f, remappedRotation[i]);
                    }
                    System.arraycopy(remappedRotation, 0, smoothedRotation, 0, smoothedRotation.length);

                    // update rotation matrix
                    deviceMatrix.set(remappedRotation[0], remappedRotation[1], remappedRotation[2],
                            remappedRotation[3], remappedRotation[4], remappedRotation[5],
                            remappedRotation[6], remappedRotation[7], remappedRotation[8]);
                    // Reset to identity on each event, then multiplied by declination, tilt,
                    // device and, at display rotation 90 only, roll. Changing the call order would
                    // change the product.
                    rotation.set(1.0F, 0.0F, 0.0F, 0.0F, 1.0f, 0.0F, 0.0F, 0.0F, 1.0F);
                    // Locked because updateLocation rewrites declinationMatrix while holding the
                    // same monitor.
                    synchronized(declinationMatrix) {
                        rotation.multiply(declinationMatrix);
                    }
                    rotation.multiply(tiltMatrix);
                    rotation.multiply(deviceMatrix);
                    if (is90)
                        rotation.multiply(rollMatrix);
                    rotation.finish();

                    // MarkerSorter.state is set to this activity's rotation object under
                    // stateLock, and the same object is then passed to RotationUtils.publish.
                    synchronized (MarkerSorter.stateLock) {
                        MarkerSorter.state = rotation;
                    }
                    RotationUtils.publish(rotation);
                    synchronized (MarkerSorter.publishLock) {
                    }
                    sensorBusy.set(false);
                }
            }
        } catch (Exception ignored)
        {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // bias is -90 degrees in radians. tiltMatrix becomes a rotation about the x axis and
        // rollMatrix a rotation about the y axis by that angle, so their cos terms are near 0 and
        // their sin terms are -1.
        float bias = (float)Math.toRadians(-90);
        tiltMatrix.set(1, 0, 0,
                0, (float)Math.cos(bias), -(float)Math.sin(bias),
                0, (float)Math.sin(bias), (float)Math.cos(bias));
        rollMatrix.set((float)Math.cos(bias), 0, (float)Math.sin(bias),
                0, 1, 0,
                -(float)Math.sin(bias), 0, (float)Math.cos(bias));

        try {
            Context appContext = getApplicationContext();
            // A null context leaves sensorManager null, so the getSensorList call below throws
            // into the catch.
            sensorManager = appContext == null?null:(SensorManager)appContext.getSystemService("sensor");

            // Only the first sensor of each type is used; if a list is empty, the matching field
            // keeps its previous value.
            sensorList = sensorManager.getSensorList(1);
            if (sensorList.size() > 0) {
                accelerometer = sensorList.get(0);
            }

            sensorList = sensorManager.getSensorList(2);
            if (sensorList.size() > 0) {
                magnetometer = sensorList.get(0);
            }

            sensorManager.registerListener(this, accelerometer, 1);
            sensorManager.registerListener(this, magnetometer, 1);
        } catch (Exception e) {
            // On any setup failure, both listeners are removed and sensorManager is cleared; if
            // that also throws, the activity is closed through forceOnBackPressed.
            try {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this, accelerometer);
                    sensorManager.unregisterListener(this, magnetometer);
                    sensorManager = null;
                }
            } catch (Exception e1) {
                this.forceOnBackPressed();
            }
        }

    }

    @Override
    public final void onStop() {
        super.onStop();

        // Each unregister has its own try, so a failure in the first, including a null
        // sensorManager after a failed onStart, does not skip the second. Clearing sensorManager
        // makes the next onStart look it up again.
        try {
            sensorManager.unregisterListener(this, accelerometer);
        } catch (Exception ignored) {
        }

        try {
            sensorManager.unregisterListener(this, magnetometer);
        } catch (Exception ignored) {
        }

        sensorManager = null;
    }

    /**
     * Rebuilds the field and the declination only for the first fix or for a move that
     * LocationHelper.isSignificantMove accepts. Other calls change nothing, including
     * lastLocation.
     */
    public void updateLocation(Location location) {
        if (location != null) {
            if (declinationMatrix != null) {
                if ((geomagneticField == null) || (LocationHelper.isSignificantMove(lastLocation, location, this))) {
                    if (!isFinishing()) {
                        lastLocation = location;
                        // Every entry of the shared MarkerSorter.items list is cast to MapMarker,
                        // so entries must be MapMarker instances.
                        for (Object item : MarkerSorter.items)
                        {
                            ((MapMarker) item).updateLocation(location);
                        }
                        // Built from this fix and the current time; once it exists,
                        // onSensorChanged starts processing events.
                        geomagneticField = new GeomagneticField((float)lastLocation.getLatitude(),
                                (float)lastLocation.getLongitude(),
                                (float)lastLocation.getAltitude(),
                                System.currentTimeMillis()
                        );
                        // Declination is in degrees east; it is negated and converted to radians
                        // (3 degrees gives about -0.0524) and then used as a rotation about the y
                        // axis.
                        float declination = (float) Math.toRadians(-geomagneticField.getDeclination());
                        synchronized (declinationMatrix) {
                            declinationMatrix.set(1, 0, 0,
                                    0, 1, 0,
                                    0, 0, 1);
                            declinationMatrix.set((float) Math.cos(declination), 0, (float) Math.sin(declination),
                                    0, 1, 0,
                                    -(float) Math.sin(declination), 0, (float) Math.cos(declination));
                        }
                    }
                }
            }
        }
    }
}
