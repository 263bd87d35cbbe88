package ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.listadapter.DiffItem;

/**
 * Row holder of the list adapters: keeps the row's listener and the item it shows; adapters hand it
 * each item through bindItem, and subclasses draw it in bind.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public final Object listener;
    public Object boundItem;
    public Object item;
    public Object currentItem;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, Object listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bind(DiffItem item) {
    }

    public void bindItem(DiffItem item) {
        bind(item);
    }
}
