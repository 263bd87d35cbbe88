/*
 * Shows the user review layout and logs the view, cancelling the notification whose ID came in the
 * launch intent. Back opens the splash screen when this is the task's root, otherwise it just
 * finishes.
 */
package com.velbevik.view.itinerary.userreview;

import android.content.Intent;
import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;


public class UserReviewActivity extends BaseActivity {
	@Override
	public final boolean requiredOnPressedButtonOverride() {

		return true;
	}

	@Override
	public final boolean onHandleOnBackPressed() {
		if (this.isTaskRoot()) {
			app.navigation2.AppUtils.openSplashScreen(this);
		} else{
			finish();
		}
		return true;
	}

	@Override
	public final void onCreateValidate(Bundle paramBundle) {
		super.onCreateValidate(paramBundle);
		setContentView(R.layout.user_review_activity);
		AnalyticsLogger2.logActivityView(getApplicationContext(),"User review list activity");

		/** Cancel notification if this activity called from notification */
		Intent intent = getIntent();
		// -1 is the default for an absent extra, so only a launch that carries an ID cancels
		// anything.
		if (intent != null && intent.getIntExtra("NOTIFICATION_ID", -1) != -1) {
			AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), getApplicationContext());
		}

	}

}
