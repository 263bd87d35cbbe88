/*
 * Base list dialog fed by a ContextTaskViewModel. On view creation it finds and sets up the list,
 * attaches an adapter that uses the dialog itself as event consumer, and fetches the view model
 * from activity or fragment scope. It then observes the model's live data and, if the model
 * allows, queues a first load with getViewModelInput. submitItems passes results to the adapter
 * and toggles an optional empty view, and onDestroy releases the list and adapter and detaches the
 * observer.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import java.util.List;

import app.agenda.AgendaListDialog;
import app.prefs.DispatchTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;
import app.guide.task.LiveDataObserver;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import viewmodel.LiveDataViewModel;

public abstract class ViewModelDialog<INPUT_DATA, DATA extends DiffItem, OUTPUT_DATA_LIST extends List, VIEW_MODEL extends ContextTaskViewModel, ADAPTER extends BaseListAdapter, RECYCLER_VIEW extends RecyclerView> extends app.dialog.BaseAlertDialogFragment implements Consumer2 {

    public BaseListAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;

    public ContextTaskViewModel viewModel;
    public LiveDataObserver dataObserver = new LiveDataObserver(this, 5);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container);
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;

        AppUtils.cancelQuietly(adapter);
        adapter = null;

        LiveDataViewModel.removeViewModelObserverSafely(viewModel, dataObserver);
        viewModel = null;
        dataObserver = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);

        recyclerView = findRecyclerView(v);
        // onSetupView runs after the list is found and before it is configured, so a subclass can
        // assign emptyView here.
        onSetupView(v);

        setupRecyclerView();

        adapter = createAdapter(this);
        recyclerView.setAdapter(adapter);

        FragmentActivity activity = getActivity();
        // Only AgendaListDialog uses fragment scope; every other subclass gets the activity's
        // instance, so two dialogs of the same class in one activity share the model and its data.
        if (usesActivityScope()) {
            viewModel = (ContextTaskViewModel) TripHelper.getViewModelForActivity(getViewModelClass(), activity);
            // The lifecycle owner matches the scope the model came from.
            viewModel.getLiveData(true).observe(activity, dataObserver);
        } else {
            viewModel = (ContextTaskViewModel) TripHelper.getViewModelForFragment(getViewModelClass(), this);
            viewModel.getLiveData(true).observe(this, dataObserver);
        }

        if (viewModel.shouldAutoRefresh()) {
            // NullDataListDialog is excluded because it has no input and starts loading itself
            // through setupList.
            if (!(this instanceof NullDataListDialog)) {
                Object input = getViewModelInput();
                ContextTask task = (ContextTask) viewModel.liveData;
                // The model's live data is cast to ContextTask and dispatched with the input as
                // DispatchTask code 13 on the image thread.
                TaskExecutor.runOnImageThread(new DispatchTask(task, input, 13));
            }
        }
    }

    public boolean usesActivityScope() {
        return !(this instanceof AgendaListDialog);
    }

    public void onSetupView(View v) {

    }

    public RecyclerView findRecyclerView(View v) {
        return v.findViewById(R.id.recyclerViewList);
    }

    public abstract BaseListAdapter createAdapter(Consumer2 eventSource);

    public void setupRecyclerView() {
        int columnCount = getColumnCount();
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        app.util.AppUtils.addSpacingDecoration(recyclerView, context.getResources(), true, columnCount);
    }

    public int getColumnCount() {
        return 1;
    }

    public void submitItems(List items) {

        // Results that arrive after the fragment becomes unavailable are ignored.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }

        if (emptyView != null) {
            // A null or empty list shows the empty view, and any other list hides it.
            emptyView.setVisibility(AppUtils.isNullOrEmpty(items) ? View.VISIBLE : View.GONE);
        }

        adapter.submitList(items, null);

    }

    public abstract Class getViewModelClass();

    public abstract Object getViewModelInput();

    /**
     * viewModel is set only between onViewCreated and onDestroy, so this must be called within
     * that window.
     */
    public final void refreshData() {
        viewModel.refresh();
    }
}
