/*
 * Drives the launch screen. It installs the security provider if needed, watches session live data
 * from an activity-scoped view model, answers dialog buttons, and finally shows the login or
 * landing fragment in a child container. onViewCreated sets up the progress bar, dialogHelper and
 * the observer before starting the asynchronous provider install. A failed install result leads to
 * showProviderError, whose buttons either report the problem or start a SplashDataLoader task on
 * the disk thread. proceedToNextScreen either opens a pending trip invite or hands off to a
 * MultiHandler, directly or after a background task.
 */
package com.velbevik.view.splashscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.auth.AuthFragment;
import app.guide.task.LiveDataObserver;
import checks.StartupChecker;
import app.database.MultiHandler;
import app.playback.ToggleState;
import app.task.TaskExecutor;
import fragments.BaseFragment;
import app.guide.TripItemRef;
import app.parcel.ImageCallback;
import app.prefs.DispatchTask;
import offline.OfflineRegion;
import result.ActivityResultLauncherHolder;
import app.splash.InsetsPaddingHandler;
import app.splash.ProviderInstallCallback;
import app.splash.SplashDataLoader;
import app.splash.SplashResultHandler;
import app.summary.SummaryFragment;
import app.summary.SummaryViewModel;
import app.support.TripHelper;
import app.tasks2.MultiPurposeTask;
import util.AppUtils;
import app.util3.PrivatePrefs;
import viewmodel.LiveDataViewModel;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.BaseInAppActivity;

public class SplashScreenFragment extends BaseFragment {

    /**
     * Only results with this request code are handled in onActivityResult.
     */
    private static final int REQUEST_CODE = 9000;
    /** Blur radius of the launch logo behind the login, in pixels. */
    private static final float BLUR_RADIUS = 25f;
    public View progressBar;
    public SummaryFragment splashViewModel;
    public ToggleState dialogHelper;
    public TripItemRef pendingInvite;
    public ActivityResultLauncherHolder permissionLauncher;
    /**
     * Play services error code shown in showProviderError's report; it holds -500 until something
     * assigns it.
     */
    public int playServicesErrorCode = -500;
    /**
     * Registered in onViewCreated, then removed and dropped in onDestroy.
     */
    public LiveDataObserver sessionObserver = new LiveDataObserver(this, 1);

