package app.login2;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * A signed-out traveller asking the itinerary to load its saved itineraries (the in-app banner) gets the login
 * selection (LoginSelectionDialog with LoginSelectionFragment); "Log in" opens the e-mail login (RegisterDialogFragment,
 * mode 54), whose sign-in against the server keeps the session, and the itinerary goes on to the load screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class LoginSelectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        ItineraryActivityTest.resetAppData(TripDatabase.getInstance(app));
        // Clears the static session manager, so each test begins without one held from before.
        UserSessionManager.instance = null;
        StartProgramTest.startFirebase(app);
        backend = StandInTraveller.start(app);
        // The e-mail and password given here are the ones typed into the login form below; signing
        // in succeeds only if they match.
        backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
        StartProgramTest.online(app);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        ItineraryActivityTest.resetAppData(TripDatabase.getInstance(app));
    }

    @Test
    public void signedOutItineraryLoadAsksForTheLoginAndTheEmailLoginSignsIn() {
        ItineraryActivityTest.seedTripWithOneVisit(TripDatabase.getInstance(app), "Louvre");
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup().get();
        settle();
        // Checks the signed-out precondition that the whole flow relies on.
        assertFalse(UserSessionManager.isLoggedIn(app));
        // performClick returns true only when a click listener ran, so this also proves the banner
        // handles taps.
        assertTrue(findView(itinerary.getWindow().getDecorView(), "bannerInAppLL").performClick());
        settle();

        // Searched from the activity's fragments down, since the dialog may sit under another
        // fragment.
        LoginSelectionDialog selection = find(LoginSelectionDialog.class, itinerary.getSupportFragmentManager().getFragments());
        assertNotNull("the login selection comes up", selection);
        assertTrue(findView(selection.getView(), "loginToMtripBtn").performClick());
        settle();
        // The e-mail login is added to the selection's own child manager, not to the activity's.
        RegisterDialogFragment login = find(RegisterDialogFragment.class, selection.getChildFragmentManager().getFragments());
        assertNotNull("Log in opens the e-mail login", login);
        assertEquals(54, login.mode);

        View form = login.getView();
        ((EditTextFrameLayout) findView(form, "emailET")).getEditText().setText("ann@example.com");
        ((EditTextFrameLayout) findView(form, "passwordET")).getEditText().setText("correct-horse");
        // Clears the queue of started activities so the wait below can only end on an activity
        // started after the sign-in.
        Shadows.shadowOf(itinerary).clearNextStartedActivities();
        assertTrue(findView(form, "registerBtn").performClick());
        // Waits until the sign-in has led to an activity start, then settles once more so the
        // session and dialog state are final before the checks.
        settleUntil(() -> Shadows.shadowOf(itinerary).peekNextStartedActivity() != null);
        settle();

        assertTrue("signed in", UserSessionManager.isLoggedIn(app));
        // The stored user's prefix holds the e-mail that was used to sign in.
        assertEquals("ann@example.com", UserSessionManager.getInstance(app).loadUserFromPrefs(app).prefix);
        // isAdded being false means the selection dialog was removed after the sign-in.
        assertFalse("the login selection closes", selection.isAdded());
        assertEquals(ItineraryLoadActivity.class.getName(),
                Shadows.shadowOf(itinerary).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-out pull of the journal list asks for the login (mode 53); its e-mail login (mode 51) sends the typed e-mail's reset. */
    @Test
    public void theJournalsEmailLoginSendsTheResetForTheTypedEmail() throws Exception {
        // Runs the WorkManager startup initializer by hand before the journal screen is built.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        GuideTripJournalMainActivity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        settle();
        // The listener is private, so reflection reaches it; calling onRefresh directly takes the
        // same path a pull gesture would, without simulating the gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(journal.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        settle();
        LoginSelectionDialog selection = find(LoginSelectionDialog.class, journal.getSupportFragmentManager().getFragments());
        assertNotNull("the login selection comes up", selection);
        assertTrue(findView(selection.getView(), "loginToMtripBtn").performClick());
        settle();
        RegisterDialogFragment login = find(RegisterDialogFragment.class, selection.getChildFragmentManager().getFragments());
        // The journal's login opens in mode 51, unlike mode 54 for the itinerary.
        assertEquals(51, login.mode);

        ((EditTextFrameLayout) findView(login.getView(), "emailET")).getEditText().setText("ann@example.com");
        // Only the e-mail is filled in; the reset needs no password.
        assertTrue(findView(login.getView(), "forgotPwdBtn").performClick());
        settle();
        // The outcome appears as a platform Dialog, so it is taken from ShadowDialog rather than
        // from the fragment managers.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("the outcome is shown", shown);
        // The expected text is the string resource formatted with the typed e-mail.
        assertTrue(LandingLoginTest.texts(shown.getWindow().getDecorView()).contains(
                app.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, "ann@example.com")));
    }

    /**
     * Checks each fragment before its children and returns the first instance of cls; it descends
     * only into added fragments, because getChildFragmentManager throws for a fragment that is not
     * attached.
     */
    private static <T extends Fragment> T find(Class<T> cls, java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = f.isAdded() ? find(cls, f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
