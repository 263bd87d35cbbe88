/*
 * One observer class serves two branch-login streams. Kind 0 receives an ApiResponse, cancels the
 * pending timeout, and then either restores the branch view on failure or posts the response to
 * the EventViewModel. Any other kind forwards a JSONObject to handleBranchData.
 */
package app.login3;

import androidx.lifecycle.Observer;

import viewmodel4.EventViewModel;
import app.network.ApiResponse;
import app.support.TripHelper;

import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.police.WaitingButton;

/**
 * Observer for the branch login screen; {@code kind} selects how a value is handled.
 */
public final class LoginResultObserver implements Observer {

	public final int kind;
	public final BranchLoginFragment fragment;

	public LoginResultObserver(BranchLoginFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public void onChanged(Object value) {
		switch (kind) {
			case 0:
				final ApiResponse response = (ApiResponse) value;
				final BranchLoginFragment thiz = fragment;
				if (TripHelper.isFragmentUnavailable(thiz)) return;

				// The timeout is cancelled before the outcome is checked, so it cannot fire after
				// any response, good or bad.
				if (thiz.handler != null && thiz.timeoutTask != null) {
					thiz.handler.removeCallbacks(thiz.timeoutTask);
				}

				// Success means HTTP OK or code 220. A null response, or one with code 500, hides
				// the spinner and resets the view.
				if (response == null || !(ApiResponse.isNonNullHttpOk(response) || ApiResponse.hasCodeOf(220, response))) {
					((WaitingButton) thiz.binding.waitingButton).hideLoading();
					thiz.resetBranchView();
					return;
				}

				EventViewModel.postGuide(response, "", thiz.getActivity());
				break;
			default:

				fragment.handleBranchData((org.json.JSONObject) value);
		}
	}
}
