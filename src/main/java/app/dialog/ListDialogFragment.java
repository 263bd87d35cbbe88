/*
 * Shows a three-item chooser (Email, Message, Add to calendar) in place of AlertDialogFragment's
 * button dialog.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

public class ListDialogFragment extends AlertDialogFragment {

    public static void showListDialog(int fbSessionId, FragmentManager fm) {
        ListDialogFragment dialog = new ListDialogFragment();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);

        Bundle args = new Bundle();
        // The callback id is fixed at -111, and the caller's value travels separately under
        // "mess".
        args.putInt("facebook-session", -111);
        args.putInt("mess", fbSessionId);
        dialog.setArguments(args);

        // Unlike showDialog, this does not remove an earlier fragment under the same tag first.
        dialog.show(fm, ListDialogFragment.class.toString());
    }

    @Override
    public final androidx.appcompat.app.AlertDialog createAlertDialog() {
        // The arguments' title, message and button keys are ignored; the only content is the fixed
        // list.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity(), R.style.MtripAlertDialogStyle);

        CharSequence[] items = new CharSequence[]{
            this.getString(R.string.Email),
            this.getString(R.string.Message),
            this.getString(R.string.Add_to_calendar)
        };

        // Each item tap goes to DialogActionClickListener along with the value 2. The order of the
        // items array fixes the positions it receives: 0 Email, 1 Message, 2 Add to calendar.
        DialogActionClickListener listener = new DialogActionClickListener(this, 2);
        builder.setItems(items, listener);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 2));

        return dialog;
    }
}
