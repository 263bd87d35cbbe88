package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInTraveller;
import app.database.TripDatabase;
import app.network.ApiResponse;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;

/**
 * E-mail/password sign-in: the login the e-mail forms run (TripUtils.loginWithCredentials, "email_password")
 * against the backend stand-in, and the session check the splash routes by (UserSessionManager.isLoggedIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.velbevik.StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class EmailLoginTest {

    private Context app;
    private BackendStandIn backend;
    private JSONObject account;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserSessionManager.instance = null; // the session cache outlives a test in the same sandbox
        com.velbevik.StartProgramTest.startFirebase(app);
        backend = StandInTraveller.start(app);
        account = backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    private int login(String email, String password) {
        return TripUtils.loginWithCredentials(email, password, "", "", "", "", "", "email_password", null, null, "",
                TripDatabase.getInstance(app), app);
    }

    /** The server's answer to a login (the user JSON the stand-in keeps) becomes the saved session, kept encoded across a restart. */
    @Test
    public void serverAnswerBecomesTheSavedSession() throws Exception {
        assertFalse(UserSessionManager.isLoggedIn(app));
        noBackend();
        TripUtils.handleLoginResponse(answer(account), TripDatabase.getInstance(app), app);
        assertTrue("the splash's session check passes", UserSessionManager.isLoggedIn(app));
        UserSessionManager.instance = null; // read back from storage, as after a restart
        UserSessionManager store = UserSessionManager.getInstance(app);
        assertFalse("stored encoded", store.preferences.getString("ZEMAIL", "").contains("ann@example.com"));
        PoiDisplayName user = store.loadUserFromPrefs(app);
        assertEquals(account.optString("authentication_token"), user.zone);
        assertEquals(account.optInt("id"), user.id);
        assertEquals("ann@example.com", user.prefix);
    }

    /** An account that must reset its password is not signed in by the login answer. */
    @Test
    public void answerAskingForAPasswordResetLeavesNoUsableSession() throws Exception {
        account.put("need_reset_password", true);
        noBackend();
        TripUtils.handleLoginResponse(answer(account), TripDatabase.getInstance(app), app);
        assertFalse(UserSessionManager.isLoggedIn(app));
    }

    /** The e-mail login as the forms run it, sent sealed to the stand-in: the right password signs in, a wrong one doesn't. */
    @Test
    public void loginSignsInOnlyWithTheRightPassword() {
        login("ann@example.com", "wrong-horse");
        assertFalse(UserSessionManager.isLoggedIn(app));
        assertEquals("the login answers the server's success", 200, login("ann@example.com", "correct-horse"));
        assertTrue(UserSessionManager.isLoggedIn(app));
    }

    /** A login that can't reach the server is no success and leaves nobody signed in. */
    @Test
    public void unreachableServerSignsNobodyIn() {
        noBackend();
        assertFalse(login("ann@example.com", "correct-horse") == 200);
        assertFalse(UserSessionManager.isLoggedIn(app));
    }

    /** After saving the session the login asks the server for a push-sign-in token; unreachable, that step is skipped. */
    private void noBackend() {
        backend.stop();
    }

    private static ApiResponse answer(JSONObject user) {
        ApiResponse response = new ApiResponse(200);
        response.data = user.toString();
        return response;
    }
}
