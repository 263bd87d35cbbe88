/*
 * Maps each DayOfWeek ordinal to a number from 1 to 7, counted from Sunday, so code can index the
 * array by ordinal. The array is sized by DayOfWeek.values() and filled once, when the class is
 * loaded.
 */
package app.poi2;

import java.time.DayOfWeek;

public abstract class WeekdayOrdinalMap
{
    public static final int[] $SwitchMap$java$time$DayOfWeek = new int[DayOfWeek.values().length];

    static {
        // Each assignment is guarded on its own, so a constant absent at run time leaves its slot
        // at 0 and the rest are still filled. For example, MONDAY has ordinal 0, so slot 0 holds
        // 2, and SATURDAY has ordinal 5, so slot 5 holds 7.
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.SUNDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.MONDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.TUESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.WEDNESDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.THURSDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.FRIDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$time$DayOfWeek[DayOfWeek.SATURDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
