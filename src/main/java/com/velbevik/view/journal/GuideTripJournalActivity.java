/*
 * Hosts the trip journal screen. launchJournal does nothing when the given activity is
 * unavailable, and otherwise starts this class and passes the flag through. onCreate registers the
 * intent fragment before the base onCreate runs. onCreateValidate, after its base call, sets the
 * secure flag and then inflates the journal layout.
 */
package com.velbevik.view.journal;

import android.app.Activity;
import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.support.TripHelper;

import app.navigation2.AppUtils;
public class GuideTripJournalActivity extends BaseActivity {
    public static void launchJournal(Activity activity, boolean flag) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        AppUtils.startActivityOfClass(activity, GuideTripJournalActivity.class, flag);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        TripHelper.registerIntentFragment(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        TripHelper.setSecureFlag(this);
        setContentView(R.layout.journal_activity);
    }
}
