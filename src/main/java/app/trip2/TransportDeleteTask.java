package app.trip2;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import org.json.JSONObject;

import app.common.source.ItemSource;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import events.EventBus;

/**
 * The delete button of a transport screen (kind 20): deletes the transport named by the item's
 * voyage_id and id. On success event 88 is posted and the screen closes; otherwise an error is shown. It starts only while the device is online.
 */
public final class TransportDeleteTask implements ItemSource {
    public final BaseTransportFragment fragment;
    public final JSONObject transport;
    public final Context context;
    public final boolean flag;
    public final int kind;

    public TransportDeleteTask(BaseTransportFragment fragment, JSONObject transport, Context context, boolean flag, int kind) {
        this.fragment = fragment;
        this.transport = transport;
        this.context = context;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public boolean isEmpty2() {
        return d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public void clear2() {
    }

    @Override
    public Object getSelection() {
        return TravelApi.deleteTransport(transport.optInt("voyage_id"), context, transport.optInt("id"));
    }

    @Override
    public boolean contains(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        if (ApiResponse.isNonNullSuccess((ApiResponse) result)) {
            EventBus.post(88, fragment.getActivity());
            fragment.dismiss();
        } else {
            d_2.e0(R.string.An_error_has_occurred, fragment.getActivity());
        }
        return false;
    }
}
