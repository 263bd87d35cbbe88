package app.guide.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.app.SyncGuideWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.database.TripDatabase;
import app.poi2.MenuItem2;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** "Update content" in the guide's more menu opens the update screen, whose Update button queues the selected guide's download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideUpdateSyncFragmentTest {

    @Test
    public void updateContentQueuesTheSelectedGuidesDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The device is online.
        StartProgramTest.online(app);
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("update ZGUIDE set ZISSELECTED = 0", null);
        db.executeSqlArgs("insert or replace into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (45, 'lisbon', 1)", null);

        GuideUpdateSyncFragment update = openUpdateScreen(app);
        View button = StartProgramTest.findView(update.requireView(), "updateTB");
        button.performClick();
        StartProgramTest.settle();

        List<WorkInfo> downloads = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                BaseWorker.getUniqueWorkName(app, DownloadWorker.class, "lisbon")).get();
        assertEquals(1, downloads.size());
        assertEquals("the selected guide's download waits for the network", WorkInfo.State.ENQUEUED, downloads.get(0).getState());
    }

    /**
     * An update still waiting for the network when the screen is left is the one that Update, tapped again on the
     * screen opened anew, follows: when it ends with the guide up to date, that screen says so.
     */
    @Test
    public void updateTappedAgainWhileTheFirstStillWaitsShowsThatDownloadsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            StartProgramTest.online(app);
            TripDatabase.instance = null; // opened with this test's application
            TripDatabase db = TripDatabase.getInstance(app);
            db.executeSqlArgs("update ZGUIDE set ZISSELECTED = 0", null);
            db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED, ZDOWNLOADSTATUS) values (8, 'bergen', 1, 10)", null);
            db.executeSqlArgs("insert into ZDATADOWNLOAD (ZSKU, ZFILE, ZTIMESTAMP) values ('avalon_guides', 'index', 1), ('bergen', 'index', 1), ('bergen', 'main', 1)", null);

            GuideUpdateSyncFragment first = openUpdateScreen(app);
            StartProgramTest.findView(first.requireView(), "updateTB").performClick();
            StartProgramTest.settle();
            Fragment more = first.requireParentFragment();
            more.getParentFragmentManager().beginTransaction().remove(more).commitNow(); // the screen is left

            GuideUpdateSyncFragment again = openUpdateScreen(app);
            StartProgramTest.findView(again.requireView(), "updateTB").performClick();
            StartProgramTest.settle();
            String name = BaseWorker.getUniqueWorkName(app, DownloadWorker.class, "bergen");
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(works(app, name).get(0).getId());
            StartProgramTest.settleUntil(() -> works(app, name).get(0).getState().isFinished());
            StartProgramTest.settle();

            assertEquals(app.getString(R.string.Your_guide_is_up_to_date__),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /** With a review, a rating and a correction waiting, Sync sends the three and the count falls to 0. */
    @Test
    public void syncSendsTheWaitingContributionsAndTheCountFallsToZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            StartProgramTest.online(app);
            TripDatabase.instance = null; // opened with this test's application
            TripDatabase db = TripDatabase.getInstance(app);
            for (String sql : new String[] {
                    "update ZGUIDE set ZISSELECTED = 0",
                    // The Oslo guide, downloaded.
                    "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED, ZDOWNLOADSTATUS) values (7, 'oslo', 1, 10)",
                    "insert into ZDATADOWNLOAD (ZSKU, ZFILE, ZTIMESTAMP) values ('avalon_guides', 'index', 1), ('oslo', 'index', 1), ('oslo', 'main', 1)",
                    "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                    "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (5, 7, 1, 'Oslo', 'oslo')",
                    "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY) values (1, 501, 'National Gallery', 5)",
                    // The traveller's review, rating and correction of the place, not shared yet.
                    "insert into ZREVIEW (ZIDMTRIP, ZPOI, ZNAME, ZTEXT) values (-1, 501, 'me', 'Worth the visit.')",
                    "insert into ZUSERRATING (ZPOI, ZRATING, ZALREADYSUGGESTED) values (1, 4, 0)",
                    "insert into ZSUGGESTPOICORRECTION (ZPOIIDMTRIP, ZTYPE, ZINFO) values (501, 'closed', 'Closed for works.')"}) {
                db.executeSqlArgs(sql, null);
            }
            GuideUpdateSyncFragment update = openUpdateScreen(app);
            TextView count = (TextView) StartProgramTest.findView(update.requireView(), "itemToBeShareTV");
            assertEquals("3", count.getText().toString());

            StartProgramTest.findView(update.requireView(), "shareBtn").performClick();
            for (Class<? extends BaseWorker> work : List.of(SyncGuideWorker.class, DownloadWorker.class)) {
                String name = BaseWorker.getUniqueWorkName(app, work, "oslo");
                StartProgramTest.settleUntil(() -> !works(app, name).isEmpty());
                WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(works(app, name).get(0).getId());
                StartProgramTest.settleUntil(() -> works(app, name).get(0).getState().isFinished());
            }
            StartProgramTest.settleUntil(() -> "0".equals(count.getText().toString()));
            JSONArray sent = backend.items("/suggestions");
            List<String> types = new ArrayList<>();
            for (int i = 0; i < sent.length(); i++) types.add(sent.getJSONObject(i).getString("data_type"));
            assertEquals(List.of("poi_correction", "poi_rating", "poi_review"), types);
            assertEquals("0", count.getText().toString());
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /** The update screen, opened from the guide's more menu ("Update content"). */
    private static GuideUpdateSyncFragment openUpdateScreen(Application app) {
        FragmentActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class))
                .setup().get();
        MorePanelFragment more = new MorePanelFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        StartProgramTest.settle();

        RecyclerView menu = (RecyclerView) more.requireView();
        int row = -1;
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            Object item = ((ui.listadapter.BaseListAdapter) menu.getAdapter()).getItem(i);
            if (item instanceof MenuItem2 && ((MenuItem2) item).id == -106) {
                row = i;
            }
        }
        assertTrue("the menu has Update content", row >= 0);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        StartProgramTest.settle();

        GuideUpdateSyncFragment update = null;
        for (Fragment f : more.getChildFragmentManager().getFragments()) {
            if (f instanceof GuideUpdateSyncFragment) update = (GuideUpdateSyncFragment) f;
        }
        assertNotNull("the update screen is shown", update);
        return update;
    }

    private static List<WorkInfo> works(Application app, String name) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
