package app.signup;

import android.view.View;

import com.velbevik.view.component.EditTextFrameLayout;

/**
 * The e-mail step of the sign-up: its field and the group holding it, and the address copied from
 * the field when the check starts (the check sends that copy, not the live field).
 */
public final class EmailForm {
    public EditTextFrameLayout emailField;
    public View emailGroup;
    public String email;
}
