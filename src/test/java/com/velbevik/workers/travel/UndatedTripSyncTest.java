/*
 * Checks that the trip sync imports a server trip that has neither start nor end date, together
 * with its flight. It reuses the helpers from TravelWorkerTest to put the voyage on the phone
 * under an older name, run the queued sync to its end state, and read single values back from the
 * database.
 */
package com.velbevik.workers.travel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** A trip the server has without start and end dates is imported by the trip sync, its flight with it. */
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
            // The trip JSON has no start_date or end_date keys at all, unlike the dated trip in
            // TravelWorkerTest.
            backend.addTrip("bo@example.com", new JSONObject().put("id", 14).put("name", "Fjords, some day")
                    .put("voyage_items", new JSONArray().put(new JSONObject().put("id", 901).put("voyage_id", 14)
                            .put("position", 1).put("transports", flight))));
            UserSessionManager.getInstance(context).userData = StandInTraveller.sessionOf(account, "Oslo");
            // The phone knows voyage 14 as 'Fjords', so the name read after the sync shows whether
            // the server's trip replaced it.
            TripDatabase db = TravelWorkerTest.mainTripOnThePhone(context, 14, "Fjords");

            assertEquals(WorkInfo.State.SUCCEEDED, TravelWorkerTest.runQueuedTripSync(context));
            assertEquals("Fjords, some day", TravelWorkerTest.text(db, "select ZNAME from ZVOYAGE where ZIDMTRIP = 14"));
            // Flight 66 is stored as well, so the missing dates did not stop the trip's items from
            // being imported.
            assertEquals("Plane Air Y", TravelWorkerTest.text(db,
                    "select ZTRANSPORT_TYPE || ' ' || ZAIRLINE_COMPANY from ZTI_TRANSPORT where ZID = 66"));
        } finally {
            // The server is stopped even when an assertion fails.
            StandInTraveller.stop(backend);
        }
    }
}
