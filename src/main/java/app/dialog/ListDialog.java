/*
 * Base dialog that shows a RecyclerView list backed by a ListObserver. On view creation it finds
 * the list, configures it, attaches the subclass's adapter and observes the ListObserver through a
 * LiveDataObserver. On destroy it detaches that observer and releases the list and adapter.
 * Subclasses supply createAdapter and getItems; the layout, which must contain
 * R.id.recyclerViewList, and the column count can be overridden.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import app.guide.task.LiveDataObserver;
import app.util3.AppUtils;
import ui.listadapter.BaseListAdapter;

public abstract class ListDialog<OUTPUT_DATA extends List, ADAPTER extends BaseListAdapter,
        RECYCLER_VIEW extends RecyclerView> extends BaseAlertDialogFragment {

    public BaseListAdapter adapter;
    public LiveDataObserver dataObserver = new LiveDataObserver(this, 4);
    public ListObserver observer;
    public RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // observer is still null if the view was never created, so the guard avoids touching it.
        if (observer != null) {
            observer.removeObserver(dataObserver);
        }
        dataObserver = null;
        observer = null;

        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;
        AppUtils.cancelQuietly(adapter);
        adapter = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);

        recyclerView = v.findViewById(R.id.recyclerViewList);
        // The list is configured before the adapter is attached.
        setupRecyclerView();

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // A new ListObserver is made for every view creation, and its constructor queues loading
        // at once.
        observer = new ListObserver(this);
        // The view lifecycle owner stops updates when the dialog's view is destroyed, even while
        // the fragment itself lives on.
        observer.observe(getViewLifecycleOwner(), dataObserver);
    }

    public abstract BaseListAdapter createAdapter();

    /**
     * The default passes true and getColumnCount() to the shared setup helper.
     */
    public void setupRecyclerView() {
        app.util.AppUtils.setupRecyclerView(recyclerView, true, getColumnCount(), getContext());
    }

    public abstract ArrayList getItems();

    public int getColumnCount() {
        return 1;
    }
}
