/*
 * Lists the expense fields a user can pick, each tied to the string resource shown as its label,
 * and maps a resource id back to its field.
 */
package app.expense4;

import com.globus.avalon.guides.R;

public enum ExpenseField {

    DATE(R.string.Date),
    PAYMENT_METHOD(R.string.Payment_method),
    CURRENCY(R.string.Currency),
    TYPE(R.string.Type);

    public final int textResId;

    ExpenseField(int resId) {
        this.textResId = resId;
    }

    public static ExpenseField fromResId(int resId) {

        for (var field : values()) {

            if (field.textResId == resId)
                return field;
        }

        // Any resource id that matches no field yields DATE, so the method never returns null.
        return DATE;
    }
}
