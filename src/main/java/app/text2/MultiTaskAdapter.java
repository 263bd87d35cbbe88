package app.text2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.SquareColorIconTextView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.TravelWorker;

import app.guide.sync.CameraAvailabilityFetcher;
import app.guide.sync.PoiUpdater;

import androidx.core.view.WindowInsetsCompat;
import insets.ViewInsets;

import app.trip.util.TripUtils;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import app.core.AvailabilityListener;
import app.core.CategoryConfItem;
import app.core.ReviewEntity;
import app.core.DeferredSurface;

import app.camera.ItemRelay;
import app.camera.CaptureSessionController;

import app.login3.LuxeLoginFragment;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.dispatch6.TaskHolder;
import app.dispatch6.MultiRoleAdapter;
import app.misc.AlbumHelper;
import app.misc.GalleryBinding;
import app.pdf.view.PdfViewPagerFragment;
import app.prefs.UserPrefs;
import app.prefs.DispatchTask;
import app.location5.LocationPermissionFlow;
import app.ui.ChangeObserver;
import app.ui.StringCallback;
import app.map7.StateListener;
import app.task.TaskExecutor;
import app.dispatch7.TaskRunnable;
import app.guide.view.ItemCallback;
import fragments.BaseFragment;

import bindings.GuideAdsBinding;
import connection.SqliteConnection;
import cursors.CursorReader;
import documents.DocumentListBinding;
import eventstore.EventStore;
import eventstore.SqlEventStore;
import com.google.common.util.concurrent.AsyncFunction;
import futures.FutureHelpers;
import futures.ImmediateResult;
import androidx.core.graphics.Insets;
import metrics.DropReason;
import metrics.MetricsReport;
import numbers.MathUtil;
import priority.PriorityCodec;
import result.ActivityResultParcel;
import result.Callback2;
import seeking.PositionConverter;
import seeking.StringUtils;
import sqlite.BatchStatement;
import sqlite.CoreStatement;
import sqlite.NativeDatabase;
import transport.DelayedRequestTask;

/**
 * One adapter serves many callback interfaces. target is the object each callback acts on, and
 * kind selects the branch wherever a method has several. Every branch casts target to the type its
 * kind expects, so a mismatched kind and target fails with ClassCastException.
 */
