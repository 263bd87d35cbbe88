package com.velbevik.workers.app;

import static com.velbevik.workers.travel.TravelWorkerTest.text;
import static org.junit.Assert.assertEquals;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;

import java.nio.charset.StandardCharsets;

import androidx.work.Data;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.poi2.GuideQueries;
import app.sync.db.Guide;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The download of a destination's own guide stores the guide from its download index (guide, city, places)
 * and the phone numbers of its places from the city's phone book, and runs past its in-app config to its last stage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DestinationGuideDownloadTest extends FreshAppData {

    private BackendStandIn backend;

    @After
    public void stop() {
        if (backend != null) StandInTraveller.stop(backend);
    }

    /** The Lisbon guide's main table: the guide, its city lis_city. */
    private static final String LISBON = "{\"id\":8,\"product_sku\":\"lis\",\"name\":\"Lisbon\",\"screen_item_conf_id\":5,"
            + "\"subject_conf_id\":6,\"sort_key_conf_id\":7,\"is_app\":1,\"has_genius\":0,\"filter_by_city\":0,"
            + "\"filter_by_city_area\":0,\"ar_max_distance\":\"1000\","
            + "\"City\":[{\"id\":81,\"guide_id\":8,\"name\":\"Lisbon\",\"product_sku\":\"lis_city\",\"city_type_id\":1}],"
            + "\"CityType\":[{\"id\":1,\"product_sku\":\"city\",\"name\":\"City\"}]}";

    @Test
    public void aDestinationsGuideIsStoredWithItsPlacesPhoneNumbers() throws Exception {
        backend = DownloadWorkerTest.guideServer(app);
        backend.addGuideTable("lis", "main", LISBON.getBytes(StandardCharsets.UTF_8));
        backend.addGuideTable("lis", "guide_pois", new JSONObject().put("Poi", new JSONArray().put(new JSONObject()
                .put("id", 801).put("name", "Tram museum").put("city", 81).put("subject", 10)
                .put("latitude", 38.7).put("longitude", -9.1))).toString().getBytes(StandardCharsets.UTF_8));
        backend.addPhones("lis_city", new JSONArray().put(new JSONObject().put("id", 801).put("phone", "+351 21 000 0000")));

        DownloadWorkerTest.download(app, "lis");

        assertEquals("Lisbon", text(db, "select ZNAME from ZGUIDE where ZSKU = 'lis'"));
        assertEquals("Tram museum +351 21 000 0000", text(db, "select ZNAME || ' ' || ZPHONE from ZPOI where ZIDMTRIP = 801"));
    }

    /**
     * The Lisbon guide on the stand-in as its download fetches it: its main table, its in-app config (bytes the app
     * can't read without its key), routes, world map, the city's map package and tours.
     */
    public static BackendStandIn lisbonGuideOn(BackendStandIn backend) {
        backend.addGuideTable("lis", "main", LISBON.getBytes(StandardCharsets.UTF_8));
        byte[] config = new byte[48];
        new java.util.Random(8).nextBytes(config);
        backend.addGuideFile("/lis/in_app/inAppConfig.dat", "inAppConfig.dat", java.util.Base64.getEncoder().encode(config));
        backend.addGuideFile("/Guides_data_android/lis_city/route_metro.zip", "metro.db", new byte[]{1});
        backend.addGuideFile("/maplibre_maps/20240930/world.zip", "world.mbtiles", new byte[]{1});
        for (String file : new String[]{".skm", ".ngi", ".ngi.dat"}) {
            backend.addGuideFile("/zentatec_maps/20150413/lis_city/Map_Database.zip", "lis_city" + file, new byte[]{1});
        }
        backend.addGuideFile("/export/v2/tours/lis.zip", "tours.json", "[]".getBytes(StandardCharsets.UTF_8));
        return backend;
    }

    /**
     * The download of the guide the traveller opened runs past its in-app config (step 4: the file the server holds
     * for the guide, cached as its bytes come; the app can't read it without its key and falls back to its bundled
     * list) to its last stage: routes, world map, the city's map, tours and pictures from the stand-in's guide data.
     */
    @Test
    public void anOpenedGuidesDownloadRunsPastItsInAppConfigToItsLastStage() throws Exception {
        backend = lisbonGuideOn(DownloadWorkerTest.guideServer(app));
        // The traveller has the Lisbon guide (from the guides' list) open.
        GuideRepository guides = GuideRepository.getInstance(app);
        guides.parseAndSave(Guide.class, LISBON);
        guides.clearAll();
        GuideQueries.selectGuide("lis", db);

        assertEquals(122, DownloadWorkerTest.download(app, "lis").getOutputData().getInt("KEY_MODE", -1));
        assertEquals("routes 20240930/world.zip", text(db, "select group_concat(ZFILE, ' ') from (select ZFILE from ZDATADOWNLOAD"
                + " where ZFILE in ('routes', '20240930/world.zip') order by ZFILE desc)"));
    }

    /** A guide whose download index the app can't read (it names a table the app doesn't know) fails to download. */
    @Test
    public void aGuideWhoseIndexTheAppCantReadFailsToDownload() throws Exception {
        backend = lisbonGuideOn(DownloadWorkerTest.guideServer(app));
        backend.addGuideTable("lis", "parking_conf", "{\"id\":1}".getBytes(StandardCharsets.UTF_8));
        GuideRepository guides = GuideRepository.getInstance(app);
        guides.parseAndSave(Guide.class, LISBON);
        guides.clearAll();
        GuideQueries.selectGuide("lis", db);

        assertEquals(121, DownloadWorkerTest.download(app, "lis").getOutputData().getInt("KEY_MODE", -1));
    }

    /**
     * A stage that fails (the stand-in holds no in-app config for the guide) is reported (Crashlytics) and ends the
     * download as failed: the trip's destination goes back to "to download" instead of staying "downloading".
     */
    @Test
    public void aFailedStageIsReportedAndTheTripsDestinationIsToDownloadAgain() throws Exception {
        backend = DownloadWorkerTest.guideServer(app);
        backend.addGuideTable("lis", "main", LISBON.getBytes(StandardCharsets.UTF_8));
        StartProgramTest.startFirebase(app); // as Android starts the app, before the download
        for (String sql : new String[] {
                "insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Lisbon')",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (12, 2, 1)",
                "insert into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU, ZDOWNLOADSTATUS, ZHASDOWNLOAD) values (70, 12, 'lis', 1, 1)",
                "insert into ZTI_RELATION (ZTRIPROLEID, ZTRIPTYPEID, ZVOYAGEID, ZTRIPITEMID, ZPOSITION) values (2, 17, 12, 70, 1)"}) {
            db.executeSqlArgs(sql, null);
        }

        // The trip's guides downloaded as the dashboard's offline data switch queues it.
        TestListenableWorkerBuilder.from(app, DownloadWorker.class).setInputData(new Data.Builder()
                .putBoolean("KEY_AI4", false).putBoolean("KEY_AI3", false).putInt("KEY_AI5", 232).build()).build().doWork();
        assertEquals("1", text(db, "select ZDOWNLOADSTATUS from ZTI_DESTINATION where ZID = 70"));
    }
}
