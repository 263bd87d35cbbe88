/*
 * Robolectric test of DeleteGuideDataWorker's doWork when its input names no guide. A guide row
 * inserted first must still be there afterwards, read back as a semicolon-joined column.
 */
package com.velbevik.view.settings.delete.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;

/** A deletion that names no guide succeeds and deletes nothing (the deletion itself: app.guides4.DeleteGuideDataDialogTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeleteGuideDataWorkerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TripDatabase db = TripDatabase.getInstance(context);

    @After
    public void reset() {
        // Releases the database's resources after each test.
        db.releaseResources();
    }

    /**
     * Joins the first column of every result row, each value followed by ';': one row holding par
     * gives "par;", and no rows give "".
     */
    private String column(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery2(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(';');
        }
        return out.toString();
    }

    private ListenableWorker.Result run(String sku) {
        // Builds the worker with one input string under the key "KITNEWSK2" and calls doWork
        // directly on the test thread, without WorkManager scheduling it.
        DeleteGuideDataWorker worker = TestListenableWorkerBuilder.from(context, DeleteGuideDataWorker.class)
                .setInputData(new Data.Builder().putString("KITNEWSK2", sku).build()).build();
        return worker.doWork();
    }

    @Test
    public void noGuideNamedIsASuccessThatDeletesNothing() {
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU) values (4, 'par')", null);
        assertEquals(ListenableWorker.Result.success(), run(""));
        // The inserted row is untouched, so the joined column is exactly "par;".
        assertEquals("par;", column("select ZSKU from ZGUIDE"));
    }
}
