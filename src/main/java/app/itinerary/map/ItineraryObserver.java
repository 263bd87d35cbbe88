/*
 * One Observer whose kind, fixed at construction, picks which ItineraryMapActivity update it
 * handles: event messages, trip changes, sync stamps, selected positions or a new gallery list.
 * Each branch casts the incoming value to its expected type, reads or writes shared activity state
 * (mapDelegate, pendingTask, viewBinding, pagerAdapter) and hands slow work to TaskExecutor
 * threads. Most branches do nothing once the activity is finishing.
 */
package app.itinerary.map;

import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.velbevik.view.itinerary.map.ItineraryMapActivity;

import app.camera.DispatchTask;
import app.event.EventMessage;
import app.guide.task.GuideTask;
import welmeria.PoiRowPagerAdapter;
import app.itinerary2.TripDataTask;
import app.login3.UiTask;
import app.map2.SkMapFragmentFactory;
import app.map7.MapFragment;
import app.misc.GalleryBinding;
import app.poi2.Trip;
import app.render.ContextStore;
import app.sync4.SyncStamp;
import app.task.TaskExecutor;
import app.trip.position.PositionFinder;
import app.util3.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ItineraryObserver implements Observer {

    public final ItineraryMapActivity activity;
    public final int kind;


    public ItineraryObserver(ItineraryMapActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object event) {
        switch (kind) {
            case 0:
                EventMessage v = (EventMessage) event;
                int defaultValue = ItineraryMapActivity.DEFAULT_VALUE;
                if (!activity.isFinishing() && EventMessage.matches(v, 900)) {

                    try {
                        // Only a fragment already registered under the tag as a MapFragment gets
                        // replaced, and reusing the tag lets the next lookup find the new one. Any
                        // exception from the lookup or transaction is swallowed.
                        if (activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP") instanceof MapFragment) {

                            SkMapFragmentFactory fragment2 = new SkMapFragmentFactory();
                            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                            transaction.replace(activity.viewBinding.mapContainer.getId(), fragment2, "CURRENT_FRAGMENT_MAP");
                            transaction.commit();
                        }
                    } catch (Exception oe) {}

                }
                return;

            case 1:
                Trip trip = (Trip) event;
                // Updates whose template kind differs from the current mapDelegate are ignored.
                if (!activity.isFinishing() && Trip.sameTemplateKind(activity.mapDelegate, trip)) {
                    // Holds the differsInUpdate result, computed before mapDelegate is replaced,
                    // since afterwards the comparison would be against the new trip itself.
                    boolean sameCrossTab = Trip.differsInUpdate(activity.mapDelegate, trip);
                    activity.mapDelegate = trip;
                    if (sameCrossTab) {
                        ContextStore store = (ContextStore) activity.contextStoreFactory.getLiveData(false);
                        TaskExecutor.runOnImageThread(new GuideTask(store, trip, 4));
                    }
                }
                return;

            case 2:
                SyncStamp syncStamp = (SyncStamp) event;
                if (syncStamp != null) {
                    // Without a mapDelegate no data task is started.
                    if (activity.mapDelegate != null && !activity.isFinishing()) {
                        int i = syncStamp.count;
                        TripDataTask task = new TripDataTask(i, 17, activity);
                        // replaceSave receives the previous pending task along with the new one,
                        // and its result becomes the pending task seen by the next stamp.
                        activity.pendingTask = TaskExecutor.replaceSave(task, activity.pendingTask);
                    }
                } else {
                    int defaultValue2 = ItineraryMapActivity.DEFAULT_VALUE;
                }
                return;


            case 3:
                Integer position = (Integer) event;
                int defaultValue3 = ItineraryMapActivity.DEFAULT_VALUE;
                if (activity.viewBinding != null) {
                    int intValue = position;
                    // The cast throws if the pager's adapter is not a PoiRowPagerAdapter.
                    List poiList = ((PoiRowPagerAdapter) activity.viewBinding.galleryPager.getAdapter()).differ.getCurrentList();
                    DispatchTask dispatchTask = activity.positionCallback;
                    // Example: position 0 or an empty list reports -1 at once, while position 2
                    // with items searches the list on the disk thread with PositionFinder.
                    if (intValue >= 1 && !AppUtils.isNullOrEmpty(poiList)) {
                        TaskExecutor.runOnDiskThread(new PositionFinder(poiList, intValue, dispatchTask, 0));
                    } else {
                        dispatchTask.onPositionSelected(-1);
                    }

                }
                return;

            default:
                ArrayList submitList2 = (ArrayList) event;
                int defaultValue4 = ItineraryMapActivity.DEFAULT_VALUE;
                // The page-change callback is detached before the new list is submitted, so pager
                // changes from the list swap do not reach it. UiTask goes to submitList as its
                // second argument.
                activity.viewBinding.galleryPager.unregisterOnPageChangeCallback(activity.pageChangeCallback);
                activity.pagerAdapter.submitList(submitList2, new UiTask(activity, 1));
                return;
        }
    }


}
