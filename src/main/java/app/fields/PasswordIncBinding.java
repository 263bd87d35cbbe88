package app.fields;

import android.view.View;

import com.velbevik.view.component.PasswordEditText;

/** Binding of the password include of the register dialog. */
public final class PasswordIncBinding {
    public final View root;
    public final PasswordEditText passwordET;

    public PasswordIncBinding(View root, PasswordEditText passwordET) {
        this.root = root;
        this.passwordET = passwordET;
    }
}