public final class MultiTaskAdapter implements CallbackToFutureAdapter.Resolver, synchronization.BaseStoreFragment,
        callbacks.BoundingBox, statements.BoundingBox,
        androidx.core.view.OnApplyWindowInsetsListener, ItemCallback, Callback2, AsyncFunction, AvailabilityListener,
        OnFailureListener, PositionConverter, StringCallback, StateListener {

    public final Object target;
    public final int kind;

    public MultiTaskAdapter(
            Object delegate, int taskId) {
        this.kind = taskId;
        this.target = delegate;
    }

    public MultiTaskAdapter(Object owner, Object delegate, int taskId) {
        this.kind = taskId;
        this.target = delegate;
    }

    @Override
    public long toFrameIndex(long timeUs) {
        StringUtils extendingSeekMap = (StringUtils) target;
        // Multiplies before dividing so the fraction of a second is not lost to integer division;
        // 1,500,000 us at 44100 Hz gives frame 66150. The result is bounded to 0 and frameCount -
        // 1.
        return MathUtil.clamp((timeUs * extendingSeekMap.sampleRate) / 1000000L, 0L, extendingSeekMap.frameCount - 1L);
    }

    @Override
    public ListenableFuture apply(Object obj) {
        switch (kind) {
            case 18:
                // target must list the deferred surfaces in the same order as the opened list in
                // obj, because a null entry is reported using the deferred surface at the same
                // index.
                ArrayList deferredSurfaces = (ArrayList) target;
                List surfaces = (List) obj;
                Objects.toString(surfaces);
                int sdkInt = Build.VERSION.SDK_INT;
                ImmediateResult future;
                // An empty list fails with IllegalArgumentException. Only the first null is
                // reported, via indexOf. Otherwise the list itself becomes the result.
                if (surfaces.isEmpty()) {
                    IllegalArgumentException error = new IllegalArgumentException("Unable to open capture session without surfaces");
                    future = new ImmediateResult(error, 1);
                } else if (surfaces.contains(null)) {
                    ReviewEntity closed = new ReviewEntity("Surface closed",
                            (DeferredSurface) deferredSurfaces.get(surfaces.indexOf(null)));
                    future = new ImmediateResult(closed, 1);
                } else {
                    future = FutureHelpers.immediateFuture(surfaces);
                }
                return future;
            default:
                // Every other kind passes obj to target's invoke and casts the returned value.
                return (ListenableFuture) ((functions.Ancillary) target).invoke(obj);
        }
    }

    @Override
    public void onResult(Object obj) {

        ActivityResultParcel activityResult = (ActivityResultParcel) obj;

        switch (kind) {
            // Kind 12 triggers the fragment's positive action; every other kind refreshes the
            // badge permission view.
            case 12:
                BaseFragment f = (BaseFragment) target;
                f.onPositiveAction();
                break;
            default:
                BadgeNotificationPermissionViewFragment fr = (BadgeNotificationPermissionViewFragment) target;
                fr.updateVisibility();
                break;
        }
    }

    /**
     * Whatever the failure, target is handed ListenableWorker.Result.success() and e is not passed on.
     */
    @Override
    public void onFailure(Exception e) {
        ((CallbackToFutureAdapter.Completer) target).set(ListenableWorker.Result.success());
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        switch (kind) {
            // Periodic sync runs only when no work is pending for the worker's context; otherwise
            // ListenableWorker.Result.success() goes to completer at once. Each branch returns a label
            // naming the operation.
            case 1:
                PeriodicTripSyncWorker worker1 = (PeriodicTripSyncWorker) target;
                if (!BaseWorker.hasPendingWork(worker1.appContext, true)) {
                    DispatchTask syncTask = new DispatchTask(worker1, completer, 6);
                    worker1.pendingFuture = TaskExecutor.runSync(syncTask);
                } else {
                    completer.set(ListenableWorker.Result.success());
                }
                return "startWork: " + worker1.getClass().getSimpleName();
            case 2:
                // Unlike kind 1, travel work starts without the pending-work check.
                TravelWorker worker2 = (TravelWorker) target;
                DispatchTask travelTask = new DispatchTask(worker2, completer, 7);
                worker2.pendingFuture = TaskExecutor.runSync(travelTask);
                return "startWork: " + worker2.getClass().getSimpleName();
            case 15:
                CaptureSessionController sc = (CaptureSessionController) target;
                sc.executor.execute(new TaskRunnable(sc, completer, 15));
                return "updateSessionConfigAsync";
            case 17:
                CameraAvailabilityFetcher ca = (CameraAvailabilityFetcher) target;
                ((Executor) ca.executor).execute(new TaskRunnable(ca, completer, 20));
                return "FetchData for CameraAvailability";

            default:
                ((preview.TripStatus) target).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
        }
    }

    @Override
    public Object call() throws SQLException {
        switch (kind) {
            case 9:
                BatchStatement batchStmt = (BatchStatement) target;

                // The batch is cleared in finally, so it is emptied whether execution succeeds or
                // throws.
                try {
                    SqliteConnection connection = batchStmt.connection;
                    NativeDatabase connCoreDB = connection.database;
                    CoreStatement coreStmt = batchStmt.coreStatement;
                    final int nParameters = batchStmt.parameterCount;
                    final Object[] batch = batchStmt.batch;
                    boolean autoCommit = connection.getAutoCommit();

                    // Locks the database first and the statement second; any path holding both
                    // should use the same order. checkOpen and the execution run under both locks.
                    synchronized (connCoreDB) {
                        synchronized (coreStmt.lock) {
                            coreStmt.checkOpen();
                            return connCoreDB.executeBatch(coreStmt.pointer, nParameters, batch, autoCommit);
                        }
                    }
                } finally {
                    batchStmt.clearBatch();
                }

            default:
                statements.DelayedRequestTask dlStmt = (statements.DelayedRequestTask) target;
                dlStmt.connection.database.prepare(dlStmt);

                // A statement that yields no rows is released first, then reported with SQLite's
                // SQLITE_DONE code 101.
                if (!dlStmt.runStatement()) {
                    dlStmt.release();
                    throw new SQLException("query does not return ResultSet", "SQLITE_DONE", 101);
                }

                // emptyResult is cleared before the result set is handed out.
                dlStmt.emptyResult = false;
                return dlStmt.getResultSet();
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat session, Insets initialState) {
        switch (kind) {
            case 11:
                GuideAdsActivity activity = (GuideAdsActivity) target;
                SquareColorIconTextView closeIconIV = (SquareColorIconTextView) activity.binding.closeIcon;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeIconIV.getLayoutParams();
                // Only the top margin grows, by the top inset; start, end and bottom margins are
                // carried over.
                params.setMargins(params.getMarginStart(), params.topMargin + initialState.top, params.getMarginEnd(), params.bottomMargin);
                break;

            case 14:
                BPlusFragment bplusFragment = (BPlusFragment) target;
                // Requires the fragment's view to exist. Only the bottom padding changes, growing
                // by the bottom inset.
                View doItLaterLayout = bplusFragment.getView().findViewById(R.id.doItLaterTV);
                doItLaterLayout.setPadding(doItLaterLayout.getPaddingStart(),
                        doItLaterLayout.getPaddingTop(),
                        doItLaterLayout.getPaddingEnd(),
                        doItLaterLayout.getPaddingBottom() + initialState.bottom);
                break;

            case 22:
                PdfViewPagerFragment pdfFragment = (PdfViewPagerFragment) target;
                ConstraintLayout layout = (ConstraintLayout) pdfFragment.binding.root;
                // getDimension returns pixels as a float; the value is truncated to int before the
                // bottom inset is added.
                final int margin = (int) pdfFragment.getResources().getDimension(R.dimen.md_default_margin);
                androidx.constraintlayout.widget.d_2 cc = new androidx.constraintlayout.widget.d_2();
                cc.f(layout);
                DotProgressView progress = (DotProgressView) pdfFragment.binding.progressView;
                cc.r(progress.getId(), 4, margin + initialState.bottom);
                cc.b(layout);
                break;

            default:
                // setPadding replaces all padding: the map keeps only the top inset and the
                // gallery pager only the bottom.
                MultiRoleAdapter tr = (MultiRoleAdapter) target;

                // Top

                FrameLayout map = (FrameLayout) ((GalleryBinding) tr.secondary).mapBinding.root;
                map.setPadding(0, initialState.top, 0, 0);

                ((GalleryBinding) tr.secondary).galleryPager.setPadding(0, 0, 0, initialState.bottom);
                break;
        }
    }

    /**
     * Sends the insets to target's onSelected first, then returns whatever the default handling
     * gives back.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat
            windowInsets) {

        ((ItemCallback) target).onSelected(windowInsets, windowInsets.impl.getInsets(647));

        return ViewInsets.applyDefault(v, windowInsets);
    }

    @Override
    public void onStateChanged(boolean isOn) {
        WaitingGPSFragment fragment = (WaitingGPSFragment) target;

        // The GPS state is recorded only while the fragment is available. When the stored GPS mode
        // equals 2, the location permission flow is also restarted.
        if (TripHelper.isFragmentUnavailable(fragment)) {
            // Fragment is gone; nothing to update.
        } else {
            fragment.isGpsOn = isOn;

            UserPrefs preferences = UserPrefs.getInstance(fragment.getContext());
            int gpsMode = preferences.getInt(739,
                    "GPS_MODE");
            if (gpsMode == 2) {
                LocationPermissionFlow.requestStart(fragment.modeDialogA, fragment);
            }
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 7:
                ItineraryLoadActivity activity = (ItineraryLoadActivity) target;
                activity.viewModel.reload();
                break;
            default:
                final UserReviewFragment f = (UserReviewFragment) target;
                final ChangeObserver observer = f.syncObserver;
                final androidx.lifecycle.LifecycleOwner lifecycleOwner = f.getViewLifecycleOwner();
                final Context context = f.getContext();
                // Enqueues the user review sync worker, then observes its work info by id with the
                // fragment's syncObserver.
                TripUtils.getWorkManager(context)
                        .observeWorkInfo(BaseWorker.enqueueWork(
                                2014, true, "",
                                SyncUserReviewWorker.class, null, ExistingWorkPolicy.KEEP, context).id)
                        .e(lifecycleOwner, observer);
                break;
        }
    }

    @Override
    public void onAvailable(CategoryConfItem iAdListener) {
        ItemRelay adItem = (ItemRelay) target;
        // Only a non-null item is offered to the sink. IllegalStateException from acquireLatest is
        // caught and the item is skipped.
        try {
            PoiUpdater nativeAd = iAdListener.acquireLatest();
            if (nativeAd != null) {
                adItem.sink.offer(nativeAd);
            }
        } catch (IllegalStateException e) {
            e.getMessage();
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }

    @Override
    public void deliver(String email) {

        LuxeLoginFragment ft = (LuxeLoginFragment) target;

        if (TripHelper.isFragmentUnavailable(ft)) {
            // Fragment is gone; nothing to fill in.
        } else {
            // The field is filled only when it exists and the email is not blank; focus then moves
            // to the password field and the keyboard is shown.
            if (ft.emailField != null && !AppUtils.isBlank(email)) {

                ft.emailField.setText(email);
                ft.passwordField.requestFocus();
                ft.passwordField.requestFocusFromTouch();

                AppUtils.focusAndShowKeyboard(ft.passwordField.getEditText());
            }
        }
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 3:
                SqlEventStore eventStore = (SqlEventStore) ((DocumentListBinding) target).healthStore;

                {
                    SQLiteDatabase db = eventStore.getDatabase();
                    // Clearing the drop log and stamping the upload time share one transaction, so
                    // one never happens without the other.
                    db.beginTransaction();

                    try {
                        // Clean up logs that are recorded so far.
                        db.compileStatement("DELETE FROM log_event_dropped").execute();

                        // Record the current time as the last metrics upload time.
                        long now = eventStore.clock.getTime();
                        String query =
                                "UPDATE global_log_event_state SET last_metrics_upload_ms=" + now;

                        SQLiteStatement stmt = db.compileStatement(query);
                        stmt.execute();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return null;
            case 4:
                final SqlEventStore storeInternal = (SqlEventStore) ((eventstore.Ancillary) target);
                TaskHolder metricsBuilder = new TaskHolder(15);
                metricsBuilder.primary = null;
                metricsBuilder.secondary = new ArrayList<>();
                metricsBuilder.tertiary = null;
                metricsBuilder.name = "";
                HashMap droppedBySource = new HashMap<>();
                SQLiteDatabase metricsDb = storeInternal.getDatabase();
                metricsDb.beginTransaction();
                MetricsReport report;
                try {
                    report = (MetricsReport) SqlEventStore.readCursor(
                            metricsDb.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    new String[0]),
                            new CursorReader(storeInternal, droppedBySource, metricsBuilder, 24));
                    metricsDb.setTransactionSuccessful();
                } finally {
                    metricsDb.endTransaction();
                }
                return report;
            case 5:
                final SqlEventStore eventStoreInternal = (SqlEventStore) ((EventStore) target);
                // Rows older than now minus maxEventAgeMs are dropped; with now 100,000,000 and a
                // maximum age of 86,400,000, the cutoff is 13,600,000.
                long oldestEventTimestamp = eventStoreInternal.clock.getTime() -
                        eventStoreInternal.config.maxEventAgeMs;
                SQLiteDatabase db = eventStoreInternal.getDatabase();
                db.beginTransaction();
                try {
                    // The count query and the delete share whereArgs and one transaction, so the
                    // recorded drop counts match the rows removed.
                    String[] whereArgs = {String.valueOf(oldestEventTimestamp)};
                    Cursor cursor =
                            db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? "
                                    + "GROUP BY transport_name", whereArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int countOfEventsDeleted = cursor.getInt(0);
                            String transportName = cursor.getString(1);

                            eventStoreInternal.recordDropped(countOfEventsDeleted,
                                    DropReason.MESSAGE_TOO_OLD,
                                    transportName);
                        }
                    } finally {
                        cursor.close();
                    }

                    int rowsDeleted =
                            db.delete("events", "timestamp_ms < ?", whereArgs);

                    db.setTransactionSuccessful();
                    return rowsDeleted;
                } finally {
                    db.endTransaction();
                }
            default:
                final TaskHolder scheduler = (TaskHolder) target;
                db = ((SqlEventStore) ((EventStore) scheduler.secondary)).getDatabase();

                // DISTINCT yields each transport context that still has events only once.
                db.beginTransaction();
                final ArrayList transports;
                try {
                    String joinClause =
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, "
                                    + "events AS e WHERE e.context_id = t._id";

                    Cursor cursor = db.rawQuery(joinClause, new String[]{});
                    try {
                        transports = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            GuideAdsBinding builder = DelayedRequestTask.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.priority = PriorityCodec.forValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // A null extras column stays null; otherwise it is Base64-decoded with
                            // default flags.
                            builder.extras = extras == null ? null : Base64.decode(extras, 0);
                            transports.add(builder.build());
                        }
                    } finally {
                        cursor.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Scheduling runs only after the transaction has ended, from the list already
                // read.
                for (Object transportContext : transports) {
                    ((AlbumHelper) scheduler.tertiary).schedule((DelayedRequestTask) transportContext, 1, false);
                }
                return null;
        }
    }
}
