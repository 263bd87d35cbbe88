package ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import priritia.ClickDispatcher;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

/**
 * Row holder of the app's list adapters. It keeps the item it shows in {@link #item}; when built
 * with a click consumer, a tap on the row passes that item to it.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public T item;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null consumer leaves the row without a click listener.
     */
    public BaseViewHolder(View itemView, Consumer2 consumer) {
        super(itemView);
        if (consumer != null) {
            itemView.setOnClickListener(new ClickDispatcher(this, consumer, 23));
        }
    }

    /** Adapters call this with the row's item; it binds through {@link #bind(DiffItem)}. */
    public void bindItem(DiffItem item) {
        bind(item);
    }

    /** Stores the item; holders that show it override this. */
    @SuppressWarnings("unchecked")
    public void bind(DiffItem item) {
        this.item = (T) item;
    }
}
