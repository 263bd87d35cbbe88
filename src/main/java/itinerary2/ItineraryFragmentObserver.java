/*
 * Applies LiveData values to an ItineraryFragment, one branch per kind, each casting the value to
 * the type it expects. The branches share fragment fields: kind 6 replaces trip, which kind 3 and
 * the default kind read; the default kind sets hasPendingUpdate, which kind 6 hands to the journal
 * loader; kind 0 sets pendingState, which ItineraryFragmentSaveTask reads. Background work goes to
 * TaskExecutor's disk or image thread, and view changes happen directly in onChanged. Kind 3, kind
 * 6 and the default kind do nothing once TripHelper.isFragmentUnavailable reports the fragment
 * gone.
 */
package itinerary2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import dateui.DateAdapter;
import app.task.TaskExecutor;
import app.support.TripHelper;
import model.ItemState;
import app.jobs.ItineraryTask;
import app.journal.JournalLoader;
import app.playback.PlaybackCallback;
import app.playback.PlaybackTask;
import app.poi2.Trip;
import content.ContentSyncer;
import app.state.StateFlags;
import sync.SyncState;
import sync.SyncStateFactory;
import app.tasks2.MultiPurposeTask;
import app.viewmodel7.ContextViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.itinerary.ItineraryFragment;

import java.util.ArrayList;

public final class ItineraryFragmentObserver implements Observer {
    public final int kind;
    public final ItineraryFragment fragment;

