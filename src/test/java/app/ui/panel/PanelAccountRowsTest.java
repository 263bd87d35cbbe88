/*
 * Exercises the signed-in panel's account and purchase rows under Robolectric. start() builds the
 * shared state: WorkManager, a paused choreographer, a backend holding one account, and a saved
 * session for that account. Each test opens the panel with GuidePanelTest.openPanel, finds a row
 * by its label text and taps it. It then waits with settleUntil for the asynchronous outcome: a
 * toast, the stored session, a dialog closing, or a LiveData value. UserSessionManager.instance is
 * a static cache, so it is cleared around each test and inside polls that must read the stored
 * session.
 */
package app.ui.panel;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.guide.settings.AvalonGuideSetting;
import app.poi2.PoiDisplayName;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The trip list's panel rows for the account and the purchases: delete the account, link B Schedule,
 * restore purchased guides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class PanelAccountRowsTest {

    /**
     * Application context; every string lookup and preference in these tests goes through it.
     */
    private Context app;
    /**
     * Started in start() and stopped in stop(); link and unlink results are read back from it by
     * account id.
     */
    private BackendStandIn backend;
    /**
     * The account JSON the backend returned; its "id" and "authentication_token" become the saved
     * session through sessionOf.
     */
    private JSONObject account;

    /**
     * Order matters: the backend must be running and its URL set before the session is saved and
     * any panel opens.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // While paused, frame callbacks run only as the main looper's clock advances, 16 ms per
        // frame, so layout and animations progress only inside settle calls.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        StartProgramTest.online(app);
        // StandInTraveller.start binds a free port and sets ApiEndpoints.BACKEND_PROPERTY to the
        // backend's URL, so the app's requests go there.
        backend = StandInTraveller.start(app);
        account = backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", "");
        // Drops the cached manager so getInstance builds a new one before the session is saved.
        UserSessionManager.instance = null;
        // The session carries the account's id and token with region "ann" and level 1.
        PoiDisplayName session = StandInTraveller.sessionOf(account, "ann");
        UserSessionManager.getInstance(app).saveUser(session, app);
        // Writes a fixed value under this preference key before any screen reads it.
        UserPrefs.getInstance(app).putString("UFT_WEROIGER", "push-token-1");
    }

    /**
     * Clears BACKEND_PROPERTY before stopping the backend, and drops the cached session so the
     * next test in the same sandbox starts signed out.
     */
    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    /** "Delete your account", confirmed, tells the account is deleted and signs the traveller out. */
    @Test
    public void deleteAccountRowConfirmedSignsOut() {
        GuidePanelListFragment panel = GuidePanelTest.openPanel(app);
        View row = GuidePanelTest.withText(panel.getView(), app.getString(R.string.Delete_your_account));
        assertNotNull("the signed-in panel lists Delete your account", row);
        GuidePanelTest.tapRow(row);
        // The confirmation is a DialogFragment among the panel's child fragments, so its button is
        // found in the dialog window's decor view rather than in the panel view.
        View yes = inDialogs(panel.getChildFragmentManager().getFragments(), app.getString(R.string.Yes__please_delete_my_account));
        assertNotNull("deleting asks first", yes);
        // Checked before the click, so the signed-out state asserted later can only come from
        // confirming.
        assertTrue(UserSessionManager.isLoggedIn(app));
        yes.performClick();
        settleUntil(() -> app.getString(R.string.Your_account_has_been_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // Nulling the instance on every poll makes isLoggedIn rebuild from stored preferences; the
        // old in-memory session could otherwise keep reporting signed in.
        settleUntil(() -> {
            UserSessionManager.instance = null; // read the stored session afresh
            return !UserSessionManager.isLoggedIn(app);
        });
        assertFalse("the traveller is signed out", UserSessionManager.isLoggedIn(app));
    }

    /**
     * The B Schedule row of a traveller never linked opens the link form; the B Schedule login links the account
     * on the server. Linked, the row offers the deactivation and its form unlinks the account.
     */
    @Test
    public void bScheduleRowLinksTheAccountAndThenUnlinksIt() {
        // Registers the login that submit() types into the form.
        backend.addBplusAccount("ann.cwt", "schedule-pass");
        // With activate_bplus at 0 the row shows the activation label; at 1, after linking, it
        // shows the deactivation label.
        UserPrefs.getInstance(app).setInt(0, "activate_bplus");
        GuidePanelListFragment panel = GuidePanelTest.openPanel(app);
        View form = bScheduleForm(panel, R.string.B_Schedule_Activation);
        // The activation form's button reads Submit; the deactivation form checked below reads
        // Unlink.
        assertEquals(app.getString(R.string.Submit), ((android.widget.TextView) findView(form, "SubmitBtn")).getText().toString());
        submit(form, panel);
        assertEquals("the server links the B Schedule account", "ann.cwt", backend.bplusLinkOf(account.optInt("id")));
        assertEquals("the link is kept", 1, UserPrefs.getInstance(app).getInt(0, "activate_bplus"));

        // A freshly opened panel reads the updated activate_bplus preference, so its row now
        // carries the deactivation label.
        GuidePanelListFragment again = GuidePanelTest.openPanel(app);
        form = bScheduleForm(again, R.string.B_Schedule_Deactivation);
        assertEquals(app.getString(R.string.Unlink), ((android.widget.TextView) findView(form, "SubmitBtn")).getText().toString());
        submit(form, again);
        assertNull("the server unlinks the B Schedule account", backend.bplusLinkOf(account.optInt("id")));
        assertEquals("the unlink is kept", 0, UserPrefs.getInstance(app).getInt(0, "activate_bplus"));
    }

    /** Taps the panel's B Schedule row, labelled label: the dialog's form. */
    private View bScheduleForm(GuidePanelListFragment panel, int label) {
        View row = GuidePanelTest.withText(panel.getView(), app.getString(label));
        assertNotNull("the signed-in panel lists " + app.getString(label), row);
        GuidePanelTest.tapRow(row);
        // The dialog is looked up by the tag class.toString(), for example "class
        // app.bplus.BPlusDialogFragment", so it must be shown under exactly that tag.
        DialogFragment dialog = (DialogFragment) panel.getChildFragmentManager()
                .findFragmentByTag(app.bplus.BPlusDialogFragment.class.toString());
        assertNotNull("the B Schedule dialog opens", dialog);
        // requireView throws if the dialog has no view yet, failing the test at this point.
        return dialog.requireView();
    }

    /** Sends the traveller's B Schedule login from the form; waits until the form closes. */
    private void submit(View form, GuidePanelListFragment panel) {
        ((EditTextFrameLayout) findView(form, "firstNameET")).getEditText().setText("ann.cwt");
        ((EditTextFrameLayout) findView(form, "passwordET")).getEditText().setText("schedule-pass");
        // performClick returns true only when a click listener is attached to the button.
        assertTrue(findView(form, "SubmitBtn").performClick());
        // The form closes only after the server answers, so the test polls for the tagged fragment
        // to disappear.
        settleUntil(() -> panel.getChildFragmentManager().findFragmentByTag(app.bplus.BPlusDialogFragment.class.toString()) == null);
        assertNull("the form closes", panel.getChildFragmentManager().findFragmentByTag(app.bplus.BPlusDialogFragment.class.toString()));
    }

    /** "Restore purchased" reloads the in-app list afresh (the cached config is dropped); nothing is purchased. */
    @Test
    public void restoreRowReloadsTheInAppListAndFindsNothingPurchased() throws Exception {
        // Writes a stale in-app config file first, so the test can show that restoring deletes it.
        File cached = new File((String) GuidePaths.getInstance(app).inAppConfigPath);
        cached.getParentFile().mkdirs();
        java.nio.file.Files.writeString(cached.toPath(), "stale");
        GuidePanelListFragment panel = GuidePanelTest.openPanel(app);
        View row = GuidePanelTest.withText(panel.getView(), app.getString(R.string.Restore_purchased));
        assertNotNull("the panel lists Restore purchased", row);
        // The activity is captured before the tap because the view model checked later is scoped
        // to it.
        androidx.fragment.app.FragmentActivity screen = panel.requireActivity();
        GuidePanelTest.tapRow(row);
        // The Done toast is already the latest toast right after the tap, before any reload
        // completes.
        assertEquals(app.getString(R.string.Done), ShadowToast.getTextOfLatestToast());
        androidx.lifecycle.LiveData<?> products = (androidx.lifecycle.LiveData<?>)
                TripHelper.getViewModelForActivity(AvalonGuideSetting.class, screen).getLiveData(false);
        // getLiveData(false) starts out with no value; once it holds one, the reload has finished
        // and the checks below are meaningful.
        settleUntil(() -> products.getValue() != null);
        assertFalse("the stale config is dropped", cached.exists());
        assertTrue("nothing is purchased", ((List<?>) products.getValue()).isEmpty());
    }

    /**
     * Scans only DialogFragments whose dialog has been created, searching each window's decor
     * view. Returns the first view with the text, or null if none matches or the list is empty.
     */
    private static View inDialogs(List<Fragment> fragments, String text) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View found = GuidePanelTest.withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
