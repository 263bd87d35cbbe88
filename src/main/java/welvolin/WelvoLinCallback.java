package welvolin;

import expense.list.ExpenseListDialog;

/**
 * A host of WelvoLinSelectionDialog (the expense list): the dialog looks for it among its parent
 * fragment and activity and hands it the chosen sort field.
 */
public interface WelvoLinCallback {
    /** The expense list whose sort order the chosen field sets (null when there is none). */
    ExpenseListDialog getExpenseList();
}
