/*
 * Enables or disables the contact dialog's add button as text changes. Each edit in any of the
 * three watched fields re-checks all three, and the button is enabled only when none of them is
 * blank.
 */
package app.contact2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.support.TripHelper;
import app.util3.AppUtils;

import com.velbevik.view.component.EditTextFrameLayout;

public final class RequiredFieldsWatcher implements TextWatcher {

    public final CreateContactDialog dialog;
    public final EditTextFrameLayout        firstNameField;
    public final View             addButton;
    public final EditTextFrameLayout        lastNameField;
    public final EditTextFrameLayout        emailField;

    public RequiredFieldsWatcher(CreateContactDialog dialog, View addButton, EditTextFrameLayout firstNameField, EditTextFrameLayout lastNameField,
            EditTextFrameLayout emailField) {
        this.dialog = dialog;
        this.addButton = addButton;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Once the owning dialog is reported unavailable, text events leave the button as it is.
        if (TripHelper.isFragmentUnavailable(dialog)) {
            return;
        }
        // Example: "Ann", "Lee" and an empty email give false, so the button stays disabled until
        // an email is typed.
        boolean enabled = !AppUtils.isBlankSequence(firstNameField.getText()) && !AppUtils.isBlankSequence(lastNameField.getText())
                && !AppUtils.isBlankSequence(emailField.getText());
        addButton.setEnabled(enabled);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
