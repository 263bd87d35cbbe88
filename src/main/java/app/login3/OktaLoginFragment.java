/*
 * Email/password login screen whose form lives in a FormState. onViewCreated gathers the groups
 * and fields into it, starts it disabled, calls setup, watches the email field and attaches a
 * LoginTask to the login button. It then binds the form to a session view model through
 * SessionFormBinder. The password field's send key and onPositiveAction both trigger the button's
 * waiting task, and onResume hides its spinner. showAuthError replaces the base message with one
 * naming the entered email, and onDestroy clears the form, the button and the binder.
 */
package app.login3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.TextChangeListener;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import livedata.LiveDataUtils;
import session.SessionViewModel;
import app.support.TripHelper;
import tasks.LoginTask;
import ui.FormObserver;
import ui.FormState;
import app.ui.WaitingButtonEditorListener;
import util.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

public class OktaLoginFragment extends BaseLoginFragment {

    public WaitingButton loginButton;
    public FormState formState;
    public SessionFormBinder authHelper;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_login_okta_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WaitingButton button = (WaitingButton) view.findViewById(R.id.waitingLoginOktaLoginBtn);
        loginButton = button;
        FormState form = new FormState();
        form.enabled = false;
        form.passwordGroup = view.findViewById(R.id.passwordGroup);
        form.emailGroup = view.findViewById(R.id.emailGroup);
        form.emailField = (EditTextFrameLayout) view.findViewById(R.id.emailET);
        EditTextFrameLayout passwordField = (EditTextFrameLayout) view.findViewById(R.id.passwordET);
        form.passwordField = passwordField;
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT, which is
        // why both flags are set.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (button != null) {
            // The keyboard shows a Send key, which the listener maps to the login button; nothing
            // is wired when the button is missing.
            WaitingButtonEditorListener editorListener = new WaitingButtonEditorListener(button, 1);
            ((EditTextFrameLayout) form.passwordField).setImeOptions(EditorInfo.IME_ACTION_SEND);
            ((EditTextFrameLayout) form.passwordField).setOnEditorActionListener(editorListener);
        }
        formState = form;
        form.setup();

        ((EditTextFrameLayout) formState.emailField).addTextWatcher(new TextChangeListener(this, 18));

        loginButton.setWaitingTask(new LoginTask(this, 3));

        authHelper = new SessionFormBinder(formState, getActivity());
    }

    @Override
    public final void onPositiveAction() {
        // A positive dialog action resubmits through the same waiting task the button runs.
        if (loginButton != null)
            loginButton.startWaitingTask(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The spinner is cleared when the screen resumes, so it does not stay visible after the
        // user comes back.
        if (loginButton != null)
            loginButton.hideLoading();
    }

    @Override
    public final void showAuthError() {
        // The email is read before the context checks, so formState must still be set; calling
        // this after onDestroy throws.
        String email = formState.getEmail();

        Context context = TripHelper.getContextOf(this);
        if (context == null) return;

        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(this);
        if (fragmentManager == null) return;

        String title = context.getString(R.string.Authentication_failed);
        String buttonTitle = context.getString(R.string.OK);
        // The string resource takes the entered email as its argument, with "" substituted when
        // getEmail returns null.
        String errorMsg = a_2.l(4, ")", new StringBuilder()
                .append(context.getString(R.string.We_are_unable_to_find_a_trip_against_your_email_address__STRING___please_contact_your_specialist__,
                        AppUtils.nonNullOr(email, "")))
                .append("\n("));

        AlertDialogFragment.showMessage(title, buttonTitle, errorMsg, fragmentManager);
    }

    @Override
    public final void setFormEnabled(boolean enabled) {
        ((View) formState.passwordGroup).setEnabled(enabled);
        ((View) formState.emailGroup).setEnabled(enabled);
        // Requires formState and loginButton, so the method only works between onViewCreated and
        // onDestroy.
        loginButton.setEnabled(enabled);
    }

    public static boolean hasToken(View view) {
        // Returns true only when the tag stored under com_okta_key_token, converted to a string,
        // is not blank.
        return !AppUtils.isBlank(AppUtils.toStringOrEmpty(view.getTag(R.string.com_okta_key_token)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FormState form = formState;
        // form is null when onViewCreated never ran; otherwise each view and listener it holds is
        // released.
        if (form != null) {
            form.passwordField = null;
            form.emailField = null;
            form.passwordGroup = null;
            form.emailGroup = null;
            form.extra = null;
            form.listener = null;
        }
        formState = null;
        loginButton = null;

        // As with the base observer, the binder's observer is removed before its references are
        // cleared.
        if (authHelper != null) {
            authHelper.owner = null;
            LiveDataUtils.removeObserverSafely((SessionViewModel) authHelper.viewModel, (FormObserver) authHelper.observer);
            authHelper.viewModel = null;
            authHelper.observer = null;
            authHelper = null;
        }
    }
}
