/*
 * Handles the waiting dialog's buttons: action 0 reports a positive click and any other code
 * reports a negative click, and both then dismiss the fragment.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final WaitingDialogFragment target;
    public final int action;

    public DismissClickListener(WaitingDialogFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                BaseAlertDialogFragment.notifyDefaultPositiveClick(target);
                target.dismiss();
                return;
            case 1:
            // Action 1 and any unknown code share the negative path.
            default:
                BaseAlertDialogFragment.notifyNegativeClick(target);
                target.dismiss();
        }
    }
}
