package com.velbevik.workers.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.journal4.Journal;
import app.model4.GuideEntry;
import app.poi2.JournalQueries;
import app.poi2.PoiDisplayName;
import app.poi2.TravelGroup;
import app.support.GuidePaths;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Opening the trip's journal starts its sync chain (journal, pictures, journal again): the note reaches the
 * server, the picture goes to the picture store and then reaches the server's journal with its file name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SyncJournalWorkerTest {

    /** The picture file of Ann's journal (travellerWithJournal). */
    public static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5};

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void openedJournalSendsItsNoteAndPictureToTheServer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // WorkManager's test support with its own threads: the picture worker waits for its uploads, whose
        // callbacks come on the main thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, ExecutorsMode.PRESERVE_EXECUTORS);
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        PoiDisplayName session = travellerWithJournal(context, backend);

        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup();
        String journals = "/v1/travelers/" + session.id + "/journals";
        // The chain's works run as each comes due (the test device's network meets their constraint).
        StartProgramTest.settleUntil(() -> {
            runDueSyncWorks(context);
            return pictureEntry(backend.items(journals)) != null;
        });

        assertEquals("one journal: posted, then updated with the uploaded picture", 1, backend.items(journals).length());
        JSONObject stored = backend.items(journals).getJSONObject(0);
        assertEquals("Lofoten days", stored.getString("name"));
        assertEquals("Midnight sun", entryOfType(stored, "note").getString("text"));
        assertEquals("p-lofoten.jpg", entryOfType(stored, "picture").getString("image_file_name"));
        assertArrayEquals(PICTURE, backend.file("/cdn.example/user_pictures/" + session.id + "/journal/p-lofoten.jpg"));
    }

    /**
     * Ann, signed in, whose trip (group 77) has the journal in its menu; her main journal "Lofoten days" holds a
     * note "Midnight sun" and a picture p-lofoten.jpg (its file: PICTURE), both not yet on the server.
     */
    public static PoiDisplayName travellerWithJournal(Application context, BackendStandIn backend) throws Exception {
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Lofoten").put("group_id", 77));
        backend.addItem("/v1/group/77/voyage_list_menu_items",
                new JSONObject().put("name", "Journal").put("url", "mtrip://journal").put("symbol", "j"));
        PoiDisplayName session = StandInTraveller.sessionOf(user, "Ann");
        UserSessionManager.getInstance(context).saveUser(session, context);
        TripDatabase db = TripDatabase.getInstance(context);
        TravelGroup.saveGroupFromJson(new JSONArray().put(new JSONObject().put("group_id", 77).put("name", "Agency")),
                session.id, db);

        GuideRepository repository = GuideRepository.getInstance(context);
        OffsetDateTime day = OffsetDateTime.of(2026, 12, 6, 9, 0, 0, 0, ZoneOffset.UTC);
        Journal journal = new Journal();
        journal.idLocal = "j-lofoten";
        journal.userId = session.id;
        journal.name = "Lofoten days";
        journal.isActive = true;
        journal.createdAt = day;
        journal.updatedAt = day;
        repository.saveSafely(journal, true);
        // The entries as the note and picture editors save them (JournalQueries.saveEntry: not shared, not uploaded).
        JournalQueries.saveEntry(entry("n-lofoten", 2, "Midnight sun", null, session.id, day), context);
        JournalQueries.saveEntry(entry("p-lofoten", 1, "Reine", "p-lofoten.jpg", session.id, day.plusHours(1)), context);
        File file = new File(GuidePaths.getInstance(context).getJournalPicPath("p-lofoten.jpg"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PICTURE);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        db.updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-lofoten"});

        return session;
    }

    /** Lets the enqueued works of a journal sync chain run (the test device's network meets their constraint). */
    public static void runDueSyncWorks(Application context) {
        try {
            for (String tag : new String[]{SyncJournalWorker.class.getName(), SyncJournalPictureWorker.class.getName()}) {
                for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosByTag(tag).get()) {
                    if (work.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static GuideEntry entry(String id, int type, String text, String image, int userId, OffsetDateTime at) {
        GuideEntry entry = new GuideEntry();
        entry.idLocal = id;
        entry.journalIdLocal = "j-lofoten";
        entry.type = type;
        entry.text = text;
        entry.picture = image;
        entry.creatorId = userId;
        entry.date = at;
        entry.time = at;
        entry.createdAt = at;
        return entry;
    }

    private static JSONObject pictureEntry(JSONArray journals) {
        return journals.length() == 0 ? null : entryOfType(journals.optJSONObject(journals.length() - 1), "picture");
    }

    public static JSONObject entryOfType(JSONObject journal, String type) {
        JSONArray entries = journal.optJSONArray("journal_entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (type.equals(entries.optJSONObject(i).optString("type"))) return entries.optJSONObject(i);
        }
        return null;
    }
}
