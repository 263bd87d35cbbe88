package host;

/**
 * An activity that hosts the expense editor on a phone; it is told when an expense was saved,
 * with the expense list's current sort order (the CURRENT_EXPENSE_ORDER preference).
 */
public interface ExpenseEditHost {
    void onExpenseSaved(int sortOrder);
}
