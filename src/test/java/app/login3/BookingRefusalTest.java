package app.login3;

import static app.ui.panel.GuidePanelTest.withText;
import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.LandingLoginTest;
import com.velbevik.view.component.EditTextFrameLayout;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** A2: a booking login that the server refuses (wrong reference) is told with its reason; the traveller stays signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.safetynet"})
public class BookingRefusalTest {

    private Context app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgramTest.startFirebase(app);
        backend = LandingLoginTest.startLoginForms(app);
        backend.addAccount("cruiser@example.com", "unused-password", "Cleo", "Moreau", "BK4711");
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    @Test
    public void aWrongBookingReferenceIsRefusedWithItsReason() throws Exception {
        FragmentActivity screen = BookingLoginTest.openBookingForm(app);
        BookingLoginFragment form = StartProgramTest.fragment(screen.getSupportFragmentManager(), BookingLoginFragment.class);
        View root = form.getView();
        ((EditTextFrameLayout) findView(root, "firstNameET")).getEditText().setText("Cleo");
        ((EditTextFrameLayout) findView(root, "lastNameET")).getEditText().setText("Moreau");
        ((EditTextFrameLayout) findView(root, "bookingRefBookingIdET")).getEditText().setText("XX0000");
        assertTrue(findView(root, "loginBookingBtn").performClick());
        String reason = app.getString(R.string.Invalid_log_in_details___Please_check_and_try_again__);
        settleUntil(() -> shown(form.getChildFragmentManager().getFragments(), reason) != null);
        assertNotNull("the refusal has its title",
                shown(form.getChildFragmentManager().getFragments(), app.getString(R.string.Authentication_failed)));
        assertFalse("still signed out", UserSessionManager.isLoggedIn(app));
    }

    /** The view showing that text in a dialog among these fragments. */
    private static View shown(List<Fragment> fragments, String text) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View found = withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
