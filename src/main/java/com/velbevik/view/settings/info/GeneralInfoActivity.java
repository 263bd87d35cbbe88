/*
 * Hosts the general-info screen: it registers with TripHelper before the base onCreate, then
 * onCreateValidate inflates the info panel layout and logs a "General info" view event.
 */
package com.velbevik.view.settings.info;

import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.support.TripHelper;
import app.util3.AnalyticsLogger2;

public class GeneralInfoActivity extends BaseActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // This call comes before super.onCreate, so it happens before the base class's own setup.
        TripHelper.registerIntentFragment(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.guide_general_info_panel_list_activity);
        AnalyticsLogger2.logActivityView(getApplicationContext(), "General info");
    }

}
