/*
 * Lists every ExpenseField as a selectable sort order and applies the chosen one to an expense
 * list dialog. Two integers read from the arguments in onCreate are passed into each row's view
 * holder, so onCreate has to run before rows are created. On selection, whichever host implements
 * WelvoLinCallback supplies the list dialog, and the order is saved to preferences and applied.
 * The dialog then dismisses itself.
 */
package welvolin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;
import app.expense4.ExpenseField;
import app.prefs.UserPrefs;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import expense.list.ExpenseListDialog;

import app.adapter2.ItemViewHolder;

import ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

public class WelvoLinSelectionDialog extends BaseTripDelegate<Void, WelvoLinItem> {

    /**
     * Both values stay 0 until onCreate reads them from the arguments.
     */
    public int dataValue;
    public int sessionValue = 0;

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int type, Consumer2 callback) {
        View v = TripHelper.inflateViewInGroup(parent, R.layout.expense_order_selections_row);
        return new ItemViewHolder(sessionValue, dataValue, v, callback);
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        WelvoLinItem selectedItem = (WelvoLinItem) item;
        // The parent fragment is tried before the activity, and whichever host matches must also
        // hand over the ExpenseListDialog that the order is applied to.
        if (getParentFragment() instanceof WelvoLinCallback) {
            WelvoLinCallback callback = (WelvoLinCallback) getParentFragment();
            ExpenseField order = selectedItem.order;
            ExpenseListDialog listDialog = callback.getExpenseList();
            if (!TripHelper.isFragmentDetached(listDialog) && order != null) {
                // The choice is saved under its text resource id, and the field is set before
                // applySortOrder, so the list is sorted by the new order.
                UserPrefs.getInstance(listDialog.getContext()).putInt(order.textResId, "CURRENT_EXPENSE_ORDER");
                listDialog.sortOrder = order;
                listDialog.applySortOrder();
            }
        } else if (getActivity() instanceof WelvoLinCallback) {
            WelvoLinCallback callback = (WelvoLinCallback) getActivity();
            ExpenseField order = selectedItem.order;
            ExpenseListDialog listDialog = callback.getExpenseList();
            if (!TripHelper.isFragmentDetached(listDialog) && order != null) {
                UserPrefs.getInstance(listDialog.getContext()).putInt(order.textResId, "CURRENT_EXPENSE_ORDER");
                listDialog.sortOrder = order;
                listDialog.applySortOrder();
            }
        }
        // Dismissal happens even when no host implements the callback, when the list dialog is
        // detached, or when the order is null.
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionValue = TripHelper.getIntOrDefault(getArguments(), "facebook-session");
        dataValue = TripHelper.getIntOrDefault(getArguments(), "KY_DATA");
    }

    @Override
    public final List getDataList() {
        List<WelvoLinItem> list = new ArrayList<>();

        // Rows follow the enum's declaration order, with one row per constant.
        for (ExpenseField welvoLin : ExpenseField.values()) {
            list.add(new WelvoLinItem(welvoLin));
        }

        return list;
    }
}
