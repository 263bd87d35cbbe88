/*
 * Names each option table that is synced, with the string getName returns for it.
 */
package app.expense4;

public enum SyncTable {

    PAYMENT_METHOD("payment_modes"),
    EXPENSE_CATEGORIES("expense_categories");

    private final String name;

    SyncTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
