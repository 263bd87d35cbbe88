/*
 * Handles change notifications for the guide browser, and kind decides how the untyped value is
 * cast and handled. Every branch first checks that the fragment is still available. Kind 0 hands a
 * loaded cursor to the fragment. Kind 1 re-sorts when state flags arrive. Kind 2 reacts to an
 * index range according to its key. Any other kind stores a trip on the fragment and starts a
 * guide task when the fragment held no trip before.
 */
package app.guide2;

import android.database.Cursor;
import android.os.Handler;

import androidx.lifecycle.Observer;

import java.util.concurrent.ExecutorService;

import app.guide.task.GuideTask;
import app.model3.IndexRange;
import app.poi2.Trip;
import app.state.StateFlags;
import app.support.TripHelper;
import app.task.TaskExecutor;

/**
 * Guide observer.
 */
public final class GuideObserver implements Observer {

    public final GuideBrowserFragment fragment;
    public final int kind;

    public GuideObserver(GuideBrowserFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data) {

        switch (kind) {
            case 0: {
                Cursor cursor = (Cursor) data;
                GuideBrowserFragment guideFragment = fragment;

                if (!TripHelper.isFragmentUnavailable(guideFragment)) {
                    guideFragment.onCursorLoaded(cursor);
                }
                break;
            }
            case 1: {
                StateFlags flags = (StateFlags) data;
                GuideBrowserFragment guideFragment = fragment;

                if ((!TripHelper.isFragmentUnavailable(guideFragment))) {
                    // Null flags are ignored, so only a non-null value triggers a re-sort.
                    if ((flags != null)) {
                        guideFragment.refreshSort();
                    }
                }
                break;
            }
            case 2: {
                IndexRange range = (IndexRange) data;
                GuideBrowserFragment guideFragment = fragment;

                if (!((TripHelper.isFragmentUnavailable(guideFragment)))) {

                    if ((range != null)) {

                        // Key 1 re-sorts and then queues the closed-status check (load task mode
                        // 1). Key 2 passes the whole range to a guide task with code 12. Any other
                        // key does nothing.
                        int index = range.key;

                        switch (index) {
                            case 1: {
                                guideFragment.refreshSort();

                                // Availability is checked again after refreshSort, before the
                                // background task is queued.
                                if (!(TripHelper.isFragmentUnavailable(guideFragment))) {
                                    TaskExecutor.runOnIoThread(new GuideLoadTask(guideFragment, 1));
                                }
                                break;
                            }
                            case 2: {
                                TaskExecutor.runOnIoThread(new GuideTask(guideFragment, range, 12));
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                Trip trip = (Trip) data;
                GuideBrowserFragment guideFragment = fragment;

                if (!(TripHelper.isFragmentUnavailable(guideFragment))) {

                    // A null poiAdapter means no trip has been stored yet. Later trips only
                    // replace the reference and do not start the task again.
                    boolean wasEmpty = (guideFragment.poiAdapter == null);
                    guideFragment.poiAdapter = trip;

                    if ((wasEmpty)) {
                        GuideTask task = new GuideTask(guideFragment, trip, 14);
                        TaskExecutor executor = TaskExecutor.getInstance();
                        // The task runs on the shared executor's own service and handler instead
                        // of going through runOnIoThread.
                        TaskExecutor.execute(false, false, (ExecutorService) executor.executorService,
                                (Handler) executor.handler, task);
                    }
                }
                break;
            }
        }
    }
}
