/*
 * One watcher instance is registered on every field that is present, so an edit in any of them
 * re-runs the full check and writes the result into the listener's waiting button. The fields are
 * assigned before registration and before the first check, because both of those steps read them.
 */
package widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import com.velbevik.view.component.EditTextFrameLayout;

import account.DocumentListBinding;

/**
 * Watches the sign-up fields and enables the form's button only when both names are filled, the
 * password has at least 8 characters and the e-mail (when the form has that field) is valid.
 */
public final class FormValidator implements TextWatcher {
    private static final int MIN_PASSWORD_LENGTH = 8;

    public DocumentListBinding listener;
    public EditTextFrameLayout firstNameField;
    public EditTextFrameLayout lastNameField;
    public EditTextFrameLayout passwordField;
    public EditTextFrameLayout emailField;

    public FormValidator(DocumentListBinding listener, EditTextFrameLayout firstNameField,
            EditTextFrameLayout lastNameField, EditTextFrameLayout passwordField, EditTextFrameLayout emailField) {
        this.listener = listener;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.passwordField = passwordField;
        this.emailField = emailField;
        // Null fields are skipped. A null email field means the form has none, and isValid then
        // skips the e-mail test.
        for (EditTextFrameLayout field : new EditTextFrameLayout[]{firstNameField, lastNameField, passwordField, emailField}) {
            if (field != null) {
                field.addTextWatcher(this);
            }
        }
        // Sets the button's state before any typing. The Editable argument is never read, so null
        // is fine.
        afterTextChanged(null);
    }

    public boolean isValid() {
        if (firstNameField == null || lastNameField == null || passwordField == null) {
            return false;
        }
        if (firstNameField.isTextEmpty() || lastNameField.isTextEmpty()) {
            return false;
        }
        // This checks length only: "abc12345" (8 characters) passes, while "abc1234" (7) keeps the
        // button disabled.
        if (passwordField.getTextAsString().length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        return emailField == null || Patterns.EMAIL_ADDRESS.matcher(emailField.getTextAsString()).matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing happens while the listener or its button is null; the button is first updated by
        // the next edit after both are set.
        if (listener != null && listener.waitingButton != null) {
            listener.waitingButton.setEnabled(isValid());
        }
    }
}
