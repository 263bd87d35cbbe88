/*
 * On a tap, copies the trimmed name and email texts into a new Invitee and passes it on only when
 * the dialog's parent is an InvitationDialogFragment. The keyboard is hidden and the dialog
 * dismissed on every tap.
 */
package app.contact2;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.trip.ui.InvitationDialogFragment;
import app.trip.util.TripUtils;
import app.trip.voyage.Invitee;

import com.velbevik.view.component.EditTextFrameLayout;

/**
 * The add button of CreateContactDialog: hands the typed person to the inviting dialog, at the
 * dialog's parentPosition, then closes.
 */
public final class AddContactClickListener implements View.OnClickListener {
    public final CreateContactDialog dialog;
    public final EditTextFrameLayout firstNameField;
    public final EditTextFrameLayout lastNameField;
    public final EditTextFrameLayout emailField;

    public AddContactClickListener(CreateContactDialog dialog, EditTextFrameLayout firstNameField, EditTextFrameLayout lastNameField,
            EditTextFrameLayout emailField) {
        this.dialog = dialog;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View view) {
        Invitee invitee = new Invitee();
        // Each text is trimmed, so a field holding only spaces gives an empty string rather than
        // null. Nothing here rejects an invitee whose fields are all empty.
        invitee.first_name = firstNameField.getText().toString().trim();
        invitee.last_name = lastNameField.getText().toString().trim();
        invitee.email = emailField.getText().toString().trim();
        Fragment parent = dialog.getParentFragment();
        // getParentFragment is null when the dialog has no parent fragment, and then the check
        // fails. With no parent or any other parent type, the invitee is dropped, but the dialog
        // still closes below.
        if (parent instanceof InvitationDialogFragment) {
            ((InvitationDialogFragment) parent).addPerson(dialog.parentPosition, invitee);
        }
        TripUtils.hideKeyboard(dialog.getActivity());
        dialog.dismiss();
    }
}
