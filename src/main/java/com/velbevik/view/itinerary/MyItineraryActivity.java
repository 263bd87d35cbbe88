package com.velbevik.view.itinerary;

import android.os.Bundle;

import com.velbevik.view.BaseActivity;

/**
 * "My itinerary" (journal menu entry 1): hosts MyItineraryFragment, where the user picks the
 * itinerary's dates before the genius or the manual planning.
 */
public class MyItineraryActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyItineraryFragment(), MyItineraryFragment.class.toString())
                    .commitNow();
        }
    }

    @Override
    public final String getScreenName() {
        return "My itinerary";
    }
}
