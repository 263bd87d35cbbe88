package app.sortfilter;

import java.time.OffsetDateTime;

/**
 * Implemented by the parent fragment or activity that receives sort choices.
 */
public interface DateRangeListener {

  /** Callback for when a date range or sort key option is selected from the dialog. */
  void onDateRangeSelected(String sortKeyName, OffsetDateTime start, OffsetDateTime end,
    boolean nearMyAccommodation, boolean selfUpdate);
}
