package app.guides;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** What the guide screens' tests share: WorkManager up; after each test the guide cache dropped and the trip database closed. */
public abstract class GuideDataReset {

    protected final Context app = RuntimeEnvironment.getApplication();
    protected final TripDatabase db = TripDatabase.getInstance(app);

    @Before
    public void startWork() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
    }

    @After
    public void reset() {
        GuideRepository.instance = null;
        db.releaseResources();
    }
}
