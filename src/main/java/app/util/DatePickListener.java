/*
 * Callback for one picked date, given as year, month and day.
 */
package app.util;

public interface DatePickListener {
    void onDateSelected(int selectedYear, int selectedMonth, int selectedDay);
}
