package app.geolocation;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog.AlertDialogFragment;

import com.globus.avalon.guides.R;

/**
 * Tells the user that the device location is unavailable and that Location must be turned on
 * for the app. The texts are set when the dialog attaches, unless arguments were given.
 */
public class GeolocationPromptDialog extends AlertDialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() == null) {
            String message = context.getString(R.string.Please_turn_on__Location__under_permissions_for_STRING_app__,
                    context.getString(R.string.app_icon_name));
            setArguments(createArguments(0, context.getString(R.string.Location_updates), null, null,
                    context.getString(R.string.OK), message, null, null, false, false, true));
        }
    }
}
