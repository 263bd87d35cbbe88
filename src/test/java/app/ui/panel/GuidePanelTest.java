package app.ui.panel;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.prefs.UserPrefs;
import app.util3.PrivatePrefs;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import app.web.BaseWebDialog;
import backend.StandInTraveller;
import settings.GuideContainerFragment;

/**
 * The trip list's settings button opens the panel (GuidePanelListFragment): it names the signed-in traveller,
 * its Logout, once confirmed, signs the traveller out, and its Settings row opens the app settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuidePanelTest {

    private Context app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WorkManager is initialized by hand before any activity starts, so app code that reaches
        // it finds it ready.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // With the choreographer paused and a 16 ms frame delay, frame callbacks run only as the
        // looper clock passes each frame, not at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        backend = StandInTraveller.start(app);
        JSONObject account = backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
        // Dropping the cached manager before saving means the session is written through a manager
        // built for this application.
        UserSessionManager.instance = null;
        PoiDisplayName session = StandInTraveller.sessionOf(account, "ann");
        session.firstPart = "Ann";
        session.secondPart = "Berg";
        UserSessionManager.getInstance(app).saveUser(session, app);
        // The device's push token, as the app keeps it once registered.
        UserPrefs.getInstance(app).putString("UFT_WEROIGER", "push-token-1");
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        // Cleared again so the next test does not see this test's session manager.
        UserSessionManager.instance = null;
    }

    private GuidePanelListFragment openPanel() {
        return openPanel(app);
    }

    /** The trip list, its settings button tapped: the panel (the language test starts here too). */
    public static GuidePanelListFragment openPanel(Context app) {
        FragmentActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        settle();
        // performClick returns true only when the view has a click listener, so this also checks
        // that the button is wired.
        assertTrue(findView(trips.getWindow().getDecorView(), "settingTv").performClick());
        settle();
        // The panel is added with its class's toString as its tag, such as "class
        // app.ui.panel.GuidePanelListFragment".
        GuidePanelListFragment panel = (GuidePanelListFragment) trips.getSupportFragmentManager()
                .findFragmentByTag(GuidePanelListFragment.class.toString());
        assertNotNull("the settings button opens the panel", panel);
        return panel;
    }

    @Test
    public void panelNamesTheTravellerAndItsLogoutSignsOut() {
        assertTrue(UserSessionManager.isLoggedIn(app));
        GuidePanelListFragment panel = openPanel();
        View root = panel.getView();
        TextView loggedAs = (TextView) findView(root, "loggedAsTv");
        assertTrue(loggedAs.isShown());
        // The label is the localised "Logged in as" text, a newline, then the first and second
        // name parts saved in setup.
        assertEquals(app.getString(R.string.Logged_in_as) + "\nAnn Berg", loggedAs.getText().toString());

        assertTrue(findView(root, "logoutBtn").performClick());
        settle();
        // The confirmation shows up later than the first settle, so this waits until a Logout
        // button appears in one of the panel's child fragments.
        StartProgramTest.settleUntil(() -> button(panel, app.getString(R.string.Logout)) != null);
        View confirm = button(panel, app.getString(R.string.Logout));
        assertNotNull("logging out asks first", confirm);
        // Tapping Logout only asks; the session survives until the confirmation is tapped.
        assertTrue(UserSessionManager.isLoggedIn(app));
        confirm.performClick();
        settle();
        // The logout goes through the push-token call on a background thread before the session is dropped.
        StartProgramTest.settleUntil(() -> {
            // Clearing the singleton on each poll makes every check go through a newly built
            // manager rather than one still holding the old session.
            UserSessionManager.instance = null;
            return !UserSessionManager.isLoggedIn(app);
        });
        UserSessionManager.instance = null;
        assertFalse("the traveller is signed out", UserSessionManager.isLoggedIn(app));
    }

    /** The panel's Settings row opens the settings; turning location tracking off there is kept. */
    @Test
    public void settingsRowOpensTheSettingsWhereTrackingIsTurnedOff() {
        // The stored value 3 is shown as tracking on, and switching tracking off stores 2.
        PrivatePrefs.getDownloadPrefs(app).putInt(3, "UTA");
        Fragment settings = openSettings(app, openPanel());
        android.widget.CompoundButton tracking = (android.widget.CompoundButton) findView(settings.getView(), "trackSwitchBtn");
        assertTrue("tracking is shown on, as stored", tracking.isChecked());
        tracking.performClick();
        settle();
        assertFalse(tracking.isChecked());
        assertEquals("tracking off is stored", 2, PrivatePrefs.getUta(app));
    }

    /** The panel's footer names the app with its version; before any pick, the home currency is the device's. */
    @Test
    public void footerShowsTheVersionAndSettingsTheDevicesCurrency() {
        // With no currency rows, no home currency has been picked, so the settings fall back to
        // the device's, expected as USD($) for the locale these tests run in.
        TripDatabase.getInstance(app).executeSql("delete from ZCURRENCY");
        GuidePanelListFragment panel = openPanel();
        String footer = ((TextView) findView(panel.getView(), "poweredByMtripTV")).getText().toString();
        assertTrue(footer, footer.startsWith("Powered by Travel Guide - v1.0"));
        TextView home = (TextView) findView(openSettings(app, panel).getView(), "homeCurrencyTV");
        // The currency text is filled after the settings open, so the check waits until it is
        // non-empty.
        StartProgramTest.settleUntil(() -> home.getText().length() > 0);
        assertEquals("USD($)", home.getText().toString());
    }

    /** The guide's privacy policy is listed in the panel and opens in the app's web view. */
    @Test
    public void privacyPolicyRowOpensThePolicyPage() {
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("delete from ZLEGAL");
        // The privacy policy row below links to this guide row through ZMODELID 7, in English.
        db.executeSql("insert or replace into ZGUIDE (ZIDMTRIP, ZSKU, ZGUIDETYPE) values (7, 'avalon_guides', 'app')");
        db.executeSql("insert into ZLEGAL (ZLANGUAGE, ZMODELTYPE, ZMODELID, ZLINK) values"
                + " ('en', 'privacy_policy', 7, 'https://www.guides.example/privacy')");
        GuidePanelListFragment panel = openPanel();
        View row = withText(panel.getView(), app.getString(R.string.Privacy_policy));
        assertNotNull("the panel lists the privacy policy", row);
        tapRow(row);
        // The policy opens on the activity's fragment manager, tagged with the dialog's class
        // string followed by -1000, such as "class app.web.BaseWebDialog-1000".
        Fragment web = panel.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(BaseWebDialog.class.toString() + (-1000));
        assertNotNull("the policy opens in the web view", web);
        assertTrue(web.getArguments().toString().contains("https://www.guides.example/privacy"));
    }

    /** The panel's Settings row tapped: the settings dialog. */
    public static Fragment openSettings(Context app, GuidePanelListFragment panel) {
        View row = withText(panel.getView(), app.getString(R.string.Settings));
        assertNotNull("the panel lists Settings", row);
        tapRow(row);
        // Settings open in the panel's child fragment manager, not the activity's.
        Fragment settings = panel.getChildFragmentManager().findFragmentByTag(GuideContainerFragment.class.toString());
        assertNotNull("the settings open", settings);
        return settings;
    }

    /** Taps the list row that holds this view. */
    public static void tapRow(View inRow) {
        while (!inRow.hasOnClickListeners()) inRow = (View) inRow.getParent();
        // The loop climbs from the given view to the first ancestor with a click listener. Some
        // ancestor must have one, since the climb casts each parent to View.
        inRow.performClick();
        settle();
    }

    /** The button with that text in a dialog the panel shows. */
    private static View button(Fragment host, String text) {
        // Looks in each child fragment's dialog window first, then in the fragment's own view, and
        // returns the first match. It returns null while nothing shows the text yet, which lets
        // settleUntil poll it.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View found = withText(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
            if (f.getView() != null) {
                View found = withText(f.getView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View withText(View v, String text) {
        // Searches depth first, checking a view before its children. Buttons match too, being
        // TextViews, and the text must be equal exactly, case included.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
