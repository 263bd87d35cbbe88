package app.login3;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import com.velbevik.StartProgramTest;

import app.auth.AuthFragment;
import app.util3.UserSessionManager;
import app.web.ChildWebDialog;
import app.web.PasswordResetDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;
import webdialog.PasswordChangeWebDialog;

/**
 * A login whose answer says the account must reset its password (TripUtils answers 240) keeps nobody signed in;
 * the login screen's reset button then asks the server for the account's reset link (DispatchTask kind 4) and opens
 * it in the app's web dialog (PasswordResetDialog holding PasswordChangeWebDialog), where the changed password
 * signs the traveller in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class PasswordResetLinkTest {

    private Context app;
    private BackendStandIn backend;
    // Kept so that, after the password change, the stored user's zone can be compared with this
    // account's authentication_token.
    private JSONObject account;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // UserSessionManager.instance is static, so clearing it here and again in stop keeps one
        // test's session from making isLoggedIn true in another.
        UserSessionManager.instance = null;
        StartProgramTest.startFirebase(app);
        backend = StandInTraveller.start(app);
        // The first name, last name and booking reference given here are what the test types into
        // the booking form; need_reset_password is put on the account object that addAccount
        // returns.
        account = backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711")
                .put("need_reset_password", true);
        // Initializes WorkManager through androidx.startup before any screen is opened.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StartProgramTest.online(app);
        // With the choreographer paused, frame callbacks run only as the looper clock is advanced,
        // one frame per 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    @Test
    public void anAccountThatMustResetItsPasswordGetsItsResetPageFromTheLoginScreen() throws Exception {
        FragmentActivity screen = BookingLoginTest.openBookingForm(app);
        View form = StartProgramTest.fragment(screen.getSupportFragmentManager(), app.login3.BookingLoginFragment.class).getView();
        ((com.velbevik.view.component.EditTextFrameLayout) findView(form, "firstNameET")).getEditText().setText("Cleo");
        ((com.velbevik.view.component.EditTextFrameLayout) findView(form, "lastNameET")).getEditText().setText("Moreau");
        ((com.velbevik.view.component.EditTextFrameLayout) findView(form, "bookingRefBookingIdET")).getEditText().setText("BK4711");
        assertTrue(findView(form, "loginBookingBtn").performClick());
        // Waits until the stored user reports isResolved, then settle runs any work still queued
        // before the login state is checked.
        settleUntil(() -> UserSessionManager.getInstance(app).loadUserFromPrefs(app).isResolved);
        settle();
        assertFalse("not signed in while the password must be reset", UserSessionManager.isLoggedIn(app));

        // find looks through the activity's fragments and, depth first, the children of each added
        // fragment.
        AuthFragment auth = find(AuthFragment.class, screen.getSupportFragmentManager().getFragments());
        assertNotNull(auth);
        assertTrue(findView(auth.getView(), "resetWaitingButton").performClick());
        // The dialog's tag is ChildWebDialog's class string followed by "-1"; settleUntil keeps
        // running queued work until a fragment with that tag is present.
        settleUntil(() -> auth.getChildFragmentManager().findFragmentByTag(ChildWebDialog.class.toString() + "-1") != null);
        Fragment reset = auth.getChildFragmentManager().findFragmentByTag(ChildWebDialog.class.toString() + "-1");
        assertTrue(reset instanceof PasswordResetDialog);
        settle();
        PasswordChangeWebDialog page = find(PasswordChangeWebDialog.class, reset.getChildFragmentManager().getFragments());
        assertNotNull("the dialog holds the change-password page", page);
        WebView web = findWebView(page.getView());
        assertNotNull(web);
        // Robolectric records the last URL passed to loadUrl; the page itself is not rendered.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The URL must be a plain-HTTP address with a token query parameter on the reset_password
        // path.
        assertTrue("the account's reset page from the server: " + url,
                url != null && url.startsWith("http://") && url.contains("/reset_password?token="));
        // Opening the reset page on its own must not sign the traveller in.
        assertFalse(UserSessionManager.isLoggedIn(app));

        // The page's form sends the new password; the page then goes on to the app's password-changed link,
        // which the dialog takes: the traveller is signed in.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // setDoOutput turns the request into a POST carrying the form body; reading the input
        // stream then sends it and waits for the reply.
        post.setDoOutput(true);
        post.getOutputStream().write("password=new-horse-42".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String answer = new String(post.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        String changed = answer.substring(answer.indexOf("tripguide://"), answer.indexOf('"', answer.indexOf("tripguide://")));
        // The link reaches the client as the Navigation request below; a true result means the
        // client handled the load itself instead of letting the WebView load it.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new Navigation(changed)));
        assertTrue("signed in once the password is changed", UserSessionManager.isLoggedIn(app));
        // The session's stored user must carry the account's authentication_token in its zone
        // field.
        assertEquals(account.getString("authentication_token"), UserSessionManager.getInstance(app).loadUserFromPrefs(app).zone);
    }

    /** A page's own move to another address, as the web view hands it to its client. */
    private static final class Navigation implements android.webkit.WebResourceRequest {
        /**
         * Parsed once in the constructor and returned unchanged by getUrl.
         */
        private final android.net.Uri uri;
        Navigation(String url) { uri = android.net.Uri.parse(url); }
        @Override public android.net.Uri getUrl() { return uri; }
        /**
         * Main-frame, not a redirect, no user gesture, a GET with no headers.
         */
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
    }

    // Returns the first fragment that is an instance of cls, searching each fragment and then,
    // depth first, its children; returns null if none matches.
    private static <T extends Fragment> T find(Class<T> cls, java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Only added fragments are searched for children, since getChildFragmentManager throws
            // on a fragment that is not attached.
            T inner = f.isAdded() ? find(cls, f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    // Depth-first search of the view tree that returns the first WebView found, or null if there
    // is none.
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
