package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** A file picked in the trip's document list is uploaded to the trip's documents under the entered name, and listed after the sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class CreateDocumentDialogTest {

    /**
     * Trip id shared by the backend trip, the main trip row and the documents path read at the
     * end, so all three must agree.
     */
    private static final int VOYAGE = 37;

    private Context ctx;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // A synchronous executor makes enqueued work run on the calling thread once its
        // constraints are met, which the sync loop near the end relies on.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        backend = StandInTraveller.start(ctx);
        JSONObject account = backend.addAccount("ola@example.com", "secret", "Ola", "Dahl", "");
        backend.addTrip("ola@example.com", new JSONObject().put("id", VOYAGE).put("name", "Lisbon"));
        UserSessionManager.getInstance(ctx).userData = StandInTraveller.sessionOf(account, "Lisbon");
        // The device is online: adding a document needs the connection.
        StartProgramTest.online(ctx);
    }

    @After
    public void tearDown() {
        // UserSessionManager is a singleton that outlives the test, so its user data is replaced
        // with an empty one before the next test.
        UserSessionManager.getInstance(ctx).userData = new PoiDisplayName();
        StandInTraveller.stop(backend);
    }

    @Test
    public void pickedFileIsUploadedUnderTheEnteredName() throws Exception {
        TripDatabase db = TripDatabase.getInstance(ctx);
        // Done before the screen opens, so the document list shown below is for VOYAGE.
        TripMenuHost.mainTrip(db, VOYAGE);
        File picked = new File(ctx.getCacheDir(), "insurance.pdf");
        // Only the name the document is stored under is checked later, not these bytes.
        byte[] content = "%PDF-1.4 insurance".getBytes(StandardCharsets.US_ASCII);
        Files.write(picked.toPath(), content);

        TripActivity host = TripMenuHost.open("mtrip://guide_documents", "Documents");
        DocumentListFragment list = (DocumentListFragment) host.getSupportFragmentManager()
                .findFragmentByTag(DocumentListFragment.class.getName());
        assertNotNull("the documents open", list);

        // "Import a document" in the add menu asks for a file; the picker answers with one.
        list.requireView().findViewById(R.id.fabImportDocLL).performClick();
        ShadowActivity shadow = Shadows.shadowOf(host);
        // The picker's Intent is taken from the shadow's record of started activities;
        // receiveResult then hands back RESULT_OK with the file's Uri as if the picker had
        // answered.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartProgramTest.settle();

        // The dialog is looked up in the list's child fragment manager under its class name, so it
        // must be the list fragment that shows it.
        CreateDocumentDialog create = (CreateDocumentDialog) list.getChildFragmentManager()
                .findFragmentByTag(CreateDocumentDialog.class.getName());
        assertNotNull("the name is asked for", create);
        ((EditTextFrameLayout) create.requireView().findViewById(R.id.fileNameTV)).replaceText("Travel insurance");
        View add = create.requireView().findViewById(R.id.createBtn);
        // The button's state is checked only after a name is typed.
        assertTrue("a name enables \"add\"", add.isEnabled());
        add.performClick();
        StartProgramTest.settle();

        // The entered name, not the file name, must reach the server: one item named as typed.
        JSONArray documents = backend.items("/v1/guides/" + VOYAGE + "/documents");
        assertEquals(1, documents.length());
        assertEquals("Travel insurance", documents.getJSONObject(0).getString("name"));
        // The sync that the upload starts brings the new document into the trip's list.
        android.view.ViewGroup rows = list.requireView().findViewById(R.id.recyclerViewList);
        // The test driver marks each queued travel sync's constraints as met. With the synchronous
        // executor it then runs at once, and settleUntil waits for the RecyclerView to hold one
        // row.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(app.sync.AppUtils.TRAVEL_SYNC_NAME).get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(ctx).setAllConstraintsMet(sync.getId());
        }
        StartProgramTest.settleUntil(() -> rows.getChildCount() == 1);
        assertEquals(1, rows.getChildCount());
        assertEquals("Travel insurance", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
    }
}
