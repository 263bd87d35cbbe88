package vcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;

/**
 * C7: the trip menu's "mtrip://vcc" action lists the segments of the main trip that carry a virtual credit
 * card (a trip with one such segment opens its card at once); tapping one opens its card (the dashboard's
 * openMedia).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VccListTest {

    private static void seedTripWithTwoCardSegments(TripDatabase db) {
        for (String table : new String[] {"ZVOYAGE", "ZTI_TRIPROLE_RELATION", "ZTI_RELATION", "ZTI_TRANSPORT"}) {
            db.executeSql("DELETE FROM " + table);
        }
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 12);
        voyage.put("ZNAME", "Spring trip");
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 12);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
        for (int id : new int[] {77, 78, 79}) {
            ContentValues relation = new ContentValues();
            relation.put("ZVOYAGEID", 12);
            relation.put("ZTRIPROLEID", 2);
            relation.put("ZTRIPTYPEID", 12);
            relation.put("ZTRIPITEMID", id);
            relation.put("ZPOSITION", id);
            db.insert("ZTI_RELATION", relation);
            ContentValues transport = new ContentValues();
            transport.put("ZID", id);
            transport.put("ZVOYAGEID", 12);
            transport.put("ZSTARTDATE", 1_900_000_000L + id);
            transport.put("ZTRANSPORT_TYPE", "Plane");
            transport.put("ZDEPARTURE_CITY", id == 77 ? "Paris" : id == 78 ? "Rome" : "Oslo");
            transport.put("ZARRIVAL_CITY", id == 77 ? "Rome" : id == 78 ? "Oslo" : "Bergen");
            transport.put("ZHASVC", id == 79 ? 0 : 1);
            db.insert("ZTI_TRANSPORT", transport);
        }
    }

    @Test
    public void theMenuActionListsTheCardSegmentsAndOpensTheTappedCard() {
        Application app = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        seedTripWithTwoCardSegments(TripDatabase.getInstance(app));
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();

        TripAction action = new TripAction(5);
        action.title = "Cards";
        action.url = "mtrip://vcc";
        new DeepLinkHandler(action, dashboard).handleLink(false, dashboard);
        StartProgramTest.settle();

        VccSelectDialogFragment list = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof VccSelectDialogFragment) list = (VccSelectDialogFragment) f;
        }
        assertNotNull("the card list is shown", list);
        RecyclerView rows = list.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("only the segments with a card", 2, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Paris - Rome", ((TextView) StartProgramTest.findView(row, "titleTV")).getText().toString());

        row.performClick();
        StartProgramTest.settle();
        boolean cardShown = false;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            cardShown |= f instanceof app.document.DocumentDialog;
        }
        assertTrue("the tapped segment's card is opened", cardShown);
    }

    @org.junit.After
    public void dropTheTripDatabase() {
        TripDatabase.instance = null;
    }
}
