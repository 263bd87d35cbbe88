package plain;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RecyclerDialog;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

/**
 * Recycler dialog whose list gets the shared setup without its decoration (RecyclerDialog checks
 * for this type).
 */
public abstract class PlainRecyclerDialog<INPUT_DATA, OUTPUT_DATA, ADAPTER extends BaseListAdapter, RECYCLER_VIEW extends RecyclerView, I_EVENT extends Consumer2>
        extends RecyclerDialog<INPUT_DATA, OUTPUT_DATA, ADAPTER, RECYCLER_VIEW, I_EVENT> {
}
