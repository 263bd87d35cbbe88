/*
 * Shows the journal main layout and takes over the back press: requiredOnPressedButtonOverride
 * returns true, and onHandleOnBackPressed opens the exploration map instead and returns true to
 * mark the press as handled.
 */
package com.velbevik.view.journal;

import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.navigation2.AppUtils;
public class GuideTripJournalMainActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.journal_main_activity);
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        AppUtils.openExplorationMap(this);
        return true;
    }
}
