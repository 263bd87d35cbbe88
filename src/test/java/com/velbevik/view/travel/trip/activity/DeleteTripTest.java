/*
 * Robolectric test of deleting a trip from the trip list. Setup signs in with one trip marked as
 * created by the signed-in user. The test then taps the settings button, picks the Delete row in
 * the options dialog and confirms in the nested alert. Afterwards it checks three places: the
 * backend, the local ZTI_TRIPROLE_RELATION table and the list's title view. The two static helpers
 * find the dialogs and rows, and the backend is stopped after each test.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.dialog.AlertDialogFragment;
import backend.BackendStandIn;
import backend.StandInTraveller;
import travel.delete.DeleteTravelDialog;

/** Delete a trip: the trip's settings on the list delete it, after a confirmation, here and on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DeleteTripTest {

    private BackendStandIn backend;
    private Application app;
    private int voyageId;

    @Before
    public void signedInWithHerOwnTrip() throws Exception {
        // The backend, application and trip id are prepared before each test and shared with it.
        app = RuntimeEnvironment.getApplication();
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip);
        // A trip she created herself: its settings are hers.
        trip.put("creator_id", TripScreenFixture.userId(app));
        // signedIn must have put an "id" into the trip object, or getInt throws a JSONException.
        voyageId = trip.getInt("id");
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /**
     * Depth-first search over the manager's fragments and their child managers; returns the first
     * fragment of the given type cast to DialogFragment, or null when none matches.
     */
    private static DialogFragment dialog(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
            // Only added fragments are searched further, because a fragment that is not attached
            // cannot hand out its child manager.
            DialogFragment child = f.isAdded() ? dialog(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the first laid-out child whose itemBtn1 label equals the text exactly, or null when
     * no row matches.
     */
    private static View rowLabelled(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) StartProgramTest.findView(list.getChildAt(i), "itemBtn1");
            if (label != null && label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theConfirmedDeleteRemovesTheTripHereAndOnTheServer() {
        TripActivity screen = TripScreenFixture.openTripList(app);
        View settings = StartProgramTest.findView(screen.getWindow().getDecorView(), "moreSettingBtn");
        assertNotNull(settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        StartProgramTest.settle();

        // Searching from the activity's manager also finds the options dialog when it is nested in
        // another fragment.
        DialogFragment options = dialog(screen.getSupportFragmentManager(), DeleteTravelDialog.class);
        assertNotNull("the trip's options open", options);
        ViewGroup list = (ViewGroup) StartProgramTest.findView(options.getDialog().getWindow().getDecorView(), "recyclerViewList");
        // The Delete row is picked by its localized label, not its position.
        rowLabelled(list, app.getString(R.string.Delete)).performClick();
        StartProgramTest.settle();

        // The confirmation is a child of the options dialog, so the search starts from that
        // dialog's child manager.
        DialogFragment confirm = dialog(options.getChildFragmentManager(), AlertDialogFragment.class);
        assertNotNull("the delete is to be confirmed", confirm);
        AlertDialog question = (AlertDialog) confirm.getDialog();
        // Both buttons are checked and only the one labelled Delete is clicked, so the test does
        // not depend on which side carries the delete action.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = question.getButton(which);
            if (button != null && button.getText().toString().equals(app.getString(R.string.Delete))) {
                button.performClick();
            }
        }
        StartProgramTest.settle();

        // A null here means the backend no longer returns the trip for this id.
        assertNull("the server no longer holds the trip", backend.voyage(voyageId));
        // count(*) always returns one row, and the try-with-resources closes the cursor when the
        // check is done.
        try (Cursor rows = TripDatabase.getInstance(app).rawQuery2("SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=?",
                new String[] {String.valueOf(voyageId)})) {
            rows.moveToFirst();
            assertEquals(0, rows.getInt(0));
        }
        // With the only trip gone, no title view remains in the list.
        assertNull("the trip is no longer listed", StartProgramTest.findView(screen.getWindow().getDecorView(), "titleNameTV"));
    }
}
