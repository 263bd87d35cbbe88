/*
 * Loads and shows the voyage list in a trip list screen. The view is a sticky-header grid list
 * built in code. createViewModel takes the activity-scoped VoyageListViewModelFactory and
 * subscribes listObserver to its loader for the fragment's view lifecycle. loadData queues a
 * JournalLoader on TaskExecutor with the loader the view model gives for false.
 */
package tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.journal.JournalLoader;
import app.search2.SearchResultObserver;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trips.TripListFragment;
import app.viewmodel.voyage.VoyageListLoader;
import app.viewmodel.voyage.VoyageListViewModelFactory;
import guide.adapter.GuideRowAdapter;
import ui.listadapter.BaseListAdapter;

/**
 * The trips tab of the user's current trips (not ended before today), the main trip first. The
 * rows are the voyage rows of GuideRowAdapter kind 0.
 */
public class PrimaryPageFragment extends TripListFragment<VoyageListViewModelFactory, GuideRowAdapter> {

    /** Hands each loaded list to the adapter (SearchResultObserver kind 2). */
    public final SearchResultObserver listObserver = new SearchResultObserver(this, 2);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickyListHeadersRecyclerGridView list = new StickyListHeadersRecyclerGridView(inflater.getContext(), null);
        // The view is built in code rather than inflated from a layout, so its id has to be set
        // here.
        list.setId(R.id.recyclerViewList);
        return list;
    }

    @Override
    public final BaseListAdapter createAdapter() {
        return new GuideRowAdapter(itemListener, 0);
    }

    @Override
    public final ViewModel createViewModel() {
        // Scoping the model to the activity needs the fragment attached, or requireActivity
        // throws.
        VoyageListViewModelFactory model = TripHelper.getViewModelForActivity(VoyageListViewModelFactory.class, requireActivity());
        ((VoyageListLoader) model.getLiveData(true)).observe(getViewLifecycleOwner(), listObserver);
        return model;
    }

    @Override
    public final String getScrollKey() {
        return "KY_KEY_SCROLL_STATE_CURRENT_TRIPS";
    }

    @Override
    public final void loadData() {
        // The field viewModel must be the VoyageListViewModelFactory made in createViewModel, or
        // this cast fails.
        VoyageListLoader loader = (VoyageListLoader) ((VoyageListViewModelFactory) viewModel).getLiveData(false);
        TaskExecutor.execute(new JournalLoader(loader, false, title, 7));
    }

    @Override
    public final void refreshStatusText() {
        updateStatusText();
    }
}
