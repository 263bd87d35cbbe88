package com.velbevik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.security.ProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import com.globus.avalon.guides.R;

import app.config.ApiEndpoints;
import app.util3.UserSessionManager;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import backend.BackendStandIn;

/**
 * A2 from the start (A1): the landing page's "Log in" opens the e-mail and password login form; the form checks what
 * is typed before it sends the sign-in, and a sign-in the server doesn't accept keeps the user there, signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LandingLoginTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class LandingLoginTest {

    /** As in StartProgramTest: the security provider counts as installed. */
    @Implements(ProviderInstaller.class)
    public static class ShadowProviderInstaller {
        @Implementation
        protected static void installIfNeededAsync(Context context, ProviderInstaller.ProviderInstallListener listener) {
            listener.onProviderInstalled();
        }
    }

    @Test
    public void logInOnTheLandingPageOpensTheLoginFormThatChecksTheSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        BackendStandIn backend = BackendStandIn.forApp(app);
        backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
        backend.start(0);
        System.setProperty(ApiEndpoints.BACKEND_PROPERTY, backend.url());
        // The device is online (the form checks before it signs in).
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
            Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                    .asSubclass(Activity.class), main).setup().get();
            settle();
            View root = screen.getWindow().getDecorView();
            assertNull("no login form before Log in", find(root, "emailET"));
            View logIn = find(root, "goLoginBtn");
            assertNotNull("the landing page offers Log in", logIn);
            assertTrue(logIn.performClick());
            settle();
            root = screen.getWindow().getDecorView();
            for (String id : new String[] {"emailET", "passwordET", "waitingSignInBtn"}) {
                View v = find(root, id);
                assertNotNull("the login form shows " + id, v);
                assertTrue(id + " is shown", v.isShown());
            }

            // Signing in: the form lets no request go with a malformed e-mail or a password under 8 characters.
            EditTextFrameLayout email = (EditTextFrameLayout) find(root, "emailET");
            EditTextFrameLayout password = (EditTextFrameLayout) find(root, "passwordET");
            WaitingButton signIn = (WaitingButton) find(root, "waitingSignInBtn");
            email.getEditText().setText("ann@example");
            password.getEditText().setText("correct-horse");
            signIn.startWaitingTask(false);
            assertFalse(signIn.taskStarted);
            assertEquals(app.getString(R.string.Please_enter_a_valid_email), String.valueOf(email.textInputLayout.getError()));
            email.getEditText().setText("ann@example.com");
            password.getEditText().setText("short");
            signIn.startWaitingTask(false);
            assertFalse(signIn.taskStarted);
            assertEquals(app.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters),
                    String.valueOf(password.textInputLayout.getError()));

            // A sign-in the server doesn't accept saves no session and leaves the user on the login screen, told so.
            // (This form signs in at the users' sign_in service, AuthApi.authenticateUser, which the stand-in
            // doesn't serve; the button is started as its tap starts it, ClickDispatcher kind 8.)
            password.getEditText().setText("wrong-horse");
            signIn.startWaitingTask(false);
            assertTrue("the sign-in request goes", signIn.taskStarted);
            settle();
            assertFalse(UserSessionManager.isLoggedIn(app));
            assertEquals("the user is told", app.getString(R.string.An_error_has_occured__please_try_later),
                    ShadowToast.getTextOfLatestToast());
            assertNull("no screen after the login opens", Shadows.shadowOf(screen).getNextStartedActivity());
        } finally {
            System.clearProperty(ApiEndpoints.BACKEND_PROPERTY);
            backend.stop();
        }
    }

    private static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view whose id name is exactly idName. */
    private static View find(View v, String idName) {
        if (v.getId() != View.NO_ID) {
            try { if (v.getResources().getResourceEntryName(v.getId()).equals(idName)) return v; } catch (Exception ignored) { }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }
}
