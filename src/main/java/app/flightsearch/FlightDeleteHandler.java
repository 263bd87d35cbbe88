package app.flightsearch;

import android.view.View;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import org.json.JSONObject;

import app.common.source.ItemSource;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import events.EventBus;

/**
 * The delete button of SearchFlightResultDialog in edit mode: deletes the transport named by the
 * flight data's voyage_id and id. On success the updates go to the server, event 88 is posted and
 * the dialog closes; otherwise the delete button is enabled again and an error is shown.
 */
public final class FlightDeleteHandler implements ItemSource {
    public final SearchFlightResultDialog fragment;
    public final View deleteButton;
    public final JSONObject flightData;

    public FlightDeleteHandler(SearchFlightResultDialog fragment, View deleteButton, JSONObject flightData) {
        this.fragment = fragment;
        this.deleteButton = deleteButton;
        this.flightData = flightData;
    }

    @Override
    public boolean isEmpty2() {
        return d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public void clear2() {
        deleteButton.setEnabled(false);
    }

    @Override
    public Object getSelection() {
        return TravelApi.deleteTransport(flightData.optInt("voyage_id"), fragment.getContext(), flightData.optInt("id"));
    }

    @Override
    public boolean contains(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        deleteButton.setEnabled(true);
        if (ApiResponse.isNonNullSuccess((ApiResponse) result)) {
            app.sync.AppUtils.from(fragment.getContext(), false);
            EventBus.post(88, fragment.getActivity());
            fragment.dismiss();
        } else {
            d_2.e0(R.string.An_error_has_occurred, fragment.getActivity());
        }
        return false;
    }
}
