/*
 * Robolectric tests of importing a booking's trip through a menu item labelled "Import a trip".
 * The backend also holds a second account with a booking reference and its own trip. importBooking
 * fills the open import form with that account's names and reference and taps its login button.
 * The first test starts from the trip list and checks the session user, the listed titles and that
 * the form closed. The second starts from the dashboard, which after the import starts the trip
 * list; that list is built and must show only the booking's trip and its date range. tripTitles
 * reads titles by walking the whole view tree.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.util3.UserSessionManager;
import app.zalvalia.ZalvaLiaDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * "Import a trip" from the trip menu takes the booking's names and reference; the booking's login switches the
 * session to the booking's traveller and the trip list shows the imported trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ImportTripFromMenuTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Firebase is started before every test, ahead of any sign-in.
        StartProgramTest.startFirebase(app);
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /**
     * Returns the texts of all titleNameTV views in tree order, one per listed trip.
     */
    private static List<String> tripTitles(TripActivity screen) {
        List<String> titles = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), titles);
        return titles;
    }

    /**
     * Recursive walk that lays out every RecyclerView at 1080x3000 before visiting its children,
     * so more rows are bound than a phone-height frame would hold.
     */
    private static void collect(View view, List<String> titles) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 3000);
        }
        // Views without an id are skipped; for others findView searches the view's subtree.
        View title = view.getId() != View.NO_ID ? StartProgramTest.findView(view, "titleNameTV") : null;
        // A title is collected only when the view is itself the match, not an ancestor that also
        // finds it, so each title is added once.
        if (title == view) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    /** Fills the open import form with Cleo's booking and sends it. */
    private static void importBooking(androidx.fragment.app.FragmentActivity screen) {
        // The import form is found by its Class.toString() tag, and the helper works for both the
        // trip list and the dashboard.
        ZalvaLiaDialog form = (ZalvaLiaDialog) screen.getSupportFragmentManager().findFragmentByTag(ZalvaLiaDialog.class.toString());
        View root = form.getDialog().getWindow().getDecorView();
        ((EditTextFrameLayout) StartProgramTest.findView(root, "firstNameET")).getEditText().setText("Cleo");
        ((EditTextFrameLayout) StartProgramTest.findView(root, "lastNameET")).getEditText().setText("Moreau");
        ((EditTextFrameLayout) StartProgramTest.findView(root, "bookingRefBookingIdET")).getEditText().setText("BK4711");
        // performClick returns true only when a click listener ran, so this proves the button
        // reacted.
        assertTrue(StartProgramTest.findView(root, "loginBookingBtn").performClick());
    }

    @Test
    public void theBookingsTripIsListedAfterItsImport() throws Exception {
        // The signed-in traveller has one trip, and the menu has a single item with the import
        // action.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Import a trip", "mtrip://import_trip", "i");
        // The account's names and booking reference are the ones importBooking types; the returned
        // JSON carries the account id checked later.
        JSONObject booking = backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        backend.addTrip("cruiser@example.com", new JSONObject().put("name", "Danube cruise")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
        TripActivity screen = TripScreenFixture.openTripList(app);
        // Before the import only the signed-in traveller's own trip is listed.
        assertEquals(List.of("Rome spring"), tripTitles(screen));

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        // The first child of the menu is the single import item added at sign-in.
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        StartProgramTest.settle();
        importBooking(screen);
        // The import and the reload are asynchronous, so the test polls until the new title
        // appears.
        StartProgramTest.settleUntil(() -> tripTitles(screen).contains("Danube cruise"));

        // The saved session user is now the booking's account.
        assertEquals(booking.getInt("id"), UserSessionManager.getInstance(app).loadUserFromPrefs(app).id);
        // The previous traveller's trip is gone, and only the booking's trip remains.
        assertEquals(List.of("Danube cruise"), tripTitles(screen));
        assertNull("the import form closes", screen.getSupportFragmentManager().findFragmentByTag(ZalvaLiaDialog.class.toString()));
    }

    @Test
    public void anImportFromTheDashboardOpensTheTripListWithTheBookingsTrip() throws Exception {
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Import a trip", "mtrip://import_trip", "i");
        backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        backend.addTrip("cruiser@example.com", new JSONObject().put("name", "Danube cruise")
                .put("start_date", "2030-05-01").put("end_date", "2030-05-08"));
        TripActivity list = TripScreenFixture.openTripList(app);
        View row = StartProgramTest.findView(list.getWindow().getDecorView(), "titleNameTV");
        // Climbs from the title to its row, the direct child of the RecyclerView, whose tap opens
        // the dashboard.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        StartProgramTest.settle();
        // The dashboard is built from the intent the list started.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        StartProgramTest.settle();
        // On the dashboard the menu container has its own id, distinct from the trip list's.
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "menuItemContainerLL");
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        StartProgramTest.settle();
        importBooking(dashboard);
        // peek leaves the intent queued, so the getNextStartedActivity call below can still take
        // it.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(dashboard).peekNextStartedActivity() != null);

        // The dashboard's trip was the previous traveller's: the trip list opens, with the booking's trip and its days.
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("the trip list opens", next);
        TripActivity listed = Robolectric.buildActivity(TripActivity.class, next).setup().get();
        StartProgramTest.settleUntil(() -> tripTitles(listed).contains("Danube cruise"));
        assertEquals(List.of("Danube cruise"), tripTitles(listed));
        // The date range is shown in this format, built from the booking trip's start and end
        // dates.
        assertEquals("May 1, 2030 - May 8, 2030",
                ((TextView) StartProgramTest.findView(listed.getWindow().getDecorView(), "dateTV")).getText().toString());
    }
}
