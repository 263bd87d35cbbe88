/*
 * Entry splash screen. onCreate first decides whether to close at once; otherwise it installs a
 * splash controller picked by API level before the base onCreate runs. onCreateValidate inflates a
 * layout holding the splash fragment container and observes the activity's SummaryFragment live
 * data with sessionListener, which onDestroy removes again. When AuthUtils.isBranchLink allows it,
 * onStart starts a Branch SDK session with the launching intent's data, and onNewIntent starts
 * another one when the branch_force_new_session extra is true.
 */
package com.velbevik.view;

import a10.MultiDispatchListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import app.summary.SummaryFragment;
import app.summary.SummaryViewModel;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

import androidx.core.view.ViewCompat;

import io.branch.referral.Branch;
import io.branch.referral.BranchLogger;

import app.trip.util.TripUtils;

import org.apache.commons.lang3.function.NoOpListener;

import app.splash2.SplashScreenCompat;

import app.dispatch7.SwitchObserver;

import app.guide.view.ResponseCallback;

import app.auth.AuthUtils;

import app.splash2.SplashScreenController;

import androidx.viewbinding.ViewBindings;

public class GuideContainerSplashScreenActivity extends BaseActivity {
	public SummaryFragment splashViewModel;
	/**
	 * Set to true each time onStart goes on to start a Branch session.
	 */
	public boolean shouldInitSession = true;
	/**
	 * Created in the constructor, so it exists before onCreateValidate observes with it; onDestroy
	 * removes it from the live data and drops it.
	 */
	public SwitchObserver sessionListener;

	public GuideContainerSplashScreenActivity() {
    sessionListener = new SwitchObserver(this, 11);
  }

	@Override
	public final String getScreenName() {
		return "SplashScreen";
	}

	// ****************************** follow ****************************

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// brought back to front without a deep link: just close this screen
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 || getIntent().getData() != null) {
			// The controller is chosen by API level (31 and up versus older) and set up before
			// super.onCreate. For example, BROUGHT_TO_FRONT set with no data takes the else
			// branch, which calls super.onCreate and then finish.
			SplashScreenCompat splashScreenController = null;
			if (Build.VERSION.SDK_INT >= 31) {
				splashScreenController = new SplashScreenController(this);
			} else {
				splashScreenController = new SplashScreenCompat(this);
			}
			splashScreenController.init();
			splashScreenController.setCallback(new ResponseCallback(this, 2));
			super.onCreate(savedInstanceState);
		} else {
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	@Override
	public final void onCreateValidate(Bundle savedInstanceState) {
    super.onCreateValidate(savedInstanceState);
		final View binding2 = getLayoutInflater().inflate(R.layout.guide_container_guide_splash_screen_activity, null, false);
    FragmentContainerView binding3 = (FragmentContainerView) ViewBindings.findChildViewById(binding2, R.id.splashscreenFragment);
		// Throws a NullPointerException naming the resource when the layout lacks
		// splashscreenFragment.
		if (binding3 == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(binding2.getResources().getResourceName(R.id.splashscreenFragment)));
		}
		// The layout's root must be a FrameLayout for this cast to succeed.
		FrameLayout binding4 = (FrameLayout) binding2;
		setContentView(binding4);
    ViewCompat.setOnApplyWindowInsetsListener(binding4, new NoOpListener(17));
		final SwitchObserver observer = this.sessionListener;
		// The activity-scoped view model's liveData is observed with this activity as lifecycle
		// owner, so sessionListener only receives values while the activity is active.
		final SummaryFragment viewModelForActivity = (SummaryFragment) TripHelper.getViewModelForActivity(SummaryFragment.class, this);
		final SummaryViewModel viewModel = (SummaryViewModel) viewModelForActivity.liveData;
		viewModel.observe(this, observer);
		splashViewModel = viewModelForActivity;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		final SummaryFragment summaryViewModel = splashViewModel;
		// Both are checked because splashViewModel is set only at the end of onCreateValidate and
		// sessionListener may already be null.
		if (summaryViewModel != null && sessionListener != null) {
			summaryViewModel.removeObserver(sessionListener);
		}
		splashViewModel = null;
		sessionListener = null;
	}

	@Override
	public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
		// Runs only when the extra is present and true. It builds the session like onStart does,
		// but with callback variant 1, listener code 20, and the d field also set to true.
		if (intent.hasExtra("branch_force_new_session") && intent.getBooleanExtra("branch_force_new_session", false)) {
			final ResponseCallback responseCallback = new ResponseCallback(this, 1);
			if (!TripHelper.isActivityUnavailable(this)) {
				final Intent intent2 = getIntent();
				// The data comes from getIntent(), not from the intent passed to this method.
				final Branch.InitSessionBuilder sessionBuilder = Branch.t(this);
				final MultiDispatchListener mMultiDispatchListener = new MultiDispatchListener(responseCallback, 20);
        BranchLogger.e("InitSessionBuilder setting BranchReferralInitListener withCallback with " + mMultiDispatchListener);
        sessionBuilder.a = mMultiDispatchListener;
				Uri data = null;
				if (intent2 != null) {
					data = intent2.getData();
				}
				BranchLogger.e("InitSessionBuilder setting withData with " + data);
        sessionBuilder.c = data;
        sessionBuilder.d = true;
				sessionBuilder.a();
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// shouldInitSession is reset on each start that passes the link check. The session is
		// skipped while the activity is unavailable.
		if (AuthUtils.isBranchLink(this)) {
			shouldInitSession = true;
			final ResponseCallback responseCallback = new ResponseCallback(this, 0);
			if (!TripHelper.isActivityUnavailable(this)) {
				final Intent intent = getIntent();
        final Branch.InitSessionBuilder sessionBuilder = Branch.t(this);
				final MultiDispatchListener mMultiDispatchListener = new MultiDispatchListener(responseCallback, 21);
				BranchLogger.e("InitSessionBuilder setting BranchReferralInitListener withCallback with " + mMultiDispatchListener);
        sessionBuilder.a = mMultiDispatchListener;
				Uri data = null;
				if (intent != null) {
					data = intent.getData();
				}
				BranchLogger.e("InitSessionBuilder setting withData with " + data);
        sessionBuilder.c = data;
				sessionBuilder.a();
			}
		}
	}

	@Override
	public final void onTryCheckMemorySpace() {
		final int errorDlgId = -1;
		final String text = "avalon_guides";
		final boolean networkAvailable = TripUtils.isNetworkAvailable(this);
		TripHelper.startDownload(errorDlgId, this, text, networkAvailable);
	}

}
