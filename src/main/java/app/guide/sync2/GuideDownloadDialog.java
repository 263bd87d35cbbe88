package app.guide.sync2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import events.EventBus;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import app.trip.util.j0_2;
import androidx.work.ExistingWorkPolicy;
import app.trip.util.z_2;

import app.util2.r_2;

/**
 * Progress dialog that enqueues the guide download and follows the progress of that request.
 */
public class GuideDownloadDialog extends ProgressDialogBase {

    @Override
    public final void onCancelClicked() {
        // Event 81 is dispatched before the dialog is dismissed.
        EventBus.post(81, getActivity());
        dismiss();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Context context = getContext();
        // Without a context, nothing is enqueued or observed.
        if (context == null) {
            return;
        }
        q5.c_2.e(context);
        final String downloadName = q5.c_2.b;
        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final r_2 workManager = j0_2.A(context);
        final z_2 buildWorkRequest = BaseWorker.buildWorkRequest(2020, true, DownloadWorker.class, DownloadWorker.buildInputData(-20, downloadName, true, true, false));
        // The unique work name comes from the download name. Reopening the dialog for the same
        // download reuses it under the KEEP policy.
        j0_2.A(context).h(BaseWorker.getUniqueWorkName(context, DownloadWorker.class, downloadName), ExistingWorkPolicy.KEEP, buildWorkRequest);
        // Observes by this request's id through the base class progressObserver.
        workManager.x0(buildWorkRequest.a).e(viewLifecycleOwner, progressObserver);
    }
}
