/*
 * Shared base for the login screens. When the view is created it gets the activity-scoped
 * EventViewModel, observes its live data with the fragment's SwitchObserver, and stores the model
 * so onDestroy can detach that same observer before dropping both references. Subclasses supply
 * setFormEnabled and may override showAuthError, which builds an alert from string resources and
 * shows it only when a context and a fragment manager are both available.
 */
package app.login3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.dialog.AlertDialogFragment;
import viewmodel4.EventViewModel;
import viewmodel4.ViewState;
import fragments.BaseFragment;
import livedata.LiveDataUtils;
import app.dispatch7.SwitchObserver;
import app.support.TripHelper;
import util.AppUtils;

public abstract class BaseLoginFragment extends BaseFragment {

    public EventViewModel loginHelper;
    /**
     * One observer instance is kept per fragment, so onDestroy removes exactly the instance that
     * onViewCreated registered.
     */
    public SwitchObserver callback = new SwitchObserver(this, 29);

    public abstract void setFormEnabled(boolean enabled);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchObserver callback = this.callback;
        FragmentActivity activity = getActivity();
        EventViewModel viewModel = EventViewModel.get(activity);
        ((ViewState) viewModel.getLiveData(true)).observe(activity, callback);
        loginHelper = viewModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveDataUtils.removeObserverSafely(loginHelper, callback);
        callback = null;
        loginHelper = null;
    }

    public void showAuthError() {
        Context context = TripHelper.getContextOf(this);
        // A detached fragment has no context or fragment manager, so the error dialog is skipped
        // silently instead of throwing.
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(this);
        if (fragmentManager == null) return;
        String title = context.getString(R.string.Authentication_failed);
        String buttonTitle = context.getString(R.string.OK);
        String errorMsg = context.getString(R.string.Invalid_log_in_details___Please_check_and_try_again__);
        String errorCodeMessage = "\n(" + AppUtils.nonNullOr("", "") + ")";
        errorMsg += errorCodeMessage;
        AlertDialogFragment.showMessage(title, buttonTitle, errorMsg, fragmentManager);
    }
}
