/*
 * Robolectric tests of GuideRepository.mergeJsonIntoTable. The method is fed hand-written JSON
 * arrays, and the ZTRANSLATION rows it writes are read back through the TripDatabase singleton.
 * The @After clears the repository singleton and releases the database's resources, so each test
 * starts from new instances.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sync.db.Translation;

/**
 * The guide sync stores the translations of tags, sort keys and period types by merging each item's nested
 * "Translation" object, tagged with the item's id, into ZTRANSLATION.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideRepositoryMergeTest {

    @After
    public void reset() {
        // Without this reset, the next test's getInstance would return the same repository, tied
        // to the released database.
        GuideRepository.instance = null;
        TripDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    @Test
    public void nestedTranslationsAreStoredUnderTheItemIdAndItsModelType() throws Exception {
        GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
        JSONArray data = new JSONArray("["
                + "{\"id\":41,\"Translation\":{\"id\":7,\"name\":\"Musée\",\"lang\":\"fr\"}},"
                + "{\"id\":42},"                                   // no nested object: skipped
                + "\"not an object\","                             // not an object: skipped
                + "{\"id\":43,\"Translation\":{\"id\":8,\"name\":\"Museum\",\"lang\":\"en\"}}]");
        // The last argument names the model type, which is stored in lower case as "tag";
        // "Translation" is the key of the nested object in each item.
        repository.mergeJsonIntoTable(data, Translation.class, "Translation", "Tag");

        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Rows are ordered by ZIDMTRIP, the nested object's own id, so translation 7 comes before
        // 8.
        try (Cursor c = db.rawQuery2("select ZIDMTRIP, ZMODELID, ZMODELTYPE, ZLANGUAGE, ZNAME from ZTRANSLATION"
                + " order by ZIDMTRIP", null)) {
            // Four inputs give two rows, because the bare item and the plain string add nothing.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // ZIDMTRIP takes the translation's id 7, while ZMODELID takes the outer item's id 41.
            assertEquals(7, c.getInt(0));
            assertEquals(41, c.getInt(1));
            assertEquals("tag", c.getString(2));
            assertEquals("fr", c.getString(3));
            assertEquals("Musée", c.getString(4));
            c.moveToNext();
            assertEquals(43, c.getInt(1));
        }
    }

    @Test
    public void aPoiIdWinsOverATagIdAndNoIdIsStoredAsUnknown() throws Exception {
        GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
        // The first translation names Attraction 9, so it is stored as model 9 of type "poi"
        // instead of item 5. The second has item id 0 and no attraction, so it is stored as -1
        // with type "unknow", spelled exactly as the code stores it.
        repository.mergeJsonIntoTable(new JSONArray("["
                + "{\"id\":5,\"Translation\":{\"id\":1,\"name\":\"a\",\"lang\":\"en\",\"Attraction\":9}},"
                + "{\"id\":0,\"Translation\":{\"id\":2,\"name\":\"b\",\"lang\":\"en\"}}]"),
                Translation.class, "Translation", "Tag");
        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        try (Cursor c = db.rawQuery2("select ZMODELID, ZMODELTYPE from ZTRANSLATION order by ZIDMTRIP", null)) {
            c.moveToFirst();
            assertEquals(9, c.getInt(0));
            assertEquals("poi", c.getString(1));
            c.moveToNext();
            assertEquals(-1, c.getInt(0));
            assertEquals("unknow", c.getString(1));
        }
    }
}
