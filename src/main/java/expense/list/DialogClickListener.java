/*
 * Routes clicks from the views of an ExpenseListDialog to one action picked by the mode fixed at
 * construction. Mode 1 dismisses the dialog and mode 2 opens a sort-order selection dialog. Mode 0
 * and any other value open the expense editor with null, so no expense is preselected.
 */
package expense.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.expense4.ExpenseField;
import welvolin.WelvoLinSelectionDialog;

public final class DialogClickListener
	implements View.OnClickListener{
	public final int mode;
	public final ExpenseListDialog owner;

	public DialogClickListener(ExpenseListDialog owner, int mode){
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v){
		switch(mode){
			case 0: {
				this.owner.showExpenseDialog(null);
				break;
			}
			case 1: {
				this.owner.dismiss();
				break;
			}
			case 2: {
				ExpenseListDialog list = this.owner;
				ExpenseField selectedOrder = list.sortOrder;
				FragmentManager fragmentManager = list.getChildFragmentManager();
				WelvoLinSelectionDialog fragment = new WelvoLinSelectionDialog();
				fragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
				Bundle args = new Bundle();
				// When no sort order has been chosen yet, DATE's text resource is sent instead, so
				// the selection dialog always gets a preselected entry under KY_DATA.
				int selectedOrderTextRes = (selectedOrder == null
											? ExpenseField.DATE
											: selectedOrder).textResId;
				args.putInt("KY_DATA", selectedOrderTextRes);
				fragment.setArguments(args);
				fragment.show(fragmentManager, WelvoLinSelectionDialog.class.toString());
				break;
			}
			default: {
				this.owner.showExpenseDialog(null);
				break;
			}
		}
	}
}
