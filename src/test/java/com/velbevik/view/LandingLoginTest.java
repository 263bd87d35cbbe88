package com.velbevik.view;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;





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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.globus.avalon.guides.R;

import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import backend.BackendStandIn;
import backend.StandInTraveller;
import com.velbevik.StartProgramTest;

/**
 * From the start: the landing page's "Log in" opens the e-mail and password login form (LuxeLoginFragment in
 * AuthFragment); its sign-in (app.camera.DispatchTask kind 6) keeps the session and opens the guides, holds back bad
 * input, and leaves a refused user signed out on the login screen. Its Sign In rests on the waiting button
 * (com.velbevik.view.component.police.WaitingButton), whose spinner and held-back second tap the test checks too.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package list differs from other tests'), so caches that tests before it filled in the
// same sandbox can't hold up the start.
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class LandingLoginTest {

    private Context app;
    private BackendStandIn backend;
    private JSONObject account;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = startLoginForms(app);
        // ann@example.com / correct-horse, a guide-browser account owning guides 12 and 34.
        account = backend.addGuideUser("ann@example.com", "correct-horse", 12, 34);
    }

    /**
     * What the login forms' tests start from: nobody signed in (the session cache outlives a test in the same
     * sandbox), notifications allowed, the stand-in started, the device online (the forms check before they send),
     * and frames drawn at 60 per second.
     */
    public static BackendStandIn startLoginForms(Context app) throws java.io.IOException {
        UserSessionManager.instance = null;
        Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        BackendStandIn backend = StandInTraveller.start(app);
        StartProgramTest.online(app);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        return backend;
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
    }

    private Activity openLoginForm() throws Exception {
        return openLoginForm(app);
    }

    /** Launcher, landing page, "Log in": the e-mail login form is shown (the sign-up test starts here too). */
    public static Activity openLoginForm(Context app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        settle();
        // The splash screen moves on once the start-up's background work is done.
        StartProgramTest.settleUntil(() -> findView(screen.getWindow().getDecorView(), "goLoginBtn") != null);
        View root = screen.getWindow().getDecorView();
        assertNull("no login form before Log in", findView(root, "emailET"));
        View logIn = findView(root, "goLoginBtn");
        assertNotNull("the landing page offers Log in: " + texts(root), logIn);
        assertTrue(logIn.performClick());
        settle();
        StartProgramTest.settleUntil(() -> {
            for (String id : new String[] {"emailET", "passwordET", "waitingSignInBtn"}) {
                View v = findView(screen.getWindow().getDecorView(), id);
                if (v == null || !v.isShown()) return false;
            }
            return true;
        });
        for (String id : new String[] {"emailET", "passwordET", "waitingSignInBtn"}) {
            View v = findView(screen.getWindow().getDecorView(), id);
            assertNotNull("the login form shows " + id, v);
            assertTrue(id + " is shown", v.isShown());
        }
        return screen;
    }

    /** Types and taps Sign In. Returns whether the sign-in went ahead. */
    private static boolean signIn(Activity screen, String email, String password) {
        View root = screen.getWindow().getDecorView();
        ((EditTextFrameLayout) findView(root, "emailET")).getEditText().setText(email);
        ((EditTextFrameLayout) findView(root, "passwordET")).getEditText().setText(password);
        WaitingButton button = (WaitingButton) findView(root, "waitingSignInBtn");
        assertTrue(findView(root, "signInBtn").performClick());
        boolean started = button.taskStarted;
        settle();
        return started;
    }

    private static String error(Activity screen, String field) {
        return String.valueOf(((EditTextFrameLayout) findView(screen.getWindow().getDecorView(), field)).textInputLayout.getError());
    }

    /** The login form's e-mail field takes typing: it is a text editor, which brings up the keyboard. */
    @Test
    public void theEmailFieldIsATextEditor() throws Exception {
        View root = openLoginForm().getWindow().getDecorView();
        assertTrue(((EditTextFrameLayout) findView(root, "emailET")).getEditText().onCheckIsTextEditor());
    }

    /**
     * The form holds back bad input; a wrong password is refused with the server's reason, and the Sign In's waiting
     * button meanwhile gives way to the spinner, a second tap starting nothing, and comes back when the task ends; tapped
     * again, the right password signs in, keeps the session and opens the guides.
     */
    @Test
    public void badInputIsHeldBackAWrongPasswordRefusedWithTheServersReasonAndTheRightOneSignsIn() throws Exception {
        Activity screen = openLoginForm();
        assertFalse(signIn(screen, "ann@example", "correct-horse"));
        assertEquals(app.getString(R.string.Please_enter_a_valid_email), error(screen, "emailET"));
        assertFalse(signIn(screen, "ann@example.com", "short"));
        assertEquals(app.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters), error(screen, "passwordET"));

        View root = screen.getWindow().getDecorView();
        ((EditTextFrameLayout) findView(root, "passwordET")).getEditText().setText("wrong-horse");
        WaitingButton waiting = (WaitingButton) findView(root, "waitingSignInBtn");
        View signIn = findView(root, "signInBtn");
        View spinner = findView(waiting, "waitingProgressBar");
        assertEquals("no spinner before the tap", View.INVISIBLE, spinner.getVisibility());
        assertTrue(signIn.performClick());
        assertTrue(waiting.taskStarted);
        assertEquals("the spinner shows while the sign-in runs", View.VISIBLE, spinner.getVisibility());
        assertEquals("the button gives way to it", View.INVISIBLE, signIn.getVisibility());
        signIn.performClick(); // a second tap while the first runs
        // The refusal comes back from the stand-in server on a background thread.
        StartProgramTest.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong e-mail or password"));
        settle();
        assertFalse(waiting.taskStarted);
        assertEquals("the spinner goes when the task ends", View.INVISIBLE, spinner.getVisibility());
        assertEquals("the button is back", View.VISIBLE, signIn.getVisibility());
        assertEquals("the second tap started no second sign-in", 1, refusals());
        assertEquals("", UserPrefs.getInstance(app).getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", "", true));
        assertNull("the user stays on the login screen", Shadows.shadowOf(screen).getNextStartedActivity());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("the refusal is shown", shown);
        assertTrue("with the server's reason", shown.isShowing() && texts(shown.getWindow().getDecorView()).contains("Wrong e-mail or password"));

        assertTrue("the button can be tapped again", signIn(screen, "ann@example.com", "correct-horse"));
        // The sign-in runs on a background thread against the stand-in server.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        UserPrefs prefs = UserPrefs.getInstance(app);
        assertEquals(account.getString("uuid"), prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", "", true));
        assertEquals(account.getString("user_auth_token"), prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", "", true));
        assertEquals("[12,34]", prefs.getString("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", "", true));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the app moves on", next);
        assertEquals(GuidesActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The refusals shown so far. */
    private static int refusals() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains("Wrong e-mail or password")) n++;
        }
        return n;
    }

    /** The texts of the view and the views inside it, each followed by '|' (the login forms' tests read dialogs so). */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
