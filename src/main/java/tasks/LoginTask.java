package tasks;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;

import app.common.source.ItemSource;
import app.database.TripDatabase;
import app.login3.OktaLoginFragment;
import app.network.ApiResponse;
import app.support.TripHelper;
import app.util2.TripUtils;
import util.AppUtils;
import viewmodel4.EventViewModel;

/**
 * Waiting task of the e-mail and password login form (kind 3, OktaLoginFragment): checks the
 * typed e-mail, password and connection, logs in with them and hands a successful login to the
 * activity's login events; a refused login shows the authentication error.
 */
public final class LoginTask implements ItemSource {
    public final OktaLoginFragment fragment;
    public final int kind;
    public String email;
    public String password;

    public LoginTask(OktaLoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** Runs first, on the main thread: a valid e-mail, a password and a connection are needed. */
    @Override
    public boolean isEmpty2() {
        EditTextFrameLayout emailField = (EditTextFrameLayout) fragment.formState.emailField;
        String typed = emailField.getText().toString().trim();
        if (!AppUtils.isValidEmail(typed)) {
            emailField.setError(fragment.getString(R.string.Please_enter_a_valid_email));
            return false;
        }
        String typedPassword = ((EditTextFrameLayout) fragment.formState.passwordField).getText().toString();
        if (typedPassword.isEmpty()) {
            return false;
        }
        email = typed;
        password = typedPassword;
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public void clear2() {
        fragment.setFormEnabled(false);
    }

    /** Runs on a background thread: the login's HTTP status. */
    @Override
    public Object getSelection() {
        Context context = fragment.getContext();
        return TripUtils.loginWithCredentials(email, password, "", "", "", "", "", "email_password", null, null, "",
                TripDatabase.getInstance(context), context);
    }

    @Override
    public boolean contains(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        fragment.setFormEnabled(true);
        int status = result instanceof Integer ? (Integer) result : -1;
        if (status == 200) {
            EventViewModel.postGuide(new ApiResponse(status), "", fragment.getActivity());
            return true;
        }
        fragment.showAuthError();
        return false;
    }
}
