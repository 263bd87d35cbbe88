/*
 * Drives the e-mail login form's forgot-password path under Robolectric against a backend that
 * holds one account, which start registers and stop shuts down around each test. The test first
 * types a malformed address and checks that the waiting button's task never starts and the field
 * shows the invalid-e-mail error. It then types the registered address, lets queued work run with
 * settle, and reads the latest dialog for the sent-e-mail message. Last, it checks that the
 * sign-in button and the field are enabled again.
 */
package app.login3;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Forgot password on the e-mail login form: the typed e-mail is checked before anything is sent; the reset
 * request for an account the server holds is answered, and the form tells the user the e-mail is on its way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class ForgotPasswordTest {

    private Context app;
    // Returned by startLoginForms in start, so each test gets a fresh one, which stop passes to
    // StandInTraveller.stop.
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LandingLoginTest.startLoginForms(app);
        // The second address the test types must equal this one; the test types only the e-mail,
        // not the password or names.
        backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
    }

    @After
    public void stop() {
        // JUnit runs this after each test, pass or fail, so every start is paired with a stop.
        StandInTraveller.stop(backend);
    }

    @Test
    public void forgotPasswordChecksTheEmailThenReportsTheRequest() throws Exception {
        Activity screen = LandingLoginTest.openLoginForm(app);
        View root = screen.getWindow().getDecorView();
        EditTextFrameLayout email = (EditTextFrameLayout) findView(root, "emailET");
        // The click goes to forgotPwdBtn; this button's taskStarted flag is what the test reads to
        // tell whether a request was begun.
        WaitingButton forgot = (WaitingButton) findView(root, "waitingForgotPasswordBtn");

        // "ann@" has nothing after the at sign, so it must fail the form's e-mail check.
        email.getEditText().setText("ann@");
        // performClick returns true only when a click listener ran, so this asserts the button is
        // wired, not that anything was sent.
        assertTrue(findView(root, "forgotPwdBtn").performClick());
        assertFalse("a bad e-mail is held back", forgot.taskStarted);
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals(app.getString(R.string.Please_enter_a_valid_email), String.valueOf(email.textInputLayout.getError()));

        email.getEditText().setText("ann@example.com");
        assertTrue(findView(root, "forgotPwdBtn").performClick());
        assertTrue(forgot.taskStarted);
        // Lets queued work, including the reply, run so the outcome dialog exists before
        // getLatestDialog looks for it.
        settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("the outcome is shown", shown);
        // The expected text is the string resource with the typed address filled into its
        // placeholder, so a different address in the message fails the check.
        assertTrue(LandingLoginTest.texts(shown.getWindow().getDecorView()).contains(
                app.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, "ann@example.com")));
        assertTrue("the form is usable again", findView(root, "signInBtn").isEnabled() && email.isEnabled());
    }
}
