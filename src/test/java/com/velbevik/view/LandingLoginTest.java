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


import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.globus.avalon.guides.R;

import app.config.ApiEndpoints;
import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import backend.BackendStandIn;
import com.velbevik.StartProgramTest;

/**
 * A2 from the start (A1): the landing page's "Log in" opens the e-mail and password login form (LuxeLoginFragment in
 * AuthFragment); its sign-in (app.camera.DispatchTask kind 6) keeps the session and opens the guides, holds back bad
 * input, and leaves a refused user signed out on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package list differs from other tests'), so caches that tests before it filled in the
// same sandbox can't hold up the start.
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class LandingLoginTest {

    /** The e-mail form's sign-in service (AuthApi: users' sign_in and guides), which the backend stand-in lacks. */
    private HttpServer users;
    private final List<String> requests = new ArrayList<>();
    private Context app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserSessionManager.instance = null; // the session cache outlives a test in the same sandbox
        Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        backend = BackendStandIn.forApp(app);
        backend.start(0);
        users = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        users.createContext("/", this::answer);
        users.start();
        // The users' service runs on its own port; everything else the start asks for goes to the stand-in.
        System.setProperty(ApiEndpoints.BACKEND_PROPERTY, backend.url());
        // The device is online (the form checks before it signs in).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    @After
    public void stop() {
        System.clearProperty(ApiEndpoints.BACKEND_PROPERTY);
        backend.stop();
        users.stop(0);
    }

    /** ann@example.com / correct-horse signs in as uuid u-7 with token tok-7, whose guides are [12, 34]. */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (requests) { requests.add(exchange.getRequestMethod() + " " + path); }
        int code = 404;
        String reply = "";
        try {
            if (path.endsWith("/v1/guide_users/sign_in")) {
                JSONObject sent = new JSONObject(body);
                boolean right = "ann@example.com".equals(sent.optString("email")) && "correct-horse".equals(sent.optString("password"));
                code = right ? 200 : 401;
                reply = right ? "{\"auth_data\":{\"uuid\":\"u-7\",\"user_auth_token\":\"tok-7\"}}"
                        : "{\"result\":{\"message\":\"Wrong e-mail or password\"}}";
            } else if (path.endsWith("/v1/guide_users/u-7/guides")
                    && "Token tok-7".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 200;
                reply = "{\"guides\":[12,34]}";
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Launcher, landing page, "Log in": the e-mail login form is shown. */
    private Activity openLoginForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        settle();
        View root = screen.getWindow().getDecorView();
        assertNull("no login form before Log in", findView(root, "emailET"));
        View logIn = findView(root, "goLoginBtn");
        assertNotNull("the landing page offers Log in: " + texts(root), logIn);
        assertTrue(logIn.performClick());
        settle();
        // From here on the sign-in goes to the users' service.
        System.setProperty(ApiEndpoints.BACKEND_PROPERTY, "http://127.0.0.1:" + users.getAddress().getPort());
        for (String id : new String[] {"emailET", "passwordET", "waitingSignInBtn"}) {
            View v = findView(screen.getWindow().getDecorView(), id);
            assertNotNull("the login form shows " + id, v);
            assertTrue(id + " is shown", v.isShown());
        }
        return screen;
    }

    /**
     * Types and signs in; the button is started as its tap starts it (ClickDispatcher kind 8). Returns whether the
     * sign-in went ahead.
     */
    private static boolean signIn(Activity screen, String email, String password) {
        View root = screen.getWindow().getDecorView();
        ((EditTextFrameLayout) findView(root, "emailET")).getEditText().setText(email);
        ((EditTextFrameLayout) findView(root, "passwordET")).getEditText().setText(password);
        WaitingButton button = (WaitingButton) findView(root, "waitingSignInBtn");
        button.startWaitingTask(false);
        boolean started = button.taskStarted;
        settle();
        return started;
    }

    private static String error(Activity screen, String field) {
        return String.valueOf(((EditTextFrameLayout) findView(screen.getWindow().getDecorView(), field)).textInputLayout.getError());
    }

    @Test
    public void rightPasswordSignsInKeepsTheSessionAndOpensTheGuides() throws Exception {
        Activity screen = openLoginForm();
        assertTrue(signIn(screen, "ann@example.com", "correct-horse"));
        UserPrefs prefs = UserPrefs.getInstance(app);
        assertEquals("u-7", prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", "", true));
        assertEquals("tok-7", prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", "", true));
        assertEquals("[12,34]", prefs.getString("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", "", true));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the app moves on", next);
        assertEquals(GuidesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void formHoldsBackBadInputAndAWrongPasswordIsRefusedWithTheServersReason() throws Exception {
        Activity screen = openLoginForm();
        assertFalse(signIn(screen, "ann@example", "correct-horse"));
        assertEquals(app.getString(R.string.Please_enter_a_valid_email), error(screen, "emailET"));
        assertFalse(signIn(screen, "ann@example.com", "short"));
        assertEquals(app.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters), error(screen, "passwordET"));
        synchronized (requests) { assertTrue("nothing sent: " + requests, requests.isEmpty()); }

        assertTrue(signIn(screen, "ann@example.com", "wrong-horse"));
        synchronized (requests) { assertEquals(List.of("POST /v1/guide_users/sign_in"), requests); }
        assertEquals("", UserPrefs.getInstance(app).getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", "", true));
        assertNull("the user stays on the login screen", Shadows.shadowOf(screen).getNextStartedActivity());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("the refusal is shown", shown);
        assertTrue("with the server's reason", shown.isShowing() && texts(shown.getWindow().getDecorView()).contains("Wrong e-mail or password"));
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
