/*
 * Robolectric tests that sign in against the local test backend, give a trip's museum visit some
 * documents, open the dashboard activity and tap the visit's document controls. dashboardVisit
 * builds the whole scene: it adds backend document items, then local POI, visit and
 * document-relation rows. It returns the visible document button, which the tests click directly
 * or through its enclosing row. After each click the tests wait with StartProgramTest.settle or
 * settleUntil before looking up the fragment that opened. The backend and voyage fields are filled
 * by dashboardVisit and read by the test bodies, and the backend is stopped after every test.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.velbevik.StartProgramTest;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import app.ui.panel.GuidePanelTest;
import app.document.DocumentDialog;
import app.document.DocumentListFragment;
import app.support.GuidePaths;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** A visit of the trip dashboard whose place holds documents shows its document button, which opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DashboardVisitDocumentsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets this field afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Read back from the trip JSON after signedIn, so signedIn must have put an "id" there; getInt
     * throws a JSONException otherwise.
     */
    private int voyage;

    @After
    public void stopBackend() {
        // Runs after every test, so one test's backend never serves the next.
        StandInTraveller.stop(backend);
    }

    /** The synced trip with those documents, its day-1 visit of a museum that they belong to; the visit row's document button. */
    private View dashboardVisit(String... documents) throws Exception {
        JSONObject trip = new JSONObject().put("name", "Stockholm").put("start_date", "2030-04-01").put("end_date", "2030-04-04");
        // The fixture signs in and registers this trip; the same object is read for its id just
        // below.
        backend = TripScreenFixture.signedIn(app, trip);
        voyage = trip.getInt("id");
        for (int i = 0; i < documents.length; i++) {
            // Each document becomes a backend item whose order is its index and whose
            // presigned_url is doc<index>.txt on the backend; two names give doc0.txt with order 0
            // and doc1.txt with order 1.
            backend.addItem("/v1/guides/" + voyage + "/documents", new JSONObject().put("name", documents[i]).put("order", i)
                    .put("presigned_url", backend.url() + "/trip_files/doc" + i + ".txt"));
        }
        TripScreenFixture.openTripList(app);
        // The museum and the day's visit to it, as the guide data and the trip's main-screen visits are stored.
        TripDatabase db = TripDatabase.getInstance(app);
        // The values 501 and -1 are the POI's keys; the visit's poi_id below and the relation
        // rows' ZPOIIDMTRIP/ZPOIIDSHARE repeat them, so all must change together.
        db.executeSqlArgs("insert into ZPOI (ZIDMTRIP, ZIDSHARE, ZNAME) values (501, -1, 'Vasa Museum')", null);
        // The visit JSON (id 31, poi_id 501, day_number 1) is passed with the voyage, the
        // traveller role and the database.
        com.bumptech.glide.g_2.P(voyage, 0, null, new ContentValues(), new JSONObject().put("visit", new JSONObject()
                .put("id", 31).put("poi_id", 501).put("day_number", 1).put("start", "2030-04-02T10:00:00Z")), TripRole.ROLE_TRAVELER, db);
        for (int i = 0; i < documents.length; i++) {
            // Takes the id the backend gave the i-th listed document, so each relation row points
            // at a real server document.
            int id = backend.items("/v1/guides/" + voyage + "/documents").getJSONObject(i).getInt("id");
            // Each document is linked to this voyage and to POI 501/-1; the relation's POI keys
            // must match the POI row above for the visit to find its documents.
            db.executeSqlArgs("insert into ZDOCUMENTRELATION (ZDOCUMENTID, ZTRAVELID, ZPOIIDMTRIP, ZPOIIDSHARE, ZMODELTYPE, ZTRIPROLEID)"
                    + " values (?, ?, 501, -1, 14, 2)", new String[] {String.valueOf(id), String.valueOf(voyage)});
        }
        // setup() drives the activity through create, start and resume before the view tree is
        // read.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        // Lets the queued loading work finish so the dashboard's rows are populated.
        StartProgramTest.settle();
        View root = dashboard.getWindow().getDecorView();
        // A full measure, layout and draw makes the RecyclerView create and bind its rows, which
        // findView can only see once they exist.
        draw(root);
        // Found by resource id name; with one visit there is a single document button.
        View visit = StartProgramTest.findView(root, "iconDocumentTV");
        assertNotNull("the visit is on the dashboard", visit);
        // Every test therefore starts from a shown button, not merely an inflated one.
        assertEquals(View.VISIBLE, visit.getVisibility());
        return visit;
    }

    /**
     * Lays the tree out in an exact 1080x1920 frame and draws it into an ARGB_8888 bitmap, so
     * layout and drawing code both run as on a device screen.
     */
    private static void draw(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aVisitsTwoDocumentsAreListed() throws Exception {
        // Two documents, so the list opened below must end with exactly two rows.
        View documents = dashboardVisit("Museum ticket", "Audio guide");
        FensaRiaActivity dashboard = (FensaRiaActivity) documents.getContext();
        documents.performClick();
        StartProgramTest.settle();

        // The list dialog is found by the tag DocumentListFragment's class name (getName), and
        // null means it never opened.
        DialogFragment list = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(DocumentListFragment.class.getName());
        assertNotNull("the visit's documents are listed", list);
        View window = list.getDialog().getWindow().getDecorView();
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(window, "recyclerViewList");
        // Rows are bound after the dialog appears, so the test polls until two exist before
        // drawing and asserting.
        StartProgramTest.settleUntil(() -> rows.getChildCount() == 2);
        draw(window);
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void aVisitsDownloadedDocumentOpensInTheAppsViewer() throws Exception {
        // One document, whose id is read from the backend list below.
        View documents = dashboardVisit("Museum ticket");
        FensaRiaActivity dashboard = (FensaRiaActivity) documents.getContext();
        // The ticket was downloaded before (the document sync's file name in the graphics folder); its link has expired.
        int id = backend.items("/v1/guides/" + voyage + "/documents").getJSONObject(0).getInt("id");
        // The local copy is named "doc_" plus the server id and lives in the guide's graphics
        // directory; writing it before the click makes the shown text come from this file.
        File file = new File(GuidePaths.getInstance(app).getGraphicsDir(), "doc_" + id);
        Files.write(file.toPath(), "Entry 10:00".getBytes(StandardCharsets.UTF_8));
        documents.performClick();
        StartProgramTest.settle();

        DocumentDialog viewer = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), DocumentDialog.class);
        assertNotNull("the ticket opens in the app", viewer);
        // trim() drops any surrounding whitespace, so only the file's text is compared.
        assertEquals("Entry 10:00", ((android.widget.TextView) viewer.requireView().findViewById(com.globus.avalon.guides.R.id.descriptionTV)).getText().toString().trim());
    }

    /** A tap on the visit opens the museum's page, which lists the visit's documents; a tap on one shows it. */
    @Test
    public void thePlacesPageListsItsDocumentsAndOneOpens() throws Exception {
        View documents = dashboardVisit("Group entry ticket");
        FensaRiaActivity dashboard = (FensaRiaActivity) documents.getContext();
        // The ticket's file, not downloaded yet; the server's record of it names the file's URL.
        backend.addGuideFile("/trip_files/doc0.txt", "doc0.txt", "Group entry 10:00".getBytes(StandardCharsets.UTF_8));
        int id = backend.items("/v1/guides/" + voyage + "/documents").getJSONObject(0).getInt("id");
        // Removes any local "doc_<id>" copy, so the shown text has to be fetched; delete() just
        // returns false when no file exists.
        new File(GuidePaths.getInstance(app).getGraphicsDir(), "doc_" + id).delete();
        // Stores the backend URL on the local ZDOCUMENT row whose ZIDMTRIP is the server id,
        // giving the page a link to fetch from.
        TripDatabase.getInstance(app).executeSqlArgs("update ZDOCUMENT set ZURL = ? where ZIDMTRIP = ?", new String[] {backend.url() + "/trip_files/doc0.txt", String.valueOf(id)});
        View visit = documents;
        // Climbs from the document button to the list row, the ancestor whose direct parent is the
        // RecyclerView; a tap on that row opens the place's page instead of the document list.
        while (!(visit.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            visit = (View) visit.getParent();
        }
        visit.performClick();
        // The && short-circuits, so getView is only read once the page fragment exists; the wait
        // continues until its document row is visible.
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(dashboard.getSupportFragmentManager(), PoiDialogFragment.class) != null
                && StartProgramTest.findView(StartProgramTest.fragment(dashboard.getSupportFragmentManager(), PoiDialogFragment.class).getView(), "visitDocumentRow").getVisibility() == View.VISIBLE);
        View page = StartProgramTest.fragment(dashboard.getSupportFragmentManager(), PoiDialogFragment.class).getView();
        // Drawing from the page's root lays out the document list, so withText can find the bound
        // row.
        draw(page.getRootView());
        View ticket = GuidePanelTest.withText(StartProgramTest.findView(page, "visitDocumentRV"), "Group entry ticket");
        assertNotNull("the page lists the visit's ticket", ticket);

        ((View) ticket.getParent()).performClick();
        // The viewer appears only after the file has been fetched, hence the polling wait.
        StartProgramTest.settleUntil(() -> StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), DocumentDialog.class) != null);
        DocumentDialog viewer = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), DocumentDialog.class);
        assertNotNull("the ticket opens in the app", viewer);
        assertEquals("Group entry 10:00", ((android.widget.TextView) viewer.requireView().findViewById(com.globus.avalon.guides.R.id.descriptionTV)).getText().toString().trim());
    }
}
