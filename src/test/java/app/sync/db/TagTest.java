/*
 * Parses tip-tag JSON through GuideRepository.parseAndSave, flushes it with clearAll, and compares
 * the stored ZTAG and ZTAGCONFITEM rows as text. The rows are read only after clearAll. reset
 * drops the repository singleton and releases the database after each test. Because JUnit creates
 * a new test instance per method, the next test then gets a new repository.
 */
package app.sync.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** How a downloaded tip tag (shown by the tip lists) is stored: its section/position and its nested conf item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagTest {

    /**
     * Initialized when the test instance is created, which happens before each test method.
     */
    private final GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        // Nulling the singleton makes the next getInstance build a fresh repository.
        GuideRepository.instance = null;
        TripDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    /**
     * Rows are separated by ';' and columns by ','; a null column is appended as "null".
     */
    private static String row(String sql) {
        try (Cursor c = TripDatabase.getInstance(RuntimeEnvironment.getApplication()).rawQuery2(sql, null)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
                out.append(';');
            }
            return out.toString();
        }
    }

    @Test
    public void aTagWithoutSectionTakesTheKnownGroupOfItsIdOrMinusOne() {
        // Tag 2786 has no section but does have position 9.
        repository.parseAndSave(Tag.class, "{\"id\":2786,\"product_sku\":\"par\",\"position\":9}");
        repository.parseAndSave(Tag.class, "{\"id\":5,\"product_sku\":\"par\"}");
        repository.parseAndSave(Tag.class, "{\"id\":6,\"product_sku\":\"par\",\"section\":3,\"position\":4}");
        // The rows are queried only after clearAll has run.
        repository.clearAll();
        // Tag 5 has neither section nor position, so it gets -1, -1. Tag 6 keeps its own 3 and 4.
        // Tag 2786 takes its built-in group 21 and position 2, which replace the 9 it was sent
        // with.
        assertEquals("5,-1,-1;6,3,4;2786,21,2;",
                row("select ZIDMTRIP, ZSECTION, ZPOSITION from ZTAG order by ZIDMTRIP"));
    }

    @Test
    public void theNestedConfItemIsStoredUnderTheTagsOwnId() {
        // The nested item names tag 1, yet it is expected to be stored under its parent tag, 77.
        repository.parseAndSave(Tag.class,
                "{\"id\":77,\"TagConfItem\":{\"id\":300,\"tag\":1,\"tag_conf_id\":12}}");
        repository.clearAll();
        // Conf id 12, item id 300, and 77 as the tag instead of the nested 1.
        assertEquals("12,300,77;", row("select ZTAGCONF, ZIDMTRIP, ZTAG from ZTAGCONFITEM"));
        // The parent tag itself is stored once, under id 77.
        assertEquals("77;", row("select ZIDMTRIP from ZTAG"));
    }
}
