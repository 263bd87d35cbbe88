/*
 * Calls AppUtils.handleUrlClick on a plain FragmentActivity and reads what it started. Each call
 * goes through click, which idles the main looper afterwards; results are read from the activity's
 * shadow as the next started intent, or as a BaseWebDialog found by webDialog under the same id,
 * 5, that click passes in.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.web.BaseWebDialog;

/** Links tapped in the app's pages go to the dialer, mail, the Play Store or the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class LinkHandOffTest {

    private FragmentActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.m_theme_top_toolbar_bottom_none);
        shadow = Shadows.shadowOf(activity);
    }

    @Test
    public void phoneMailAndStoreLinksLeaveForTheirApps() {
        assertTrue(click("tel:+4722334455", true));
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4722334455", dial.getDataString());

        assertTrue(click("mailto:desk@agency.example", true));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:desk@agency.example", mail.getDataString());

        // Only the data string is checked for the store link, not the action.
        assertTrue(click("market://details?id=com.example.ride", true));
        Intent store = shadow.getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=com.example.ride"));
    }

    @Test
    public void webLinkStaysUnhandledUnlessTheInAppBrowserIsAskedForAndLoginLinkDoesNothing() {
        // With openInApp false a web link is not handled: false comes back, nothing starts and no
        // web dialog is added.
        assertFalse(click("https://tours.example/day-trip", false));
        assertNull(shadow.getNextStartedActivity());
        assertNull(webDialog(5));

        // The login link counts as handled yet starts no activity and opens no web dialog.
        assertTrue(click("mtrip://login", true));
        assertNull(shadow.getNextStartedActivity());
        assertNull(webDialog(5));
    }

    /**
     * The id 5 given here is the suffix webDialog looks for in the dialog's tag.
     */
    private boolean click(String url, boolean openInApp) {
        boolean handled = AppUtils.handleUrlClick(url, 5, openInApp, false, false, false, activity);
        // Work posted by the handler runs before the caller inspects the activity.
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private Fragment webDialog(int id) {
        // Pending transactions run first, so a dialog committed during the click can be found by
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(BaseWebDialog.class.toString() + id);
    }
}
