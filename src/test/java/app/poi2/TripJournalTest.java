/*
 * Stores three journals, then syncs a server list holding one journal for signed-in user 9 and
 * reads ZJOURNAL back. User 9's journal with server id 5, missing from the list, is removed and
 * the server's new journal is added. The id 0 journal and user 3's journal both stay.
 */
package app.poi2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.journal4.Journal;
import app.journal4.JournalList;
import app.util3.UserSessionManager;

/** The journal list follows the server's list of the signed-in traveller's journals. */
@RunWith(RobolectricTestRunner.class)
public class TripJournalTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // Each test ends by replacing the session with an empty PoiDisplayName, so the next test
        // does not start signed in as user 9.
        UserSessionManager.getInstance(ctx).userData = new PoiDisplayName();
    }

    @Test
    public void serverListAddsAndRemovesTheTravellersSharedJournalsAndKeepsUnsharedAndOtherUsersJournals() {
        PoiDisplayName user = new PoiDisplayName();
        user.id = 9;
        user.zone = "token-9";
        user.region = "Bergen";
        user.level = 1;
        UserSessionManager.getInstance(ctx).userData = user;
        TripDatabase db = TripDatabase.getInstance(ctx);
        GuideRepository repository = GuideRepository.getInstance(ctx);
        // Server id 5 belongs to user 9 but is not in the server list, so it is expected to
        // disappear.
        repository.saveSafely(journal(5, "old", 9, "Old trip", 1), false);
        // With id 0, this journal stays after the sync even though the server list does not hold
        // it.
        repository.saveSafely(journal(0, "mine", 9, "Not shared yet", 1), false);
        // This journal belongs to user 3, so the sync for user 9 leaves it alone.
        repository.saveSafely(journal(6, "other", 3, "Someone else's", 1), false);
        repository.clearAll();

        JournalList server = new JournalList();
        server.journals = new Journal[]{journal(7, "srv", 9, "From the web", 2)};
        TripJournal.syncJournalList(server, db);

        Map<String, String> names = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("select ZIDLOCAL, ZNAME from ZJOURNAL order by ZIDLOCAL", null)) {
            while (c.moveToNext()) {
                names.put(c.getString(0), c.getString(1));
            }
        }
        // LinkedHashMap keeps the query's ZIDLOCAL order, so the expected text is sorted by local
        // id.
        assertEquals("{mine=Not shared yet, other=Someone else's, srv=From the web}", names.toString());
    }

    /**
     * Every journal is active and created on the same day; day sets the day of the month of
     * updatedAt, so the server journal (day 2) is newer than the stored ones (day 1).
     */
    private static Journal journal(int id, String localId, int userId, String name, int day) {
        Journal journal = new Journal();
        journal.id = id;
        journal.idLocal = localId;
        journal.userId = userId;
        journal.name = name;
        journal.isActive = true;
        journal.createdAt = OffsetDateTime.of(2026, 12, 1, 8, 0, 0, 0, ZoneOffset.UTC);
        journal.updatedAt = OffsetDateTime.of(2026, 12, day, 8, 0, 0, 0, ZoneOffset.UTC);
        return journal;
    }
}
