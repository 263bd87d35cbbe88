package app.expense4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The expense list's sort order, saved as the field's label id and read back on open (J1). */
public class ExpenseFieldTest {

    @Test
    public void savedSortOrderReadsBackAndAnUnknownOrMissingOneIsByDate() {
        for (ExpenseField field : ExpenseField.values()) {
            assertEquals(field, ExpenseField.fromResId(field.textResId));
        }
        assertEquals(ExpenseField.DATE, ExpenseField.fromResId(0));
        assertEquals(ExpenseField.DATE, ExpenseField.fromResId(-1));
        assertEquals("payment_modes", SyncTable.PAYMENT_METHOD.getName());
        assertEquals("expense_categories", SyncTable.EXPENSE_CATEGORIES.getName());
    }
}
