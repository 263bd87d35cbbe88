package app.registration;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.language.picker.LanguageDialog;
import app.prefs.UserPrefs;
import app.ui.panel.GuidePanelTest;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Sign-up from the login form: "Sign Up" under the e-mail login opens the guide registration dialog, whose submit
 * (TypedHolder kind 11) creates the account on the server, keeps its session and thanks the user; its country field
 * picks the country from LanguageDialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class GuideSignUpTest {

    private Context app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LandingLoginTest.startLoginForms(app);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void signUpFromTheLoginFormCreatesTheAccountAndKeepsItsSession() throws Exception {
        Activity screen = LandingLoginTest.openLoginForm(app);
        // performClick returns true only when a click listener ran, so this proves Sign Up is
        // wired to something.
        assertTrue(findView(screen.getWindow().getDecorView(), "registerBtn").performClick());
        settle();
        // The dialog is attached after the click returns, so the test polls the fragment manager
        // until it appears.
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(((FragmentActivity) screen).getSupportFragmentManager(), RegisterGuideDialog.class) != null);
        RegisterGuideDialog dialog = StartProgramTest.fragment(((FragmentActivity) screen).getSupportFragmentManager(), RegisterGuideDialog.class);
        assertNotNull("Sign Up opens the registration dialog", dialog);
        View form = dialog.getView();
        // The country field opens the country picker; the picked country is shown and kept.
        EditTextFrameLayout country = (EditTextFrameLayout) findView(form, "countryTV");
        country.getEditText().performClick();
        settle();
        // The picker is looked up in the dialog's child fragment manager, not the activity's.
        LanguageDialog picker = StartProgramTest.fragment(dialog.getChildFragmentManager(), LanguageDialog.class);
        assertNotNull("the country field opens the picker", picker);
        // The expected name comes from Locale for region code AL in the default language, so it
        // matches the text the picker shows.
        String albania = new java.util.Locale("", "AL").getDisplayCountry();
        GuidePanelTest.tapRow(GuidePanelTest.withText(picker.requireView(), albania));
        assertEquals(albania, country.getEditText().getText().toString());
        // The picked country is saved as its two-letter code under country_c_sp.
        assertEquals("AL", UserPrefs.getInstance(app).getString("country_c_sp", ""));
        type(form, "firstNameET", "Bea");
        type(form, "lastNameET", "Lund");
        type(form, "emailET", "bea@example.com");
        type(form, "passwordET", "long-enough");
        // The text typed into cityET is later expected in the account's company field.
        type(form, "cityET", "Oslo Travel");
        ((CheckBox) findView(form, "subscribeSB")).setChecked(true);
        WaitingButton submit = (WaitingButton) findView(form, "waitingSubmitBtn");
        assertTrue(findView(form, "submitBtn").performClick());
        // taskStarted is read right after the click and before any settle, so the request must
        // start synchronously on submit.
        assertTrue("the filled form is sent", submit.taskStarted);
        settle();
        // The account is created on a background thread; the thanks come last, once the session is kept.
        StartProgramTest.settleUntil(() -> backend.guideUser("bea@example.com") != null
                && app.getString(R.string.Thank_you_for_registering).equals(ShadowToast.getTextOfLatestToast()));

        JSONObject account = backend.guideUser("bea@example.com");
        assertNotNull("the server holds the new account", account);
        assertEquals("Bea", account.getString("first_name"));
        // The server stores the cityET text as company.
        assertEquals("Oslo Travel", account.getString("company"));
        // Checking subscribeSB sends newsletter as true.
        assertTrue(account.getBoolean("newsletter"));
        UserPrefs prefs = UserPrefs.getInstance(app);
        // The new account's uuid and user_auth_token are kept in UserPrefs under these two keys,
        // and together they form the kept session.
        assertEquals(account.getString("uuid"), prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", ""));
        assertEquals(account.getString("user_auth_token"), prefs.getString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", ""));
        assertEquals(app.getString(R.string.Thank_you_for_registering), ShadowToast.getTextOfLatestToast());
    }

    private static void type(View form, String field, String text) {
        ((EditTextFrameLayout) findView(form, field)).getEditText().setText(text);
    }
}
