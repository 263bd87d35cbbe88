/*
 * Seeds the inherited dateManager once the view exists: now as the earliest date, one year after
 * tomorrow as the latest, and a default stay from tomorrow to a week later.
 */
package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.View;

import java.time.OffsetDateTime;

public class TripCreateTowDateFragment extends TowDateFragment {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final OffsetDateTime now = OffsetDateTime.now();
        final OffsetDateTime startDate = now.plusDays(1);
        final OffsetDateTime maxDate = startDate.plusYears(1);
        final OffsetDateTime endDate = startDate.plusDays(7);
        // If now is 1 March 10:00, the range is 1 March 10:00 to 2 March next year, with a stay
        // from 2 March to 9 March at the same clock time.
        dateManager.submitRange(now, maxDate, startDate, endDate, true, Boolean.TRUE);
    }
}
