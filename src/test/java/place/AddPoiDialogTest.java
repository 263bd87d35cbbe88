/*
 * Checks that a place the traveller adds through AddPoiDialog lands in the ZPOI table. The
 * activity is told a subject and category were chosen, which shows the dialog; the test types a
 * name, hands the dialog an address-search result, taps the title view and polls the database
 * until the row appears. The app and db fields come from GuideDataReset.
 */
package place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import app.guides.GuideDataReset;

/** A place of the traveller's own, named and placed through the address search, is saved in the chosen subject. */
@RunWith(RobolectricTestRunner.class)
public class AddPoiDialogTest extends GuideDataReset {

    @Test
    public void aNamedAndPlacedPlaceIsSavedInTheChosenSubject() throws Exception {
        // The device has room for the place's files.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        MoreSearchPoiListActivity activity = Robolectric.buildActivity(MoreSearchPoiListActivity.class,
                new Intent(app, MoreSearchPoiListActivity.class)).setup().get();
        // The subject picker hands on the chosen category (60) of subject 40.
        activity.onSubjectSelected(60, 40, false);
        // Runs the posted work so the dialog is in the fragment manager before it is looked up.
        ShadowLooper.idleMainLooper();
        AddPoiDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddPoiDialog) dialog = (AddPoiDialog) f;
        }
        assertNotNull(dialog);

        ((AutoCompleteGooglePlaceEditText) dialog.binding.placeTextField).setText("Aunt Mary's");
        // The address search's pick gives the position and the address.
        dialog.onPlaceSelected(4392, Place.builder().setDisplayName("Aunt Mary's")
                .setLocation(new LatLng(59.9270, 10.7161)).setFormattedAddress("Bogstadveien 1, Oslo").build());
        // This tap is what the test expects to start the save.
        dialog.binding.titleView.performClick();
        String saved = "";
        // The save may complete on another thread, so up to 200 rounds idle the looper by 20 ms
        // and sleep 10 ms of real time, about two seconds of waiting, until the first ZPOI row can
        // be read.
        for (int i = 0; i < 200 && saved.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            try (Cursor c = db.rawQuery2("select ZNAME, ZADDRESS, ZSUBJECT, ZCATEGORY, ZLATITUDE, ZLONGITUDE, ZIDMTRIP from ZPOI", null)) {
                if (c.moveToFirst()) {
                    saved = c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3) + "|"
                            + c.getDouble(4) + "|" + c.getDouble(5) + "|" + c.getInt(6);
                }
            }
        }
        // Subject 40 and category 60 come from onSubjectSelected(60, 40, ...); the latitude prints
        // as 59.927 because a double's text drops the typed trailing zero, and ZIDMTRIP must be
        // -1.
        assertEquals("Aunt Mary's|Bogstadveien 1, Oslo|40|60|59.927|10.7161|-1", saved);
    }
}
