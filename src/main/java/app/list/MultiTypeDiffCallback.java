/*
 * A RecyclerView DiffUtil callback that handles several item classes through one int type fixed at
 * construction. Both methods switch on that type and cast the two items to the matching class, so
 * a list must hold only that class. Identity uses equals, while contents use the item's own
 * areContentsTheSame or a field-by-field comparison for Expense.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;


import app.expense4.Expense;

import app.expense4.ExpenseOption;

import app.diff2.KeyedItem;

import app.util3.AppUtils;

import ui.listadapter.DiffItem;

public final class MultiTypeDiffCallback extends DiffUtil.ItemCallback<Object> {

    public final int type;

    public MultiTypeDiffCallback(int type2) {
        this.type = type2;
    }

    @Override
    public boolean areItemsTheSame(Object obj, Object obj2) {
        // The casts throw ClassCastException if an item is not the class this type expects; the
        // default branch and type 3 both treat items as Integer.
        switch (this.type) {
            case 0:
                return ((DiffItem) obj).equals((DiffItem) obj2);
            case 1:
                return ((Expense) obj).equals((Expense) obj2);
            case 2:
                return ((KeyedItem) obj).equals((KeyedItem) obj2);
            case 3:
                return ((Integer) obj).equals((Integer) obj2);
            case 4:
                return ((DiffItem) obj).equals((DiffItem) obj2);
            case 5:
                return ((DiffItem) obj).equals((DiffItem) obj2);
            case 6:
                // A null first string becomes "" and is then compared ignoring case, so "Paris"
                // and "PARIS" match; a null second string never matches, because
                // equalsIgnoreCase(null) is false.
                return AppUtils.nonNullOr((String) obj, "").equalsIgnoreCase((String) obj2);
            default:
                // A null first Integer throws NullPointerException here, since equals is called on
                // it.
                return ((Integer) obj).equals((Integer) obj2);
        }
    }

    @Override
    public boolean areContentsTheSame(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // For types 0, 2, 4 and 5, areItemsTheSame has already matched the items with
                // equals, so this step only decides whether the row needs rebinding.
                return ((DiffItem) obj).areContentsTheSame((DiffItem) obj2);
            case 1:
                Expense expense = (Expense) obj;
                Expense expense2 = (Expense) obj2;
                // The expenses match when they are the same reference or every listed field
                // agrees. Double.compare treats NaN as equal to NaN but 0.0 as different from
                // -0.0. Dates go through DateTimeUtils.isSameInstant and options through
                // ExpenseOption.sameContents.
                if (expense == expense2 || (Double.compare(expense2.amount, expense.amount) == 0 && expense.voyageId == expense2.voyageId && expense.localVoyageId == expense2.localVoyageId && expense.deleted == expense2.deleted && expense.flags == expense2.flags && expense.serverId == expense2.serverId && expense.synced == expense2.synced && app.dispatch3.AppUtils.isSameInstant(expense.date, expense2.date) && app.dispatch3.AppUtils.isSameInstant(expense.updatedAt, expense2.updatedAt) && ExpenseOption.sameContents(expense.category, expense2.category) && ExpenseOption.sameContents(expense.paymentMode, expense2.paymentMode) && Objects.equals(expense.currency, expense2.currency) && Objects.equals(expense.vendor, expense2.vendor) && Objects.equals(expense.receiptName, expense2.receiptName) && Objects.equals(expense.receiptUrl, expense2.receiptUrl) && Objects.equals(expense.note, expense2.note) && Objects.equals(expense.syncKey, expense2.syncKey) && Objects.equals(expense.localId, expense2.localId))) {
                    return true;
                }
                return false;
            case 2:
                return ((KeyedItem) obj).areContentsTheSame((KeyedItem) obj2);
            case 3:
                // Types 3 and 6 repeat the identity test, so any pair judged the same item is also
                // judged unchanged.
                return ((Integer) obj).equals((Integer) obj2);
            case 4:
                return ((DiffItem) obj).areContentsTheSame((DiffItem) obj2);
            case 5:
                return ((DiffItem) obj).areContentsTheSame((DiffItem) obj2);
            case 6:
                return AppUtils.nonNullOr((String) obj, "").equalsIgnoreCase((String) obj2);
            default:
                return ((Integer) obj).equals((Integer) obj2);
        }
    }
}