    public ItineraryFragmentObserver(ItineraryFragment itineraryFragment, int kind) {
        this.kind = kind;
        this.fragment = itineraryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        ItineraryFragment itineraryFragment = this.fragment;
        switch (kind) {
            case 0:
                Integer num = (Integer) obj;
                itineraryFragment.getClass();
                itineraryFragment.pendingState = num;
                return;
            case 1:
                StateFlags stateFlags = (StateFlags) obj;
                // Null flags are ignored. With neither active nor pending set, an
                // ItineraryFragmentTask of kind 3 (its default branch) adds a visit for code on
                // the disk thread and then refreshes the loader. Otherwise the loader is refreshed
                // at once.
                if (stateFlags != null) {
                    boolean active = stateFlags.active;
                    if (!active && !stateFlags.pending) {
                        int code = stateFlags.code;
                        TaskExecutor.runOnDiskThread(new ItineraryFragmentTask(itineraryFragment, code, 3));
                        return;
                    } else {
                        itineraryFragment.tripLoader.refresh();
                        return;
                    }
                }
                return;
            case 2:
                itineraryFragment.bindTripData((SyncState) obj);
                return;
            case 3:
                ArrayList list = (ArrayList) obj;
                // Ignored until a trip exists. The list view is VISIBLE (0) only for more than one
                // entry and GONE (8) otherwise, so 1 entry hides it and 2 entries show it.
                if (!TripHelper.isFragmentUnavailable(itineraryFragment) && itineraryFragment.trip != null) {
                    itineraryFragment.binding.recyclerView.setVisibility(list.size() > 1 ? 0 : 8);
                    // useTemplate is set before submitList so the adapter binds the new list with
                    // the current trip's flag. The pager's index is captured now and passed to the
                    // PlaybackTask that runs with the submission.
                    int currentItem = itineraryFragment.binding.viewPager.getCurrentItem();
                    DateAdapter dateAdapter = itineraryFragment.poiAdapter;
                    boolean isTemplate = itineraryFragment.trip.isTemplate;
                    PlaybackCallback playbackCallback = new PlaybackCallback(currentItem, 3, itineraryFragment);
                    dateAdapter.useTemplate = isTemplate;
                    dateAdapter.listHelper.submitList(list, new PlaybackTask(dateAdapter, currentItem, playbackCallback, 8));
                    return;
                }
                return;
            case 4:
                ArrayList tabList = (ArrayList) obj;
                // The page-change callback is removed before the tabs are resubmitted, so pager
                // changes caused by the new list do not reach it; this method does not register it
                // again.
                itineraryFragment.binding.viewPager.unregisterOnPageChangeCallback(itineraryFragment.pageChangeCallback);
                itineraryFragment.tabsAdapter.dayList.submitList(tabList, new ItineraryTask(itineraryFragment, tabList, 16));
                return;
            case 5:
                // Repositions frame8 through a ConstraintSet cloned from the root view, which must
                // be a ConstraintLayout for the cast to succeed.
                ItemState itemState = (ItemState) obj;
                // -88 marks an item without a position of its own
                if (itemState == null || itemState.id == -88) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) itineraryFragment.getView();
                    androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    // BOTTOM (4) and TOP (3) are cleared first to free frame8 from extraHolder. It
                    // then sits at the pager's bottom and the parent's end (7), each inset by the
                    // default margin.
                    constraintSet.clear(itineraryFragment.binding.frame8.getId(), 4);
                    constraintSet.clear(itineraryFragment.binding.frame8.getId(), 3);
                    constraintSet.connect(itineraryFragment.binding.frame8.getId(), 4, itineraryFragment.binding.viewPager.getId(), 4, (int) itineraryFragment.getResources().getDimension(R.dimen.md_default_margin));
                    constraintSet.connect(itineraryFragment.binding.frame8.getId(), 7, 0, 7, (int) itineraryFragment.getResources().getDimension(R.dimen.md_default_margin));
                    constraintSet.applyTo(constraintLayout);
                } else {
                    ConstraintLayout constraintLayout = (ConstraintLayout) itineraryFragment.getView();
                    androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    // Both frame8's top and bottom attach to extraHolder's top edge with no
                    // margin; only the end keeps the default margin.
                    constraintSet.connect(itineraryFragment.binding.frame8.getId(), 4, ((FrameLayout) itineraryFragment.binding.extraHolder.root).getId(), 3, 0);
                    constraintSet.connect(itineraryFragment.binding.frame8.getId(), 7, 0, 7, (int) itineraryFragment.getResources().getDimension(R.dimen.md_default_margin));
                    constraintSet.connect(itineraryFragment.binding.frame8.getId(), 3, ((FrameLayout) itineraryFragment.binding.extraHolder.root).getId(), 3, 0);
                    constraintSet.applyTo(constraintLayout);
                }
                itineraryFragment.scrollHelper.bind(itemState, false);
                return;
            case 6:
                Trip trip = (Trip) obj;
                if (trip != null && !TripHelper.isFragmentUnavailable(itineraryFragment) && Trip.sameTemplateKind(itineraryFragment.trip, trip) && itineraryFragment.getView() != null) {
                    ((IconTextView) itineraryFragment.binding.topBar.mapIcon).setVisibility(trip.hasVisitInCd ? 0 : 8);
                    // Compared before the field is overwritten, since afterwards both arguments
                    // would be the same trip and no change could be seen.
                    boolean differsUpdate = Trip.differsInUpdate(itineraryFragment.trip, trip);
                    itineraryFragment.trip = trip;
                    if (differsUpdate) {
                        // The first changed trip seeds the tab list with one day number,
                        // currentDayNumber raised to at least 1 (0 or -2 give 1, 4 stays 4). Later
                        // changes go through tripUpdater.
                        if (itineraryFragment.isFirstLoad) {
                            itineraryFragment.isFirstLoad = false;
                            ArrayList dayNumbers = new ArrayList();
                            dayNumbers.add(Integer.valueOf(Math.max(1, trip.currentDayNumber)));
                            itineraryFragment.tabsAdapter.dayList.submitList(dayNumbers, new ItineraryTask(itineraryFragment, trip, 17));
                        } else {
                            itineraryFragment.tripUpdater.update(trip);
                        }
                        SyncStateFactory syncStateFactory = (SyncStateFactory) itineraryFragment.itineraryViewModel.getLiveData(false);
                        Context context = syncStateFactory.context;
                        TaskExecutor.runOnImageThread(new MultiPurposeTask(syncStateFactory, trip, context, 7));
                    }
                    // Runs for every accepted trip, changed or not, and passes the current
                    // hasPendingUpdate to the journal loader.
                    ContextViewModel contextViewModel = (ContextViewModel) itineraryFragment.connectionViewModel.getLiveData(false);
                    boolean hasPendingUpdate = itineraryFragment.hasPendingUpdate;
                    contextViewModel.getClass();
                    TaskExecutor.runOnImageThread(new JournalLoader(contextViewModel, trip, hasPendingUpdate, 2));
                    return;
                }
                return;
            default:
                // True hides the top bar, shows linearLayout and activates the scroll helper.
                // False restores the bars and reloads the journal for the current trip with the
                // pending flag off.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                if (!TripHelper.isFragmentUnavailable(itineraryFragment)) {
                    itineraryFragment.hasPendingUpdate = booleanValue;
                    if (booleanValue) {
                        ((LinearLayout) itineraryFragment.binding.topBar.layout).setVisibility(8);
                        itineraryFragment.binding.linearLayout.setVisibility(0);
                        ContentSyncer scrollHelper = itineraryFragment.scrollHelper;
                        // The active flag stops repeated true values from rebinding. On the first
                        // one the current item is marked updating unless it has no position (-88),
                        // and a null item is still bound.
                        if (!scrollHelper.active) {
                            scrollHelper.active = true;
                            ItemState pendingItem = (ItemState) scrollHelper.currentItem;
                            if (pendingItem != null && pendingItem.id != -88) {
                                pendingItem.updating = true;
                            }
                            scrollHelper.bind(pendingItem, true);
                        }
                    } else {
                        ((LinearLayout) itineraryFragment.binding.topBar.layout).setVisibility(0);
                        itineraryFragment.binding.linearLayout.setVisibility(8);
                        ContextViewModel contextViewModel = (ContextViewModel) itineraryFragment.connectionViewModel.getLiveData(false);
                        Trip currentTrip = itineraryFragment.trip;
                        contextViewModel.getClass();
                        TaskExecutor.runOnImageThread(new JournalLoader(contextViewModel, currentTrip, false, 2));
                    }
                    // Both paths rebind from the sync state the view model currently holds.
                    itineraryFragment.bindTripData((SyncState) ((SyncStateFactory) itineraryFragment.itineraryViewModel.getLiveData(false)).getCurrentState());
                    return;
                }
                return;
        }
    }
}
