/*
 * Builds a waiting alert whose title area is the popup_waiting layout and whose message is the
 * "KY_TEXT" argument. The positive and negative buttons are added only when "KEY_BTN_POSITIVE" or
 * "KEY_BTN_NEGATIVE" holds a label, and each reports its click and dismisses through
 * DismissClickListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.globus.avalon.guides.R;

import androidx.appcompat.app.AlertDialog;
import app.state2.AlertDialogBuilder;
import app.state2.AlertParams;
import app.util3.AppUtils;

public class WaitingDialogFragment extends app.dialog.AlertDialogFragment {

    @Override
    public final AlertDialog createAlertDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), R.style.MtripAlertDialogStyle);

        // The arguments bundle must be set, since it is read without a null check.
        Bundle args = getArguments();
        String btnNegText = args.getString("KEY_BTN_NEGATIVE");
        String btnPosText = args.getString("KEY_BTN_POSITIVE");
        AlertParams params = builder.params;

        // A blank or missing label leaves that button out; with both missing, the dialog has no
        // buttons.
        if (!AppUtils.isBlank(btnPosText)) {
            params.positiveButtonText = btnPosText;
            params.positiveButtonListener = new DismissClickListener(this, 0);
        }

        if (!AppUtils.isBlank(btnNegText)) {
            params.negativeButtonText = btnNegText;
            params.negativeButtonListener = new DismissClickListener(this, 1);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the builder places it as the custom title.
        params.customTitleView = inflater.inflate(R.layout.popup_waiting, null);

        params.message = args.getString("KY_TEXT");

        AlertDialog window = builder.create();
        // The show listener uses code 5 and needs the built window to reach its buttons.
        window.setOnShowListener(new DialogShowListener(this, window, 5));

        return window;
    }
}
