/*
 * List adapter that hands view types and view holder creation to its owning ItemListController and
 * binds each item through BaseViewHolder.bindItem, with stable ids turned on.
 */
package app.list2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ui.viewholder.BaseViewHolder;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

public class ItemAdapter extends BaseListAdapter {
    public final ItemListController owner;

    public ItemAdapter(ItemListController owner, Consumer2 consumer2) {
        super(consumer2);
        this.owner = owner;
        setHasStableIds(true);
    }

    @Override
    public final int getItemViewType(int position) {
        // Data-based types are checked first, then id-based types; when the owner uses neither,
        // every row gets type 1.
        ItemListController<?, ?, ?, ?, ?> controller = owner;
        if (controller.hasDataViewTypes()) {
            DiffItem item = this.getItem(position);
            return controller.getItemViewTypeForData(item);
        }
        if (owner.hasIdViewTypes()) return owner.getItemViewTypeForId(getItemId(position));
        else return 1;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int viewType, final Object event) {
        // The event object is cast to Consumer2, so callers must pass one.
        return owner.createViewHolder(parent, viewType, (Consumer2) event);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiffItem item = getItem(position);
        ((BaseViewHolder) holder).bindItem(item);
    }
}
