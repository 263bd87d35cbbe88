/*
 * Base for list dialogs whose adapter is an ItemAdapter tied back to this controller, with
 * subclasses supplying the view holders. Which view-type hook the adapter uses depends on the
 * concrete class: DeleteTravelDialog gets id-based types and AgendaFragment gets data-based ones.
 */
package app.list2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import agenda.AgendaFragment;
import app.dialog.RecyclerDialog;
import ui.viewholder.BaseViewHolder;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import travel.delete.DeleteTravelDialog;

public abstract class ItemListController<INPUT_DATA, OUTPUT_DATA extends DiffItem, VIEW_HOLDER extends BaseViewHolder, I_EVENT extends Consumer2, RECYCLER_VIEW extends RecyclerView> extends RecyclerDialog<INPUT_DATA, OUTPUT_DATA, ItemAdapter, RECYCLER_VIEW, I_EVENT> {

    /**
     * Default type for every item; subclasses that report data-based types override this, and the
     * id-based hook below works the same way.
     */
    public int getItemViewTypeForData(DiffItem item) {
        return 0;
    }

    public int getItemViewTypeForId(long item) {
        return 0;
    }

    public boolean hasIdViewTypes() {
        return this instanceof DeleteTravelDialog;
    }

    public boolean hasDataViewTypes() {
        return this instanceof AgendaFragment;
    }

    public ItemAdapter createItemAdapter(Consumer2 itemViewInterface) {
        return new ItemAdapter(this, itemViewInterface);
    }

    public abstract BaseViewHolder createViewHolder(ViewGroup parent, int view_type, Consumer2 event);

    @Override
    public BaseListAdapter createAdapter(Consumer2 dataCallback) {
        return createItemAdapter(dataCallback);
    }

    @Override
    public int getColumnCount() {
        return 5;
    }
}
