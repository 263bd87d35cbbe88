package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.globus.avalon.guides.R;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.dialog.AlertDialogFragment;
import app.dispatch5.MultiRoleHandler;
import app.dispatch7.SwitchObserver;
import app.guide.view.DispatchTask;
import app.login3.BaseLoginFragment;
import app.login3.LuxeLoginFragment;
import app.network.ApiResponse;
import app.summary.ItemState;
import app.summary.SummaryFragment;
import app.support.TripHelper;
import app.task.TaskExecutor;
import util.AppUtils;
import app.util3.DeferredTask;
import fragments.BaseFragment;
import viewmodel4.EventViewModel;
import viewmodel4.ViewState;

/**
 * Login container shown by the splash screen to a signed-out user. It hosts the login form (the
 * Branch-link form when the launcher was opened from a Branch link, else the e-mail form) in
 * guide_login_container, and below it the "send my account information" request (e-mail field
 * and submit button) and the reset-password link button. Requests posted to EventViewModel swap
 * the form, send a login on or show its refusal, and enable or disable the buttons.
 */
public class AuthFragment extends BaseFragment {

    /** E-mail typed for the account-information request; read by MultiRoleHandler kind 25. */
    public String email;
    /** Last message stored by a request of action 5. */
    public String message;
    public EditTextFrameLayout emailField;
    public WaitingButton submitButton;
    public WaitingButton secondaryButton;
    public SwitchObserver requestObserver = new SwitchObserver(this, 14);

    /**
     * Request 2 (EventViewModel.postGuide): a login form's answer. A success (HTTP OK, or 220 as the Branch login
     * counts it) goes on as the splash does for a signed-in user (ItemState 2: SplashScreenFragment
     * proceedToNextScreen, to the trips); any other answer is shown.
     */
    public static void showResult(AuthFragment fragment, ApiResponse response, String message) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        if (ApiResponse.isNonNullHttpOk(response) || ApiResponse.hasCodeOf(220, response)) {
            TripHelper.getViewModelForActivity(SummaryFragment.class, fragment.getActivity())
                    .update(new ItemState(2, null, 0));
            return;
        }
        // A refused login form (the booking form posts its refusals, code 230) tells it as the login forms do:
        // "Authentication failed", the details are invalid. The answer itself carries no text.
        Fragment form = fragment.getChildFragmentManager().findFragmentById(R.id.guide_login_container);
        if (form instanceof BaseLoginFragment && (response == null || AppUtils.isBlank((String) response.data))) {
            ((BaseLoginFragment) form).showAuthError();
            return;
        }
        AlertDialogFragment.showMessage(response != null ? String.valueOf(response.data) : null,
                fragment.getString(R.string.OK), message, fragment.getChildFragmentManager());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auth_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargins(view.findViewById(R.id.top_bar_layout));
        emailField = (EditTextFrameLayout) view.findViewById(R.id.emailETM);
        emailField.setHint(getString(R.string.Email));
        submitButton = (WaitingButton) view.findViewById(R.id.submitWaitingBtn);
        secondaryButton = (WaitingButton) view.findViewById(R.id.resetWaitingButton);
        // The e-mail is read when the button is pressed, before kind 25 checks and sends it.
        submitButton.setOnClickListener(v -> {
            email = emailField.getTextAsString();
            submitButton.startWaitingTask(false);
        });
        submitButton.setWaitingTask(new MultiRoleHandler(this, 25));
        secondaryButton.setOnClickListener(v -> TaskExecutor.runOnIoThread(new DispatchTask(this, 4)));

        ViewState requests = (ViewState) EventViewModel.get(getActivity()).getLiveData(false);
        requests.observe(getViewLifecycleOwner(), requestObserver);

        if (savedInstanceState == null) {
            Fragment form = AuthUtils.isBranchLink(getActivity()) ? new BranchLoginFragment() : new LuxeLoginFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Once the form is in place the splash screen is told that the login is showing.
            transaction.runOnCommit(new DeferredTask(this, 19));
            transaction.replace(R.id.guide_login_container, form, form.getClass().toString());
            transaction.commit();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        emailField = null;
        submitButton = null;
        secondaryButton = null;
    }
}
