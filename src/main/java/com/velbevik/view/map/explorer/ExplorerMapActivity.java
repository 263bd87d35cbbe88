/*
 * Hosts the explorer map layout, and in preview mode shows PreviousBarFragment in
 * previousBarLL_ref. An existing instance found by its class-name tag is reused, so recreating the
 * activity does not add a second bar. Back presses are taken over and open FensaRiaActivity
 * instead.
 */
package com.velbevik.view.map.explorer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import previewbar.PreviousBarFragment;

import app.support.TripHelper;
import app.util3.AppSettings;

public class ExplorerMapActivity extends BaseActivity {
    public static final int DEFAULT_STATE;

    static {
        // DEFAULT_STATE is assigned 0 in the static initializer.
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // The map fragment of the layout gets the intent's extras (a centre to open on) as arguments.
        TripHelper.registerIntentFragment(this);
        setContentView(R.layout.explorer_map_activity);
        if (isPreview()) {
            // After the activity is recreated, the fragment manager can already hold the bar under
            // its class-name tag, and that instance is reused.
            Fragment frag = getSupportFragmentManager().findFragmentByTag(PreviousBarFragment.class.getName());
            if (frag == null) frag = new PreviousBarFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A reused fragment that is already added is only shown. A new one is added with the
            // class-name tag so the next lookup finds it.
            if (frag.isAdded()) {
                transaction.show(frag);
            } else {
                transaction.add(R.id.previousBarLL_ref, frag, PreviousBarFragment.class.getName());
            }
            transaction.commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The returned instance is not used.
        AppSettings.getInstance(getApplicationContext()).getClass();
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        getApplicationContext();
        // A back press always launches FensaRiaActivity and reports the press as handled.
        FensaRiaActivity.launch(ExplorerMapActivity.this, true, false);
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        // Always true, matching onHandleOnBackPressed, which always reports the press as handled.
        return true;
    }
}
