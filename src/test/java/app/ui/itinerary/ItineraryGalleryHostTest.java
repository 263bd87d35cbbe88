/*
 * Checks that the itinerary gallery dialog, opened over the day fragment with the arguments the
 * day's photo row passes, counts a visit's pictures as "current/total". The test seeds one visit
 * and two pictures, starts the itinerary activity, and finds its day fragment. It then shows the
 * gallery in that fragment's child manager and reads the count from the dialog's window.
 */
package app.ui.itinerary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;

/** A visit's pictures open full screen over the itinerary day (as its photo row does), paged one of n. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryGalleryHostTest extends FreshAppData {

    @Test
    public void thePlacesPicturesArePagedFullScreen() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        db.executeSqlArgs("insert into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME, ZPOI) values (1, 'louvre1.jpg', 9101)", null);
        // Two picture rows on the same ZPOI give the gallery its total of two.
        db.executeSqlArgs("insert into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME, ZPOI) values (2, 'louvre2.jpg', 9101)", null);
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        Fragment day = null;
        // Takes the day fragment from the children of the activity's first fragment. The show call
        // below needs it to have been found by this point.
        for (Fragment f : itinerary.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof itinerary.day.ItineraryDayFragment) day = f;
        }
        // What the day's photo row (ClickDispatcher 17) opens.
        ItineraryGalleryHost gallery = new ItineraryGalleryHost();
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with this theme.
        gallery.setStyle(0, R.style.m_theme_top_white_bottom_white);
        Bundle bundle = new Bundle();
        // Selection 0 is the first picture, counted from 1 as "1/2".
        bundle.putInt("current_selection", 0);
        bundle.putInt("id_poi_key_of_br", 101);
        gallery.setArguments(bundle);
        gallery.show(day.getChildFragmentManager(), ItineraryGalleryHost.class.toString());
        StartProgramTest.settle();
        // The gallery is a dialog, so its views hang under the dialog window's decor view.
        View root = gallery.getDialog().getWindow().getDecorView();
        TextView count = (TextView) StartProgramTest.findView(root, "titleNumberOfPhotos");
        // Spaces are stripped so the check holds whatever spacing surrounds the slash.
        assertEquals("1/2", count.getText().toString().replace(" ", ""));
    }
}
