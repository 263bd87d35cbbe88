/*
 * Shows a risk alert from a JSON string over a SafetyMapActivity and checks the resulting
 * RiskAlertDialog's title, level row and web content. The activity is built first because
 * showRiskAlert takes its fragment manager and the activity itself as host.
 * StartProgramTest.settle runs after each step, so pending fragment transactions and posted work
 * finish before any view is read. The dialog's content and advice are checked in the HTML its
 * WebView was given, not in text views.
 */
package app.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.safety.SafetyMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;


/** A risk alert (a "risk_alert" message of the notification feed) opens with its title, level and advice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RiskAlertDialogTest extends FreshAppData {

    /**
     * Depth-first search of the view tree that returns the first WebView, or null when there is
     * none; the alert's content and advice are rendered as HTML there.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void theAlertShowsItsTitleLevelAndAdvice() {
        // WorkManager is initialized explicitly through the startup library before the activity is
        // built.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        SafetyMapActivity host = Robolectric.buildActivity(SafetyMapActivity.class,
                new Intent(app, SafetyMapActivity.class)).setup().get();
        StartProgramTest.settle();
        // risk_level 3 and an empty links value; the content and advice strings are the ones
        // searched for in the page at the end.
        RiskAlertDialog.showRiskAlert("{\"title\":\"Transport strike\",\"risk_level\":3,\"content\":\"Metro lines closed\","
                + "\"advice\":\"Allow extra time\",\"links\":\"\"}", host.getSupportFragmentManager(), host);
        StartProgramTest.settle();
        RiskAlertDialog dialog = null;
        // The dialog is found by type rather than by tag, keeping the last RiskAlertDialog in the
        // list; null fails the next assertion.
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RiskAlertDialog) dialog = (RiskAlertDialog) f;
        }
        assertNotNull(dialog);
        // A DialogFragment's views live in its own window, so the search starts at that window's
        // decor view, not at the activity's.
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Transport strike", ((TextView) StartProgramTest.findView(root, "titleTV")).getText().toString());
        // The level row must be visible for an alert that carries risk_level 3.
        assertEquals(View.VISIBLE, StartProgramTest.findView(root, "delayIndexLL").getVisibility());
        org.robolectric.shadows.ShadowWebView web = Shadows.shadowOf(webView(root));
        // The page may have been loaded through loadDataWithBaseURL, loadData or a URL; these are
        // tried in that order and the first one present is used, with the last URL as text as the
        // fallback.
        String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : String.valueOf(web.getLastLoadedUrl());
        // The page is the failure message, so a failing run prints what was actually loaded.
        assertTrue(page, page.contains("Metro lines closed") && page.contains("Allow extra time"));
    }
}
