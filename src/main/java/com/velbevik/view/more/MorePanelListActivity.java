/*
 * Top-level "More" screen. It checks that the layout has its stats, panel and toolbar containers,
 * then adds the profile and profile-stats fragments and logs a "More" view. A selection with code
 * 54 restarts the activity. A back press is consumed and, when the activity is available, queues a
 * journal task.
 */
package com.velbevik.view.more;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.guide.sync.GuideSyncHelper;

import app.login2.LoginSelectionListener;

import app.util3.AnalyticsLogger2;

import app.profile.UserProfileFragment;
import app.profile.UserProfileStatsFragment;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.journal2.JournalTask;

public class MorePanelListActivity extends BaseActivity implements LoginSelectionListener {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.more_panel_list_activity, null, false);
        // Same pattern as the other binding checks: missingId names the view whose lookup failed,
        // and it is used in the exception below.
        int missingId = R.id.fragment_container_stats;
        if ((FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.fragment_container_stats) != null) {
            missingId = R.id.morePanelFragment;
            if ((FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.morePanelFragment) != null) {
                missingId = R.id.toolbarFragment;
                if ((FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.toolbarFragment) != null) {
                    // The content view is set only after all three containers are found.
                    setContentView((LinearLayout) view);

                    final FragmentManager manager = getSupportFragmentManager();
                    initializeComponent(manager);
                    // Logged on each creation, including the one that follows restartActivity.
                    AnalyticsLogger2.logActivityView(getApplicationContext(), "More");
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void initializeComponent(final FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        // DEFAULT_VALUE is 0, so this resolves to default_container_fragment itself. That
        // container is not among the three checked above.
        transaction.add(DEFAULT_VALUE + R.id.default_container_fragment, new UserProfileFragment());
        transaction.commit();

        // The two fragments go in separate transactions, committed in order; neither commit is
        // executed immediately.
        final FragmentTransaction transaction1 = manager.beginTransaction();
        transaction1.add(DEFAULT_VALUE + R.id.fragment_container_stats, new UserProfileStatsFragment());
        transaction1.commit();
    }

    @Override
    public final void onSelected(int selectedCode, int requestCode) {
        switch (selectedCode) {
            // Only code 54 restarts the activity; any other code is ignored.
            case 54:
                restartActivity();
                break;
        }
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // The journal task is queued on the IO thread only when TripHelper reports that the
        // activity is available. Either way, true is returned, so the back press is consumed.
        if (!TripHelper.isActivityUnavailable(this)) TaskExecutor.runOnIoThread(new JournalTask(this, 0));
        return true;
    }
}
