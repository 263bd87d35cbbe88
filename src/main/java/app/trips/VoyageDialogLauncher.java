package app.trips;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;

import travel.delete.DeleteTravelDialog;

/**
 * Click target of the voyage rows of a trip list (GuideRowAdapter kind 0): the row's "more" button
 * opens the voyage's options (delete the trip, delete its guides and maps); a tap on the row itself
 * downloads or shares the trip through the host's activity.
 */
public final class VoyageDialogLauncher {
    public final Fragment host;

    public VoyageDialogLauncher(Fragment host) {
        this.host = host;
    }

    public void showVoyageDialog(int voyageId) {
        if (!host.isAdded()) {
            return;
        }
        DeleteTravelDialog dialog = new DeleteTravelDialog();
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle arguments = new Bundle();
        // DeleteTravelDialog's tasks read the voyage under this key.
        arguments.putInt("voyage_id", voyageId);
        dialog.setArguments(arguments);
        dialog.show(host.getChildFragmentManager(), DeleteTravelDialog.class.toString());
    }
}