    @Override
    public final void onPositiveAction() {
        // Starts a loader of kind 1 only when d_2.h, given the not-connected message resource,
        // returns true.
        if (d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 1));
        }
    }

    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        // Registered together with the base launchers; onDestroy cancels it.
        permissionLauncher = TripHelper.registerResultLauncher(new SplashResultHandler(this, 0), this);
    }

    public final void showProviderError() {
        final String webSupport = "support@company.example";

        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The crash is recorded before the dialog is shown, so it is logged whether or not the
        // user answers.
        final Throwable throwable = new Throwable("Can't install provider for " + apiAvailability.getErrorString(playServicesErrorCode));
        AppUtils.recordCrash(throwable, true);
        // The dialog's id is the error_installing_provider string id, which is how the button
        // handlers recognize its answers.
        d_2.P(R.string.error_installing_provider,
                getString(R.string.Contact_us),
                getString(R.string.Continue),
                getString(R.string.error_installing_provider, webSupport, apiAvailability.getErrorString(playServicesErrorCode)),
                null,
                this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // An OK result starts a loader of kind 0. Any other result, including a cancel, shows
            // the provider error.
            if (resultCode == Activity.RESULT_OK) {
                TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 0));
            } else {
                showProviderError();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivatePrefs mapPrefs = PrivatePrefs.getMapPrefs(getContext());
        // Each creation stores -1 under app_version_code in the map preferences.
        mapPrefs.putInt(-1, "app_version_code");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_screen_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        progressBar = null;
        // The observer is removed before both references are nulled. ToggleState.release and
        // cancelCallback take the fields as arguments, so each runs before its field is cleared.
        LiveDataViewModel.removeObserverSafely(splashViewModel, sessionObserver);
        splashViewModel = null;
        sessionObserver = null;
        ToggleState.release(dialogHelper);
        dialogHelper = null;
        TripHelper.cancelCallback(permissionLauncher);
        permissionLauncher = null;
    }

    @Override
    public final void onNegativeBtnClick(int btnId, String tag, Object data) {
        super.onNegativeBtnClick(btnId, tag, data);

        ToggleState.onNegativeClick(btnId, dialogHelper);
        // Negative answers work as follows. 57400 cancels and finishes the host activity. 57200
        // and the provider-error dialog queue a report (DispatchTask kind 8) on the IO thread.
        // Other ids only reach the base class and dialogHelper.
        if (btnId == 57400) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else if (btnId == 57200) {
            OfflineRegion.getInstance(getContext());
            // getInstance is called first, then deviceInfo is read; for button 57200 the message
            // is "57200__" followed by that info.
            final String message = btnId + "__" + OfflineRegion.deviceInfo;

            final FragmentActivity activity = getActivity();
            // No report is queued once the activity is unavailable.
            if (!TripHelper.isActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(new DispatchTask(activity, message, 8));
            }
        } else {
            if (btnId == R.string.error_installing_provider) {
                OfflineRegion.getInstance(getContext());
                final String message = btnId + "__" + OfflineRegion.deviceInfo
                        + "\n Device is not secure against SSL exploit ";

                final FragmentActivity activity = getActivity();
                if (!TripHelper.isActivityUnavailable(activity)) {
                    TaskExecutor.runOnIoThread(new DispatchTask(activity, message, 8));
                }
            }
        }
    }

    @Override
    public final void onNeutralBtnClick(int btnId, String tag, Object data) {
        ToggleState.onNeutralClick(btnId, dialogHelper, this);
    }

    @Override
    public final void onPositiveBtnClick(int btnId, String tag, Object data) {
        super.onPositiveBtnClick(btnId, tag, data);

        ToggleState.onPositiveClick(btnId, dialogHelper, this);

        // Positive answers work as follows. 57000 starts a kind 1 loader, and 57400 does the same
        // only if the d_2.h check passes. 57200 and the provider-error dialog start a kind 0
        // loader.
        if (btnId == 57000) {
            TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 1));
        } else if (btnId == 57400) {
            if (d_2.h(R.string.You_are_not_connected_to_the_Internet
                    , this)) {
                TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 1));
            }
        } else {
            if (btnId == 57200) {
                TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 0));
            } else {
                if (btnId == R.string.error_installing_provider) {
                    TaskExecutor.runOnDiskThread(new SplashDataLoader(this, 0));
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupSystemMargin(view, new InsetsPaddingHandler(view, 0));
        progressBar = view.findViewById(R.id.waitingProgressBar);

        dialogHelper = new ToggleState(false, new ImageCallback(this, 6)
                , new SplashResultHandler(this, 1), this);

        final FragmentActivity activity = getActivity();
        splashViewModel =
                (SummaryFragment) TripHelper.getViewModelForActivity(SummaryFragment.class, activity);
        ((SummaryViewModel) splashViewModel.liveData).observe(activity, sessionObserver);

        // If the fragment is no longer usable, the provider install is not started.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        ProviderInstaller.installIfNeededAsync(getContext(),
                new ProviderInstallCallback(this));
    }

    public final void showFragment(BaseFragment fragment) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();

        // The login fragment opens with its own animation and any other fragment with the landing
        // one; both pop animations are 0.
        if (fragment instanceof AuthFragment) {
            ft.setCustomAnimations(R.anim.login_fragment_open, R.anim.fragment_close, 0, 0);
        } else {
            ft.setCustomAnimations(R.anim.landing_fragment_open, R.anim.fragment_close, 0, 0);
        }

        // Once the fragment is in place the waiting indicator is hidden.
        ft.runOnCommit(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Replacing the container leaves one fragment in it, tagged with its class's toString, for
        // example "class app.auth.AuthFragment".
        ft.replace(R.id.guide_sp_login_container, fragment, fragment.getClass().toString());

        ft.commit();
    }

    public final void startLaunchAnimation() {
        // The blurred logo needs RenderEffect, so below API level 31 the login fragment is shown
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            View rootView = getView();
            View blurredLaunchLogoParent = rootView.findViewById(R.id.blurredLaunchLogoParent);
            View blurredLaunchLogo = rootView.findViewById(R.id.blurredLaunchLogoIV);
            final Shader.TileMode clamp = Shader.TileMode.CLAMP;
            // The blur radius is 25 on both axes, and edge pixels are clamped.
            final RenderEffect blurEffect = RenderEffect.createBlurEffect(BLUR_RADIUS, BLUR_RADIUS, clamp);

            blurredLaunchLogo.setRenderEffect(blurEffect);
            blurredLaunchLogoParent.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.launch_legacy_full_screen_animation);
            blurredLaunchLogoParent.startAnimation(a);
        }

        final AuthFragment newFragment = new AuthFragment();
        showFragment(newFragment);
    }

    /**
     * Goes on from the splash to the login container: what the splash handler (MultiHandler kind 6)
     * runs when no landing page is shown first.
     */
    public final void continueToApp() {
        startLaunchAnimation();
    }

    public final void proceedToNextScreen() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A pending invite takes priority. Its role falls back to traveler when absent, and the
        // field is cleared so the invite is handled only once.
        if (pendingInvite != null) {
            TripRole role = pendingInvite.container;
            if (role == null) {
                role = TripRole.ROLE_TRAVELER;
            }
            TripHelper.downloadOrShareTrip(pendingInvite.position, getActivity(), role);
            pendingInvite = null;
        } else {
            final FragmentActivity activity = getActivity();
            final MultiHandler handler = new MultiHandler(this, 6);
            final Context applicationContext = activity.getApplicationContext();
            // When StartupChecker.shouldSkip is true, the handler proceeds at once. Otherwise a
            // MultiPurposeTask (kind 24) runs on the IO thread with the handler.
            if (StartupChecker.shouldSkip(activity)) {
                handler.proceed();
                return;
            }
            TaskExecutor.runOnIoThread(new MultiPurposeTask(applicationContext, activity,
                    handler, 24));
        }
    }
}
