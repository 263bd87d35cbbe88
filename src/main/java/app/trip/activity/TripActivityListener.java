/*
 * Listens on TripActivity's floating menu, swipe refresh layout and window insets. Item clicks
 * open an import or a create dialog depending on which floating menu view was tapped. A pull to
 * refresh schedules background work with the activity's sync callback. Each insets change pads the
 * floating menu and the top bar and moves the refresh spinner to match.
 */
package app.trip.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.guide.view.ItemCallback;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.sync.AppUtils;

import app.zalvalia.ZalvaLiaDialog;


import app.widget.ItemClickListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import trip.create.TripCreateDialog;

public final class TripActivityListener implements ItemCallback, OnRefreshListener, ItemClickListener
{
    public final TripActivity activity;

    public TripActivityListener(final TripActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view) {
        final int noFlags = TripActivity.NO_FLAGS;
        final FragmentActivity activity = this.activity;
        // The title text and its row count as one target, so tapping either opens the same dialog;
        // any other view id does nothing.
        if (view.getId() == R.id.fabImportTitleTV || view.getId() == R.id.fabImportLL) {
            ZalvaLiaDialog.newInstance(48976, activity.getSupportFragmentManager());
        }
        else if (view.getId() == R.id.fabCreateTitleTV || view.getId() == R.id.fabCreateLL) {
            TripCreateDialog.showCreateDialog(true, activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onRefresh() {
        final int noFlags = TripActivity.NO_FLAGS;
        final TripActivity activity = this.activity;
        // Passes false with the activity and its application context; the sync outcome arrives
        // through syncCallback, not through this method.
        AppUtils.scheduleBackgroundWork(false, activity, activity.syncCallback, activity.getApplicationContext());
    }

    @Override
    public void onSelected(final WindowInsetsCompat sessionStore, final Insets insetsSnapshot) {
        final TripActivity activity = this.activity;
        // Example: insets with bottom 48 and top 63 give the floating menu 48 bottom padding and
        // the top bar 63 top padding; pendingState keeps 63 for the spinner offset below.
        activity.viewBinding.fabBinding.root.setPadding(0, 0, 0, insetsSnapshot.bottom);
        activity.pendingState = insetsSnapshot.top;
        activity.viewBinding.topBar.root.setPadding(0, activity.pendingState, 0, 0);
        final SwipeRefreshLayout swipeRefreshLayout = activity.viewBinding.swipeRefreshLayout;
        // The spinner moves below the top inset: it starts at 0 and ends at the toolbar padding.
        // setProgressViewOffset resets the refreshing state, so a running refresh is shown again.
        final boolean refreshing = swipeRefreshLayout.isRefreshing();
        swipeRefreshLayout.setProgressViewOffset(false, 0, activity.pendingState);
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }
}
