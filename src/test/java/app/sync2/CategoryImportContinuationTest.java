/*
 * Runs CategoryImportContinuation on a completed task that holds a subject file for city 90 and
 * subject 3, flushes the repository with clearAll, and compares every stored place as
 * "id:city/subject" text. The continuation is given the city key, city, subject, a worker and the
 * repository. reset drops the repository singleton and releases the database after each test, so
 * the next test starts with fresh instances.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.work.testing.TestListenableWorkerBuilder;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.LoadFenvoLioWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;
import bolts.Task;

/**
 * A downloaded subject file of a city replaces that city's places of the subject: the old ones are switched
 * off, the new ones stored under the city and subject being imported (shown by the subject lists).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryImportContinuationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TripDatabase db = TripDatabase.getInstance(context);
    private final GuideRepository repository = GuideRepository.getInstance(context);
    /**
     * A LoadFenvoLioWorker built by the WorkManager test builder, passed to the continuation.
     */
    private final BaseWorker worker = TestListenableWorkerBuilder.from(context, LoadFenvoLioWorker.class).build();

    @After
    public void reset() {
        GuideRepository.instance = null;
        db.releaseResources();
    }

    /**
     * One entry per place in id order; " off" is appended when ZISACTIVE is not 1.
     */
    private String pois() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery2("select zidmtrip, zcity, zsubject, zisactive from zpoi order by zidmtrip", null)) {
            while (c.moveToNext()) {
                out.append(c.getInt(0)).append(':').append(c.getInt(1)).append('/').append(c.getInt(2))
                        .append(c.getInt(3) == 1 ? "" : " off").append(';');
            }
        }
        return out.toString();
    }

    /**
     * Maps category names to arrays of escaped JSON strings. In museums, 501 carries its own city
     * 1 and subject 1, an empty string sits between the entries, and 502 has only coordinates;
     * parks holds 503 with only an id.
     */
    private static final String FILE = "{\"categories\":{\"museums\":["
            + "\"{\\\"id\\\":501,\\\"city\\\":1,\\\"subject\\\":1,\\\"latitude\\\":48.86,\\\"longitude\\\":2.33}\","
            + "\"\",\"{\\\"id\\\":502,\\\"latitude\\\":48.85,\\\"longitude\\\":2.34}\"],"
            + "\"parks\":[\"{\\\"id\\\":503}\"]}}";

    @Test
    public void theCitysOldPlacesOfTheSubjectAreSwitchedOffAndTheNewOnesStoredUnderIt() throws Exception {
        // Two existing places of city 90: place 400 with subject 3 and place 401 with subject 4.
        db.executeSqlArgs("insert into ZPOI (ZIDMTRIP, ZCITY, ZSUBJECT, ZISACTIVE) values (400, 90, 3, 1)", null);
        db.executeSqlArgs("insert into ZPOI (ZIDMTRIP, ZCITY, ZSUBJECT, ZISACTIVE) values (401, 90, 4, 1)", null);
        // City key "par", city 90 and subject 3; the continuation receives the file as a completed
        // task.
        new CategoryImportContinuation(null, "par", 90, 3, worker, repository).then(Task.forResult(FILE));
        repository.clearAll();
        // Place 400 (city 90, subject 3) is switched off, and 401 with subject 4 is left as it
        // was. Place 501's own 1/1 is replaced by 90/3, the empty string adds no row, and 503 from
        // parks is also stored under 90/3.
        assertEquals("400:90/3 off;401:90/4;501:90/3;502:90/3;503:90/3;", pois());
    }

    @Test
    public void withoutACityKeyThePlacesAreStoredWithoutACity() throws Exception {
        // An empty city key, with city 90 and subject 3 still given.
        new CategoryImportContinuation(null, "", 90, 3, worker, repository)
                .then(Task.forResult("{\"categories\":{\"parks\":[\"{\\\"id\\\":503}\"]}}"));
        repository.clearAll();
        // Place 503 gets city -1 despite city 90 being passed, and still gets subject 3.
        assertEquals("503:-1/3;", pois());
    }
}
