/*
 * One background task class shared by journal, map and trip screens. taskKind picks the host type
 * and the work: loadInBackground produces the result, onPreExecute prepares the host's views and
 * deliverResult applies the result to them. Kinds 0 to 3 load voyage group info, check whether a
 * shared journal exists, load map POI data and delete a voyage. Any other kind serves a
 * JournalFragment and may start the journal sync work chain. forceSync changes meaning per kind,
 * from skipping a lookup to bypassing the fetch throttle.
 */
package app.journal.sync;

import app.guide.TaltaNixState;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import app.support.TripHelper;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import app.trip.util.TripUtils;

import androidx.work.WorkContinuation;

import app.ui.action2.MapFragment;

import app.util3.AppUtils;

import app.voyage.VoyageDao;

import app.poi2.AncillaryInfo;

import app.trip.ui.FragmentObserver;

import journal.holder.InputDataBuilder;

import app.prefs.UserPrefs;

import journal3.JournalFragment;
import journal3.EmptyJournalKey;

import travel.delete.DeleteTravelDialog;

import guide.coupon.MultiCallback;

import events.EventBus;
import app.event.EventMessage;

import accessibility.AccessibilityActionArgs;

import androidx.work.ExistingWorkPolicy;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JournalTaskCallback extends BackgroundTask {

    /**
     * taskKind selects both the expected host class and the branch in each method. host is cast
     * without checks, so a kind must be paired with its matching host type.
     */
    public final int taskKind;

    public final Object host;

    public final boolean forceSync;

    public JournalTaskCallback(int kind, Object hostRef, boolean force) {
        taskKind = kind;
        host = hostRef;
        forceSync = force;
    }

    @Override
    public final Object loadInBackground() {
        switch (taskKind) {

            case 0: {
                return VoyageDao.loadVoyageGroupInfo(TripDatabase.getInstance(((FragmentActivity) host).getApplicationContext()));
            }

            case 1: {
                // With forceSync set, the shared_journal lookup is skipped and the result is true.
                return forceSync || AncillaryInfo.findByTypeForGroup("shared_journal", ((JournalViewFragment) host).getTripDatabase()) != null;
            }

            case 2: {
                return ((MapFragment) host).loadPoiData();
            }

            case 3: {
                DeleteTravelDialog dialog = (DeleteTravelDialog) host;
                int voyageId = TripHelper.getIntOrDefault(dialog.getArguments(), "voyage_id");
                // forceSync is passed to deleteVoyage and also decides in deliverResult whether an
                // event is posted.
                return VoyageDao.deleteVoyage(voyageId, forceSync, new MultiCallback(this, 14), dialog.getTripDatabase());
            }
        }
        TripDatabase.getInstance(((JournalFragment) host).getContext());
        return new EmptyJournalKey();
    }

    @Override
    public final void deliverResult(Object result) {
        switch (taskKind) {
            case 0: {
                TaltaNixState tripSession = (TaltaNixState) result;
                FragmentActivity fragmentActivity = (FragmentActivity) host;
                // Returns early when the activity is gone or the loaded session has no group info.
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || tripSession == null || tripSession.groupInfo == null) {
                    return;
                } else if (forceSync) {
                    AppUtils.nonNullOr(tripSession.groupInfo.name, "");
                    return;
                }
                AppUtils.nonNullOr(tripSession.groupInfo.name, "");
                return;
            }

            case 1: {
                Boolean hasOrder = (Boolean) result;
                JournalViewFragment fragment = (JournalViewFragment) host;
                if (TripHelper.isFragmentUnavailable(fragment) || fragment.settingsIcon == null) {
                } else {
                    // A true result hides the settings icon. False or null shows it again after
                    // onPreExecute hid it.
                    fragment.settingsIcon.setVisibility((hasOrder != null && hasOrder) ? View.GONE : View.VISIBLE);
                }
                return;
            }

            case 2: {
                MapFragment mapFragment = (MapFragment) host;
                if (TripHelper.isFragmentUnavailable(mapFragment)) {
                } else if (mapFragment.mapView != null) {
                    // Data is handed over only while the map view exists.
                    mapFragment.onDataLoaded(result, forceSync);
                }
                return;
            }

            case 3: {
                Boolean deleted = (Boolean) result;
                DeleteTravelDialog dialog = (DeleteTravelDialog) host;
                // If the dialog is gone nothing is shown. Forced deletions also post an
                // EventMessage to the activity's EventBus before the UI update.
                if (TripHelper.isFragmentUnavailable(dialog)) {
                    return;
                } else if (forceSync) {
                    ((EventBus) TripHelper.getViewModelForActivity(EventBus.class, dialog.getActivity())).post(new EventMessage(827));
                }
                // The progress bar is hidden either way, but only a TRUE result shows the toast
                // and closes the dialog. False or null leaves the dialog open.
                dialog.progressBar.setVisibility(View.GONE);
                if (!Boolean.TRUE.equals(deleted)) {
                    return;
                }
                AccessibilityActionArgs.showToast(R.string.Done, dialog.getActivity(), 0);
                dialog.dismiss();
                return;
            }

            default: {
                EmptyJournalKey journalKey = (EmptyJournalKey) result;
                JournalFragment fragment = (JournalFragment) host;
                if (TripHelper.isFragmentUnavailable(fragment)) {
                } else if (journalKey == null) {
                    fragment.hideRefreshing();
                } else {
                    Context ctx = fragment.getContext();
                    boolean shouldFetch = true;
                    if (!forceSync) {
                        // The timestamp is in epoch seconds and defaults to -1 when absent; values
                        // below 2 count as never fetched. A fetch less than 10 minutes old skips
                        // the sync: 4 minutes ago gives shouldFetch false, 12 minutes ago gives
                        // true.
                        long lastFetchSec = UserPrefs.getInstance(ctx).getLong(-1L, "LAST_JOURNAL_FETCH1");
                        if (lastFetchSec >= 2L && app.time.TimeUtils.durationOf(Instant.ofEpochSecond(lastFetchSec), Instant.now()).toMinutes() < 10L) {
                            shouldFetch = false;
                        }
                    }
                    // The spinner is stopped when offline or throttled. When offline but due, the
                    // work chain is still enqueued below.
                    if (!TripUtils.isNetworkAvailable(ctx) || !shouldFetch) {
                        fragment.hideRefreshing();
                    }
                    fragment.updateFabMenu(false);
                    if (shouldFetch) {
                        FragmentObserver observer = new FragmentObserver(this, 21);
                        InputDataBuilder input = new InputDataBuilder();
                        Map values = (LinkedHashMap) input.values;
                        values.put("au_sync_j", Boolean.TRUE);
                        values.put("pub_j", Boolean.FALSE);
                        values.put("dl_pic", Boolean.TRUE);
                        // Three requests run in sequence, all with the same input: journal sync,
                        // then picture sync, then journal sync again. With KEEP, if unique work
                        // with this name is already pending or running, this new chain is dropped
                        // and the existing one continues.
                        WorkContinuation workChain = TripUtils.getWorkManager(ctx).beginUniqueWork(BaseWorker.getUniqueWorkName(ctx, SyncJournalWorker.class, ""), ExistingWorkPolicy.KEEP, BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, input)).then(BaseWorker.buildWorkRequest(20167, true, SyncJournalPictureWorker.class, input)).then(BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, input));
                        // Work progress is observed with the fragment as owner, so updates stop
                        // when the fragment is destroyed.
                        workChain.getWorkInfosLiveData().observe(fragment, observer);
                        workChain.enqueue();
                    }
                }
                return;
            }
        }

    }

    @Override
    public void onPreExecute() {
        // Kind 4 is the JournalFragment kind that the default branches of loadInBackground and
        // deliverResult handle. Kind 0 and kinds above 4 need no preparation.
        switch (taskKind) {
            case 1: {
                View settings = ((JournalViewFragment) host).settingsIcon;
                if (settings != null) {
                    // 8 is View.GONE. The icon stays hidden until deliverResult decides whether to
                    // show it.
                    settings.setVisibility(8);
                }
                return;
            }

            case 2: {
                ((MapFragment) host).onResumeViews();
                return;
            }

            // 0 is View.VISIBLE; deliverResult hides the bar again.
            case 3: {
                ((DeleteTravelDialog) host).progressBar.setVisibility(0);
                return;
            }

            case 4: {
                if (((JournalFragment) host).swipeRefresh != null) {
                    ((JournalFragment) host).swipeRefresh.setRefreshing(true);
                }
                return;
            }
            default: {
                return;
            }
        }
    }

}
