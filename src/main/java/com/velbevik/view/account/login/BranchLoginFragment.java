/*
 * Inflates a login row around a waiting button. When the activity carries a branch link, it shows
 * the content, starts an indefinite loading state and posts a timeout task for 20 seconds later.
 * It observes two activity-scoped view models through two LoginResultObserver instances kept as
 * fields, so onDestroy can remove exactly those observers and the pending timeout.
 * handleBranchData cancels the timeout, then hands the data to the button, registers a push token
 * for a different user, runs a background task, or resets the view. prepareBranchLogin returns a
 * response code for a guide id, syncing voyages from the network when the voyage isn't stored,
 * then activates that voyage.
 */
package com.velbevik.view.account.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.tasks2.MultiPurposeTask;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.WaitingButton;

import app.login.MultiTypeHolder;

import java.util.concurrent.TimeUnit;

import app.database.TripDatabase;

import viewmodel.LiveDataViewModel;


import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.misc.VttTrackHelper;

import branch.BranchCallback;

import app.login3.BaseLoginFragment;
import app.login3.UiTask;
import app.login3.LoginResultObserver;

import app.viewmodel18.MainViewModelFactory;
import app.viewmodel18.ContextViewModel;

import app.summary.DetailFragment;
import app.summary.DetailViewModel;

import app.auth.AuthUtils;

import app.support.TripHelper;

import app.guide.TripItemRef;

import app.network.ApiResponse;

import app.voyage.VoyageDao;

import app.remote.TravelApi;

import app.fensaria.RegistrationTaskListener;

import app.task.TaskExecutor;

import app.prefs.UserPrefs;

import viewmodel4.ViewState;
import viewmodel4.EventViewModel;
import viewmodel4.ViewRequest;

import androidx.viewbinding.ViewBindings;

import org.json.JSONObject;

public class BranchLoginFragment extends BaseLoginFragment {
    public MainViewModelFactory loginViewModel;
    public DetailFragment branchDataViewModel;
    public GuideLoginBranchRowBinding binding;
    /**
     * Posts timeoutTask; set to null in onDestroy, which is why every use checks it first.
     */
    public Handler handler = new Handler();

    public final BranchCallback branchCallback = new BranchCallback(this);
    /**
     * Posted with a 20 second delay in onViewCreated; removed both when branch data arrives and in
     * onDestroy.
     */
    public UiTask timeoutTask = new UiTask(this, 0);

    /**
     * Each observer is held as a field so the same instance registered in onViewCreated can be
     * removed in onDestroy.
     */
    public final LoginResultObserver loginListener = new LoginResultObserver(this, 0);
    public final LoginResultObserver branchListener = new LoginResultObserver(this, 1);

    @Override
    public final void onPositiveAction() {
        // Reads the binding once into a local, because onDestroy sets the field to null.
        GuideLoginBranchRowBinding currentBinding = binding;
        if (currentBinding != null)
            ((WaitingButton) currentBinding.waitingButton).startWaitingTask(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_login_branch_row, container, false);
        ConstraintLayout layout = (ConstraintLayout) view;
        // Resolve each required child view; the first missing one is reported by name.
        int id = R.id.fakeViewIV;
        if ((AppCompatImageView) ViewBindings.findChildViewById(view, R.id.fakeViewIV) != null) {
            id = R.id.testEmailBtn;
            if ((ButtonBaseStyle) ViewBindings.findChildViewById(view, R.id.testEmailBtn) != null) {
                id = R.id.testThirdPartyBtn;
                if ((ButtonBaseStyle) ViewBindings.findChildViewById(view, R.id.testThirdPartyBtn) != null) {
                    id = R.id.waitingLoginBranchBtn;
                    WaitingButton button = (WaitingButton) ViewBindings.findChildViewById(view, R.id.waitingLoginBranchBtn);
                    if (button != null) {
                        // Built only after all four checked children are found; the root layout
                        // serves as both root and content.
                        binding = new GuideLoginBranchRowBinding(layout, layout, button);
                        return layout;
                    }
                }
            }
        }
        // id holds the last ID tried: if testEmailBtn is missing, the exception names
        // testEmailBtn, not the views checked before it.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
        // The pending timeout is removed before the handler is dropped, so it cannot fire after
        // the fragment is destroyed.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        handler = null;
        timeoutTask = null;
        // Both models were observed with the activity as lifecycle owner, so the observers would
        // outlive this fragment unless removed here.
        LiveDataViewModel.removeViewModelObserverSafely(loginViewModel, loginListener);
        LiveDataViewModel.removeDataObserverSafely(branchDataViewModel, branchListener);
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String message, Object view) {
        super.onPositiveBtnClick(requestCode, message, view);
        // Only request code 59801 dismisses the parent dialog; other codes get the base class
        // handling alone.
        if (requestCode == 59801) {
            dismissParentDialog();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AuthUtils.isBranchLink(getActivity())) {
            ((ConstraintLayout) binding.content).setVisibility(View.VISIBLE);
            startLoading();
            // TimeUnit.SECONDS.toMillis(20) gives 20000 ms before the timeout task runs, unless
            // handleBranchData removes it first.
            handler.postDelayed(timeoutTask, TimeUnit.SECONDS.toMillis(20));
        }
        ((WaitingButton) binding.waitingButton).setWaitingTask(new MultiTypeHolder(this));

        Class<MainViewModelFactory> loginViewModelClass = MainViewModelFactory.class;
        FragmentActivity activity = getActivity();
        // Looked up at activity scope, so the model is shared with other fragments of the same
        // activity.
        MainViewModelFactory loginModel = (MainViewModelFactory) TripHelper.getViewModelForActivity(loginViewModelClass, activity);
        ((ContextViewModel) loginModel.getViewModel(true)).observe(activity, loginListener);
        loginViewModel = loginModel;

        Class<DetailFragment> branchDataViewModelClass = DetailFragment.class;
        FragmentActivity branchActivity = getActivity();
        DetailFragment branchModel = (DetailFragment) TripHelper.getViewModelForActivity(branchDataViewModelClass, branchActivity);
        ((DetailViewModel) branchModel.liveData).observe(branchActivity, branchListener);
        branchDataViewModel = branchModel;
    }

