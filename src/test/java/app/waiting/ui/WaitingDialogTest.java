/*
 * Drives a review save from a place's detail page and watches the activity's fragment manager for
 * a WaitingDialog tagged with its class name. The main looper runs one task at a time until the
 * dialog appears, then settles, and the test checks that the dialog is gone and the rating row is
 * stored. The backend is started before each test and stopped after.
 */
package app.waiting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.poi.PoiDetailTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The waiting dialog a task shows while it runs (the review save shows it from the form, and removes it from the
 * form when it is done): it comes up over the screen with its layout while the save runs, and is gone after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class WaitingDialogTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // StandInTraveller.start points the app's requests at this backend through a system
        // property, which stop() clears.
        backend = StandInTraveller.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theWaitingDialogShowsWhileTheSaveRunsAndGoesAfter() {
        PoiDialogFragment page = PoiDetailTest.openFirstPlace();
        FragmentActivity screen = page.requireActivity();
        // Tapping the rate button opens the review form; settle lets its fragments attach.
        page.getView().findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartProgramTest.settle();
        // The form sits four fragment levels deep, each taken at index 0, so a change in the order
        // of child fragments breaks these lookups.
        Fragment poiPage = page.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        Fragment dialog = poiPage.getChildFragmentManager().getFragments().get(0);
        View form = dialog.getChildFragmentManager().getFragments().get(0).getView();
        ((EditText) StartProgramTest.findView(form, "nameET")).setText("Ana");
        ((EditText) StartProgramTest.findView(form, "reviewET")).setText("Quiet at dawn");
        // The second star sets the rating that the database check at the end expects to be 2.0.
        StartProgramTest.findView(form, "stars2").performClick();
        // No waiting dialog exists before the save.
        assertNull(waiting(screen));
        StartProgramTest.findView(form, "saveBtn").performClick();

        // The main thread's queue, one task at a time: the dialog is up before the save's result comes back.
        WaitingDialog shown = null;
        // A full settle would also run the dismissal, so the dialog could never be observed; at
        // most 200 single tasks are run, checking after each one.
        for (int i = 0; i < 200 && shown == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            shown = waiting(screen);
        }
        assertNotNull("the waiting dialog is shown while the save runs", shown);
        assertTrue(shown.getDialog().isShowing());
        assertNotNull("with its layout", shown.getView());

        // Drains the remaining work, including the save's result and the dismissal.
        StartProgramTest.settle();
        assertNull("it is gone when the save is done", waiting(screen));
        // After dismissal the fragment may already have dropped its dialog, so null also counts as
        // closed.
        assertTrue("its window is closed", shown.getDialog() == null || !shown.getDialog().isShowing());
        try (android.database.Cursor c = TripDatabase.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery2("select ZRATING from ZUSERRATING", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2.0f, c.getFloat(0), 0f);
        }
    }

    /**
     * Tag lookup returns null when no WaitingDialog is attached.
     */
    private static WaitingDialog waiting(FragmentActivity screen) {
        return (WaitingDialog) screen.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.toString());
    }
}
