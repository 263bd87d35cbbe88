package edit;

import android.view.View;

import org.json.JSONObject;

import app.dialog.DialogLauncher;
import app.support.TripHelper;
import app.trip2.BaseTransportFragment;

/**
 * The edit button of a transport screen (kind 2): opens the transport's form in edit mode
 * (DialogLauncher: AddTransportFragment with the item's id, type and JSON) over the screen.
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
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        // The form's dialog opens over the details (their child manager), as the other details screens open theirs.
        DialogLauncher.show(transport.optInt("id"), transportType, transport.toString(), fragment.getChildFragmentManager());
    }
}
