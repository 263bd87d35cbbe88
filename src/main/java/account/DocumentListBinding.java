package account;

import android.view.View;
import android.widget.ScrollView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import widgets.FormValidator;

/**
 * Views and state of the sign-up form (first name, last name, password; the e-mail was validated
 * in the step before and is carried in email). Its validator enables the host's button only while
 * the form can be sent.
 */
public final class DocumentListBinding {
    public final String email;
    public WaitingButton waitingButton;
    public View rootView;
    public ScrollView scrollView;
    public EditTextFrameLayout firstNameField;
    public EditTextFrameLayout lastNameField;
    public EditTextFrameLayout passwordField;
    /** Present only in forms that ask for the e-mail again; null otherwise. */
    public EditTextFrameLayout emailField;
    public Object validator;

    public DocumentListBinding(String email, WaitingButton waitingButton, View rootView, ScrollView scrollView) {
        this.email = email;
        this.waitingButton = waitingButton;
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.firstNameField = rootView.findViewById(R.id.firstNameET);
        this.lastNameField = rootView.findViewById(R.id.lastNameET);
        this.passwordField = rootView.findViewById(R.id.passwordET);
        this.emailField = rootView.findViewById(R.id.emailET);
        this.validator = new FormValidator(this, firstNameField, lastNameField, passwordField, emailField);
    }
}
