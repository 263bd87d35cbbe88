package app.trips;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.sync3.PlainViewModelFactory;
import app.util.AppUtils;
import fragments.BaseFragment;
import ui.listadapter.BaseListAdapter;

/**
 * Base of the trip list pages: a list of trips with a filter and sort bar above it. Subclasses
 * give the adapter, the view model that feeds the list, the search that loads it, and the key
 * under which the first visible row is kept while the page is away.
 */
public abstract class TripListFragment<VIEW_MODEL extends ViewModel, ADAPTER extends BaseListAdapter> extends BaseFragment {
    /** Opens a trip's options for the rows. */
    public final VoyageDialogLauncher itemListener = new VoyageDialogLauncher(this);
    public ViewModel viewModel;
    public BaseListAdapter adapter;
    /** Set while the view exists, null once it is destroyed. */
    public ViewBinding binding;
    public StickyListHeadersRecyclerGridView recyclerView;
    public TextView filterText;
    public View sortText;
    public View filterBar;
    /** The search text the list is loaded with. */
    public CharSequence title;

    public abstract BaseListAdapter createAdapter();

    /** Creates the view model and starts observing it. */
    public abstract ViewModel createViewModel();

    public abstract String getScrollKey();

    public abstract void loadData();

    public abstract void refreshStatusText();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = () -> view;
        filterText = view.findViewById(R.id.filterSearchITV);
        sortText = view.findViewById(R.id.textSortBtnTV);
        filterBar = view.findViewById(R.id.filterLL);
        recyclerView = view.findViewById(R.id.recyclerViewList);
        AppUtils.setupRecyclerView(recyclerView, false, 0, getContext());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        viewModel = createViewModel();
        refreshStatusText();
        loadData();
        // The trip screen posts its trips state after each sync and after a trip is removed or
        // imported (TripActivity.tripsState): the page reads its trips again then.
        TripHelper.getViewModelForActivity(PlainViewModelFactory.class, requireActivity()).getLiveData(true)
                .observe(getViewLifecycleOwner(), state -> loadData());
    }

    /** Rows show texts that depend on the login and the language, so they are bound again. */
    public void updateStatusText() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first visible row comes back once the list is shown again.
        if (recyclerView != null) {
            UserPrefs.getInstance(getContext()).putInt(recyclerView.getFirstVisiblePosition(), getScrollKey());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        recyclerView = null;
        filterText = null;
        sortText = null;
        filterBar = null;
    }
}
