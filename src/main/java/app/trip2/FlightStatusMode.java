package app.trip2;

/**
 * Lists the five modes a flight status can take, MODE_NONE included.
 */
public enum FlightStatusMode {
   MODE_CANCELED,
   MODE_ON_TIME,
   MODE_DELAY,
   MODE_EARLY,
   MODE_NONE
}
