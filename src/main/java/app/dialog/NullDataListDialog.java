package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.task2.ContextTaskViewModel;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.DiffItem;

/**
 * Input-less view-model dialog. The input is always null, and ViewModelDialog skips its automatic
 * dispatch for this type.
 */
public abstract class NullDataListDialog<ITEM extends DiffItem, OUTPUT_DATA extends List, VIEW_MODEL extends ContextTaskViewModel, ADAPTER extends BaseListAdapter>
        extends app.dialog.ViewModelDialog<Void, ITEM, OUTPUT_DATA, VIEW_MODEL, ADAPTER, RecyclerView> {

    @Override
    public final Object getViewModelInput() {
        return null;
    }

    /** Loads the rows: with no input the automatic load of ViewModelDialog is skipped, so the subclass starts it here. */
    public final void setupList() {
        refreshData();
    }
}
