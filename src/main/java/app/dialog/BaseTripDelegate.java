/*
 * List controller for trip items that sends every item tap to the abstract onItemSelected. Taps
 * arrive either through onItemClick or through the event source from createEventSource, which is a
 * FragmentEventHandler built with this controller and type 0.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.list2.ItemListController;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public abstract class BaseTripDelegate<INPUT_DATA, OUTPUT_DATA extends DiffItem> extends ItemListController<INPUT_DATA, OUTPUT_DATA, BaseViewHolder, Consumer2, RecyclerView> {

    public void onItemClick(DiffItem item) {
        onItemSelected(item);
    }

    public abstract void onItemSelected(DiffItem item);

    @Override
    public Consumer2 createEventSource() {
        return new FragmentEventHandler(this, 0);
    }
}
