/*
 * Styles an alert dialog once it is on screen, when its buttons exist. The index, fixed by whoever
 * created the listener, picks which fragment subclass the stored fragment is cast to. It must
 * therefore match that fragment's real type, or the cast throws ClassCastException.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.guide.itinerary.DeleteItineraryDialog;

import com.globus.avalon.guides.R;

// Applies button colors and styling when the dialog appears
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int index;
    public final AlertDialogFragment dialog;
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public DialogShowListener(AlertDialogFragment dialog, androidx.appcompat.app.AlertDialog alertDialog, int index) {
        this.index = index;
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Cases 0 and 2 run the same code, because applyButtonColors is final in
        // AlertDialogFragment and the ListDialogFragment cast does not change which method is
        // called.
        switch (this.index) {
            case 0: // Base AlertDialogFragment
                this.dialog.applyButtonColors(this.alertDialog);
                break;

            case 1: // PhotoSourceDialog
                ((PhotoSourceDialog) this.dialog).applyButtonColors(this.alertDialog);
                break;

            case 2: // ListDialogFragment
                ListDialogFragment listDlg = (ListDialogFragment) this.dialog;
                listDlg.applyButtonColors(this.alertDialog);
                break;

            case 3: // TransportDetailsDialog
                ((TransportDetailsDialog) this.dialog).applyButtonColors(this.alertDialog);
                break;

            case 4: // ShareOptionsDialog
                ((ShareOptionsDialog) this.dialog).applyButtonColors(this.alertDialog);
                break;

            case 5: // WaitingDialogFragment
                WaitingDialogFragment waitDlg = (WaitingDialogFragment) this.dialog;
                androidx.appcompat.app.AlertDialog alert = this.alertDialog;
                waitDlg.applyButtonColors(alert);

                // android.R.id.message is the AlertDialog's message view; it is checked with
                // instanceof before being treated as a TextView.
                View msgView = alert.findViewById(android.R.id.message);
                if (msgView instanceof TextView) {
                    TextView txtView = (TextView) msgView;
                    txtView.setGravity(17); // Center alignment
                }
                break;

            // Any index other than 0 to 5 lands here. Only the positive button (BUTTON_POSITIVE,
            // -1) is recolored, and the others keep their theme colors.
            default: // DeleteItineraryDialog
                DeleteItineraryDialog deleteDlg = (DeleteItineraryDialog) this.dialog;

                Button btn = this.alertDialog.getButton(-1); // Positive button
                Context ctx = deleteDlg.getContext();

                // Destructive color for the positive button
                android.content.res.ColorStateList redColor = androidx.core.content.ContextCompat.getColorStateList(ctx, R.drawable._txt_icon_red_color);
                btn.setTextColor(redColor);
                break;
        }
    }
}
