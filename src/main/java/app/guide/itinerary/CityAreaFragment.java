/*
 * Presents a selection dialog of filter areas. It starts with three fixed entries (on my way,
 * favorites, near my accommodation), each given a flag computed from one context row, followed by
 * whatever GuideSubjectItem.loadSubjectItems appends. onItemSelected reports a choice through
 * notifyResult only when the item's hasBenefits is set. onViewCreated shows a loading indicator
 * and creates a MultiHandler around the filter button. onDataEmpty hides the indicator, and
 * onDestroy detaches the handler's observer and clears the view references.
 */
package app.guide.itinerary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.database.MultiHandler;
import app.database.TripDatabase;
import app.dialog.SelectionDialog;
import app.document.model.RoomItem;
import app.guide.task.LiveDataObserver;
import app.map.util.CameraHelper;
import app.poi2.GuideSubjectItem;
import app.support.TripHelper;
import app.trip.ui.FragmentObserver;
import app.util3.AppSettings;
import app.util3.AppUtils;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;

import ui.listadapter.DiffItem;

import viewmodel.LiveDataViewModel;

public class CityAreaFragment extends SelectionDialog {
    /**
     * Observer bound to this dialog with argument 7; it is set to null in onDestroy.
     */
    public FragmentObserver dataListener = new FragmentObserver(this, 7);
    public MultiHandler filterController;
    public View loadingView;

    @Override
    public final int getActionId() {
        // Read from the dialog arguments and passed to notifyResult, so the receiver can tell
        // which request the result answers.
        return TripHelper.getIntOrDefault(getArguments(), "facebook-session");
    }

    @Override
    public ArrayList getItems() {
        TripDatabase database = getDatabase();
        ArrayList<RoomItem> data = new ArrayList<>();
        // The context query is bounded by the current camera box, read from the same database.
        try (Cursor q1 = GuideSubjectItem.queryCurrentDayContext(CameraHelper.queryCurrentBoundingBox(database), database)) {
            Context context = database.context;

            // Without a first row the three fixed entries are skipped and only the loaded subjects
            // are returned.
            if (q1 != null && q1.moveToFirst()) {
                // Show on my way if there are POIs available
                boolean mwAvailable = (g_2.H("TOP_POI_PK", q1) > 0)
                        || g_2.H("TOP_POI_SHARE", q1) > 0
                        || g_2.H("TOP_POI_LOCAL", q1) > 0;
                // On my way needs a positive result for at least one TOP column and for at least
                // one BOTTOM column; for example TOP_POI_SHARE at 3 with all BOTTOM columns at 0
                // leaves it false.
                boolean lmwAvailable = (g_2.H("BOTTOM_POI_PK", q1) > 0)
                        || g_2.H("BOTTOM_POI_SHARE", q1) > 0
                        || g_2.H("BOTTOM_POI_LOCAL", q1) > 0;

                data.add(new RoomItem(2350007, "5", context.getString(R.string.on_my_way), (boolean)(mwAvailable && lmwAvailable)));

                // Favorites check if there are Favorites
                data.add(new RoomItem(2350008, "9", context.getString(R.string.Favorites), g_2.H("FAV_COUNT", q1) > 0));

                // My Accommodation
                GuideSubjectItem viewModel = new GuideSubjectItem();
                // Unlike the first two entries, this one is wrapped from a GuideSubjectItem view
                // model rather than built from an id, symbol and label.
                viewModel.rank = 0;
                viewModel.color = AppUtils.parseColorOr(0, "#454545");
                viewModel.symbol = "J";
                viewModel.subjectId = 2350009;
                viewModel.name = context.getString(R.string.near_my_accommodation);
                // Needs both the app-level hasAccommodation setting and a positive
                // HAS_STARTING_POINT result; either alone leaves the entry unavailable.
                boolean accomAvailable = AppSettings.getInstance(context).hasAccommodation && (g_2.H("HAS_STARTING_POINT", q1) > 0);
                RoomItem roomItem = new RoomItem(viewModel, accomAvailable);
                // Marked not cancellable, whereas ItineraryVisitList sets its accommodation rows
                // to cancellable.
                roomItem.isCancellable = false;
                data.add(roomItem);
            }
            // Runs even when the context row is missing, appending to the same list after any
            // fixed entries.
            GuideSubjectItem.loadSubjectItems(data, database);
        } catch (Exception ignored) {

        }
        // Any exception above returns what was collected so far, possibly an empty list.
        return data;
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        RoomItem roomItem = (RoomItem) item;
        // Items without hasBenefits ignore the tap, and the dialog stays open.
        if (roomItem.hasBenefits) {
            notifyResult(getActionId(), roomItem.id);
            dismiss();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.list_view_v3_city_area;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dataListener = null;
        MultiHandler multiHandler = this.filterController;
        if (multiHandler != null) {
            // The handler's target is cast to LiveDataObserver and removed before being cleared,
            // so the observer is detached before the references are dropped.
            LiveDataViewModel.removeObserverSafely(null, (LiveDataObserver) multiHandler.target);
            multiHandler.target = null;
        }
        this.filterController = null;
        this.loadingView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);
        this.loadingView = view.findViewById(R.id.loadingViewProgress);
        // In this class the indicator is hidden only by onDataEmpty.
        this.loadingView.setVisibility(View.VISIBLE);
        this.filterController = new MultiHandler(false, view.findViewById(R.id.filterBtnLL), this);
        AppSettings.getInstance(getContext());
    }

    @Override
    public final void onDataEmpty() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }
}
