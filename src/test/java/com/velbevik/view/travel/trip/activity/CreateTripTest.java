/*
 * Covers creating a trip from the trip list. Setup signs in through TripScreenFixture and saves a
 * "create_new_voyage" ancillary granted to the fixture's group. The test taps the trip list's fab
 * and then its create option, names the trip "Lisbon weekend", and picks days 3 to 6 from today.
 * It releases the held sync and finds the new voyage on the server. The new trip must belong to
 * the group, be the locally marked main trip, and have opened the dashboard. After the sync
 * finishes, the reopened trip list must have stored the picked days as UTC midnights.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sync.db.Ancillary;
import app.trip.model2.GroupAncillary;
import backend.BackendStandIn;
import backend.StandInTraveller;
import trip.create.TripCreateDialog;

/** Create a trip: the trip list's "Create a trip" takes a name and dates, adds the trip on the server and opens it as the main trip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class CreateTripTest {

    /**
     * The backend started by TripScreenFixture.signedIn and stopped after the test.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedInWithAnAgencyThatLetsHerCreateTrips() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs in through the fixture with a trip named "Rome spring"; the trip created below is
        // told apart by its different name.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"));
        // The agency's guide data grants the "create_new_voyage" ancillary to its group.
        Ancillary create = new Ancillary();
        // The grant below points to this ancillary through the shared id 901.
        create.id = 901;
        create.is_custom = false;
        create.name = "Create a trip";
        create.ancillary_type = "create_new_voyage";
        GroupAncillary granted = new GroupAncillary();
        // The grant ties ancillary 901 to the fixture's group, the same group the created trip
        // must belong to.
        granted.groupId = TripScreenFixture.GROUP;
        granted.ancillary = 901;
        GuideRepository.getInstance(app).saveSafely(create, true);
        GuideRepository.getInstance(app).saveSafely(granted, true);
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void aNamedTripIsCreatedAndListed() throws Exception {
        TripActivity screen = TripScreenFixture.openTripList(app);
        View root = screen.getWindow().getDecorView();
        // The fab opens a menu whose "fabCreateLL" entry opens the create dialog.
        StartProgramTest.findView(root, "fab").performClick();
        StartProgramTest.settle();
        StartProgramTest.findView(root, "fabCreateLL").performClick();
        StartProgramTest.settle();

        // The dialog is looked up by the tag TripCreateDialog.class.toString(), which is "class "
        // followed by the class's full name.
        DialogFragment create = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TripCreateDialog.class.toString());
        assertNotNull("the create form opens", create);
        // The form lives in the dialog's own window, so its views are searched from that window's
        // decor view.
        View form = create.getDialog().getWindow().getDecorView();
        ((EditTextFrameLayout) StartProgramTest.findView(form, "travelNameET")).setText("Lisbon weekend");
        // Its dates: the form's date fragment offers tomorrow for a week; she picks two days later for three days.
        java.time.LocalDate start = java.time.LocalDate.now().plusDays(3);
        // Picks start 3 days from today and end 3 days later, for example days 3 to 6 when counted
        // from today.
        TripScreenFixture.pickDates(form, screen.getSupportFragmentManager(), start, start.plusDays(3));
        StartProgramTest.findView(form, "validateBtn").performClick();
        StartProgramTest.settle();

        // Marks the constraints of every WorkInfo under the sync's unique name as met, so the held
        // sync can run.
        for (WorkInfo sync : WorkManager.getInstance(app).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.getId());
        }
        StartProgramTest.settle();

        JSONObject created = null;
        // Looks for the new trip among server ids 1000 to 1009 and keeps the voyage named "Lisbon
        // weekend". A null from voyage(id) means no trip has that id.
        for (int id = 1000; id < 1010; id++) {
            JSONObject voyage = backend.voyage(id);
            if (voyage != null && voyage.optString("name").equals("Lisbon weekend")) {
                created = voyage;
            }
        }
        assertNotNull("the server holds the new trip", created);
        assertEquals(TripScreenFixture.GROUP, created.getInt("group_id"));
        // The new trip becomes the main one and its dashboard opens.
        try (Cursor main = TripDatabase.getInstance(app).rawQuery2("SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1", null)) {
            assertTrue(main.moveToFirst());
            assertEquals(created.getInt("id"), main.getInt(0));
        }
        // The dashboard must have been started from the trip list for the new main trip.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());

        // Back on the trip list (its sync), the new trip has the days she picked.
        StartProgramTest.settleUntil(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get().get(0).getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        TripScreenFixture.openTripList(app);
        // Reads the stored start and end of the new trip's relation row by its server id.
        try (Cursor dates = TripDatabase.getInstance(app).rawQuery2("SELECT ZSTARTDATE, ZENDDATE FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=?",
                new String[]{String.valueOf(created.getInt("id"))})) {
            assertTrue(dates.moveToFirst());
            // Stored dates are epoch seconds of UTC midnight on each picked day: start, and start
            // plus three days.
            assertEquals(start.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond(), dates.getLong(0));
            assertEquals(start.plusDays(3).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond(), dates.getLong(1));
        }
    }
}
