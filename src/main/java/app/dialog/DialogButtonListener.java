/*
 * Routes a click on one of an AlertDialogFragment's buttons to the host, then dismisses the
 * dialog. The host is the parent fragment if it implements DialogCallback, otherwise the activity
 * if it does; only one of them is told. Each call passes the "facebook-session" id, the "KY_DATA"
 * string and the "KY_CUST_DATA" Intent from the fragment's arguments.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.support.TripHelper;

// Click handler for dialog buttons (positive, negative, neutral)
// Dispatches click events based on which button was pressed
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * 0 means positive, 1 negative and any other value neutral; createAlertDialog sets it when
     * adding each button.
     */
    public final int buttonIndex;
    public final AlertDialogFragment dialog;

    public DialogButtonListener(AlertDialogFragment dialog, int index) {
        this.buttonIndex = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The click callback runs before dismiss, so the host sees the button click ahead of
        // onDialogDismiss. The which argument is ignored because buttonIndex already identifies
        // the button.
        switch (this.buttonIndex) {
            case 0: // Positive button
                AlertDialogFragment positiveDlg = this.dialog;
                BaseAlertDialogFragment.notifyDefaultPositiveClick(positiveDlg);
                positiveDlg.dismiss();
                break;

            case 1: // Negative button
                AlertDialogFragment negativeDlg = this.dialog;
                BaseAlertDialogFragment.notifyNegativeClick(negativeDlg);
                negativeDlg.dismiss();
                break;

            default: // Neutral button
                AlertDialogFragment dlg = this.dialog;
                // Missing arguments skip the callback, but the dialog is still dismissed below.
                Bundle bdl = dlg.getArguments();

                if (bdl != null) {
                    // Try parent fragment first
                    Fragment parent = dlg.getParentFragment();
                    if (parent instanceof DialogCallback) {
                        DialogCallback cb = (DialogCallback) parent;
                        cb.onNeutralBtnClick(
                            bdl.getInt("facebook-session"),
                            bdl.getString("KY_DATA"),
                            TripHelper.getParcelableCompat(bdl, "KY_CUST_DATA", Intent.class)
                        );
                    } else {
                        // Fall back to parent activity
                        Activity act = dlg.getActivity();
                        if (act instanceof DialogCallback) {
                            DialogCallback cb = (DialogCallback) act;
                            cb.onNeutralBtnClick(
                                bdl.getInt("facebook-session"),
                                bdl.getString("KY_DATA"),
                                TripHelper.getParcelableCompat(bdl, "KY_CUST_DATA", Intent.class)
                            );
                        }
                    }
                }

                dlg.dismiss();
                break;
        }
    }
}
