package app.login3;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static com.velbevik.StartProgramTest.settleUntil;
import static app.ui.panel.GuidePanelTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.List;

import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Booking-reference login: a Branch link whose login data doesn't come within 20 s opens the login on the name and
 * booking reference form (the splash goes on to the login for a signed-out user with a link); the right last name
 * and reference sign the traveller in, subscribe the device to the traveller's push topic and go on to the trip list; a
 * reference the server refuses is told with its reason and leaves the traveller signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class BookingLoginTest {

    /** Firebase Messaging keeps the topic operations a device has yet to send (no Play services here) in its queue. */
    private String pushTopicQueue() {
        return app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
    }

    private Context app;
    private BackendStandIn backend;
    private JSONObject account;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgramTest.startFirebase(app);
        backend = LandingLoginTest.startLoginForms(app);
        account = backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        backend.addTrip("cruiser@example.com", new JSONObject().put("name", "Danube cruise")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    /** The manifest's launcher opened from this Branch link (its path and query after the Branch host), settled. */
    static FragmentActivity openedFromLink(Context app, String pathAndQuery) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.branch_host) + pathAndQuery))
                .setPackage(app.getPackageName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        link.setClassName(app, launcher);
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(Class.forName(launcher)
                .asSubclass(Activity.class), link).setup().get();
        settle();
        return screen;
    }

    /** The launcher opened from a Branch link without login data: the booking form, after the link's 20 s wait. */
    static FragmentActivity openBookingForm(Context app) throws Exception {
        FragmentActivity screen = openedFromLink(app, "/trip");
        settle();
        settle(); // the link's login data is waited for 20 s
        BookingLoginFragment form = StartProgramTest.fragment(screen.getSupportFragmentManager(), BookingLoginFragment.class);
        assertNotNull("the link without login data opens the booking form: " + tree(screen.getSupportFragmentManager().getFragments()), form);
        return screen;
    }

    /** A wrong reference is refused with its reason, the traveller staying signed out; the right one signs in. */
    @Test
    public void nameAndBookingReferenceSignInAndGoOnToTheTrips() throws Exception {
        FragmentActivity screen = openBookingForm(app);
        BookingLoginFragment form = StartProgramTest.fragment(screen.getSupportFragmentManager(), BookingLoginFragment.class);
        View root = form.getView();
        ((EditTextFrameLayout) findView(root, "firstNameET")).getEditText().setText("Cleo");
        ((EditTextFrameLayout) findView(root, "lastNameET")).getEditText().setText("Moreau");
        ((EditTextFrameLayout) findView(root, "bookingRefBookingIdET")).getEditText().setText("XX0000");
        assertTrue(findView(root, "loginBookingBtn").performClick());
        String reason = app.getString(R.string.Invalid_log_in_details___Please_check_and_try_again__);
        settleUntil(() -> shown(form.getChildFragmentManager().getFragments(), reason) != null);
        assertNotNull("the refusal has its title",
                shown(form.getChildFragmentManager().getFragments(), app.getString(R.string.Authentication_failed)));
        assertFalse("still signed out", UserSessionManager.isLoggedIn(app));

        ((EditTextFrameLayout) findView(root, "bookingRefBookingIdET")).getEditText().setText("BK4711");
        WaitingButton login = (WaitingButton) findView(root, "waitingLoginBookingBtn");
        assertTrue(findView(root, "loginBookingBtn").performClick());
        assertTrue(login.taskStarted);
        settleUntil(() -> !pushTopicQueue().isEmpty());

        assertTrue("signed in", UserSessionManager.isLoggedIn(app));
        PoiDisplayName user = UserSessionManager.getInstance(app).loadUserFromPrefs(app);
        assertEquals(account.getInt("id"), user.id);
        assertEquals("subscribed to the traveller's topic", "S!" + account.getInt("id") + ",", pushTopicQueue());

        // The login goes on as the splash does for a signed-in traveller: online with no stored trip, the trip list.
        settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the login goes on", next);
        assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the splash closes", screen.isFinishing());
        Activity trips = Robolectric.buildActivity(TripActivity.class, next).setup().get();
        settleUntil(() -> findView(trips.getWindow().getDecorView(), "titleNameTV") != null);
        TextView title = (TextView) findView(trips.getWindow().getDecorView(), "titleNameTV");
        assertNotNull("the traveller's trip is listed", title);
        assertEquals("Danube cruise", title.getText().toString());
    }

    /** The view showing that text in a dialog among these fragments. */
    private static View shown(List<Fragment> fragments, String text) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View found = withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String tree(List<Fragment> fragments) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : fragments) {
            out.append(f.getClass().getSimpleName()).append(f.isAdded() ? "[" + tree(f.getChildFragmentManager().getFragments()) + "]" : "").append(' ');
        }
        return out.toString();
    }
}
