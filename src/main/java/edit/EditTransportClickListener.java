package edit;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import org.json.JSONObject;

import app.support.TripHelper;
import app.trip2.BaseTransportFragment;

/**
 * The edit button of a transport screen (kind 2): opens the transport's form in edit mode
 * (AddTransportFragment with the item's id, type and JSON) over the activity; back returns.
 */
public final class EditTransportClickListener implements View.OnClickListener {
    public final BaseTransportFragment fragment;
    public final String transportType;
    public final JSONObject transport;
    public final int kind;

    public EditTransportClickListener(BaseTransportFragment fragment, String transportType, JSONObject transport, int kind) {
        this.fragment = fragment;
        this.transportType = transportType;
        this.transport = transport;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (TripHelper.isFragmentActivityUnavailable(activity)) {
            return;
        }
        AddTransportFragment form = new AddTransportFragment();
        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", transport.optInt("id"));
        args.putString("NETWORK_3G_PING_SPEED_ID", transportType);
        args.putString("KY_DATA", transport.toString());
        form.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, form, AddTransportFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }
}
