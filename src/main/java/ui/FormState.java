package ui;

import android.view.View;

import com.velbevik.view.component.EditTextFrameLayout;

import app.ui.StringCallback;

/**
 * State of the e-mail and password login form: its two groups and fields. The e-mail that the
 * sign-in session publishes is put into the e-mail field.
 */
public final class FormState implements StringCallback {

    public boolean enabled;
    public Object passwordGroup;
    public Object emailGroup;
    public View emailField;
    public View passwordField;
    public Object extra;
    public Object listener;

    /** Applies the enabled state to both groups once every view is assigned. */
    public void setup() {
        ((View) passwordGroup).setEnabled(enabled);
        ((View) emailGroup).setEnabled(enabled);
    }

    /** The entered e-mail, or null when the field is gone. */
    public String getEmail() {
        return emailField == null ? null : ((EditTextFrameLayout) emailField).getText().toString();
    }

    @Override
    public void deliver(String value) {
        if (emailField != null) {
            ((EditTextFrameLayout) emailField).replaceText(value);
        }
    }
}
