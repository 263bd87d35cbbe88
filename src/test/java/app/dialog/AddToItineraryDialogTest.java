package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.component.IconTextViewToggle;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sync.db.SubjectRecord;

/** A place's page "add to itinerary" opens the add-to-itinerary dialog, which stores the visit on the picked day. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AddToItineraryDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addToItineraryStoresTheVisitOnThePickedDay() {
        TripDatabase db = TripDatabase.getInstance(app);
        // A dated trip (on its first day) with the app guide's one day period, Morning (2).
        ItineraryActivityTest.seedTripWithOneVisit(db, "Cafe");
        // The guide's subject is a tour subject (its places open on the tour page), whose places can go into
        // the Morning period of the guide.
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Tours\",\"symbol\":\"m\",\"color_from\":\"336699\","
                + "\"subject_type\":\"tour\",\"sort_key_conf_id\":7,\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6}}");
        repository.clearAll();
        GuideBrowserListActivityTest.seedPlaces();
        db.executeSqlArgs("insert into ZPERIODTYPESUBJECT (ZSUBJECT, ZPERIODTYPE) values (?, ?)", new String[] {"10", "2"});
        db.executeSqlArgs("update ZGUIDE set ZPERIODTYPECONF = ? where ZISSELECTED = 1", new String[] {"1"});
        // Guide home -> the subject's list -> its first place.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ((ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList")).getChildAt(0).performClick();
        Activity list = GuideActivityTest.started(guide);
        ViewGroup places = (ViewGroup) StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        places.getChildAt(0).performClick();
        StartProgramTest.settle();
        Fragment browser = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        Fragment pager = browser.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        Fragment page = pager.getChildFragmentManager().getFragments().get(0);
        // The page's "add to itinerary" toggle (its inner button takes the taps).
        ((IconTextViewToggle) StartProgramTest.findView(page.getView(), "isInTripTB2")).mainButton.performClick();
        StartProgramTest.settleUntil(() -> page.getChildFragmentManager().findFragmentByTag(AddToItineraryDialog.class.toString()) != null);
        AddToItineraryDialog dialog = (AddToItineraryDialog) page.getChildFragmentManager()
                .findFragmentByTag(AddToItineraryDialog.class.toString());
        assertNotNull("add to itinerary opens the day choice", dialog);
        View root = dialog.getDialog().getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> ((TextView) StartProgramTest.findView(root, "dayNumberTV")).getText().length() > 0);
        // The day picker starts on the trip's current day (1); one step forward picks day 2.
        StartProgramTest.findView(root, "nextDateBtn").performClick();
        StartProgramTest.findView(root, "addToTripBtn").performClick();
        StartProgramTest.settleUntil(() -> plannedVisit(db) != null);
        assertEquals("the place is planned on the picked day, in the guide's period", "day 2, period 2", plannedVisit(db));
    }

    /** The day and period of the visit planned for the opened place (the guide's Louvre), null when there is none. */
    private static String plannedVisit(TripDatabase db) {
        try (Cursor c = db.rawQuery("select ZVISIT.ZDAYNUMBER, ZVISIT.ZPERIODTYPE from ZVISIT join ZPOI on ZPOI.ZIDMTRIP = ZVISIT.ZPOI"
                + " where ZPOI.ZNAME = ?", new String[] {"Louvre"})) {
            return c.moveToFirst() ? "day " + c.getInt(0) + ", period " + c.getInt(1) : null;
        }
    }
}
