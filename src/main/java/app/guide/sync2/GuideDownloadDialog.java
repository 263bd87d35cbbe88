/*
 * A progress dialog that enqueues a download of the current offline region as unique work and
 * forwards that work's state to the base class's progressObserver. Cancelling posts event 81 with
 * the activity and closes the dialog without touching the work.
 */
package app.guide.sync2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import events.EventBus;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import androidx.work.WorkManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import offline.OfflineRegion;


public class GuideDownloadDialog extends ProgressDialogBase {

    @Override
    public final void onCancelClicked() {
        EventBus.post(81, getActivity());
        dismiss();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Context context = getContext();
        // With no context nothing is enqueued or observed.
        if (context == null) {
            return;
        }
        // The returned instance is discarded; the call comes before regionKey is read, which then
        // names both the download and its unique work.
        OfflineRegion.getInstance(context);
        final String downloadName = OfflineRegion.regionKey;
        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final WorkManager workManager = WorkManager.getInstance(context);
        final OneTimeWorkRequest buildWorkRequest = BaseWorker.buildWorkRequest(2020, true, DownloadWorker.class, DownloadWorker.buildInputData(-20, downloadName, true, true, false));
        final String uniqueWorkName = BaseWorker.getUniqueWorkName(context, DownloadWorker.class, downloadName);
        // With KEEP, an unfinished work already under this name stays and the new request is
        // dropped, so reopening the dialog does not restart a running download.
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, buildWorkRequest);
        // Observes the unique work (the kept or the new request) through the base class progressObserver.
        workManager.getWorkInfosForUniqueWorkLiveData(uniqueWorkName).observe(viewLifecycleOwner, workInfos -> {
            // Only the first WorkInfo is forwarded; a null or empty list is ignored.
            if (workInfos != null && !workInfos.isEmpty()) {
                progressObserver.onChanged(workInfos.get(0));
            }
        });
    }
}
