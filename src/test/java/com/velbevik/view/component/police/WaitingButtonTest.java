package com.velbevik.view.component.police;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;

import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The waiting button a form's submit rests on (the e-mail login's Sign In): while its task runs the button gives way
 * to the spinner and a second tap starts nothing; when the task ends the spinner goes, the button is back, and it
 * can be tapped again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class WaitingButtonTest {

    private Context app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LandingLoginTest.startLoginForms(app);
        backend.addGuideUser("ann@example.com", "correct-horse", 12);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void spinnerShowsWhileTheTaskRunsASecondTapWaitsAndTheButtonComesBack() throws Exception {
        Activity screen = LandingLoginTest.openLoginForm(app);
        View root = screen.getWindow().getDecorView();
        ((EditTextFrameLayout) findView(root, "emailET")).getEditText().setText("ann@example.com");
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
        settle();
        settle();

        assertFalse(waiting.taskStarted);
        assertEquals("the spinner goes when the task ends", View.INVISIBLE, spinner.getVisibility());
        assertEquals("the button is back", View.VISIBLE, signIn.getVisibility());
        assertEquals("the second tap started no second sign-in", 1, refusals());

        assertTrue(signIn.performClick());
        assertTrue("the button can be tapped again", waiting.taskStarted);
        settle();
        settle();
        assertEquals(2, refusals());
    }

    private static int refusals() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (LandingLoginTest.texts(d.getWindow().getDecorView()).contains("Wrong e-mail or password")) n++;
        }
        return n;
    }
}
