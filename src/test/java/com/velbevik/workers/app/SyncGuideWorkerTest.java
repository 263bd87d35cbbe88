package com.velbevik.workers.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.GuideRepository;
import app.database.TripDatabase;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** An error reported on a place is kept until the next guide sync sends it as a correction, then dropped. */
@RunWith(RobolectricTestRunner.class)
public class SyncGuideWorkerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final TripDatabase db = TripDatabase.getInstance(app);
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        // WorkManager is set up through the startup library before the backend starts and before
        // any worker runs.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
        // Nulling the repository singleton and releasing the database keeps this test's state out
        // of the next test's instances.
        GuideRepository.instance = null;
        db.releaseResources();
    }

    @Test
    public void aReportedErrorIsSentWithTheNextGuideSync() throws Exception {
        // The rows link by id: city 5 points at guide 7 through ZGUIDE and at city type 1 through
        // ZREGIONTYPE, and place 501 points at city 5 through ZCITY.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (7, 'oslo', 1)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (5, 7, 1, 'Oslo', 'oslo')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY) values (1, 501, 'National Gallery', 5)"}) {
            db.executeSqlArgs(sql, null);
        }
        // The traveller's report on the place's opening hours, as the report stores it.
        db.executeSqlArgs("insert into ZSUGGESTPOICORRECTION (ZPOIIDMTRIP, ZCREATEDAT, ZOPENINGHOURS) values (?, 0, ?)",
                new String[] {"501", "Closed on Mondays"});
        // The correction is counted once before the sync, so the zero count after the sync shows
        // that the sync removed it.
        assertEquals(1, corrections());

        SyncGuideWorker worker = TestListenableWorkerBuilder.from(app, SyncGuideWorker.class)
                .setInputData(new Data.Builder().putString("KITNEWSK2", "oslo").build()).build();
        worker.doWork();

        // Exactly one suggestion is posted. Its poi_correction entry carries the place id 501, the
        // reported text and city_sku oslo.
        JSONArray sent = backend.items("/suggestions");
        assertEquals(1, sent.length());
        JSONObject suggestion = sent.getJSONObject(0);
        assertEquals("poi_correction", suggestion.getString("data_type"));
        JSONObject correction = suggestion.getJSONObject("data").getJSONArray("poi_correction").getJSONObject(0);
        assertEquals(501, correction.getInt("poi_id"));
        assertEquals("Closed on Mondays", correction.getString("opening_hours"));
        assertEquals("oslo", correction.getString("city_sku"));
        // Sent, the correction is dropped.
        assertEquals(0, corrections());
    }

    /**
     * count(*) always yields one row, so moveToFirst needs no check. The try-with-resources closes
     * the cursor.
     */
    private int corrections() {
        try (Cursor c = db.rawQuery2("select count(*) from ZSUGGESTPOICORRECTION", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
