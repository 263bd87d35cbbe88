package listmode;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RecyclerDialog;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

/**
 * Recycler dialog shown as a plain list: fixed size, transparent background and light-gray
 * separators (RecyclerDialog.setupRecyclerView checks for this type).
 */
public abstract class ListModeRecyclerDialog<INPUT_DATA, OUTPUT_DATA, ADAPTER extends BaseListAdapter, RECYCLER_VIEW extends RecyclerView, I_EVENT extends Consumer2>
        extends RecyclerDialog<INPUT_DATA, OUTPUT_DATA, ADAPTER, RECYCLER_VIEW, I_EVENT> {
}
