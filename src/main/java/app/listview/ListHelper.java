package app.listview;

import androidx.recyclerview.widget.RecyclerView;

import ui.listadapter.BindingAdapter;

/**
 * A list shown through a BindingAdapter: the list view, the callback run once a submitted list is
 * committed, and whether the list view hides while the list is empty.
 */
public final class ListHelper {
    public final RecyclerView recyclerView;
    public final BindingAdapter adapter;
    public final Runnable commitCallback;
    public final boolean toggleVisibility;

    public ListHelper(RecyclerView recyclerView, BindingAdapter adapter, Runnable commitCallback, boolean toggleVisibility) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.commitCallback = commitCallback;
        this.toggleVisibility = toggleVisibility;
    }
}
