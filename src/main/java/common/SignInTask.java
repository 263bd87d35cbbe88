package common;

import com.globus.avalon.guides.R;

import app.common.source.ItemSource;
import app.login3.LuxeLoginFragment;
import app.support.TripHelper;
import app.util2.TripUtils;
import util.AppUtils;

/**
 * Forgot-password task of the e-mail login form: checks the typed e-mail and the connection, asks
 * the server to send the reset-password e-mail and tells the user the outcome.
 */
public final class SignInTask implements ItemSource {
    public final LuxeLoginFragment fragment;
    public String email;

    public SignInTask(LuxeLoginFragment fragment) {
        this.fragment = fragment;
    }

    /** Runs first, on the main thread: the typed e-mail must be valid and the device online. */
    @Override
    public boolean isEmpty2() {
        String typed = fragment.emailField.getTextAsString();
        if (!AppUtils.isValidEmail(typed)) {
            fragment.emailField.setError(fragment.getString(R.string.Please_enter_a_valid_email));
            return false;
        }
        email = typed;
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public void clear2() {
        fragment.setFormEnabled(false);
    }

    /** Runs on a background thread; the server's HTTP status, or -1 when the request failed. */
    @Override
    public Object getSelection() {
        return TripUtils.sendResetPassword(fragment.getContext(), email);
    }

    @Override
    public boolean contains(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        fragment.setFormEnabled(true);
        int status = result instanceof Integer ? (Integer) result : -1;
        if (status == 200) {
            com.bumptech.glide.d_2.W(fragment.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, email), fragment);
        } else if (status == 201) {
            com.bumptech.glide.d_2.W(fragment.getString(R.string.There_s_an_error_with_your_account__We_can_t_send_the_e_mail__), fragment);
        } else if (status != -1) {
            com.bumptech.glide.d_2.W(fragment.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account, email), fragment);
        } else {
            com.bumptech.glide.d_2.W(com.bumptech.glide.e_2.r(fragment.getContext()), fragment);
        }
        return false;
    }
}
