/*
 * Runs KeyValueImportContinuation on completed tasks that hold JSON objects of key to name,
 * flushes with clearAll, and reads the stored rows back. The last constructor argument picks the
 * table: 0 stores streets in ZSTREETNAME under the SKU, and 1 stores stations in ZSTATIONNAME
 * under the city of the guide with that SKU. After a non-empty import the TimedUrl passed in gets
 * a timestamp. reset drops the repository singleton and releases the database after each test.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import bolts.Task;

/** The guide download's street and metro-station name import (used by the street search and the metro). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueImportContinuationTest {

    private final GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
    private final TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        GuideRepository.instance = null;
        db.releaseResources();
    }

    /**
     * Joins the first three columns of each row with ',' and ends each row with ';'; a null column
     * is appended as "null".
     */
    private String rows(String sql) {
        try (Cursor c = db.rawQuery2(sql, null)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) out.append(c.getString(0)).append(',').append(c.getString(1)).append(',')
                    .append(c.getString(2)).append(';');
            return out.toString();
        }
    }

    @Test
    public void streetsAreStoredUnderTheSkuAndTheFileIsStamped() throws Exception {
        // Starts with no timestamp, so a non-null value afterwards shows the import stamped it.
        TimedUrl status = new TimedUrl();
        new KeyValueImportContinuation("par", repository, status, 0)
                .then(Task.forResult("{\"11\":\"Rue de Rivoli\",\"12\":\"Quai d'Orsay\"}"));
        repository.clearAll();
        // Each key holds its street name, and the city column holds the SKU "par" itself.
        assertEquals("11,par,Rue de Rivoli;12,par,Quai d'Orsay;", rows("select zkey, zcity, zname from ZSTREETNAME order by zkey"));
        assertNotNull(status.timestamp);
    }

    @Test
    public void stationsAreStoredUnderTheCityOfTheGuideWithThatSku() throws Exception {
        // Guide 4 with SKU "par", and city 90 belonging to guide 4, so "par" resolves to city 90.
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU) values (4, 'par')", null);
        db.executeSqlArgs("insert into ZCITY (ZIDMTRIP, ZGUIDE) values (90, 4)", null);
        TimedUrl status = new TimedUrl();
        new KeyValueImportContinuation("par", repository, status, 1).then(Task.forResult("{\"3\":\"Louvre\"}"));
        // No guide has SKU "xyz", so its station is expected with no city.
        new KeyValueImportContinuation("xyz", repository, status, 1).then(Task.forResult("{\"4\":\"Nowhere\"}"));
        repository.clearAll();
        // The station from "par" is stored with city 90; the one from "xyz" is stored with a null
        // city.
        assertEquals("3,90,Louvre;4,null,Nowhere;", rows("select zkey, zcity, zname from ZSTATIONNAME order by zkey"));
    }

    @Test
    public void anEmptyDownloadStoresNothingAndLeavesTheStampUnset() throws Exception {
        TimedUrl status = new TimedUrl();
        // A download of only a space.
        new KeyValueImportContinuation("par", repository, status, 0).then(Task.forResult(" "));
        // The timestamp stays null, so an empty file is not recorded as imported.
        assertNull(status.timestamp);
        assertEquals("", rows("select zkey, zcity, zname from ZSTREETNAME"));
    }
}
