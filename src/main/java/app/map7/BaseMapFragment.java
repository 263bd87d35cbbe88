/*
 * Checks the offline map before handing over to a real map fragment. When its view is created it
 * submits an OfflineMapTask in mode 0 and arms a two-minute timeout on a main-thread handler. That
 * task cancels the timeout and either swaps in the fragment from createMapFragment or shows an
 * error dialog whose buttons come back to this class. The handler, timeout runnable, pending task
 * and progress bar are shared with OfflineMapTask, which reads them after its background work.
 */
package app.map7;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.dispatch2.ActionRunnable;
import app.map.util.CameraHelper;
import app.navigation2.AppUtils;
import routing.RoutingFragmentFactory;
import app.task.TaskExecutor;
import app.util3.AppSettings;
import fragments.BaseFragment;
import map.poi2.RegionBounds;

import com.globus.avalon.guides.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class BaseMapFragment extends BaseFragment {

    /**
     * These fields are nulled in onDestroy, so code that runs later, such as OfflineMapTask,
     * checks them before use.
     */
    @Nullable
    public ActionRunnable timeoutRunnable = new ActionRunnable(this, 17);
    @Nullable
    public Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    public Future pendingTask;

    @Nullable
    public View progressBar;

    /**
     * Supplies the fragment that replaces this one once the map is ready.
     */
    public abstract MapFragment createMapFragment();

    @Nullable
    public RegionBounds getMapData() {
        AppSettings.getInstance(getContext());
        return CameraHelper.getCurrentBoundingBox(getAppHelper());
    }

    /**
     * Routing subclasses count as fake mode, in which OfflineMapTask skips the package check and
     * reports ready.
     */
    public boolean isFakeMode() {
        return this instanceof RoutingFragmentFactory;
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fake_bkg_zentatec, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        progressBar = null;
        // Cancels any map task still pending before the references are dropped.
        TaskExecutor.cancel(pendingTask);
        pendingTask = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;
    }

    @Override
    public final void onNegativeBtnClick(int titleResId, @Nullable String origin, @Nullable Object userData) {
        super.onNegativeBtnClick(titleResId, origin, userData);
        switch (titleResId) {
        // A negative answer to either error title wipes the maps directory through mode 1, which
        // then opens the splash screen.
        case R.string.The_map_data_is_corrupted:
        case R.string.zentatec_take_to_munch_time: {
            OfflineMapTask task = new OfflineMapTask(this, 1);
            TaskExecutor.cancel(pendingTask);
            TaskExecutor executor = TaskExecutor.getInstance();
            pendingTask = TaskExecutor.submit(true, false, (ExecutorService) executor.executor, (Handler) executor.handler, task);
        }}
    }

    @Override
    public final void onPositiveBtnClick(int titleResId, @Nullable String origin, @Nullable Object userData) {
        super.onPositiveBtnClick(titleResId, origin, userData);
        switch (titleResId) {
        case R.string.The_map_data_is_corrupted:
        case R.string.zentatec_take_to_munch_time: {
            // A positive answer goes straight to the splash screen without deleting anything.
            FragmentActivity activity = getActivity();
            AppUtils.openSplashScreen(activity);
        }}
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.waitingProgressBar);

        OfflineMapTask task = new OfflineMapTask(this, 0);
        TaskExecutor.cancel(pendingTask);
        TaskExecutor executor = TaskExecutor.getInstance();
        pendingTask = TaskExecutor.submit(true, false, (ExecutorService) executor.executor, (Handler) executor.handler, task);

        // Fires the timeout action if the map has not been shown after two minutes.
        if (handler != null) {
            handler.postDelayed(timeoutRunnable, TimeUnit.MINUTES.toMillis(2));
        }
    }
}
