package com.velbevik.workers.travel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** D3: a trip the server has without start and end dates is imported by the trip sync, its flight with it. */
@RunWith(RobolectricTestRunner.class)
public class UndatedTripSyncTest {

    @Test
    public void aTripWithoutDatesIsImported() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        BackendStandIn backend = StandInTraveller.start(context);
        try {
            JSONObject account = backend.addAccount("bo@example.com", "secret", "Bo", "Lind", "");
            JSONObject flight = new JSONObject().put("id", 66).put("transport_type", "Plane").put("airline_company", "Air Y")
                    .put("departure_city", "Oslo").put("arrival_city", "Bergen")
                    .put("departure", OffsetDateTime.now(ZoneOffset.UTC).plusDays(3).withNano(0).toInstant().toString());
            backend.addTrip("bo@example.com", new JSONObject().put("id", 14).put("name", "Fjords, some day")
                    .put("voyage_items", new JSONArray().put(new JSONObject().put("id", 901).put("voyage_id", 14)
                            .put("position", 1).put("transports", flight))));
            UserSessionManager.getInstance(context).userData = StandInTraveller.sessionOf(account, "Oslo");
            TripDatabase.instance = null; // opened with this test's application
            TripDatabase db = TripDatabase.getInstance(context);
            db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (14, 'Fjords')", null);
            db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
            db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (14, 2, 1)", null);

            app.sync.AppUtils.enqueueTravelSync(true, false, false, false, false, false, false, context);
            List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork(app.sync.AppUtils.TRAVEL_SYNC_NAME).get();
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(queued.get(0).getId());
            WorkInfo.State state = null;
            for (int i = 0; i < 300 && (state == null || !state.isFinished()); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                state = WorkManager.getInstance(context).getWorkInfoById(queued.get(0).getId()).get().getState();
            }
            assertEquals(WorkInfo.State.SUCCEEDED, state);
            assertEquals("Fjords, some day", text(db, "select ZNAME from ZVOYAGE where ZIDMTRIP = 14"));
            assertEquals("Plane Air Y", text(db, "select ZTRANSPORT_TYPE || ' ' || ZAIRLINE_COMPANY from ZTI_TRANSPORT where ZID = 66"));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    private static String text(TripDatabase db, String sql) {
        try (Cursor c = db.rawQuery2(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
