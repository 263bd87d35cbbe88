package ui;

import androidx.lifecycle.Observer;

import app.ui.StringCallback;

/** Passes each e-mail the sign-in session publishes to the login form. */
public final class FormObserver implements Observer {
    public final StringCallback form;

    public FormObserver(StringCallback form) {
        this.form = form;
    }

    @Override
    public void onChanged(Object value) {
        if (value instanceof String) {
            form.deliver((String) value);
        }
    }
}
