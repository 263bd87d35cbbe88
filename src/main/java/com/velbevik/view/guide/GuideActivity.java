/*
 * Hosts the guide screen. startGuide launches it from another activity, and onCreateValidate sets
 * the guide_activity layout and logs a "Guide" screen view. onActivityResult refreshes the
 * activity-scoped ContextViewModelFactory when request 309 returns.
 */
package com.velbevik.view.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import app.viewmodel.ContextViewModelFactory;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

public class GuideActivity extends BaseActivity {

    public static void startGuide(Activity context) {
        // Returns without starting anything when TripHelper reports the calling activity
        // unavailable.
        if(TripHelper.isActivityUnavailable(context)) return;
        AppUtils.startActivityOfClass(context, GuideActivity.class, true);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        AnalyticsLogger2.logActivityView(getApplicationContext(), "Guide");
    }

    @Override
    public final String getScreenName() {
        return "Guide";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 309) {
            // GuideActivityFragment observes this same activity-scoped view model, so refreshing
            // it reaches the fragment's observer. Any other request code is left to the base
            // class.
            ContextViewModelFactory factory = TripHelper.getViewModelForActivity(ContextViewModelFactory.class, this);
            factory.refresh();
        }
    }
}