    @Override
    public final void setFormEnabled(boolean enabled) {

    }

    public final void handleBranchData(JSONObject ancillary) {
        // Returns before touching the handler or binding when the fragment is unavailable.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        // Data has arrived, so the pending timeout no longer applies.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        boolean isLoggedIn = UserSessionManager.isLoggedIn(getContext());
        if (AuthUtils.isValidUserSession(ancillary)) {
            // optInt yields 0 for a missing key, so a push token is registered only for a positive
            // user_id that differs from the stored share id; logged in as 42 with user_id 17
            // registers, user_id 0 or 42 falls through to the button.
            if (isLoggedIn && ancillary.optInt("user_id") > 0 && ancillary.optInt("user_id") != UserSessionManager.getShareId(getContext())) {
                VttTrackHelper vttTrackHelper = new VttTrackHelper();
                vttTrackHelper.second = this;
                vttTrackHelper.first = ancillary;
                UserPrefs.registerPushToken(vttTrackHelper, getActivity());
            } else {
                ((WaitingButton) binding.waitingButton).setTag(R.string.has_branch_data_key, ancillary);
                ((WaitingButton) binding.waitingButton).startWaitingTask(false);
            }
        } else if (isLoggedIn) {
            ((WaitingButton) binding.waitingButton).hideLoading();
            ((ConstraintLayout) binding.content).setVisibility(View.GONE);
            // Logged in without valid session data: loading and content are hidden and a task with
            // the activity and context runs on the IO thread.
            FragmentActivity activity = getActivity();
            Context context = getContext();
            TaskExecutor.runOnIoThread(new MultiPurposeTask(context, (Object) activity, (Object) null, 24));
        } else {
            // Neither a valid session nor a login: the view is reset and the button's data tag is
            // cleared so it holds no earlier data.
            resetBranchView();
            ((WaitingButton) binding.waitingButton).setTag(R.string.has_branch_data_key, null);
        }
    }

    /**
     * For guideId 0 or less it returns code 255 with no data and touches nothing; otherwise data
     * is a TripItemRef whose position is the guide id, e.g. 12 gives position 12.
     */
    public final ApiResponse prepareBranchLogin(int guideId, TripDatabase database) {
        ApiResponse branchResponse = new ApiResponse();
        // Stays when the voyage is neither stored, nor synced, nor refused with 505.
        branchResponse.responseCode = 255;
        if (guideId > 0) {
            TripItemRef itemRef = new TripItemRef();
            itemRef.position = guideId;
            branchResponse.data = itemRef;

            // The local database is checked first; the network is only queried when the voyage
            // isn't stored.
            if (VoyageDao.voyageExists(guideId, database)) {
                branchResponse.responseCode = 220;
            } else {
                FragmentActivity activity = getActivity();
                if (!TripHelper.isActivityUnavailable(activity)) {
                    Context context = activity.getApplicationContext();
                    ApiResponse response = TravelApi.getUserVoyages(context);
                    // Codes 203 and 205 skip both the sync and the 505 check, leaving 255.
                    if (!ApiResponse.hasCodeOf(203, response) && !ApiResponse.hasCodeOf(205, response)) {
                        if (ApiResponse.isNonNullSuccessWithData(response)) {
                            // The response data is parsed as a JSON string and passed to the
                            // voyage sync; the code then becomes 220.
                            TripHelper.syncVoyages(AppUtils.parseJsonObject((String) response.data), new RegistrationTaskListener(9, activity), context);
                            branchResponse.responseCode = 220;
                        } else if (response != null && response.responseCode == 505) {
                            branchResponse.responseCode = 505;
                        }
                    }
                }
            }
            // Runs whatever code was set, so the voyage is activated even when the fetch failed or
            // was skipped.
            TripRole role = VoyageDao.queryVoyageRole(guideId, database);
            itemRef.container = role;
            // activate the voyage with its stored role, traveler by default
            VoyageDao.activateVoyage(itemRef.position, role == null ? TripRole.ROLE_TRAVELER : role, database);
        }
        return branchResponse;
    }

    /**
     * Auto-ending is turned off before loading shows; handleBranchData's logged-in branch later
     * calls hideLoading.
     */
    public final void startLoading() {
        ((WaitingButton) binding.waitingButton).setAutoEndLoading(false);
        ((WaitingButton) binding.waitingButton).showLoading();
    }

    public final void resetBranchView() {
        ((ConstraintLayout) binding.content).setVisibility(View.GONE);
        // After hiding the content, a ViewRequest(1) is posted to the activity's event live data.
        ViewState liveData = (ViewState) EventViewModel.get(getActivity()).getLiveData(false);
        liveData.setValue(new ViewRequest(1));
    }
}
