/*
 * Prepares a guide for an itinerary or map screen and decides what to open next, in three modes.
 * Modes 0 and 1 come from an activity: the background step prepares the offline region, records
 * the trip selection, checks whether the trip is bookable, reloads settings and builds a
 * PoiStatus. Their follow-up step then queues an ActivityActionTask (action 1 or 2) and may start
 * a download worker observed by target. Mode 2 comes from an ItineraryFragment: it selects the
 * guide, builds the state with a cancellation check, then opens the itinerary action held in
 * option and may start a download. A null PoiStatus stops every follow-up step.
 */
package app.fensaria;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import offline.OfflineRegion;

import app.sync.db.PoiStatus;

import app.support.TripHelper;

import app.poi2.GuideQueries;

import app.voyage.VoyageDao;

import app.util3.AppSettings;

import app.trip.util.TripUtils;

import app.task.TaskExecutor;

import app.prefs.UserPrefs;

import result.ActivityResultLauncherHolder;

import app.itinerary.order.VisitOrderSwitchDialog;

import expense.sort.SortOptionDialog;

public final class ItineraryTask extends BackgroundTask {

    /**
     * Selects the branch in both phases. The fragment constructor always sets 2, and any value
     * other than 0 or 1 takes the fragment branch.
     */
    public final int mode;
    public final Context context;
    public final String itemId;
    public final int source;
    public final int baseId;
    public final int option;
    /**
     * Holds an Observer for the download worker in modes 0 and 1, or the ItineraryFragment in mode
     * 2.
     */
    public final Object target;

    /**
     * In modes 0 and 1, both phases cast context to FragmentActivity and target to Observer.
     */
    public ItineraryTask(FragmentActivity activity, String itemId, int source, int baseId, int option, Observer lifecycleTarget, int mode) {
        this.mode = mode;
        context = activity;
        this.itemId = itemId;
        this.source = source;
        this.baseId = baseId;
        this.option = option;
        target = lifecycleTarget;
    }

    /**
     * context here is used only by the background step; the follow-up step works through the
     * fragment and its host activity.
     */
    public ItineraryTask(ItineraryFragment fragment, String itemId, Context context, int source, int baseId, int option) {
        mode = 2;
        target = fragment;
        this.itemId = itemId;
        this.context = context;
        this.source = source;
        this.baseId = baseId;
        this.option = option;
    }

