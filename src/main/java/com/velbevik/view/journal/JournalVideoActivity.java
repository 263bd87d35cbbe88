/*
 * Shows the journal album video layout. Like the journal activity, it registers the intent
 * fragment before the base onCreate runs, but it sets no secure flag.
 */
package com.velbevik.view.journal;

import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.support.TripHelper;

public class JournalVideoActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        TripHelper.registerIntentFragment(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.journal_album_video_dialog);
    }
}
