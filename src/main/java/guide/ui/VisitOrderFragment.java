/*
 * Shows the visit order for one trip day in a sticky-header list whose rows can be moved by touch.
 * onCreate reads the day from the arguments. onViewCreated builds the list, adapter, header
 * decoration and touch helper, then registers two observers: one on a context view model and one
 * through RefreshViewModelFactory. onDestroy detaches both observers, clears every reference and
 * cancels any pending load.
 */
package guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.poi2.Trip;
import app.guide.task.LiveDataObserver;
import util.AppUtils;
import app.decor.StickyHeaderDecoration;
import factory.ContextViewModel;
import factory.ContextViewModelProvider;
import fragments.BaseFragment;
import app.ui.ChangeObserver;
import refresh.RefreshViewModelFactory;
import app.support.TripHelper;
import app.task.TaskExecutor;
import util.ViewHelper;
import viewmodel.LiveDataViewModel;
import visitorder.VisitOrderAdapter;
import visitorder.VisitOrderTouchCallback;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.concurrent.Future;

public class VisitOrderFragment extends BaseFragment {

    /**
     * The day shown by this page. It comes from the "currentDayNumber" argument and is 1 when the
     * arguments or the key are absent.
     */
    public int currentDayNumber;
    /**
     * A pending background load, cancelled and cleared in onDestroy.
     */
    public Future loadTask;
    public ItemTouchHelper touchHelper;
    public StickyHeaderDecoration decoration;

    public StickyListHeadersRecyclerGridView recyclerView;
    public VisitOrderAdapter headerAdapter;
    /** The trip whose visit order is edited, as last delivered by the trip live data. */
    public Trip adapter;

    public RefreshViewModelFactory tripHelper;
    public ContextViewModelProvider viewModelProvider;

    /**
     * Handed to VisitOrderAdapter so the adapter can reach this fragment; set to null in
     * onDestroy.
     */
    public FragmentHolder fragmentRef = new FragmentHolder(this);
    /**
     * Registered through RefreshViewModelFactory.observeMapData and removed from tripHelper in
     * onDestroy.
     */
    public LiveDataObserver clickHandler = new LiveDataObserver(this, 20);
    /**
     * Observes the ContextViewModel live data for as long as the view lifecycle lasts.
     */
    public ChangeObserver observer = new ChangeObserver(this, 4);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        currentDayNumber = (args != null) ? args.getInt("currentDayNumber", 1) : 1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        return inflater.inflate(R.layout.visit_order_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        //Fetch RecyclerView and set basic properties.
        recyclerView = view.findViewById(R.id.recyclerViewList);
        ViewHelper.setupRecyclerView(recyclerView, true,
                38, getContext());
        recyclerView.setItemAnimator(null);

        headerAdapter = new VisitOrderAdapter(fragmentRef);
        recyclerView.setAdapter(headerAdapter);

        // A decoration left from an earlier view is removed and the field is cleared before a
        // fresh one is built, so only the newest is kept.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
            decoration = null;
        }

        decoration = new StickyHeaderDecoration(headerAdapter,
                getResources().getDimension(R.dimen.edge_length),
                783);
        recyclerView.removeItemDecoration(decoration);
        // Index 0 places the header decoration first among the list's decorations.
        recyclerView.addItemDecoration(decoration, 0);

        final VisitOrderTouchCallback helper = new VisitOrderTouchCallback(headerAdapter);
        touchHelper = new ItemTouchHelper(helper);
        // Drag and swipe gestures on the list go to VisitOrderTouchCallback, which is built over
        // headerAdapter.
        touchHelper.attachToRecyclerView(recyclerView);

        viewModelProvider = (ContextViewModelProvider) TripHelper.getViewModelForFragment(ContextViewModelProvider.class, this);
        ((ContextViewModel) viewModelProvider.getLiveData(true)).observe(getViewLifecycleOwner(), observer);

        // The returned factory is kept so clickHandler can be removed from it in onDestroy.
        tripHelper = RefreshViewModelFactory.observeMapData(clickHandler, getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // List items are cleared while recyclerView still holds the list.
        AppUtils.clearRecyclerItems(recyclerView);

        if (recyclerView != null) {
            recyclerView = null;
        }
        AppUtils.cancelQuietly(headerAdapter);
        headerAdapter = null;
        fragmentRef = null;
        touchHelper = null;
        adapter = null;
        decoration = null;
        // Each observer is detached before the fields that hold it and its source are set to null.
        LiveDataViewModel.removeViewModelObserverSafely(viewModelProvider, observer);
        viewModelProvider = null;
        observer = null;
        LiveDataViewModel.removeViewModelObserverSafely(tripHelper, clickHandler);
        tripHelper = null;
        clickHandler = null;
        TaskExecutor.cancelTask(loadTask);
        loadTask = null;
    }

}
