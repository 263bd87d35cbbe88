/*
 * Plain JUnit checks, with no Android runtime, of helpers used by the expense list.
 * ExpenseField.fromResId must map each field's textResId back to that field and fall back to DATE
 * for 0 or -1. The test also checks two SyncTable names and ExpenseOption.sameContents for null
 * pairs, a title change and an active-flag change, while equals still treats options that differ
 * only in active as equal.
 */
package app.expense4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The expense list's saved sort order and the category/payment-mode check of its row refresh. */
public class ExpenseFieldTest {

    @Test
    public void savedSortOrderReadsBackAndAnUnknownOrMissingOneIsByDate() {
        for (ExpenseField field : ExpenseField.values()) {
            // Round trip over every value: two fields sharing a textResId would make one of them
            // fail here.
            assertEquals(field, ExpenseField.fromResId(field.textResId));
        }
        assertEquals(ExpenseField.DATE, ExpenseField.fromResId(0));
        assertEquals(ExpenseField.DATE, ExpenseField.fromResId(-1));
        assertEquals("payment_modes", SyncTable.PAYMENT_METHOD.getName());
        assertEquals("expense_categories", SyncTable.EXPENSE_CATEGORIES.getName());
    }

    @Test
    public void categoryOrPaymentModeChangeIsSeenAndMissingOnesCompareNullSafely() {
        ExpenseOption food = option(3, "Food");
        assertTrue(ExpenseOption.sameContents(null, null));
        assertFalse(ExpenseOption.sameContents(food, null));
        assertFalse(ExpenseOption.sameContents(null, food));
        assertTrue(ExpenseOption.sameContents(food, option(3, "Food")));
        assertFalse(ExpenseOption.sameContents(food, option(3, "Meals")));
        ExpenseOption active = option(3, "Food");
        active.active = true;
        assertFalse(ExpenseOption.sameContents(food, active));
        // equals ignores active while sameContents does not, so only sameContents notices an
        // option being switched on.
        assertEquals(food, active);
    }

    /**
     * Builds an option with just an id and a title; active keeps its default.
     */
    private static ExpenseOption option(int id, String title) {
        ExpenseOption option = new ExpenseOption(id);
        option.title = title;
        return option;
    }
}
