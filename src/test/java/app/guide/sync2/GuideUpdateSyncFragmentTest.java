package app.guide.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.poi2.MenuItem2;

/** D2: "Update content" in the guide's more menu opens the update screen, whose Update button queues the selected guide's download. */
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
        View button = StartProgramTest.findView(update.requireView(), "updateTB");
        button.performClick();
        StartProgramTest.settle();

        List<WorkInfo> downloads = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                BaseWorker.getUniqueWorkName(app, DownloadWorker.class, "lisbon")).get();
        assertEquals(1, downloads.size());
        assertEquals("the selected guide's download waits for the network", WorkInfo.State.ENQUEUED, downloads.get(0).getState());
    }
}
