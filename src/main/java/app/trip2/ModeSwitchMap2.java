/*
 * Maps each listed FlightStatusMode constant's ordinal to a case number from 1 to 4, so a switch
 * can branch on those numbers. Any constant not listed keeps 0.
 */
package app.trip2;

public abstract class ModeSwitchMap2 {
    public static final int[] $SwitchMap$app$trip2$FlightStatusMode = new int[FlightStatusMode.values().length];

    static {
        // Each NoSuchFieldError catch lets the table still load if that constant is absent from
        // the enum at run time, leaving its slot at 0.
        try {
            $SwitchMap$app$trip2$FlightStatusMode[FlightStatusMode.MODE_CANCELED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$trip2$FlightStatusMode[FlightStatusMode.MODE_ON_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$trip2$FlightStatusMode[FlightStatusMode.MODE_EARLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$trip2$FlightStatusMode[FlightStatusMode.MODE_DELAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
