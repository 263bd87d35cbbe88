package app.login3;

import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.police.WaitingButton;

import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * A2 Branch link login, beside BookingLoginTest (its own class: Firebase Messaging keeps the first app's topic queue
 * for the process): a link that carries the traveller's login data shows the Branch login form with that data, which
 * signs the traveller in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class BranchLinkLoginTest {

    private BackendStandIn backend;

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    @Test
    public void aLinkWithLoginDataShowsTheBranchFormWithItsDataAndSignsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartProgramTest.startFirebase(app);
        backend = LandingLoginTest.startLoginForms(app);
        JSONObject account = backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);

        FragmentActivity screen = BookingLoginTest.openedFromLink(app, "/trip?user_id=" + account.getInt("id")
                + "&user_token=" + account.getString("authentication_token"));
        BranchLoginFragment form = StartProgramTest.fragment(screen.getSupportFragmentManager(), BranchLoginFragment.class);
        assertNotNull("the link opens the Branch login form: " + BookingLoginTest.tree(screen.getSupportFragmentManager().getFragments()), form);
        JSONObject data = (JSONObject) ((WaitingButton) form.binding.waitingButton).getTag(R.string.has_branch_data_key);
        assertNotNull("the form holds the link's data", data);
        assertEquals(String.valueOf(account.getInt("id")), data.getString("user_id"));
        assertEquals(account.getString("authentication_token"), data.getString("user_token"));

        settleUntil(() -> UserSessionManager.isLoggedIn(app));
        assertEquals(account.getInt("id"), UserSessionManager.getInstance(app).loadUserFromPrefs(app).id);
    }
}
