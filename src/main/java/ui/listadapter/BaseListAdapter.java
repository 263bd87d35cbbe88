/*
 * A RecyclerView adapter whose items live in an AsyncListDiffer. Submitted lists are diffed with a
 * MultiTypeDiffCallback, and the resulting updates are dispatched to this adapter. Subclasses
 * build view holders through createViewHolder, which also receives the object given to the
 * constructor. Item ids come from DiffItem.id.
 */
package ui.listadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.guide.sync.CommitCallback;
import app.list.MultiTypeDiffCallback;
import app.util3.AppUtils;

import java.util.List;

/**
 * Items live in differ.getCurrentList(). Count, item lookup and ids all read that list.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter {

    public final AsyncListDiffer differ;
    public final Object extra;

    public BaseListAdapter(Object actionListener) {
        // The differ is bound to this adapter, so list changes notify it directly.
        this.differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(5));
        this.extra = actionListener;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object extra);

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOrZero(differ.getCurrentList());
    }

    public void refresh() {
        // Submitting null makes AsyncListDiffer clear the current list.
        submitList(null, null);
    }

    @Override
    public final long getItemId(int position) {
        DiffItem item = getItem(position);
        // A position with no item reports the id -1.
        return item == null ? -1 : item.id();
    }

    public final DiffItem getItem(int position) {
        return (DiffItem) AppUtils.getListItemOrNull(position, differ.getCurrentList());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Forwards the constructor's object so each holder can reach it.
        return createViewHolder(parent, viewType, extra);
    }

    public final void submitList(final List items, final Runnable commitCallback) {
        // The caller's callback is wrapped in a CommitCallback before it reaches the differ.
        differ.submitList(items, new CommitCallback(commitCallback, 1));
    }

}
