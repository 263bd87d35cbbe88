/*
 * Checks that a CameraPosition written by MapLibre reads back through ParcelableCreator with its
 * zoom, bearing and tilt unchanged.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Parcelled values read back by the shared creator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParcelableCreatorTest {

    @Test
    public void aCameraPositionWrittenByTheMapLibraryKeepsItsZoomAndBearing() {
        CameraPosition sent = new CameraPosition.Builder().target(new LatLng(48.86, 2.34)).bearing(90.0).tilt(30.0).zoom(14.0).build();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise the creator would start after the
        // written data.
        parcel.setDataPosition(0);
        // The result is cast to CameraPosition, so a creator that builds any other type fails here
        // with a ClassCastException.
        CameraPosition got = (CameraPosition) new ParcelableCreator(8).createFromParcel(parcel);
        parcel.recycle();

        assertEquals(14.0, got.zoom, 0.0);
        assertEquals(90.0, got.bearing, 0.0);
        assertEquals(30.0, got.tilt, 0.0);
    }
}
