/*
 * Opens the app from a Branch invitation link resolved by the package manager, first with a wrong
 * token and then with the account's own token. The test server holds one account and two trips,
 * and the link names trip 32. A wrong token leaves the user signed out on BookingLoginFragment.
 * The right token signs in and starts FensaRiaActivity, which is built and must show trip 32's
 * name rather than the other trip's. A second test calls prepareBranchLogin directly for a voyage
 * already stored in ZVOYAGE and expects response code 220. openedFromLink checks that the link
 * resolves to the splash activity through the manifest before starting it.
 */
package app.login3;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Branch link login, beside BookingLoginTest (its own class: Firebase Messaging keeps the first app's topic queue
 * for the process): an invitation link on the Branch host resolves to the launcher, whose splash takes it as a Branch
 * link; a wrong token leaves the traveller signed out, the traveller's own signs in and ends on the link's trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class BranchLinkLoginTest {

    // Assigned inside each test and stopped in stop, which also clears the static session manager.
    private BackendStandIn backend;

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    @Test
    public void aBranchLinkOpensTheLauncherAndSignsInOnTheLinksTrip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartProgramTest.startFirebase(app);
        backend = LandingLoginTest.startLoginForms(app);
        JSONObject account = backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        backend.addTrip("cruiser@example.com", new JSONObject().put("id", 31).put("name", "Danube cruise")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
        // Two trips are seeded so that landing on "Rhine cruise" (id 32) proves the link's
        // voyage_id chose the trip, not list order.
        backend.addTrip("cruiser@example.com", new JSONObject().put("id", 32).put("name", "Rhine cruise")
                .put("start_date", "2030-06-01").put("end_date", "2030-06-08"));
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The link ends in "user_token=" so that each attempt appends its own token, e.g.
        // "…&voyage_id=32&user_token=wrong-token".
        String link = "https://" + app.getString(R.string.branch_host) + "/trip?user_id=" + account.getInt("id") + "&voyage_id=32&user_token=";

        // A refused link login gives way to the booking form, the traveller staying signed out.
        FragmentActivity refused = openedFromLink(app, link + "wrong-token");
        // Waits for the booking form; if the assertion fails, its message is a dump of the
        // fragment tree.
        settleUntil(() -> StartProgramTest.fragment(refused.getSupportFragmentManager(), BookingLoginFragment.class) != null);
        assertNotNull(BookingLoginTest.tree(refused.getSupportFragmentManager().getFragments()),
                StartProgramTest.fragment(refused.getSupportFragmentManager(), BookingLoginFragment.class));
        assertFalse("a wrong token leaves the traveller signed out", UserSessionManager.isLoggedIn(app));

        // The right token is the authentication_token of the account JSON returned by addAccount.
        FragmentActivity splash = openedFromLink(app, link + account.getString("authentication_token"));
        // The next started activity marks the end of the link login.
        settleUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue("signed in", UserSessionManager.isLoggedIn(app));
        assertEquals(account.getInt("id"), UserSessionManager.getInstance(app).loadUserFromPrefs(app).id);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull("the login goes on", next);
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into an activity by hand, because Robolectric only records
        // it.
        Activity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, next).setup().get();
        settleUntil(() -> findView(dashboard.getWindow().getDecorView(), "titleDestinationTV") != null);
        TextView title = (TextView) findView(dashboard.getWindow().getDecorView(), "titleDestinationTV");
        assertNotNull("the dashboard shows a trip", title);
        // "Rhine cruise" is trip 32, the voyage_id in the link.
        assertEquals("the link's trip", "Rhine cruise", title.getText().toString());
    }

    @Test
    public void aLinksTripAlreadyOnThePhoneIsAnsweredAsFound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend = LandingLoginTest.startLoginForms(app);
        TripDatabase db = TripDatabase.getInstance(app);
        // Seeds the voyage directly in the local table with ZIDMTRIP 33, the id passed on the next
        // line.
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (33, 'Elbe cruise')", null);
        // prepareBranchLogin is called on a new fragment without attaching it, and code 220 is
        // expected for a voyage already on the phone.
        assertEquals(220, new BranchLoginFragment().prepareBranchLogin(33, db).responseCode);
    }

    /** The activity the package manager resolves for a VIEW intent on the link, started with that intent, settled. */
    private static FragmentActivity openedFromLink(Context app, String link) throws Exception {
        // The BROWSABLE category makes resolution go through the same intent filter a link from a
        // browser would match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity yields null when no activity matches the link, which the next assertion
        // reports as the app not opening.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("the link opens the app", resolved);
        // The link must resolve to the splash activity and to no other.
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), resolved.activityInfo.name);
        // The intent is made explicit, with the resolved class, before it is given to Robolectric.
        view.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        // The class is loaded by its resolved name, so whatever the manifest maps the link to is
        // what gets built.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(Class.forName(resolved.activityInfo.name)
                .asSubclass(Activity.class), view).setup().get();
        settle();
        return screen;
    }
}
