/*
 * Shows tip filter tags in a two-column grid built from the tag table, the user's stored tip
 * filters and the cached location. getDataList rebuilds the rows on each reload, adding a header
 * row per section tour and then a favorites row and a radius row at the end. The back
 * WaitingButton runs a kind 0 FilterDialogTask, which reads changed and selectedFilters to decide
 * what to store. Location callbacks from source 731 trigger reloads. onDestroy detaches the
 * observer, the permission flow and the location updates.
 */
package app.guide.task;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import androidx.activity.ComponentDialog;

import app.list2.ItemListController;
import app.location.LocationHelper;
import app.location.LocationListener;
import app.location3.LocationCache;
import app.location5.LocationPermissionFlow;
import app.ui.action.ActionTask;
import app.ui.action.ClickActionListener;
import app.ui.action.LocationUpdateCallback;
import app.database.TripDatabase;
import app.guide.sync.GuideSyncHelper;
import app.model3.IndexRange;
import app.tags.TripTag;
import app.task.TaskExecutor;
import app.support.TripHelper;
import app.trip.model2.UserTipFilter;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import app.util.AppUtils;
import app.util3.GeoUtils;
import viewmodel.LiveDataViewModel;
import app.viewmodel13.ViewModelHelper;
import viewmodel2.SelectionState;
import viewmodel2.ViewModelHolder;
import app.itinerary.viewholder.CardItemViewHolder;
import app.itinerary.viewholder.GeniusViewHolder;
import app.itinerary.viewholder.ToggleCardViewHolder;
import app.itinerary.viewholder.ToggleItemViewHolder;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipFilterDialog extends ItemListController<Void, TripTag, BaseViewHolder, TipItemConsumer, RecyclerView> implements LocationListener {

    /**
     * Enabled only for a positive count, through updateApplyButton.
     */
    public TextView applyButton;

    /**
     * Snapshot of LocationCache's location, refreshed on every getDataList run.
     */
    public Location location;

    public WaitingButton backButton;

    /**
     * Read by FilterDialogTask kind 0; while false the stored filters are left untouched.
     */
    public boolean changed;

    /**
     * Created in onViewCreated; its requestBase plus 4430000 is the action code that starts
     * BackgroundTask 1.
     */
    public LocationPermissionFlow countdown;

    /**
     * Result of binding changeReceiver in onViewCreated; onDestroy removes the observer through
     * it.
     */
    public ViewModelHelper locationTask;

    /**
     * Saved by FilterDialogTask kind 0 after the table is cleared; each element must be a
     * UserTipFilter or the save loop's cast throws.
     */
    public ArrayList selectedFilters = new ArrayList<>();

    public LiveDataObserver changeReceiver = new LiveDataObserver(this, 0);

    /**
     * Registered in onLocationReceived and removed in onDestroy.
     */
    public LocationUpdateCallback tagListener;

    /**
     * Added to the dialog's back dispatcher in onCreateDialog and removed in onDestroy.
     */
    public final BackPressCallback backCallback;

    public TipFilterDialog() {
        // tagListener wraps a second LocationUpdateCallback bound to this dialog.
        LocationUpdateCallback callback = new LocationUpdateCallback(this, 1);
        tagListener = new LocationUpdateCallback(callback);
        backCallback = new BackPressCallback(this, 0);
    }

    @Override
    public final int getItemViewTypeForData(DiffItem diffItem) {
        TripTag tripTag = (TripTag) diffItem;
        if (tripTag.custom) {
            return 20;
        }
        int i = tripTag.id;
        if (i == 200) {
            return 22;
        }
        if (i == 201) {
            return 23;
        }
        return tripTag.isSectionTour() ? 21 : 0;
    }

    @Override
    public final boolean hasDataViewTypes() {
        return true;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int i, Consumer2 consumer2) {
        TipItemConsumer tipItemConsumer = (TipItemConsumer) consumer2;
        if (i == 20) {
            return new CardItemViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.tip_filter_header), tipItemConsumer);
        }
        if (i == 21) {
            return new ToggleItemViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.tip_filter_tag_sub_item), tipItemConsumer);
        }
        if (i == 23) {
            return new ToggleCardViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.tip_favorite_filter_header), tipItemConsumer);
        }
        if (i == 22) {
            return new GeniusViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.tip_filter_tag_distance_item), tipItemConsumer);
        }
        return new ToggleItemViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.tip_filter_tag_main_item), tipItemConsumer);
    }

    public final void notifyFiltersChanged() {
        // Skipped once the fragment is unusable; otherwise it posts an IndexRange(1) and sets a
        // SelectionState(5) on the activity's shared holders.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        ViewModelHelper.getInstance(getActivity()).postValue(new IndexRange(1));
        ViewModelHolder.getInstance(getActivity()).setValue(new SelectionState(5));
    }

    public final void updateApplyButton(int i) {
        // A count of 0 disables the button; 3 gives the Apply_filter text followed by (3).
        this.applyButton.setEnabled(i > 0);
        this.applyButton.setText(getString(R.string.Apply_filter) + " (" + i + ")");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tip_filter_dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registering with this fragment as lifecycle owner ties the callback to its lifecycle;
        // onDestroy also removes it.
        dialog.getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        return dialog;
    }

    @Override
    public final void onDestroy() {
        // The observer is removed through locationTask before that field is nulled; the other
        // fields are cleared so the destroyed fragment drops its views and helpers.
        super.onDestroy();
        LiveDataViewModel.removeObserverSafely(this.locationTask, this.changeReceiver);
        this.locationTask = null;
        this.changeReceiver = null;
        this.applyButton = null;
        LocationPermissionFlow.release(this.countdown);
        this.countdown = null;
        LocationHelper.removeUpdates(this.tagListener, this);
        this.tagListener = null;
        this.backButton = null;
        this.backCallback.remove();
    }

    @Override
    public final void onDialogDismiss(int resultCode) {
        LocationPermissionFlow locationPermissionFlow = this.countdown;
        // Only a dismissal whose code equals requestBase + 4430000 starts BackgroundTask 1;
        // nothing happens before countdown exists.
        if (locationPermissionFlow != null && resultCode == locationPermissionFlow.requestBase + 4430000) {
            TaskExecutor.runOnIoThread(new BackgroundTask(this, 1));
        }
    }

    @Override
    public final void onLocationOutOfBound(int source, Location location) {
        // Source 731 both reloads the list and shows the destination dialog; other sources are
        // ignored.
        if (source == 731) {
            reloadData();
        }
        if (source == 731) {
            AppHelpers.showDestinationNotReachedDialog(getActivity());
        }
    }

    /** A significant move was received: the list is rebuilt around the new position. */
    public final void refreshForLocation() {
        reloadData();
    }

    @Override
    public final void onLocationReceived(int source, Location location) {
        // On a 731 fix the list is rebuilt first, then tagListener is registered for further
        // updates.
        if (source == 731) {
            reloadData();
            LocationHelper.requestUpdatesSafely(this.tagListener, getContext());
        }
    }

    @Override
    public final void onLocationWaitingEnd(int i) {
    }

    @Override
    public final void onLocationWaitingStart(int i) {
    }

    @Override
    public final void onNegativeBtnClick(int actionType, String label, Object data) {
        // The flow handles the result first; the same code check as in onDialogDismiss may then
        // start BackgroundTask 1.
        LocationPermissionFlow.dispatchResult(actionType, this, this.countdown);
        LocationPermissionFlow locationPermissionFlow = this.countdown;
        if (locationPermissionFlow != null && actionType == locationPermissionFlow.requestBase + 4430000) {
            TaskExecutor.runOnIoThread(new BackgroundTask(this, 1));
        }
    }

    @Override
    public final void onNeutralBtnClick(int actionType, String label, Object data) {
        // Neutral and positive clicks are passed to the permission flow with no handling of their
        // own.
        LocationPermissionFlow.recordSkip(actionType, this, this.countdown);
    }

    @Override
    public final void onPositiveBtnClick(int actionType, String label, Object data) {
        LocationPermissionFlow.dispatchAny(actionType, this, this.countdown);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        applySystemMargin();
        WaitingButton waitingButton = (WaitingButton) view.findViewById(R.id.backWaitingButton);
        this.backButton = waitingButton;
        // Leaving through this button runs the kind 0 save, which writes filters only when changed
        // is set.
        waitingButton.setWaitingTask(new FilterDialogTask(this, 0));
        this.applyButton = (TextView) view.findViewById(R.id.applyFilterBtn);
        this.applyButton.setOnClickListener(new ClickActionListener(this, 1));
        WaitingButton resetButton = (WaitingButton) view.findViewById(R.id.resetWaitingButton);
        // The label starts from the KY_CURRENT_COUNT argument.
        updateApplyButton(TripHelper.getIntOrDefault(getArguments(), "KY_CURRENT_COUNT"));
        this.locationTask = ViewModelHelper.bind(this.changeReceiver, getActivity());
        TaskExecutor.runOnIoThread(new BackgroundTask(this, 0));
        // Built after BackgroundTask 0 is queued and before BackgroundTask 2; both tasks go to the
        // IO thread.
        this.countdown = new LocationPermissionFlow(60, 2460000, false, new ActionTask(this, 1), this);
        TaskExecutor.runOnIoThread(new BackgroundTask(this, 2));
    }

    @Override
    public final void setupRecyclerView() {
        // Two spans per row; ItemSpanSizeLookup uses the small-screen flag to decide how many
        // spans each item takes.
        boolean isSmallScreen = TripUtils.isSmallScreen(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new ItemSpanSizeLookup(this, isSmallScreen));
        this.recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public final Consumer2 createEventSource() {
        return new TipItemConsumer(this);
    }

    @Override
    public final List getDataList() {
        // The cache is read here into this.location and read again for the radius tag's validity
        // check.
        LocationCache locationCache = LocationCache.instance;
        this.location = locationCache.location;
        TripDatabase companion = TripDatabase.getInstance(getContext());
        // Group key for the favorite and radius filters; section filters live under group 12345.
        Integer num = 67890;
        ArrayList arrayList = new ArrayList();
        try {
            Cursor queryTagsForFilter = GuideSyncHelper.queryTagsForFilter(companion);
            try {
                Context context = companion.context;
                HashMap<Integer, HashMap<Integer, UserTipFilter>> loadTipFiltersByGroup = AppUtils.loadTipFiltersByGroup(companion);
                UserTipFilter radiusFilter = null;
                TripTag tripTag = null;
                while (queryTagsForFilter != null && queryTagsForFilter.moveToNext()) {
                    TripTag tripTag2 = new TripTag(queryTagsForFilter);
                    if (tripTag2.isSectionTour()) {
                        // Section filters are looked up by section; a missing group or entry gets
                        // a fresh default filter.
                        HashMap<Integer, UserTipFilter> hashMap = loadTipFiltersByGroup.get(12345);
                        UserTipFilter create = hashMap == null ? UserTipFilter.create(tripTag2.section, false, true, -1, true, -1) : hashMap.get(tripTag2.section);
                        if (create == null) {
                            create = UserTipFilter.create(tripTag2.section, false, true, -1, true, -1);
                        }
                        // a new section starts with its own header tag
                        if (tripTag == null || tripTag.section != tripTag2.section) {
                            // The header comes from the section's first tag and that tag's filter,
                            // and selection is carried up to it from the children below.
                            tripTag = tripTag2.withCategory(create, context);
                            arrayList.add(tripTag);
                        }
                        // A collapsed section keeps its header but skips every child tag.
                        if (create.collapsed) {
                            continue;
                        }
                        // The header becomes selected once any visible child is selected, and it
                        // is never cleared here.
                        if (!tripTag.selected && tripTag2.selected) {
                            tripTag.selected = true;
                        }
                    }
                    // Tags outside a section tour are added as they come and do not reset the
                    // current header.
                    arrayList.add(tripTag2);
                }
                // on wide screens, mark tags that have no partner in their grid row
                if (!TripUtils.isSmallScreen(context)) {
                    // column tracks the grid position, and -1 makes the next tag start at column
                    // 0. Example: [A, B] with only B deletable: A sits at column 0 and is followed
                    // by a deletable tag, so A is locked and the count restarts. A non-deletable
                    // tag at an even column that is last is locked too, and each deletable tag
                    // restarts the count after itself.
                    int size = arrayList.size();
                    int index = 0;
                    int column = 0;
                    while (index < size) {
                        TripTag tripTag3 = (TripTag) arrayList.get(index);
                        if (column % 2 == 0 && !tripTag3.isDeletable()) {
                            if (index != size - 1) {
                                int next = index + 1;
                                if (next < size && ((TripTag) arrayList.get(next)).isDeletable()) {
                                    ((TripTag) arrayList.get(index)).locked = true;
                                    column = -1;
                                }
                            } else {
                                ((TripTag) arrayList.get(index)).locked = true;
                                column = -1;
                            }
                        } else if (tripTag3.isDeletable()) {
                            column = -1;
                        }
                        index++;
                        column++;
                    }
                }
                boolean hasFavoritePoi = com.bumptech.glide.f_2.A(companion);
                HashMap<Integer, UserTipFilter> hashMap2 = loadTipFiltersByGroup.get(num);
                UserTipFilter userTipFilter = hashMap2 == null ? null : hashMap2.get(201);
                // The favorite row, with id and section 201, is selected only when the stored
                // filter under key 201 in group 67890 is selected.
                TripTag tagFavorite = new TripTag(201, "", "", userTipFilter != null && userTipFilter.selected);
                tagFavorite.nearby = hasFavoritePoi;
                tagFavorite.section = 201;
                arrayList.add(tagFavorite);
                HashMap<Integer, UserTipFilter> hashMap3 = loadTipFiltersByGroup.get(num);
                if (hashMap3 != null) {
                    // Key 200 holds the stored radius filter, whose distanceId becomes the radius.
                    radiusFilter = hashMap3.get(200);
                }
                // Without a stored filter the radius is TripTag.radiusForLevel(5). The tag is
                // usable only with location permission and a valid cached location.
                arrayList.add(TripTag.createRadiusTag(radiusFilter == null ? TripTag.radiusForLevel(5) : radiusFilter.distanceId, context, TripUtils.hasLocationPermission(context) && GeoUtils.isValidLocation(locationCache.location)));
            } catch (Throwable th) {
                // Closes the cursor and rethrows. An Exception then reaches the outer catch, which
                // returns the rows built so far; other throwables propagate.
                if (queryTagsForFilter != null) {
                    try {
                        queryTagsForFilter.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            // Normal path close once all rows are built.
            if (queryTagsForFilter != null) {
                queryTagsForFilter.close();
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }
}
