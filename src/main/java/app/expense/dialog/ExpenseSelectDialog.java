/*
 * Shows a pick list of either payment modes (type 1) or expense categories (type 2) for the first
 * main voyage, and marks the entry whose id matches a preselected id. show14 stores the list type
 * and the preselected id in the arguments. onCreate copies the type into a field before any rows
 * are built. getDataList queries the matching table and builds ExpenseOption items, and
 * createViewHolder picks the row layout from the type. onItemSelected passes the type and the
 * chosen option to a parent ExpenseEditFragment, then closes the dialog.
 */
package app.expense.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.dialog.BaseTripDelegate;
import app.expense4.ExpenseOption;
import app.support.TripHelper;
import jl.GuideUtils;
import app.util2.TripUtils;
import app.voyage.VoyageDao;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.expense.edit.ExpenseEditFragment;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public class ExpenseSelectDialog extends BaseTripDelegate<Void, ExpenseOption> {
	/**
	 * Starts at 0 until onCreate sets it. Any value other than 1 or 2 gives an empty list.
	 */
	public int type = 0;

	public static void show14(final int param_index, final int param_idMtrip, final FragmentManager fragmentManager) {
		final ExpenseSelectDialog dialog = new ExpenseSelectDialog();
		dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
		final Bundle arguments = new Bundle();
		// This key carries the list type (param_index). onCreate and onItemSelected read it back
		// under the same key.
		arguments.putInt("facebook-session", param_index);
		arguments.putInt("KY_DATA", param_idMtrip);
		dialog.setArguments(arguments);
		dialog.show(fragmentManager, ExpenseSelectDialog.class.toString());
	}

	@Override
	public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 itemHolderController) {
		// The type, not viewType, decides the layout and is handed to every holder. Type 1 gets
		// the icon row, whose iconITV view ExpenseRowHolder looks up.
		final int itemRowLayout = type == 1 ? R.layout.recycler_view_dialog_icon_text_check_row : R.layout.expense_order_selections_row;
		return new ExpenseRowHolder(type, TripHelper.inflateViewInGroup(parent, itemRowLayout), itemHolderController);
	}

	@Override
	public final void onItemSelected(DiffItem item) {
		final ExpenseOption expenseOption = (ExpenseOption) item;
		// The list type is sent back with the choice, so the receiver can tell a payment mode from
		// a category.
		final int code = TripHelper.getIntOrDefault(getArguments(), "facebook-session");
		// Only an ExpenseEditFragment parent receives the choice. With any other parent the dialog
		// just closes.
		if (getParentFragment() instanceof ExpenseEditFragment) {
			((ExpenseEditFragment) getParentFragment()).onCurrencySelected(code, expenseOption);
		} else {
			getActivity();
		}
		this.dismiss();
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here because getDataList and the row holders depend on the type.
		type = TripHelper.getIntOrDefault(getArguments(), "facebook-session");
	}

	@Override
	public final List getDataList() {
		ArrayList<ExpenseOption> arrayList = new ArrayList<>();
		TripDatabase database = TripDatabase.getInstance(getContext());
		int type2 = type;
		// Any exception from the query or the column reads is swallowed, and the options built so
		// far are returned. A failure on the first row therefore shows an empty list.
		try {
			if (type2 == 2) {
				try (Cursor cursor = GuideUtils.queryExpenseCategories(VoyageDao.loadFirstMainVoyageId(database), database)) {
					// A null cursor gives no rows. try-with-resources closes the cursor when the
					// loop ends or throws.
					while (cursor != null && cursor.moveToNext()) {
						int intOrDefault = TripHelper.getIntOrDefault(getArguments(), "KY_DATA");
						int byColumn = g_2.H("ZEXPENSECATEGORIES_ZIDMTRIP", cursor);
						final int currencyId2 = byColumn;
						ExpenseOption expenseOption = new ExpenseOption(currencyId2);
						expenseOption.subtitle = g_2.L("ZEXPENSECATEGORIES_ZNAME", cursor);
						expenseOption.extra = g_2.L("ZEXPENSECATEGORIES_ZSYMBOL", cursor);
						// An entry is active only when the preselected id is positive and equals
						// the row id. For example, KY_DATA 0 marks nothing, and KY_DATA 5 marks
						// the row whose id is 5. Rows that share an id would all be marked.
						boolean active = intOrDefault > 0 && intOrDefault == byColumn;
						expenseOption.active = active;
						arrayList.add(expenseOption);
					}
				}
			} else if (type2 == 1) {
				try (Cursor cursor = TripUtils.queryPaymentModes(VoyageDao.loadFirstMainVoyageId(database), database)) {
					while (cursor != null && cursor.moveToNext()) {
						int intOrDefault = TripHelper.getIntOrDefault(getArguments(), "KY_DATA");
						int byColumn = g_2.H("ZPAYMENTMODES_ZIDMTRIP", cursor);
						final int currencyId = byColumn;
						ExpenseOption expenseOption = new ExpenseOption(currencyId);
						expenseOption.subtitle = g_2.L("ZPAYMENTMODES_ZNAME", cursor);
						expenseOption.extra = g_2.L("ZPAYMENTMODES_ZSYMBOL", cursor);
						expenseOption.active = intOrDefault > 0 && intOrDefault == byColumn;
						arrayList.add(expenseOption);
					}
				}
			}
		} catch (Exception ignore) {
		}
		return arrayList;
	}
}
