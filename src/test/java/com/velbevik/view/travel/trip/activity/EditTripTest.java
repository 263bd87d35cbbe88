/*
 * Robolectric test of editing a trip from its dashboard. It signs in with a dated trip and finds
 * the backend's record of it. It marks the record as created by the user and booked, then opens
 * the dashboard and goes through the floating button to the edit entry. In the form it checks the
 * name, types a new name and picks a range two days later. Then it checks that the backend's
 * record holds the new name and dates. Finally it lets the sync run and follows the started intent
 * to the trip list, which must show the new name.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import backend.BackendStandIn;
import backend.StandInTraveller;
import trip.create.TripCreateDialog;

/** Edit the trip: its creator's dashboard "Edit" opens the trip's form with its name; the new name and days are put on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class EditTripTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theRenamedTripIsPutOnTheServerWithItsDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The trip JSON is passed inline, so its id is not kept and has to be found on the backend
        // below.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
        JSONObject trip = null;
        // Tries ids 1000 to 1009 and stops at the first trip the backend holds.
        for (int id = 1000; id < 1010 && trip == null; id++) {
            trip = backend.voyage(id);
        }
        // Ann made the trip, which is booked: its dashboard lets her edit it.
        trip.put("creator_id", TripScreenFixture.userId(app)).put("booking_status", "confirmed");
        TripScreenFixture.openTripList(app);
        // The dashboard is started with the extra FORCE_LOAD_O set to true.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class,
                new Intent(app, FensaRiaActivity.class).putExtra("FORCE_LOAD_O", true)).setup().get();
        StartProgramTest.settle();
        View root = dashboard.getWindow().getDecorView();
        // The floating button opens its actions first, and the edit action is tapped after a
        // settle.
        StartProgramTest.findView(root, "fab").performClick();
        StartProgramTest.settle();
        StartProgramTest.findView(root, "fabEditLL").performClick();
        StartProgramTest.settle();

        // This dialog's tag is Class.toString(), which is "class " plus the class name, not
        // getName().
        DialogFragment edit = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(TripCreateDialog.class.toString());
        assertNotNull("the trip's form opens", edit);
        View form = edit.getDialog().getWindow().getDecorView();
        EditTextFrameLayout name = (EditTextFrameLayout) StartProgramTest.findView(form, "travelNameET");
        // The form must be prefilled with the name given at sign-in.
        assertEquals("the form holds the trip's name", "Rome spring", name.getText().toString());
        name.setText("Rome and Naples");
        // The form's dates are the trip's; she moves the trip two days later.
        TripScreenFixture.pickDates(form, dashboard.getSupportFragmentManager(), java.time.LocalDate.of(2030, 4, 3), java.time.LocalDate.of(2030, 4, 10));
        StartProgramTest.findView(form, "validateBtn").performClick();
        StartProgramTest.settle();

        // These checks read the backend's record object, so they pass only if the form's save
        // reached the backend.
        assertEquals("Rome and Naples", trip.getString("name"));
        // substring(0, 10) keeps just the date part, whatever time suffix the backend stores.
        assertEquals("2030-04-03", trip.getString("start_date").substring(0, 10));
        assertEquals("2030-04-10", trip.getString("end_date").substring(0, 10));

        // Once the sync is done the trip list opens again and lists the trip under its new name.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.getId());
        }
        // A one-element array lets the lambda record the intent it finds.
        Intent[] next = new Intent[1];
        StartProgramTest.settleUntil(() -> {
            // Drains every started activity and keeps the last one aimed at TripActivity, ignoring
            // others.
            for (Intent started; (started = Shadows.shadowOf(dashboard).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && TripActivity.class.getName().equals(started.getComponent().getClassName())) next[0] = started;
            }
            return next[0] != null;
        });
        assertNotNull("the trip list opens", next[0]);
        // The trip list is built from the very intent the dashboard started.
        TripActivity list = Robolectric.buildActivity(TripActivity.class, next[0]).setup().get();
        // Waits until a title is bound before reading it.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(list.getWindow().getDecorView(), "titleNameTV") != null);
        TextView title = (TextView) StartProgramTest.findView(list.getWindow().getDecorView(), "titleNameTV");
        assertEquals("Rome and Naples", title.getText().toString());
    }
}
