package androidx.media3.ui;

import android.view.View;

import com.bumptech.glide.f_2;

import app.support.TripHelper;
import app.trip2.FlightDetailsFragment2;

/**
 * The "next flight" row of a flight screen (kind 1): opens the connecting flight (id) of the same
 * voyage, as a notification about a transport does.
 */
public final class NextFlightClickListener implements View.OnClickListener {
    public final int id;
    public final int kind;
    public final Object target;

    public NextFlightClickListener(int id, int kind, Object target) {
        this.id = id;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        FlightDetailsFragment2 fragment = (FlightDetailsFragment2) target;
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        f_2.N(fragment.getTransportJson().optInt("voyage_id"), fragment.getActivity(), id);
    }
}
