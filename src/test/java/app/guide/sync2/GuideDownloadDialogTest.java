/*
 * Seeds a guide screen with an update-content item, starts the guide and taps the row holding
 * lastUpdateTV on the home screen. The tap must show GuideDownloadDialog inside the home fragment
 * and queue one unique DownloadWorker job for the guide par. The dialog's Cancel then asks for
 * confirmation, and its positive button must queue a CancelDownloadWorker job and leave that
 * download cancelled. WorkManager runs in test mode so each job can be looked up by name, tag or
 * id.
 */
package app.guide.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.CancelDownloadWorker;
import com.velbevik.workers.app.DownloadWorker;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import app.database.GuideRepository;
import app.sync.db.Ancillary;
import app.sync.db.GuideScreenItem;
import offline.OfflineRegion;

/**
 * The guide home's "update content" row opens the download dialog, which queues the open guide's download;
 * the dialog's Cancel, once confirmed, queues the download cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideDownloadDialogTest {

    @Test
    public void theUpdateRowQueuesTheGuidesDownloadAndCancelQueuesItsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single-thread executor gives the test WorkManager a background thread for the queued
        // jobs.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        StartProgramTest.online(app);
        // Registers storage figures for the external storage directory (2^20 blocks, 2^18 free and
        // 2^18 available), so free-space readings return these values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        GuideActivityTest.seedGuide();
        // The guide's screen has the "update content" item, as its download stores it.
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(Ancillary.class, "{\"id\":50,\"name\":\"Update\",\"symbol\":\"85\","
                + "\"url\":\"mtrip://specific/update_content\",\"ancillary_type\":\"others\"}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":50,\"model_type\":\"Ancillary\",\"section\":1}");
        repository.clearAll();
        // The key par is the one the unique download work is looked up by below.
        OfflineRegion.prepare(app, "par"); // the guide the dashboard opened

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        StartProgramTest.settle();
        // Clears work queued while the guide started, so the counts below come from the tap alone.
        WorkManager.getInstance(app).cancelAllWork().getResult().get(); // nothing else pending
        View row = StartProgramTest.findView(guide.getWindow().getDecorView(), "lastUpdateTV");
        assertNotNull("the guide home shows its update row", row);
        ((View) row.getParent()).performClick();
        StartProgramTest.settle();

        // Keeps the last GuideActivityFragment found; the dialog is then looked up in its child
        // manager under the tag made from the dialog class's toString.
        GuideActivityFragment home = null;
        for (Fragment f : ((FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
            if (f instanceof GuideActivityFragment) home = (GuideActivityFragment) f;
        }
        GuideDownloadDialog dialog = (GuideDownloadDialog) home.getChildFragmentManager()
                .findFragmentByTag(GuideDownloadDialog.class.toString());
        assertNotNull("the download dialog opens", dialog);
        List<WorkInfo> downloads = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                BaseWorker.getUniqueWorkName(app, DownloadWorker.class, "par")).get();
        // Exactly one job exists under the unique name, so its id can be checked again after the
        // cancel.
        assertEquals("the open guide's download is queued", 1, downloads.size());

        dialog.requireView().findViewById(com.globus.avalon.guides.R.id.cancelBtn).performClick();
        StartProgramTest.settle();
        // The confirmation is the last DialogFragment in the download dialog's child manager.
        DialogFragment confirm = null;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) confirm = (DialogFragment) f;
        }
        assertNotNull("the abort is asked for", confirm);
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgramTest.settle();
        // The cancel job is found by the tag built from WORKER_CANCEL_DOWNLOAD and the worker
        // class.
        List<WorkInfo> cancels = WorkManager.getInstance(app).getWorkInfosByTag(
                BaseWorker.getWorkTag(BaseWorker.WORKER_CANCEL_DOWNLOAD, CancelDownloadWorker.class)).get();
        assertEquals("the download's cancel is queued", 1, cancels.size());
        // Besides the queued cancel, the download found earlier must now be in the CANCELLED
        // state.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(downloads.get(0).getId()).get().getState());
    }
}
