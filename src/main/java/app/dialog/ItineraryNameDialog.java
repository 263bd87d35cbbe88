/*
 * Shows an alert dialog with a single text field for an itinerary name. show2 stores the title,
 * message, input type and hint in the arguments, and createAlertDialog reads them back to set up
 * the field and buttons. The OK listener receives the binding so it can reach the field. The show
 * and focus listeners are attached after create because they need the built dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.dispatch6.DialogItineraryNameBinding;

import app.state2.AlertDialogBuilder;
import app.support.TripHelper;
import app.trip.util.TripUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.BaseEditText;

import androidx.viewbinding.ViewBindings;

public class ItineraryNameDialog extends AlertDialogFragment {
    public static void show2(int inputType, FragmentManager fragmentManager, String title, String message, String promt) {
        ItineraryNameDialog itineraryNameDialog = new ItineraryNameDialog();
        itineraryNameDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putInt("facebook-session", 58500);
        bundle.putString("title_key", title);
        bundle.putString("KY_TEXT_VALUE", message);
        bundle.putInt("inputType", inputType);
        bundle.putString("hint", promt);
        itineraryNameDialog.setArguments(bundle);
        itineraryNameDialog.show(fragmentManager, itineraryNameDialog.getClass().toString());
    }

    @Override
    public final androidx.appcompat.app.AlertDialog createAlertDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_itinerary_name, null, false);
        BaseEditText textET = (BaseEditText) ViewBindings.findChildViewById(view, R.id.textET);
        // Fails at once with a NullPointerException naming the missing view, rather than building
        // a binding around null.
        if (textET == null) {
            String resourceName = view.getResources().getResourceName(R.id.textET);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout root;
        final DialogItineraryNameBinding binding = new DialogItineraryNameBinding(root = (LinearLayout) view, textET, 25);
        Bundle bundle = getArguments();
        textET.setHint(TripHelper.getStringOrDefault("hint", "", bundle));
        // -1 leaves the layout's own input type in place.
        int inputType = TripHelper.getIntOrDefault(bundle, "inputType");
        if (inputType != -1) {
            textET.setInputType(inputType);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), R.style.MtripAlertDialogStyle_white);
        // OK hands the binding to MultiActionClickListener; Cancel goes to
        // DialogActionClickListener without it.
        builder.setPositiveButton(R.string.OK, new MultiActionClickListener(this, binding, 0));
        builder.setNegativeButton(R.string.Cancel, new DialogActionClickListener(this, 0));
        builder.setView(root);
        builder.setTitle(TripHelper.getStringOrDefault("title_key", "", bundle));
        builder.params.message = bundle.getString("KY_TEXT");
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The focus handler gets the dialog object itself, which exists only after
        // builder.create().
        textET.setOnFocusChangeListener(new FocusChangeHandler(dialog, 0));
        dialog.setOnShowListener(new DialogShowListener2(this, dialog, bundle, binding));
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        TripUtils.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }
}
