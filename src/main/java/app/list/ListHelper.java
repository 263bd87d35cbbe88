package app.list;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.support.TripHelper;
import app.task2.ContextTaskViewModel;
import ui.listadapter.BaseListAdapter;

/**
 * Shows in a recycler list the rows that a ContextTaskViewModel (scoped to the activity) loads in
 * the background. Each result goes to the adapter; once the adapter has taken it, callback runs
 * (for example to end a pull-to-refresh). While enabled is false, results are not shown.
 */
public final class ListHelper implements Observer<Object> {
    public final Object adapter;
    public final Object recyclerView;
    public final Object viewModel;
    public boolean enabled = true;
    public Runnable callback;

    public ListHelper(BaseListAdapter adapter, RecyclerView recyclerView, Class viewModelClass, FragmentActivity activity) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(adapter);
        this.viewModel = TripHelper.getViewModelForActivity(viewModelClass, activity);
        ((LiveData) ((ContextTaskViewModel) viewModel).getLiveData(false)).observe(activity, this);
    }

    @Override
    public void onChanged(Object rows) {
        if (enabled) {
            ((BaseListAdapter) adapter).submitList((List) rows, callback);
        }
    }

    /** Stops following the view model and detaches the adapter from the list. */
    public void release() {
        ((LiveData) ((ContextTaskViewModel) viewModel).liveData).removeObserver(this);
        ((RecyclerView) recyclerView).setAdapter(null);
    }
}
