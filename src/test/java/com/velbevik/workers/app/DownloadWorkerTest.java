package com.velbevik.workers.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.work.testing.TestListenableWorkerBuilder;

import com.velbevik.StartProgramTest;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.support.TripHelper;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The download worker installs the shared guide from its download index: its tables stored, the guide marked downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DownloadWorkerTest {

    private BackendStandIn backend;

    @After
    public void stop() {
        if (backend != null) StandInTraveller.stop(backend);
    }

    @Test
    public void theSharedGuideIsInstalledFromItsDownloadIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = guideServer(app);
        download(app, "avalon_guides");

        TripDatabase db = TripDatabase.getInstance(app);
        try (Cursor c = db.rawQuery2("select ZCODE, ZNAME from ZLANGUAGE where ZIDMTRIP = 3", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("fr", c.getString(0));
        }
        assertTrue("the shared guide counts as downloaded",
                TripHelper.buildTripState("avalon_guides", false, -1, -1, false, false, false, false, false, false, null, app).isComplete());
    }

    /**
     * The device online with 1 GB free, and the stand-in started holding the shared guide's language table (one
     * language, French, id 3), which every guide download reads.
     */
    static BackendStandIn guideServer(Application app) throws java.io.IOException {
        return sharedGuideOn(StandInTraveller.start(app), app);
    }

    /** The same with that stand-in already started. */
    public static BackendStandIn sharedGuideOn(BackendStandIn backend, Application app) {
        StartProgramTest.online(app);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        backend.addGuideTable("avalon_guides", "language_conf",
                "{\"id\":1,\"Language\":[{\"id\":3,\"code\":\"fr\",\"name\":\"Français\",\"position\":2}]}"
                        .getBytes(StandardCharsets.UTF_8));
        return backend;
    }

    /** The download worker run on that guide, with the input the app queues it with; its result. */
    static androidx.work.ListenableWorker.Result download(Application app, String sku) throws Exception {
        return TestListenableWorkerBuilder.from(app, DownloadWorker.class)
                .setInputData(DownloadWorker.buildInputData(-1, sku, true, false, false).build()).build().doWork();
    }
}
