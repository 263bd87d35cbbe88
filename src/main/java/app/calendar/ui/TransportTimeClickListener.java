/*
 * On click, opens a time picker on the fragment's child fragment manager. It is seeded with the
 * hour and minute of the fragment's arrival date (mode 0, first argument 1) or departure date (any
 * other mode, first argument 2), and the fragment and its context are passed along.
 */
package app.calendar.ui;

import android.view.View;

import com.velbevik.view.component.calendar.TowDateTransportFragment;

import java.time.OffsetDateTime;

import jl.GuideUtils;

public final class TransportTimeClickListener implements View.OnClickListener {

    public final int mode;
    public final TowDateTransportFragment fragment;

    public TransportTimeClickListener(TowDateTransportFragment inFragment, int inMode) {
        mode = inMode;
        fragment = inFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // getArrivalDate must return a date here, or reading its hour throws before any
                // picker opens.
                OffsetDateTime currentDate = fragment.getArrivalDate();
                GuideUtils.showTimePicker(1, currentDate.getHour(), currentDate.getMinute(), fragment,
                    fragment.getChildFragmentManager(), fragment.getContext());
                break;
            }
            default: {
                OffsetDateTime currentDate = fragment.getDepartureDate();
                GuideUtils.showTimePicker(2, currentDate.getHour(), currentDate.getMinute(), fragment,
                    fragment.getChildFragmentManager(), fragment.getContext());
                break;
            }
        }
    }
}
