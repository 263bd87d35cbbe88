/*
 * Runs one of several sync steps chosen by syncType: compute produces a value and onResult casts
 * its argument to the type compute returns for the same syncType, then enqueues WorkManager work.
 * The CANCEL_NOTIFICATION step starts a chain: it clears notifications, then runs a
 * QUERY_ALL_SCHEDULED_VOYAGES task on the disk thread, which enqueues one request per eligible
 * voyage and then runs a QUERY_IS_VOYAGE_LOCKED task, which may enqueue the event visit chain.
 * ENQUEUE_JOURNAL_SYNC enqueues the journal sync chain. Any other value reads the selected guide
 * and enqueues its sync.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bumptech.glide.g_2;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncGuideWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.travel.EventVisitWorker;

import app.parcel.BackgroundTask;

import androidx.work.ExistingWorkPolicy;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.poi2.GuideQueries;

import app.task.TaskExecutor;

import app.voyage.VoyageDao;

import journal.holder.InputDataBuilder;


import com.velbevik.dao.model.container.travel.TripRole;

/**
 * Background task whose query and follow-up work depend on the operation it was created for.
 */
public final class SyncTask extends BackgroundTask {

    /**
     * ENQUEUE_GUIDE_SYNC has no case of its own in either switch; it reaches the default branches,
     * as does any value not listed here.
     */
    public interface SyncType {
        int ENQUEUE_JOURNAL_SYNC = 0;
        int CANCEL_NOTIFICATION = 1;
        int QUERY_ALL_SCHEDULED_VOYAGES = 2;
        int QUERY_IS_VOYAGE_LOCKED = 3;
        int ENQUEUE_GUIDE_SYNC = 4;
    }

    /**
     * An operation outside these constants is not rejected; it takes the guide path.
     */
    public SyncTask(Context context, int operation) {
        syncType = operation;
        this.context = context;
    }

    public final int syncType;
    public final Context context;

