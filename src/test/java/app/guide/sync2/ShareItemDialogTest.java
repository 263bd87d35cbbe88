/*
 * Seeds two ratings, only one of them still waiting to be shared, opens the update screen from the
 * more menu's -106 row and taps its details button. The ShareItemDialog that opens under the
 * update screen must list a single row whose text starts with 1 and ends with to share, so the
 * rating already sent is left out of the count.
 */
package app.guide.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.poi2.MenuItem2;
import app.share.ShareItemDialog;

/** The update screen's details button lists what the traveller has not shared yet (ShareItemDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ShareItemDialogTest {

    @Test
    public void theDetailsListTheRatingsNotSharedYet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        // Two ratings given in the guide, one of them already sent.
        db.executeSqlArgs("insert into ZUSERRATING (ZPOI, ZRATING, ZALREADYSUGGESTED) values (?, ?, ?)", new String[]{"11", "4", "0"});
        db.executeSqlArgs("insert into ZUSERRATING (ZPOI, ZRATING, ZALREADYSUGGESTED) values (?, ?, ?)", new String[]{"12", "5", "1"});

        FragmentActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class)).setup().get();
        MorePanelFragment more = new MorePanelFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        StartProgramTest.settle();
        RecyclerView menu = (RecyclerView) more.requireView();
        // Clicks each row whose MenuItem2 id is -106, the Update content entry.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            Object item = ((ui.listadapter.BaseListAdapter) menu.getAdapter()).getItem(i);
            if (item instanceof MenuItem2 && ((MenuItem2) item).id == -106) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        StartProgramTest.settle();
        // shownFragment looks the update screen up among the panel's child fragments.
        GuideUpdateSyncFragment update = StartProgramTest.shownFragment(more.getChildFragmentManager(), GuideUpdateSyncFragment.class);
        assertNotNull("the update screen is shown", update);

        StartProgramTest.findView(update.requireView(), "detailBtn").performClick();
        StartProgramTest.settle();

        // The details dialog is a child of the update screen, not of the panel.
        ShareItemDialog details = StartProgramTest.shownFragment(update.getChildFragmentManager(), ShareItemDialog.class);
        assertNotNull("the list of what is left to share is shown", details);
        RecyclerView rows = (RecyclerView) StartProgramTest.findView(details.requireView(), "recyclerViewList");
        // Measuring and laying out by hand, at 1080 wide and up to 1920 tall, gives the list child
        // row views to count.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        // One row, and its text below counts 1, not the two ratings stored.
        assertEquals(1, rows.getChildCount());
        String row = ((TextView) StartProgramTest.findView(rows.getChildAt(0), "itemName")).getText().toString();
        // The text check ignores the wording between the count and to share.
        assertTrue(row, row.startsWith("1 ") && row.endsWith(" to share"));
    }
}