    @Override
    public final Object doInBackground() {
        int command = mode;
        switch (command) {
            case 0:
                FragmentActivity activity = (FragmentActivity) context;
                PoiStatus poiStatus = null;
                // Returns null without touching the database when the activity is already gone,
                // which the follow-up step treats as nothing to do.
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    Context context = activity.getApplicationContext();
                    TripDatabase tripDatabase = TripDatabase.getInstance(context);
                    String guideId = itemId;
                    OfflineRegion.prepare(context, guideId);
                    GuideQueries.updateTripSelection(itemId, source, baseId, option, false, tripDatabase);
                    boolean isBookable = VoyageDao.isTripBookable(-1, tripDatabase);
                    AppSettings settings = AppSettings.getInstance(context);
                    settings.reload(context);
                    RegistrationTaskListener listener = new RegistrationTaskListener(3, activity);
                    // Built with listener code 3. Mode 1 differs here by listener code 4 and two
                    // swapped flags, and it also runs an extra call on the guide id first.
                    PoiStatus poiStatus2 = TripHelper.buildTripState(itemId, false, baseId, source, false, false, false, true, false, false, listener, context);
                    // A bookable trip or a full map sets the global flag. The same cases, plus a
                    // state that is not synced, switch the guide's map mode with -1.
                    if (isBookable || poiStatus2.isMapFull) {
                        AppSettings.setFlag(true);
                    }
                    if (isBookable || poiStatus2.isMapFull || !poiStatus2.isSynced()) {
                        UserPrefs.setMapModeFor(tripDatabase.context, -1, guideId);
                    }
                    poiStatus = poiStatus2;
                }
                Object obj = poiStatus;
                return obj;
            case 1:
                FragmentActivity activity2 = (FragmentActivity) context;
                PoiStatus poiStatus3 = null;
                if (!TripHelper.isFragmentActivityUnavailable(activity2)) {
                    Context context2 = activity2.getApplicationContext();
                    String guideId = itemId;
                    OfflineRegion.prepare(context2, guideId);
                    TripDatabase tripDatabase2 = TripDatabase.getInstance(context2);
                    GuideQueries.updateTripSelection(itemId, source, baseId, option, false, tripDatabase2);
                    boolean isBookable = VoyageDao.isTripBookable(-1, tripDatabase2);
                    AppSettings settings = AppSettings.getInstance(context2);
                    settings.reload(context2);
                    com.bumptech.glide.f_2.L(guideId, tripDatabase2);
                    RegistrationTaskListener listener = new RegistrationTaskListener(4, activity2);
                    PoiStatus poiStatus4 = TripHelper.buildTripState(itemId, false, baseId, source, false, false, true, false, false, false, listener, context2);
                    if (isBookable || poiStatus4.isMapFull) {
                        AppSettings.setFlag(true);
                    }
                    if (isBookable || poiStatus4.isMapFull || !poiStatus4.isSynced()) {
                        UserPrefs.setMapModeFor(tripDatabase2.context, -1, guideId);
                    }
                    poiStatus3 = poiStatus4;
                }
                Object obj2 = poiStatus3;
                return obj2;
            default:
                // Any other mode runs the fragment path with the context given to its constructor.
                PoiStatus poiStatus5 = loadSelectedGuide(context);
                return poiStatus5;
        }
    }

    private PoiStatus loadSelectedGuide(Context appContext) {
        final TripDatabase tripDatabase = TripDatabase.getInstance(appContext);
        GuideQueries.selectGuide(itemId, tripDatabase);
        final AppSettings settings = AppSettings.getInstance(appContext);
        settings.reload(appContext);
        // The RunStatus lambda reports running until the task is cancelled. Unlike modes 0 and 1,
        // source is passed before baseId here.
        return TripHelper.buildTripState(itemId, false, source, baseId, false, false, true, false, false, false, (app.state4.RunStatus) () -> !isCancelled(), appContext);
    }


    @Override
    public final void onPostExecute(Object obj) {
        int command = mode;
        Context context = this.context;
        Object target = this.target;
        switch (command) {
            case 0:
                PoiStatus poiStatus = (PoiStatus) obj;
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || poiStatus == null) {
                    return;
                }
                Context appContext = fragmentActivity.getApplicationContext();
                // Example: a state that is not hidden, is detailed, has neither map view nor full
                // map, and needs review makes the condition true. Because the state is detailed,
                // no message is shown and action 1 is not queued. A hidden state always takes the
                // else branch.
                if (!poiStatus.isHidden && (!poiStatus.isDetailed || (!poiStatus.isMapView && !poiStatus.isMapFull)) && poiStatus.needsReview()) {
                    if (!poiStatus.isDetailed) {
                        com.bumptech.glide.d_2.g(R.string.You_are_not_connected_to_the_Internet, fragmentActivity);
                    }
                } else {
                    String label = poiStatus.guideName;
                    if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                        // Action 1 runs its background call and then opens the exploration map.
                        TaskExecutor.runOnIoThread(new ActivityActionTask(label, fragmentActivity, 1));
                    }
                }
                // The download is decided separately from the branch above, so one run can both
                // queue an action and start a worker.
                if (!PoiStatus.isUsable(poiStatus)) {
                    return;
                }
                String label2 = poiStatus.guideName;
                boolean hasNetwork = TripUtils.isNetworkAvailable(appContext);
                Observer target3 = (Observer) target;
                TripHelper.startDownloadWorker(label2, baseId, hasNetwork, target3, fragmentActivity, fragmentActivity);
                return;
            case 1:
                PoiStatus poiStatus2 = (PoiStatus) obj;
                FragmentActivity fragmentActivity2 = (FragmentActivity) context;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity2) || poiStatus2 == null) {
                    return;
                }
                Context appContext2 = fragmentActivity2.getApplicationContext();
                // Mode 1 checks only the detailed flag: a detailed state queues action 2, which
                // starts the guide screen, and any other state shows the offline message.
                if (poiStatus2.isDetailed) {
                    String label4 = poiStatus2.guideName;
                    if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity2)) {
                        TaskExecutor.runOnIoThread(new ActivityActionTask(label4, fragmentActivity2, 2));
                    }
                } else {
                    com.bumptech.glide.d_2.g(R.string.You_are_not_connected_to_the_Internet, fragmentActivity2);
                }
                if (!PoiStatus.isUsable(poiStatus2)) {
                    return;
                }
                String label3 = poiStatus2.guideName;
                boolean hasNetwork2 = TripUtils.isNetworkAvailable(appContext2);
                Observer target2 = (Observer) target;
                FragmentActivity canStartDownload = (FragmentActivity) context;
                TripHelper.startDownloadWorker(label3, baseId, hasNetwork2, target2, canStartDownload, canStartDownload);
                return;
            default:
                PoiStatus poiStatus3 = (PoiStatus) obj;
                ItineraryFragment itineraryFragment = (ItineraryFragment) target;
                if (TripHelper.isFragmentUnavailable(itineraryFragment) || poiStatus3 == null) {
                    return;
                }
                // option holds the id of the itinerary action that was requested
                if (poiStatus3.isComplete() || (poiStatus3.isDataMapped && poiStatus3.isDetailed && poiStatus3.isEditable)) {
                    // Example: an option equal to R.id.genius launches the genius screen through
                    // the fragment's launcher. R.string.Smart_Order shows the visit order switch,
                    // and any other value shows the sort dialog.
                    if (option == R.id.genius) {
                        ActivityResultLauncherHolder activityLauncher = itineraryFragment.activityLauncher;
                        FragmentActivity hostActivity = itineraryFragment.getActivity();
                        Intent geniusIntent = new Intent(hostActivity, ItineraryGeniusActivity.class);
                        TripHelper.launchIntentWithCallback(geniusIntent, activityLauncher);
                    } else if (option == R.string.Smart_Order) {
                        VisitOrderSwitchDialog.showVisitOrderSwitch(itineraryFragment.getActivity());
                    } else {
                        SortOptionDialog.showOrderDialog(itineraryFragment.getChildFragmentManager());
                    }
                }

                if (!PoiStatus.isUsable(poiStatus3)) {
                    return;
                }
                // The download starts only when this check, given the offline message resource and
                // the fragment, returns true.
                if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, itineraryFragment)) {
                    return;
                }
                FragmentActivity ctx = itineraryFragment.getActivity();
                String relationId = poiStatus3.guideName;
                // Unlike modes 0 and 1, this starts the download directly, with source and a false
                // network flag, instead of through a worker.
                TripHelper.startDownload(source, ctx, relationId, false);
                return;
        }
    }

}
