/*
 * Base list dialog driven by an ObservableState. On view creation it finds the list, lays it out,
 * builds the adapter around the subclass's event source, observes the state's live data and queues
 * a refresh on the image thread. The layout depends on the concrete subclass:
 * ListModeRecyclerDialog gets a plain linear list with separators, and other subclasses go through
 * the shared helper, with its flag off for PlainRecyclerDialog. onDataChanged, onDataEmpty and
 * createItems are empty hooks for subclasses.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import app.decor.SpacingDecoration;
import app.guide.task.LiveDataObserver;
import app.guides.GuideListFragment;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import listmode.ListModeRecyclerDialog;
import plain.PlainRecyclerDialog;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import v1.ColorUtils;

public abstract class RecyclerDialog<INPUT_DATA, OUTPUT_DATA, ADAPTER extends BaseListAdapter, RECYCLER_VIEW extends RecyclerView, I_EVENT extends Consumer2> extends app.dialog.BaseAlertDialogFragment {

    public BaseListAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * The state is created with tag 0 and the observer with code 3, one of each per dialog
     * instance.
     */
    public ObservableState presenterState = new ObservableState(this, 0);
    public LiveDataObserver dataObserver = new LiveDataObserver(this, 3);

    public boolean restoreState = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenterState != null) {
            presenterState.observe(dataObserver);
        }
        // After this, presenterState is null, so refreshData and reloadData must not be called
        // once the dialog is destroyed.
        presenterState = null;
        dataObserver = null;

        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;

        AppUtils.cancelQuietly(adapter);
        adapter = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);

        recyclerView = v.findViewById(R.id.recyclerViewList);
        setupRecyclerView();

        // The event source is created first and handed to the adapter, which the subclass builds
        // around it.
        adapter = createAdapter(createEventSource());
        recyclerView.setAdapter(adapter);

        // The fragment itself is the lifecycle owner here, so delivery follows the fragment's
        // lifecycle rather than its view's.
        presenterState.liveData.observe(this, dataObserver);

        // A fresh load is queued every time the view is created, including after re-creation.
        refreshData();
    }

    public void refreshData() {
        presenterState.scheduleRefresh();
    }

    public abstract Consumer2 createEventSource();

    public abstract BaseListAdapter createAdapter(Consumer2 eventSource);

    public boolean isListMode() {
        return this instanceof ListModeRecyclerDialog;
    }

    public boolean isDetailMode() {
        return this instanceof GuideListFragment;
    }

    public void setupRecyclerView() {

        // List mode uses a list sized by its rows, a transparent background and light-gray separators
        // sized from a dimension resource.
        if (isListMode()) {
            Context context = getContext();
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            Resources resources = context.getResources();
            recyclerView.setBackgroundColor(0);
            int separatorHeight = (int) resources.getDimension(R.dimen.icon_space_width_for_separator);
            int color = ColorUtils.getColor(recyclerView.getContext(), R.color.light_light_gray);
            recyclerView.addItemDecoration(new SpacingDecoration(color, separatorHeight, 0), -1);
        } else {
            // The second argument is true for every subclass except PlainRecyclerDialog.
            app.util.AppUtils.setupRecyclerView(recyclerView, !(this instanceof PlainRecyclerDialog), getColumnCount(), getContext());
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The cap applies only when the list sits in a ConstraintLayout; on a screen 2000 px tall
        // it becomes 1400 px.
        if (params instanceof ConstraintLayout.LayoutParams) {
            // caps the list height at 70% of the screen height
            ((ConstraintLayout.LayoutParams) params).matchConstraintMaxHeight = (int) (TripUtils.getScreenMetrics(getContext()).heightPixels * 0.7);
        }
    }

    public abstract List getDataList();

    public ArrayList createItems(Object data) {
        return new ArrayList();
    }

    public int getColumnCount() {
        return 1;
    }

    public void onDataChanged(Object data) {

    }

    public void onDataEmpty() {

    }

    /**
     * This does the same as refreshData but is final, so subclasses that override refreshData do
     * not change it.
     */
    public final void reloadData() {
        presenterState.scheduleRefresh();
    }
}