    @Override
    public final Object compute() {
        // The default branch sits before case CANCEL_NOTIFICATION, but Java matches case labels by
        // value, so value 1 still reaches its own case.
        switch (syncType) {
            case SyncType.ENQUEUE_JOURNAL_SYNC: {
                // Always TRUE, so onResult for this type always enqueues the journal chain.
                return Boolean.TRUE;
            }
            case SyncType.QUERY_ALL_SCHEDULED_VOYAGES: {
                final Context context = this.context;
                // When logged out, or when the query fails, this returns null instead of a list
                // that may be incomplete, and onResult checks
                // for null or empty before iterating.
                if (UserSessionManager.isLoggedIn(context)) {
                    TripDatabase db = DatabaseAccessor.getInstance(context);
                    final ArrayList<Integer> list = new ArrayList<>();
                    try {
                        // Keeps role rows whose end or start date is null or below 1 (ifnull maps
                        // null to -1), whose end date is at or after the cutoff, or which are
                        // marked main, and only for scheduled voyages whose booking status is
                        // confirmed or null. For example, a row with a null end date passes the
                        // first test.
                        String sql =
                                " SELECT ZVOYAGE.zidmtrip as ZVOYAGE_ZIDMTRIP,ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID FROM  ZTI_TRIPROLE_RELATION " +
                                        " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                                        " WHERE    ( (   ifnull(ZTI_TRIPROLE_RELATION.zenddate,-1) < 1  or  ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zenddate >= " + VoyageDao.timeCutoffSeconds() + " )  or ZTI_TRIPROLE_RELATION.zismain=1 ) "
                                        + " and zvoyage.ZISSCHEDULED=1 "
                                        + "  and ifnull(ZVOYAGE.ZBOOKINGSTATUS,'confirmed')='confirmed'";

                        // The null check in the loop lets a null cursor end the loop at once;
                        // try-with-resources skips closing a null resource.
                        try (Cursor cursor = db.rawQuery2(sql, null)) {
                            while (null != cursor && cursor.moveToNext()) {
                                // The role id is mapped to a role name, and voyages whose role
                                // counts as locked are left out of the list.
                                String role = TripRole.getRoleById(g_2.H("ZTI_T_ROLE_ZTRIPROLEID", cursor)).getName();
                                if (!TripRole.isLocked(role)) {
                                    list.add(g_2.H("ZVOYAGE_ZIDMTRIP", cursor));
                                }
                            }
                        }
                    } catch (Throwable e) {
                        Log.e("SyncTask", "Scheduled voyage query failed", e);
                        return null;
                    }

                    return list;
                }
                return null;
            }
            case SyncType.QUERY_IS_VOYAGE_LOCKED: {
                final Context context = this.context;
                // Logged-out users get true, which makes onResult enqueue nothing.
                return !UserSessionManager.isLoggedIn(context) || VoyageDao.isVoyageLocked(true, DatabaseAccessor.getInstance(context));
            }
            default: {
                // Returns the selected guide's sku; onResult treats it as a String and skips blank
                // values.
                return GuideQueries.getSelectedGuideSku(DatabaseAccessor.getInstance(this.context));
            }
            case SyncType.CANCEL_NOTIFICATION: {
                // Returns null; onResult for this type ignores its argument.
                utils.AppUtils.Companion.cancelAllNotifications(this.context, false);
                return null;
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        final Context context = this.context;
        switch (this.syncType) {
            case SyncType.ENQUEUE_JOURNAL_SYNC: {
                // Only a result that parses as true enqueues the chain.
                if (AppUtils.parseBooleanObject((Boolean) result)) {
                    InputDataBuilder data = new InputDataBuilder();
                    // The same data, with these three flags, feeds all three requests below.
                    Map values = (LinkedHashMap) data.values;
                    values.put("au_sync_j", Boolean.TRUE);
                    values.put("dl_pic", Boolean.FALSE);
                    values.put("pub_j", Boolean.FALSE);

                    // Under KEEP, if unique work with this name is still pending, this new chain
                    // is dropped. The steps run in order: journal, pictures, then journal again.
                    WorkManagerImpl.getInstance(this.context)
                            .beginUniqueWork(BaseWorker.getUniqueWorkName(this.context, SyncJournalWorker.class, "item_event"), ExistingWorkPolicy.KEEP,
                                    BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, data))
                            .then(BaseWorker.buildWorkRequest(20167, true, SyncJournalPictureWorker.class, data))
                            .then(BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, data))
                            .enqueue();
                }
            }
            break;
            default: {
                String guideUrl = (String) result;
                if (!AppUtils.isBlank(guideUrl)) {
                    InputDataBuilder data = new InputDataBuilder();
                    ((LinkedHashMap) data.values).put("KITNEWSK2", guideUrl);
                    // The guide value is passed both as input under its key and to enqueueWork;
                    // KEEP leaves any existing matching work in place.
                    BaseWorker.enqueueWork(2011, true, guideUrl, SyncGuideWorker.class, data, ExistingWorkPolicy.KEEP, this.context);
                }
            }
            break;
            case SyncType.CANCEL_NOTIFICATION: {
                // The voyage query runs next, on the disk thread rather than here.
                TaskExecutor.runOnDiskThread(new SyncTask(context, SyncType.QUERY_ALL_SCHEDULED_VOYAGES));
            }
            break;
            case SyncType.QUERY_ALL_SCHEDULED_VOYAGES: {
                ArrayList<Integer> ids = (ArrayList<Integer>) result;
                final ArrayList requestList = new ArrayList<>();
                // A null result, from a logged-out user or a failed query, and an empty list both
                // skip enqueueing.
                if (!AppUtils.isNullOrEmpty(ids)) {
                    for (Integer voyageId : ids) {
                        requestList.add(utils.AppUtils.Companion.buildWorkRequest(1212, voyageId));
                    }
                    // All per-voyage requests go into one unique continuation; REPLACE cancels any
                    // earlier chain of the same name, so the set of scheduled voyages is rebuilt
                    // each time.
                    new WorkContinuationImpl(WorkManagerImpl.getInstance(this.context), "ScheduledNotificationWorkerChain", ExistingWorkPolicy.REPLACE, requestList).enqueue();
                }
                // The lock check runs even when no voyage requests were enqueued.
                TaskExecutor.runOnDiskThread(new SyncTask(context, SyncType.QUERY_IS_VOYAGE_LOCKED));
            }
            break;
            case SyncType.QUERY_IS_VOYAGE_LOCKED: {
                Boolean isVoyageLocked = (Boolean) result;
                // Only an explicit FALSE enqueues; null and TRUE do nothing.
                if (null != isVoyageLocked && !isVoyageLocked) {
                    // The event visit worker runs between two utility requests built with codes 10
                    // and 11; REPLACE restarts the chain if one is pending.
                    WorkManagerImpl.getInstance(this.context)
                            .beginUniqueWork(utils.AppUtils.class.getName() + "1268938", ExistingWorkPolicy.REPLACE, utils.AppUtils.Companion.buildWorkRequest(10, -1))
                            .then(BaseWorker.buildWorkRequest(2004, true, EventVisitWorker.class, null))
                            .then(utils.AppUtils.Companion.buildWorkRequest(11, -1))
                            .enqueue();
                }
            }
            break;
        }
    }
}
