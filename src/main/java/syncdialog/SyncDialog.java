package syncdialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

/**
 * Asks to sync the trip with the account before an itinerary feature that needs the trip on the
 * server (trip genius, smart order); Sync starts the trip sync (TravelWorker).
 */
public class SyncDialog extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        new SyncDialog().show(fragmentManager, SyncDialog.class.toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Sync)
                .setMessage(R.string.Update_Content___Sync)
                .setPositiveButton(R.string.Sync, (dialog, which) -> app.sync.AppUtils.startSync(true, false, true,
                        false, false, true, true, requireContext().getApplicationContext()))
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
