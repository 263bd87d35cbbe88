package com.velbevik.view.settings.delete.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.support.GuidePaths;

/** D4: deleting one guide's data frees its files and rows and leaves other guides and favourites alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeleteGuideDataWorkerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TripDatabase db = TripDatabase.getInstance(context);

    @After
    public void reset() {
        db.releaseResources();
    }

    private String column(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery2(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(';');
        }
        return out.toString();
    }

    private ListenableWorker.Result run(String sku) {
        DeleteGuideDataWorker worker = TestListenableWorkerBuilder.from(context, DeleteGuideDataWorker.class)
                .setInputData(new Data.Builder().putString("KITNEWSK2", sku).build()).build();
        return worker.doWork();
    }

    @Test
    public void theGuidesRowsAndFilesGoAndItsTripsAreMarkedForReload() throws Exception {
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU) values (4, 'par')",
                "insert into ZGUIDE (ZIDMTRIP, ZSKU) values (5, 'rom')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE) values (90, 4)",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE) values (91, 5)",
                "insert into ZPOI (ZIDMTRIP, ZCITY) values (1000, 90)",
                "insert into ZPOI (ZIDMTRIP, ZCITY, ZFAVORITE) values (1001, 90, 1)",
                "insert into ZPOI (ZIDMTRIP, ZCITY) values (1002, 91)",
                "insert into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU) values (1, 7, 'par')",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZUSERUPDATE) values (7, 0)",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZUSERUPDATE) values (8, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        GuidePaths paths = GuidePaths.getInstance(context);
        File folder = new File(paths.getGuideFolderPath("par"));
        assertTrue(new File(folder, "pictures").mkdirs());
        File zip = new File(paths.getGuideFilePath("par"));
        assertTrue(zip.createNewFile());

        assertEquals(ListenableWorker.Result.success(), run("par"));

        assertEquals("rom;", column("select ZSKU from ZGUIDE"));
        assertEquals("91;", column("select ZIDMTRIP from ZCITY"));
        assertEquals("1001;1002;", column("select ZIDMTRIP from ZPOI order by ZIDMTRIP"));
        assertEquals("10;0;", column("select ZUSERUPDATE from ZTI_TRIPROLE_RELATION order by ZVOYAGEID"));
        assertFalse(folder.exists());
        assertFalse(zip.exists());
    }

    @Test
    public void noGuideNamedIsASuccessThatDeletesNothing() {
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU) values (4, 'par')", null);
        assertEquals(ListenableWorker.Result.success(), run(""));
        assertEquals("par;", column("select ZSKU from ZGUIDE"));
    }
}
