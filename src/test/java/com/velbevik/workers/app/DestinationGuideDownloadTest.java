package com.velbevik.workers.app;

import static com.velbevik.workers.travel.TravelWorkerTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velbevik.StartProgramTest;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * D1: the download of a destination's own guide stores the guide from its download index (guide, city, places)
 * and the phone numbers of its places from the city's phone book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DestinationGuideDownloadTest {

    private BackendStandIn backend;

    @After
    public void stop() {
        if (backend != null) StandInTraveller.stop(backend);
    }

    @Test
    public void aDestinationsGuideIsStoredWithItsPlacesPhoneNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = DownloadWorkerTest.guideServer(app);
        backend.addGuideTable("lis", "main", ("{\"id\":8,\"product_sku\":\"lis\",\"name\":\"Lisbon\",\"screen_item_conf_id\":5,"
                + "\"subject_conf_id\":6,\"sort_key_conf_id\":7,\"is_app\":1,\"has_genius\":0,\"filter_by_city\":0,"
                + "\"filter_by_city_area\":0,\"ar_max_distance\":\"1000\","
                + "\"City\":[{\"id\":81,\"guide_id\":8,\"name\":\"Lisbon\",\"product_sku\":\"lis_city\",\"city_type_id\":1}],"
                + "\"CityType\":[{\"id\":1,\"product_sku\":\"city\",\"name\":\"City\"}]}").getBytes(StandardCharsets.UTF_8));
        backend.addGuideTable("lis", "guide_pois", new JSONObject().put("Poi", new JSONArray().put(new JSONObject()
                .put("id", 801).put("name", "Tram museum").put("city", 81).put("subject", 10)
                .put("latitude", 38.7).put("longitude", -9.1))).toString().getBytes(StandardCharsets.UTF_8));
        backend.addPhones("lis_city", new JSONArray().put(new JSONObject().put("id", 801).put("phone", "+351 21 000 0000")));

        DownloadWorkerTest.download(app, "lis");

        TripDatabase db = TripDatabase.getInstance(app);
        assertEquals("Lisbon", text(db, "select ZNAME from ZGUIDE where ZSKU = 'lis'"));
        assertEquals("Tram museum +351 21 000 0000", text(db, "select ZNAME || ' ' || ZPHONE from ZPOI where ZIDMTRIP = 801"));
    }
}
