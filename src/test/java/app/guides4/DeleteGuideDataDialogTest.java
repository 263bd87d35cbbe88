package app.guides4;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import app.database.TripDatabase;
import app.support.GuidePaths;
import app.ui.panel.GuidePanelListFragment;
import app.ui.panel.GuidePanelTest;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The panel's "Delete guides and maps" lists the downloaded guides; a guide's Delete runs DeleteGuideDataWorker,
 * which drops that guide's rows and files, keeps the favourite places and other guides, and marks its trips for reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DeleteGuideDataDialogTest {

    private BackendStandIn backend;

    /**
     * Clearing UserSessionManager.instance keeps the signed-in user from carrying into the next
     * test.
     */
    @After
    public void stop() {
        StandInTraveller.stop(backend);
        UserSessionManager.instance = null;
    }

    /**
     * Each value is followed by ';', so no rows gives an empty string and a single row 'rom' gives
     * 'rom;'; the try block closes the cursor.
     */
    private static String column(TripDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery2(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(';');
        }
        return out.toString();
    }

    @Test
    public void aGuidesDeleteInThePanelsListRemovesItsRowsAndFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single-thread executor runs the deletion worker off the test thread, which is why
        // completion is polled with settleUntil rather than assumed.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        backend = StandInTraveller.start(app);
        // The session singleton is dropped before saving so the account lands on a fresh instance,
        // and it is saved before the panel opens because the row is expected only in the signed-in
        // panel.
        UserSessionManager.instance = null;
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(
                backend.addAccount("ann@example.com", "correct-horse", "Ann", "Berg", ""), "ann"), app);
        TripDatabase db = TripDatabase.getInstance(app);
        // Paris (guide 4, sku par) owns city 90 with places 1000 and favourite 1001, and trip 7
        // through ZTI_DESTINATION; Rome (guide 5) owns city 91, place 1002 and trip 8. insert or
        // replace keeps seeding from failing on rows that already exist.
        for (String sql : new String[] {
                "insert or replace into ZGUIDE (ZIDMTRIP, ZSKU, ZNAME, ZGUIDETYPE) values (4, 'par', 'Paris', 'full')",
                "insert or replace into ZGUIDE (ZIDMTRIP, ZSKU, ZNAME, ZGUIDETYPE) values (5, 'rom', 'Rome', 'full')",
                "insert or replace into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU, ZGUIDEID, ZDOWNLOADSTATUS) values (1, 7, 'par', 4, 10)",
                "insert or replace into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU, ZGUIDEID, ZDOWNLOADSTATUS) values (2, 8, 'rom', 5, 10)",
                "insert or replace into ZCITY (ZIDMTRIP, ZGUIDE) values (90, 4)",
                "insert or replace into ZCITY (ZIDMTRIP, ZGUIDE) values (91, 5)",
                "insert or replace into ZPOI (ZIDMTRIP, ZCITY) values (1000, 90)",
                "insert or replace into ZPOI (ZIDMTRIP, ZCITY, ZFAVORITE) values (1001, 90, 1)",
                "insert or replace into ZPOI (ZIDMTRIP, ZCITY) values (1002, 91)",
                "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZUSERUPDATE) values (7, 0)",
                "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZUSERUPDATE) values (8, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        GuidePaths paths = GuidePaths.getInstance(app);
        File folder = new File(paths.getGuideFolderPath("par"));
        // mkdirs and createNewFile must succeed, so a folder or zip that later does not exist
        // shows the worker removed it.
        assertTrue(new File(folder, "pictures").mkdirs());
        File zip = new File(paths.getGuideFilePath("par"));
        assertTrue(zip.createNewFile());

        GuidePanelListFragment panel = GuidePanelTest.openPanel(app);
        View row = GuidePanelTest.withText(panel.getView(), app.getString(R.string.Delete_guides_and_maps));
        assertNotNull("the signed-in panel lists Delete guides and maps", row);
        GuidePanelTest.tapRow(row);
        // The dialog is tagged with DeleteGuideDataDialog.class.toString(), not getName().
        DeleteGuideDataDialog dialog = (DeleteGuideDataDialog) panel.getChildFragmentManager()
                .findFragmentByTag(DeleteGuideDataDialog.class.toString());
        assertNotNull("the row opens the guide list", dialog);
        settleUntil(() -> GuidePanelTest.withText(dialog.requireView(), "Paris") != null);
        // The parent of the Paris label is taken as that guide's row, so the clearDataBtn found
        // next belongs to Paris and not Rome.
        View paris = (View) GuidePanelTest.withText(dialog.requireView(), "Paris").getParent();
        assertNotNull("the other guide is listed too", GuidePanelTest.withText(dialog.requireView(), "Rome"));

        assertTrue(findView(paris, "clearDataBtn").performClick());
        // Both conditions are awaited because the worker removes files and rows, and asserting
        // right after the click would race the background executor.
        settleUntil(() -> !folder.exists() && column(db, "select ZSKU from ZGUIDE where ZSKU = 'par'").isEmpty());

        assertEquals("rom;", column(db, "select ZSKU from ZGUIDE where ZIDMTRIP in (4, 5)"));
        assertEquals("91;", column(db, "select ZIDMTRIP from ZCITY where ZIDMTRIP in (90, 91)"));
        assertEquals("the favourite place stays", "1001;1002;",
                column(db, "select ZIDMTRIP from ZPOI where ZIDMTRIP in (1000, 1001, 1002) order by ZIDMTRIP"));
        // Trip 7 of the deleted guide is expected to change from 0 to 10, while Rome's trip 8
        // keeps 0.
        assertEquals("the guide's trip is marked for reload", "10;0;",
                column(db, "select ZUSERUPDATE from ZTI_TRIPROLE_RELATION where ZVOYAGEID in (7, 8) order by ZVOYAGEID"));
        assertFalse(zip.exists());
    }
}
