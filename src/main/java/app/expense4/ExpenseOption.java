/*
 * A selectable expense option, such as a category or payment mode, for list diffing. Identity
 * (equals, hashCode, id) depends on optionId alone. Content comparison also checks active, title,
 * subtitle and extra, so a list can tell a changed row from a new one.
 */
package app.expense4;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class ExpenseOption implements DiffItem {

    public final int optionId;
    public boolean active;
    public String title;
    public String subtitle;
    public String extra;

    public ExpenseOption(int id) {
        optionId = id;
    }

    /**
     * Two nulls count as equal, and one null with one non-null does not; otherwise the same field
     * checks as areContentsTheSame are applied.
     */
    public static boolean sameContents(ExpenseOption o1, ExpenseOption o2) {

        if (o1 == null && o2 == null) {
            return true;
        }

        if (o1 == null || o2 == null) {
            return false;
        }

        return o1.optionId == o2.optionId &&
                o1.active == o2.active &&
                Objects.equals(o1.title, o2.title) &&
                Objects.equals(o1.subtitle, o2.subtitle) &&
                Objects.equals(o1.extra, o2.extra);
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        ExpenseOption o1 = this;
        Class<?> clazz = o.getClass();
        if (ExpenseOption.class != clazz) return false;
        ExpenseOption o2 = (ExpenseOption) o;
        return o1.optionId == o2.optionId &&
                o1.active == o2.active &&
                Objects.equals(o1.title, o2.title) &&
                Objects.equals(o1.subtitle, o2.subtitle) &&
                Objects.equals(o1.extra, o2.extra);
    }

    @Override
    public int id() {
        return optionId;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality ignores title and the other display fields, so an option with the same id but
        // new text is still equal.
        if (o == null || ExpenseOption.class != o.getClass()) return false;
        ExpenseOption option = (ExpenseOption) o;
        return optionId == option.optionId;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(optionId);
    }
}
