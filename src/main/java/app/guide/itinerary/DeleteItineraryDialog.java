/*
 * Builds and shows a confirmation alert asking whether to delete the itinerary, passing the button
 * labels, message and title through fragment arguments so the base alert fragment can rebuild them
 * after recreation. The dialog it creates gets a show listener attached before it is returned.
 */
package app.guide.itinerary;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import app.dialog.DialogShowListener;
import androidx.appcompat.app.AlertDialog;

import com.globus.avalon.guides.R;

public class DeleteItineraryDialog extends AlertDialogFragment {
    public static void showDeleteDialog(FragmentManager fragmentManager, Context context) {
        DeleteItineraryDialog fragment = new DeleteItineraryDialog();

        // The style is set before show so the dialog window uses the translucent alert theme.
        fragment.setStyle(STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putInt("facebook-session", 55900);
        args.putString("KEY_BTN_NEGATIVE", context.getString(R.string.Cancel));
        args.putString("KEY_BTN_POSITIVE", context.getString(R.string.Delete));
        args.putString("KY_DATA", null);
        args.putString("KY_TEXT", context.getString(R.string.Pressing_reset_trip_button_will_remove_all_the_visits_of_your_trip));
        args.putString("title_key", context.getString(R.string.Delete_itinerary));
        args.putBoolean("KEY_BTN_AUTO_DISMISS", true);
        fragment.setArguments(args);

        // The class name string is used as the fragment manager tag.
        fragment.show(fragmentManager, DeleteItineraryDialog.class.toString());
    }

    @Override
    public final AlertDialog createAlertDialog() {
        AlertDialog alertDialog = super.createAlertDialog();
        // The listener is attached here, before the dialog is shown, so it runs on the first show.
        alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, 6));
        return alertDialog;
    }
}
