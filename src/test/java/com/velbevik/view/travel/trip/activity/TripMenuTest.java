/*
 * Checks, under Robolectric, that the menu items a group's server serves appear on the trip list
 * and on an opened trip's dashboard, and that tapping an item runs its action. Each test builds
 * server data and a signed-in session with TripScreenFixture.signedIn, keeps the returned backend
 * in a field for stopBackend, then opens the trip list with TripScreenFixture.openTripList. Views
 * are found by resource name through StartProgramTest.findView. StartProgramTest.settle follows
 * each click so that dialogs and started activities exist before they are asserted.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.share.ShareTravelDialogFragment;
import app.zalvalia.ZalvaLiaDialog;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity;
import taltanix.TaltaNixDialog;
import com.globus.avalon.guides.R;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Trip menu: the agency's menu from the server shows on the trip list; a tap runs its mtrip:// action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripMenuTest {

    /**
     * Set by each test from TripScreenFixture.signedIn. After the test, stopBackend passes it to
     * StandInTraveller.stop.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() {
        // The application Robolectric runs this test in; the fixture and the screens are all built
        // against it.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theServersMenuIsShownAndImportOpensTheImportForm() throws Exception {
        // Menu items come as name, url, symbol triples, so these six strings make two items:
        // import first, then share.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Import a trip", "mtrip://import_trip", "i", "Share", "mtrip://share", "s");
        TripActivity screen = TripScreenFixture.openTripList(app);

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        // Two items fit without a More slot, so each gets its own child in the menu layout.
        assertEquals(2, menu.getChildCount());
        View importItem = menu.getChildAt(0);
        // Slot labels are shown upper-cased, so the served name "Import a trip" reads "IMPORT A
        // TRIP".
        assertEquals("IMPORT A TRIP", ((TextView) StartProgramTest.findView(importItem, "itemText1")).getText().toString());
        assertEquals("SHARE", ((TextView) StartProgramTest.findView(menu.getChildAt(1), "itemText1")).getText().toString());

        // The click goes to the item's mainLL view, not to its text. The settle lets the dialog
        // fragment be added before the lookup below.
        StartProgramTest.findView(importItem, "mainLL").performClick();
        StartProgramTest.settle();
        // Dialogs are looked up by the tag ZalvaLiaDialog.class.toString(), which is "class "
        // followed by the full class name.
        ZalvaLiaDialog form = (ZalvaLiaDialog) screen.getSupportFragmentManager().findFragmentByTag(ZalvaLiaDialog.class.toString());
        assertNotNull("the import form opens", form);
        // The booking reference field shows that the opened dialog is the import form.
        assertNotNull(StartProgramTest.findView(form.getDialog().getWindow().getDecorView(), "bookingRefBookingIdET"));
    }

    @Test
    public void moreActionsThanSlotsEndInMoreWhichListsTheRest() throws Exception {
        // Five triples are more than the menu's slots, so the last slot turns into More.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Share", "mtrip://share", "s", "Journal", "mtrip://journal", "j", "Settings", "mtrip://settings", "g",
                "Expenses", "mtrip://expense", "e", "Import a trip", "mtrip://import_trip", "i");
        TripActivity screen = TripScreenFixture.openTripList(app);

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        // The last slot (of 3 on a small screen, else 4) is More.
        assertTrue(menu.getChildCount() < 5);
        // More is the last child, whichever slot count the screen size gives.
        View more = menu.getChildAt(menu.getChildCount() - 1);
        // The More label comes from the R.string.More resource and is compared upper-cased, like
        // the served labels.
        assertEquals(app.getString(R.string.More).toUpperCase(), ((TextView) StartProgramTest.findView(more, "itemText1")).getText().toString());
        StartProgramTest.findView(more, "mainLL").performClick();
        StartProgramTest.settle();

        // Tapping More opens a TaltaNixDialog, found by the same class-name tag convention.
        TaltaNixDialog all = (TaltaNixDialog) screen.getSupportFragmentManager().findFragmentByTag(TaltaNixDialog.class.toString());
        assertNotNull("More lists the other actions", all);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(all.getDialog().getWindow().getDecorView(), "recyclerViewList");
        // The actions that got no slot of their own.
        assertEquals(5 - (menu.getChildCount() - 1), rows.getChildCount());
        // "Import a trip" was served last, so it is the last row. Rows show the name as served,
        // not upper-cased.
        View importRow = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Import a trip", ((TextView) StartProgramTest.findView(importRow, "itemBtn1")).getText().toString());
        StartProgramTest.findView(importRow, "mainLL").performClick();
        StartProgramTest.settle();
        assertNotNull("the listed action runs", screen.getSupportFragmentManager().findFragmentByTag(ZalvaLiaDialog.class.toString()));
    }

    @Test
    public void theOpenedTripsDashboardShowsTheMenuToo() throws Exception {
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Share", "mtrip://share", "s");
        // The list holds one trip; openedDashboard taps it and builds the dashboard from the
        // intent that was started.
        FensaRiaActivity dashboard = openedDashboard(TripScreenFixture.openTripList(app));

        // The dashboard shows the same served items, in its own container, menuItemContainerLL.
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "menuItemContainerLL");
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1, menu.getChildCount());
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        StartProgramTest.settle();
        assertNotNull("the dashboard's menu action runs",
                dashboard.getSupportFragmentManager().findFragmentByTag(ShareTravelDialogFragment.class.toString()));
    }

    /** The dashboard the trip list opens on a tap on its trip, settled. */
    private static FensaRiaActivity openedDashboard(TripActivity list) {
        // Starts from the first titleNameTV view and climbs to the RecyclerView's direct child,
        // which is the row that takes the click.
        View row = StartProgramTest.findView(list.getWindow().getDecorView(), "titleNameTV");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        StartProgramTest.settle();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is used to build the dashboard. It is then settled so that its menu loads.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        FensaRiaActivity dashboard = org.robolectric.Robolectric.buildActivity(FensaRiaActivity.class, open).setup().get();
        StartProgramTest.settle();
        return dashboard;
    }

    /** A trip with a description offers "About your trip" in its dashboard's menu, which shows the description. */
    @Test
    public void aTripsDescriptionIsOfferedAsAboutYourTripAndShown() throws Exception {
        // The description is set on the trip itself; the menu holds only the about_trip item.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring")
                .put("description", "Ten days of Roman history."), "About your trip", "mtrip://about_trip", "a");
        FensaRiaActivity dashboard = openedDashboard(TripScreenFixture.openTripList(app));

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "menuItemContainerLL");
        assertEquals(1, menu.getChildCount());
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        // The about page is started after the click's work finishes, so the test waits until a
        // started activity is recorded instead of settling once.
        StartProgramTest.settleUntil(() -> org.robolectric.Shadows.shadowOf(dashboard).peekNextStartedActivity() != null);
        android.content.Intent about = org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("the about page opens", about);
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(GuideAboutYourTripActivity.class, about).setup().get();
        TextView description = (TextView) StartProgramTest.findView(page.getWindow().getDecorView(), "descriptionTV");
        // descriptionTV fills in after the page is set up, so the test waits for the text before
        // the exact check. Trim ignores whitespace around it.
        StartProgramTest.settleUntil(() -> description.getText().toString().contains("Roman history"));
        assertEquals("Ten days of Roman history.", description.getText().toString().trim());
    }
}
