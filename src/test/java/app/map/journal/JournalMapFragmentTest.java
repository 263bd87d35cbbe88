package app.map.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.journal.JournalViewFragmentTest;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.journal4.Journal;
import app.journal4.JournalEntry;

/** On a confirmed trip, the journal's map button shows Google's map with a marker where the picture was taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalMapFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void theMapButtonShowsThePictureWhereItWasTaken() {
        TripDatabase db = TripDatabase.getInstance(ctx);
        // mainTrip is given trip id 9, the same id the voyage row below carries with a confirmed
        // booking status.
        TripMenuHost.mainTrip(db, 9);
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 9);
        voyage.put("ZBOOKINGSTATUS", "confirmed");
        db.insert("ZVOYAGE", voyage);
        Journal journal = new Journal();
        journal.idLocal = "j-bergen";
        journal.name = "Bergen";
        JournalEntry picture = new JournalEntry();
        picture.idLocal = "p-1";
        picture.text = "Bryggen";
        picture.latitude = 60.397;
        picture.longitude = 5.324;
        // journalWithANote receives the entry before its type and image file are set; those fields
        // are then changed and the entry is saved again with saveSafely.
        JournalViewFragmentTest.journalWithANote(ctx, 66, journal, picture);
        picture.entryType = "picture";
        picture.imageFileName = "bryggen.jpg";
        GuideRepository.getInstance(ctx).saveSafely(picture, true);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // Sets zismain to 1 on the ZJOURNAL row whose zidlocal is j-bergen, the journal created
        // above.
        db.updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-bergen"});

        // open must have started an activity; the intent it recorded is the one used to build the
        // journal activity.
        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        assertNotNull("the journal opens", open);
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();
        screen.findViewById(R.id.mapBtn).performClick();
        // Lets the click's work run so the map fragment is in place before the fragment manager is
        // searched.
        StartProgramTest.settle();

        JournalViewFragment journalView = null;
        // Keeps the last JournalViewFragment found; if there is none, journalView stays null and
        // the tag lookup below throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JournalViewFragment) journalView = (JournalViewFragment) f;
        }
        Fragment map = journalView.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertTrue("Google's journal map: " + map, map instanceof JournalMapFragment);
        PlainMapState state = ((JournalMapFragment) map).mapView.getPlainMapState();
        // settleUntil keeps running queued work until at least one marker is present, so the count
        // below is not taken too early.
        StartProgramTest.settleUntil(() -> !state.getMarkers().isEmpty());
        assertEquals(1, state.getMarkers().size());
        Marker marker = state.getMarkers().get(0);
        // A tolerance of 1e-6 degrees means the marker must carry the entry's stored coordinates,
        // 60.397 and 5.324.
        assertEquals(60.397, marker.getPosition().latitude, 1e-6);
        assertEquals(5.324, marker.getPosition().longitude, 1e-6);
    }
}
