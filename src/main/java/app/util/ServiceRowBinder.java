package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import app.guide.TransportSegment;
import app.guide.trip.TimeSlot;
import app.service.other.OtherServiceHolder;

/** Rows of the other services booked with a transport leg. */
public final class ServiceRowBinder {
    private ServiceRowBinder() {
    }

    /**
     * Replaces the layout's rows with one row per service of the leg (the leg's TimeSlot
     * entries); the layout is hidden when the leg has none.
     */
    public static void bindOtherServiceRows(TransportSegment details, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (details == null || details.services.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (Object service : details.services) {
            View row = inflater.inflate(R.layout.trip_entry_other_service_holder, layout, false);
            new OtherServiceHolder(row).bind((TimeSlot) service);
            layout.addView(row);
        }
        layout.setVisibility(View.VISIBLE);
    }
}
